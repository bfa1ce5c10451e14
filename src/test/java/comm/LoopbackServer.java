package comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The server end of one test connection (127.0.0.1, port 0), speaking as
 * PROTOCOL.md says: answers the login, then the test drives `in` / `out`.
 */
public class LoopbackServer
{
  public DataInputStream in;
  public DataOutputStream out;
  public String user;
  /**
   * Volatile, since the serving thread increments these and the test thread reads them.
   */
  public volatile int tokens, resources;	// requests 79 / 83 served
  /**
   * Every accepted socket, so closeAll can close those a test leaves open.
   */
  private static java.util.Vector open = new java.util.Vector();

  /** Closes every connection (a client loop left running then ends); forgets their waiters. */
  public static void closeAll() throws IOException
  {
    while (!open.isEmpty())
    {
      ((Socket) open.remove(0)).close();
    }
    // Transaction's waiter state is static. It is cleared so the next test in the JVM starts with
    // no waiter or pending answer.
    synchronized (Transaction.lock)
    {
      Transaction.waiters.removeAllElements();
      Transaction.pending = -1;
    }
  }

  /** Connects io (remote mode) to a new server that answers the login. */
  public static LoopbackServer connect(IOHandler io) throws Exception
  {
    final LoopbackServer s = new LoopbackServer();
    // Port 0 takes any free port. The backlog of 1 serves the one client.
    final ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    // A client that never connects ends accept after 10 s rather than hanging the thread.
    ss.setSoTimeout(10000);
    Thread t = new Thread()
    {
      public void run()
      {
        try
        {
          Socket c = ss.accept();
          open.addElement(c);
          // No delay, so each small command leaves at once.
          c.setTcpNoDelay(true);
          c.setSoTimeout(10000);
          s.in = new DataInputStream(c.getInputStream());
          s.out = new DataOutputStream(c.getOutputStream());
          // Login layout: version byte, ssl byte, user string, then five more strings, read and
          // dropped.
          s.in.readByte();	// version
          s.in.readByte();	// ssl
          s.user = s.str();
          for (int i = 0; i < 5; i++)
          {
            s.str();
          }
          // The login answer. connect must return 0 for it.
          s.out.write(new byte[] { 1, 1, 4 });
          // Only the listener closes; the accepted socket stays open.
          ss.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    };
    t.start();
    int rc = io.connect("127.0.0.1", ss.getLocalPort(), "user", "pw", "app", "db", "", "", false, null);
    // The join makes sure s.in and s.user are set, or accept failed, before they are checked.
    t.join();
    if (rc != 0 || s.in == null)
    {
      throw new IOException("login failed: " + rc);
    }
    return s;
  }

  public String str() throws IOException
  {
    byte[] b = new byte[in.readInt()];
    in.readFully(b);
    // ISO-8859-1 maps each byte to one char, so the length is the byte count.
    return new String(b, "ISO-8859-1");
  }

  public static void str(DataOutputStream o, String s) throws IOException
  {
    // writeBytes keeps the low byte of each char, so the length is right only for chars up to 255.
    o.writeInt(s.length());
    o.writeBytes(s);
  }

  /** Writes an answer frame: byte code, int length, body. */
  public void frame(int code, byte[] body) throws IOException
  {
    out.writeByte(code);
    out.writeInt(body.length);
    out.write(body);
  }

  /** Reads a token request body (after its header) and answers it. */
  public void answerToken() throws IOException
  {
    Bytes b = new Bytes();
    b.writeInt(in.readInt());		// length, handle, type echoed
    b.writeInt(in.readInt());
    b.writeInt(in.readInt());
    b.writeShort(2);
    str(b, "T" + tokens);
    str(b, "U" + tokens);
    tokens++;
    frame(79, b.bytes());
  }

  /** Serves requests 79 and 83 until the client goes; counts them. */
  public void serveRequests()
  {
    Thread t = new Thread()
    {
      public void run()
      {
        try
        {
          while (true)
          {
            // The first header byte is ignored. Any code but 79 or 83 reads nothing more.
            in.readByte();
            int code = in.readByte();
            if (code == 79)
            {
              answerToken();
            }
            else if (code == 83)
            {
              byte[] req = new byte[24];
              in.readFully(req);
              String url = "http://res/" + new String(req, 5, 8, "ISO-8859-1") + "/" + resources++;
              Bytes b = new Bytes();
              b.write(req, 0, 14);	// ap, ver, cacheId, state
              b.writeByte(1);		// locType: client URL
              b.writeByte(0);
              b.writeInt(url.length());
              b.writeBytes(url);
              frame(83, b.bytes());
            }
          }
        }
        catch (IOException e)
        {
          // the client went
        }
      }
    };
    // A daemon, so a loop still blocked on read never keeps the JVM alive.
    t.setDaemon(true);
    t.start();
  }

  /** Builds bytes as the server would send them. */
  public static class Bytes extends DataOutputStream
  {
    public Bytes()
    {
      super(new java.io.ByteArrayOutputStream());
    }

    public Bytes str(String s) throws IOException
    {
      LoopbackServer.str(this, s);
      return this;
    }

    public Bytes widget(String s) throws IOException	// MWidget, 2-byte count
    {
      writeShort(s.length());
      writeBytes(s);
      return this;
    }

    public Bytes rc(int row, int col) throws IOException
    {
      writeShort(row);
      writeShort(col);
      return this;
    }

    public byte[] bytes()
    {
      // `out` is the ByteArrayOutputStream passed to super.
      return ((java.io.ByteArrayOutputStream) out).toByteArray();
    }
  }
}
