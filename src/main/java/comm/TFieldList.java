package comm;

import comm.msg.Message;

import java.io.IOException;
import java.util.Vector;

/**
 * Request 49 (after TCommand(3, 49)), TFieldList(table, db): client sends
 *   str table, str database.
 * Command 49, TFieldList(): server sends short count, count x str.
 */
public class TFieldList extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TFieldList.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private String table;
  private String db;
  private Vector list;

  public TFieldList()
  {
  }

  public TFieldList(String table, String db)
  {
    this.table = table;
    this.db = db;
  }

  public Vector getList()
  {
    return list;
  }

  public void start() throws IOException
  {
    if (table != null)
    {
      Message.writeString(out, table);
      Message.writeString(out, db);
    }
    else
    {
      list = TAppList.readList(in);
    }
  }
}
