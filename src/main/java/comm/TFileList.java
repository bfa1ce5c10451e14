package comm;

import comm.msg.Message;

import java.io.IOException;
import java.util.Vector;

/**
 * Request 29 (after TCommand(3, 29)), TFileList(path): client sends str path.
 * Command 29, TFileList(): server sends short count, count x str.
 */
public class TFileList extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TFileList.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private String path;
  private Vector list;

  public TFileList()
  {
  }

  public TFileList(String path)
  {
    this.path = path;
  }

  public Vector getList()
  {
    return list;
  }

  public void start() throws IOException
  {
    if (path != null)
    {
      Message.writeString(out, path);
    }
    else
    {
      list = TAppList.readList(in);
    }
  }
}
