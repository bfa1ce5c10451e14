package doc;

import comm.IOHandler;

import java.io.File;
import java.util.Hashtable;

/**
 * Keeps what the server sent for each resource (IOHandler.getResource, request
 * 83), so that a resource is asked of the server only once.  A resource handle
 * is its signature and its item reference joined by '|':
 * "ap.ver.cacheid.state|ctx.id.type" (the two strings of TResource).  What is
 * kept is the resource's string: a URL or file name of the client, or the path
 * of the local copy that TResource wrote into the temporary directory.
 */
public class ResourceCache
{
  public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/doc/ResourceCache.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private IOHandler io;
  private Hashtable resources = new Hashtable();
  private String path = System.getProperty( "java.io.tmpdir") + File.separator;

public ResourceCache(IOHandler io) {
  this.io = io;
}
/**
 * The resource of the handle: from the cache, or else from the server.
 * null when the server did not answer (that is not kept).
 */
public String getResource(String handle) {
  String resource = (String)resources.get( handle);
  if( resource == null) {
    int bar = handle.indexOf( '|');
    resource = io.getResource( handle.substring( 0, bar), handle.substring( bar+1), path);
    if( resource != null) {
      resources.put( handle, resource);
    }
  }
  return resource;
}
}
