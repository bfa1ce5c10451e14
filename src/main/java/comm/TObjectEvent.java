package comm;

import java.io.IOException;

/**
 * Request 67, an event of a client object.  Writes its own header
 * TCommand(3, 67), then:  int handle, int type (the selected index).
 */
public class TObjectEvent extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TObjectEvent.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private int handle;
  private int type;

  public void setReturnError(int type)
  {
    this.type = type;
  }

  public void setReturnHandle(int handle)
  {
    this.handle = handle;
  }

  public void start() throws IOException
  {
    TCommand command = new TCommand(3, (byte) 67);
    command.out = out;
    command.start();
    out.writeInt(handle);
    out.writeInt(type);
  }
}
