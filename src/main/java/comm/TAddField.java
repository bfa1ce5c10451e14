package comm;

import comm.msg.MFld;

import java.io.IOException;
import java.util.Vector;

/**
 * Command 72, the fields of the screen.  Server sends:
 *   short count, count x MFld (MFld.read; with a widget when the
 *   box/item widget feature is on).
 */
public class TAddField extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TAddField.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private boolean readWidgets;
  private Vector list = new Vector();

  public TAddField(boolean readWidgets)
  {
    this.readWidgets = readWidgets;
  }

  public Vector getList()
  {
    return list;
  }

  public void start() throws IOException
  {
    int count = in.readShort();
    for (int i = 0; i < count; i++)
    {
      MFld fld = new MFld(readWidgets);
      fld.read(in);
      list.addElement(fld);
    }
  }
}
