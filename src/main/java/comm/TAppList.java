/*
 * Reads the application list from the server: start fills the list through readList, and getList
 * returns it, or null before start has run.
 */
package comm;

import comm.msg.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Command 28, the application list.  Server sends:
 *   short count, count x str.
 */
public class TAppList extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TAppList.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private Vector list;

  public Vector getList()
  {
    return list;
  }

  public void start() throws IOException
  {
    list = readList(in);
  }

  /**
   * TFieldList and TFileList also call this. A negative count makes the Vector constructor throw.
   */
  static Vector readList(DataInputStream in) throws IOException
  {
    int count = in.readShort();
    Vector v = new Vector(count);
    for (int i = 0; i < count; i++)
    {
      v.addElement(Message.readString(in));
    }
    return v;
  }
}
