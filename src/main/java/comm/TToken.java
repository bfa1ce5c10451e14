package comm;

import comm.msg.MToken;

import java.io.IOException;

/**
 * Request 79 (after TCommand(3, 79)), TToken(length, handle, type):
 *   client sends int length, int handle, int type.
 * Answer, TToken(): the body of answer frame 79, an MToken:
 *   int length, int handle, int type, short count, count x str.
 */
public class TToken extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TToken.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private boolean request;
  private int length;
  private int handle;
  private int type;
  private MToken token;

  public TToken()
  {
  }

  public TToken(int length, int handle, int type)
  {
    this.request = true;
    this.length = length;
    this.handle = handle;
    this.type = type;
  }

  public MToken getToken()
  {
    return token;
  }

  public void start() throws IOException
  {
    if (request)
    {
      out.writeInt(length);
      out.writeInt(handle);
      out.writeInt(type);
    }
    else
    {
      token = new MToken();
      token.read(in);
    }
  }
}
