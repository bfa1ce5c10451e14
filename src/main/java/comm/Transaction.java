package comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Vector;

import view.CharView;

/**
 * Base of every transaction. IOHandler.initiate() hands it the connection's
 * streams (setStreams) and runs it (start).
 *
 * Answers to client requests (79 token, 83 resource) come framed in the
 * server's command stream:  byte code, int length, length bytes body.
 * TCommand(kind, code).start() registers the calling thread as waiting for that
 * code; setStreams() then gives that thread an `in` over the answer body
 * alone. The body is fetched on first read: the server-loop thread (the
 * reader, TCommand() read form) hands it over when it meets the frame; the
 * waiting thread reads the frame from the socket itself when there is no
 * reader, when it is the reader, or when the reader is parked outside its
 * command read (then the stream holds nothing but frames). A command byte met
 * that way is left in `pending` for the reader. The waiting ends when the
 * body has been read, or with the thread's next TCommand.
 */
public abstract class Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/Transaction.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  public static CharView view;
  protected DataInputStream in;
  protected DataOutputStream out;

  /**
   * Guards raw, reader, busy, pending and waiters; every wait and notify in the package uses this
   * object.
   */
  static final Object lock = new Object();
  static DataInputStream raw;		// the socket stream
  static Thread reader;			// the server-loop thread
  static boolean busy;			// a thread is reading the socket
  static int pending = -1;		// command byte read by a waiting thread
  static Vector waiters = new Vector();	// Answer, in request order

  public void setStreams(DataInputStream in, DataOutputStream out)
  {
    // raw is static, so every call replaces the socket stream for all threads.
    raw = in;
    this.out = out;
    Answer answer = Answer.of(Thread.currentThread());
    // A thread that awaits an answer gets a stream over the answer body instead of the socket.
    this.in = (answer == null) ? in : new DataInputStream(answer);
  }

  public abstract void start() throws IOException;

  // Reads the rest of a frame whose code byte was c, if some thread awaits c.
  static boolean deposit(int c) throws IOException
  {
    Answer answer = null;
    synchronized (lock)
    {
      // The first waiter for c whose body is still null wins, so two requests with the same code
      // get their answers in request order.
      for (int i = 0; i < waiters.size() && answer == null; i++)
      {
        Answer a = (Answer) waiters.elementAt(i);
        if (a.code == c && a.body == null)
        {
          answer = a;
        }
      }
    }
    if (answer == null)
    {
      // Only the code byte has been consumed; the caller treats c as a command.
      return false;
    }
    // Read outside the lock: the caller has set busy, so no other thread reads the socket
    // meanwhile. A negative length throws NegativeArraySizeException.
    byte[] body = new byte[raw.readInt()];
    raw.readFully(body);
    synchronized (lock)
    {
      answer.body = body;
      lock.notifyAll();
    }
    return true;
  }

  // Ends the waiting of thread t.
  static void end(Thread t)
  {
    synchronized (lock)
    {
      // Only the first Answer of t is removed.
      Answer answer = Answer.of(t);
      if (answer != null)
      {
        waiters.removeElement(answer);
      }
    }
  }

  /**
   * The body of one awaited answer, read as a stream by the thread that asked. body stays null
   * until the frame is read.
   */
  static class Answer extends InputStream
  {
    Thread thread;
    int code;
    byte[] body;
    int pos;

    Answer(Thread thread, int code)
    {
      this.thread = thread;
      this.code = code;
    }

    static Answer of(Thread t)
    {
      synchronized (lock)
      {
        for (int i = 0; i < waiters.size(); i++)
        {
          Answer a = (Answer) waiters.elementAt(i);
          if (a.thread == t)
          {
            return a;
          }
        }
      }
      return null;
    }

    private boolean mayRead(Thread me)
    {
      // A parked command byte must reach the reader first; reading on would put another frame or
      // command ahead of it.
      if (pending >= 0)
      {
        return false;
      }
      if (reader == null || reader == me || !reader.isAlive())
      {
        return true;
      }
      // A reader that is waiting or blocked is outside its command read; the stream then holds
      // only frames.
      Thread.State s = reader.getState();
      return s == Thread.State.WAITING || s == Thread.State.TIMED_WAITING ||
        s == Thread.State.BLOCKED;
    }

    private void fetch() throws IOException
    {
      Thread me = Thread.currentThread();
      while (true)
      {
        synchronized (lock)
        {
          if (body != null)
          {
            break;
          }
          // The reader cannot read on for its own answer while its next command is parked.
          if (me == reader && pending >= 0)
          {
            throw new IOException("command " + pending + " came before the answer to " + code);
          }
          if (busy || !mayRead(me))
          {
            try
            {
              // The 20 ms timeout polls because changes of the reader's thread state send no
              // notify.
              lock.wait(20);
            }
            catch (InterruptedException e)
            {
              throw new InterruptedIOException();
            }
            continue;
          }
          busy = true;
        }
        try
        {
          int c = raw.readUnsignedByte();
          if (!deposit(c))
          {
            synchronized (lock)
            {
              // No reader can take this byte, so it cannot be kept as pending.
              if (reader == null || reader == me || !reader.isAlive())
              {
                throw new IOException("command " + c + " came before the answer to " + code);
              }
              pending = c;
            }
          }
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
      // A zero-length body ends the wait at once, without any read.
      if (pos == body.length)
      {
        end(thread);
      }
    }

    public int read() throws IOException
    {
      fetch();
      // After the body the stream reports end of data, like any InputStream.
      if (pos >= body.length)
      {
        return -1;
      }
      int b = body[pos++] & 0xff;
      if (pos == body.length)
      {
        end(thread);
      }
      return b;
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
      fetch();
      // A zero-length read still waits for the body, because fetch() comes first.
      if (len == 0)
      {
        return 0;
      }
      if (pos >= body.length)
      {
        return -1;
      }
      int n = Math.min(len, body.length - pos);
      System.arraycopy(body, pos, b, off, n);
      pos += n;
      if (pos == body.length)
      {
        end(thread);
      }
      return n;
    }
  }
}
