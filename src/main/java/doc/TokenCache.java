package doc;

import comm.IOHandler;
import comm.msg.MToken;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the values of each token list that the server sent (IOHandler.getToken,
 * request 79), so that a list is asked of the server only once.  A list is
 * known by the key of its field (application, version, cache id, signature and
 * group, MFld); the server is asked for it by its group.
 */
public class TokenCache
{
  public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/doc/TokenCache.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private IOHandler io;
  private Hashtable lists = new Hashtable();

public TokenCache(IOHandler io) {
  this.io = io;
}
/**
 * The values of a token list: from the cache, or else from the server.
 * An empty list when the server did not answer (that is not kept).
 */
private Vector getList(String tokenServer, String tokenCustomer, String tokenSupport, String tokenSystem, int tokenIncr) {
  String key = tokenServer+"."+tokenCustomer+"."+tokenSupport+"."+tokenSystem+"."+tokenIncr;
  Vector list = (Vector)lists.get( key);
  if( list == null) {
    MToken token = io.getToken( 0, tokenIncr, 0);
    if( token == null) {
      return new Vector();
    }
    list = token.elements;
    lists.put( key, list);
  }
  return list;
}
public Enumeration getTokenElements(String tokenServer, String tokenCustomer, String tokenSupport, String tokenSystem, int tokenIncr) {
  return getList( tokenServer, tokenCustomer, tokenSupport, tokenSystem, tokenIncr).elements();
}
public Object[] getTokenElementsArray(String tokenServer, String tokenCustomer, String tokenSupport, String tokenSystem, int tokenIncr) {
  Vector list = getList( tokenServer, tokenCustomer, tokenSupport, tokenSystem, tokenIncr);
  Object[] array = new Object[ list.size()];
  list.copyInto( array);
  return array;
}
}
