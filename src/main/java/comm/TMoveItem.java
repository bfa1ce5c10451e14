package comm;

import java.io.IOException;

/**
 * Request 76 (after TCommand(3, 76)), move an image item.  Client sends:
 *   int id, int x, int y, int flags.
 */
public class TMoveItem extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TMoveItem.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private int id;
  private int x;
  private int y;
  private int flags;

  public TMoveItem(int id, int x, int y, int flags)
  {
    this.id = id;
    this.x = x;
    this.y = y;
    this.flags = flags;
  }

  public void start() throws IOException
  {
    out.writeInt(id);
    out.writeInt(x);
    out.writeInt(y);
    out.writeInt(flags);
  }
}
