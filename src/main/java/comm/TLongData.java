package comm;

import comm.msg.Message;

import java.io.IOException;
import java.util.Vector;

/**
 * Request 86 (after TCommand(2, 86), right after the show answer), the long
 * values gathered since the last show.  Client sends:
 *   short count, count x { int renderId, int token, str value }.
 */
public class TLongData extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TLongData.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private Vector items = new Vector();

  public void add(int renderId, int token, String value)
  {
    items.addElement(new Object[] { Integer.valueOf(renderId), Integer.valueOf(token), value });
  }

  public void start() throws IOException
  {
    out.writeShort(items.size());
    for (int i = 0; i < items.size(); i++)
    {
      Object[] item = (Object[]) items.elementAt(i);
      out.writeInt(((Integer) item[0]).intValue());
      out.writeInt(((Integer) item[1]).intValue());
      Message.writeString(out, (String) item[2]);
    }
  }
}
