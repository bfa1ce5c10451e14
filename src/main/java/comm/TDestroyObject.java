package comm;

import java.io.IOException;

/**
 * Command 66, destroy a client object.  Server sends: int handle.
 */
public class TDestroyObject extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TDestroyObject.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private int handle;

  public int getHandle()
  {
    return handle;
  }

  public void start() throws IOException
  {
    handle = in.readInt();
  }
}
