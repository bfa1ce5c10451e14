package comm;

import comm.msg.Message;

import java.io.IOException;

/**
 * Command 65, call a method of a client object.
 * First start, server sends:  int handle, str methodName, short argc,
 *   argc x ARG (as in TCreateObject).
 * Second start, client answers:  int error (0 ok, 3 failed),
 *   ARG returnValue (tag 0 when there is none).
 */
public class TInvokeMethod extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TInvokeMethod.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private int handle;
  private String methodName;
  private Class[] classes;
  private Object[] args;
  private int error;
  private Object returnArg;
  private boolean received;

  public int getArgCount()
  {
    return args.length;
  }

  public Object getArgument(int x)
  {
    return args[x];
  }

  public Class getClass(int x)
  {
    return classes[x];
  }

  public int getHandle()
  {
    return handle;
  }

  public String getMethodName()
  {
    return methodName;
  }

  public void setReturnArg(Object arg)
  {
    returnArg = arg;
  }

  public void setReturnError(int error)
  {
    this.error = error;
  }

  public void start() throws IOException
  {
    if (!received)
    {
      handle = in.readInt();
      methodName = Message.readString(in);
      int count = in.readShort();
      classes = new Class[count];
      args = new Object[count];
      TCreateObject.readArgs(in, classes, args);
      received = true;
    }
    else
    {
      out.writeInt(error);
      TCreateObject.writeArg(out, returnArg);
    }
  }
}
