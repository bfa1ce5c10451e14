package comm;

import java.io.IOException;

/**
 * Request 84 (after TCommand(3, 84)), format a date.  Client sends:
 *   int row, int col, int n, n bytes date.
 * The server may answer later with command 85 (TSetField).
 */
public class TFormatDate extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TFormatDate.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private int row;
  private int col;
  private byte[] date;

  public TFormatDate(int row, int col, byte[] date)
  {
    this.row = row;
    this.col = col;
    this.date = date;
  }

  public void start() throws IOException
  {
    out.writeInt(row);
    out.writeInt(col);
    out.writeInt(date.length);
    out.write(date);
  }
}
