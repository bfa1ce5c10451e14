package comm;

import java.io.IOException;

/**
 * Request 78 (after TCommand(3, 78)), defer an edit.  Client sends:
 *   int row, int col, int start, int caret, int length.
 */
public class TDeferEdit extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TDeferEdit.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private int row;
  private int col;
  private int begin;
  private int caret;
  private int length;

  public TDeferEdit(int row, int col, int start, int caret, int length)
  {
    this.row = row;
    this.col = col;
    this.begin = start;
    this.caret = caret;
    this.length = length;
  }

  public void start() throws IOException
  {
    out.writeInt(row);
    out.writeInt(col);
    out.writeInt(begin);
    out.writeInt(caret);
    out.writeInt(length);
  }
}
