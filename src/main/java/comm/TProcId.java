package comm;

import comm.msg.Message;

import java.io.IOException;

/**
 * Command 69, the server process id.  Server sends: str procId.
 */
public class TProcId extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TProcId.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private String pid;

  public String pid()
  {
    return pid;
  }

  public void start() throws IOException
  {
    pid = Message.readString(in);
  }
}
