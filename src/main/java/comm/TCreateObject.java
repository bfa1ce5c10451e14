/*
 * Handles command 64 over two start calls: the first reads a class name and tagged arguments into
 * the parallel classes and args arrays, then the caller sets handle and error with the setters and
 * calls start again to write them. readArgs and writeArg implement the argument encoding that
 * TInvokeMethod also uses.
 */
package comm;

import comm.msg.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Command 64, create a client object.
 * First start, server sends:  str className, short argc, argc x ARG.
 * Second start, client answers:  int handle (1-based, 0 if none), int error
 *   (0 ok, 3 class not found, 4 no such constructor or it failed).
 * ARG: byte tag, then by tag: 0 nothing (null), 1 int, 2 byte bool,
 *   3 str, 4 long (8 bytes).
 */
public class TCreateObject extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TCreateObject.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private String className;
  private Class[] classes;
  private Object[] args;
  private int handle;
  private int error;
  /**
   * Switches start from reading to answering, so a new instance must read once before it can
   * answer.
   */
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

  public String getClassName()
  {
    return className;
  }

  public void setReturnError(int error)
  {
    this.error = error;
  }

  public void setReturnHandle(int handle)
  {
    this.handle = handle;
  }

  public void start() throws IOException
  {
    if (!received)
    {
      className = Message.readString(in);
      // A count of zero leaves both arrays empty, and readArgs then reads nothing.
      int count = in.readShort();
      classes = new Class[count];
      args = new Object[count];
      readArgs(in, classes, args);
      received = true;
    }
    else
    {
      out.writeInt(handle);
      out.writeInt(error);
    }
  }

  static void readArgs(DataInputStream in, Class[] classes, Object[] args) throws IOException
  {
    for (int i = 0; i < classes.length; i++)
    {
      switch (in.readByte())
      {
      case 1:
        // For tags 1, 2 and 4, the primitive TYPE classes are recorded rather than the wrapper
        // classes.
        classes[i] = Integer.TYPE;
        args[i] = Integer.valueOf(in.readInt());
        break;
      case 2:
        classes[i] = Boolean.TYPE;
        args[i] = Boolean.valueOf(in.readByte() != 0);
        break;
      case 3:
        classes[i] = String.class;
        args[i] = Message.readString(in);
        break;
      case 4:
        classes[i] = Long.TYPE;
        args[i] = Long.valueOf(in.readLong());
        break;
      // Tag 0, and any tag not listed, gives a null argument typed Object and reads no further
      // bytes.
      default:
        classes[i] = Object.class;
        args[i] = null;
      }
    }
  }

  /**
   * Mirrors readArgs. For example, Integer 5 writes tag 1 and then the bytes 00 00 00 05.
   */
  static void writeArg(DataOutputStream out, Object o) throws IOException
  {
    if (o == null)
    {
      out.writeByte(0);
    }
    else if (o instanceof Integer)
    {
      out.writeByte(1);
      out.writeInt(((Integer) o).intValue());
    }
    else if (o instanceof Boolean)
    {
      out.writeByte(2);
      out.writeByte(((Boolean) o).booleanValue() ? 1 : 0);
    }
    else if (o instanceof Long)
    {
      out.writeByte(4);
      out.writeLong(((Long) o).longValue());
    }
    else
    {
      // Any other type, such as a Double, is sent as tag 3 with its toString text, so it reads
      // back as a String.
      out.writeByte(3);
      Message.writeString(out, o.toString());
    }
  }
}
