package comm;

import java.io.IOException;

/**
 * Request 77 (after TCommand(3, 77)), resize an image item.  Client sends:
 *   int id, int x, int y, int width, int height, int flags.
 */
public class TResizeItem extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TResizeItem.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private int id;
  private int x;
  private int y;
  private int width;
  private int height;
  private int flags;

  public TResizeItem(int id, int x, int y, int width, int height, int flags)
  {
    this.id = id;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.flags = flags;
  }

  public void start() throws IOException
  {
    out.writeInt(id);
    out.writeInt(x);
    out.writeInt(y);
    out.writeInt(width);
    out.writeInt(height);
    out.writeInt(flags);
  }
}
