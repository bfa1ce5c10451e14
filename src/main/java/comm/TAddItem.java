package comm;

import comm.msg.Message;

import java.io.IOException;

/**
 * Request 70 (after TCommand(3, 70)), add an image item.  Client sends:
 *   str family, str name, int id, int flags.
 */
public class TAddItem extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TAddItem.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private String family;
  private String name;
  private int id;
  private int flags;

  public TAddItem(String family, String name, int id, int flags)
  {
    this.family = family;
    this.name = name;
    this.id = id;
    this.flags = flags;
  }

  public void start() throws IOException
  {
    Message.writeString(out, family);
    Message.writeString(out, name);
    out.writeInt(id);
    out.writeInt(flags);
  }
}
