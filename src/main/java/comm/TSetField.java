package comm;

import comm.msg.Message;

import java.io.IOException;

/**
 * Command 85, set a field's value.  Server sends:
 *   short row, short col, str value.
 */
public class TSetField extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TSetField.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private int row;
  private int col;
  private String value;

  public int getRow()
  {
    return row;
  }

  public int getCol()
  {
    return col;
  }

  public String getValue()
  {
    return value;
  }

  public void start() throws IOException
  {
    row = in.readShort();
    col = in.readShort();
    value = Message.readString(in);
  }
}
