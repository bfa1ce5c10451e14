package comm;

import java.io.IOException;

/**
 * Read form, TCommand(): the server's next command byte, in `command`.
 *   Answer frames met on the way (byte 79|83, int length, body) are handed
 *   to the thread that waits for them (see Transaction).
 * Write form, TCommand(kind, code): a client request header
 *   byte kind  0 = no body, 2 = screen answer, 3 = request with a body
 *   byte code  the request (12, 28, 29, 49, 67, 70, 76..79, 82..84, 86)
 *   For 79 and 83 the calling thread then waits for the answer frame.
 */
public class TCommand extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TCommand.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  public byte command;
  private int kind = -1;

  public TCommand()
  {
  }

  public TCommand(int kind, byte code)
  {
    this.kind = kind;
    this.command = code;
  }

  public void start() throws IOException
  {
    // The thread is the key for the Answer list, both for registering and for ending a wait.
    Thread me = Thread.currentThread();
    // Any answer this thread still awaited is dropped first, so an old registration cannot take a
    // frame meant for a later request.
    end(me);
    if (kind >= 0)
    {
      synchronized (lock)
      {
        if (command == 79 || command == 83)
        {
          // Registered before the header is written, so the answer frame cannot reach the reader
          // before a waiter for it exists.
          waiters.addElement(new Answer(me, command));
        }
      }
      out.writeByte(kind);
      out.writeByte(command);
      return;
    }
    synchronized (lock)
    {
      // Marks this thread as the server loop; fetch() uses it to decide who may read the socket.
      reader = me;
      while (busy)
      {
        try
        {
          lock.wait();
        }
        catch (InterruptedException e)
        {
          throw new java.io.InterruptedIOException();
        }
      }
      // A command byte that a waiting thread read while fetching its answer is taken here, and the
      // socket is not touched.
      if (pending >= 0)
      {
        command = (byte) pending;
        pending = -1;
        return;
      }
      busy = true;
    }
    try
    {
      int c = raw.readUnsignedByte();
      // Each awaited frame is read whole and handed over; the first byte that no thread awaits is
      // the command.
      while (deposit(c))
      {
        c = raw.readUnsignedByte();
      }
      command = (byte) c;
    }
    finally
    {
      synchronized (lock)
      {
        busy = false;
        lock.notifyAll();
      }
    }
  }
}
