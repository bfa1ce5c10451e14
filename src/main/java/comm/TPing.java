/*
 * Answers a server ping by writing back the single byte 25, the same number as the command.
 */
package comm;

import java.io.IOException;

/**
 * Command 25, ping.  Client answers: byte 25.
 */
public class TPing extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TPing.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  public void start() throws IOException
  {
    out.writeByte(25);
  }
}
