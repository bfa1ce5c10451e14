/*
 * Reads one string, the URL, from the server when start runs; url returns it, or null before that.
 */
package comm;

import comm.msg.Message;

import java.io.IOException;

/**
 * Command 26, load a URL.  Server sends: str url.
 */
public class TLoadUrl extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TLoadUrl.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private String url;

  public String url()
  {
    return url;
  }

  public void start() throws IOException
  {
    url = Message.readString(in);
  }
}
