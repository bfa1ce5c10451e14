package comm;

import java.io.IOException;

/**
 * Command 10, GUI init.  Client answers: byte version (the protocol version
 * agreed at login).
 */
public class TInit extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TInit.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  public void start() throws IOException
  {
    out.writeByte(IOHandler.vers);
  }
}
