package view;

import appxserver.AppxServer;
import comm.IOHandler;
import doc.Document;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Vector;

/**
 * Test harness: the stand-in server on a free loopback port, and the client
 * started as AppxMain.main starts it (params, getStarted, start).
 */
public class Session
{
  /**
   * 0 until server() starts the server; shared by every Session in the JVM.
   */
  public static int port;
  public AppxMain main;
  public Document doc;
  public IOHandler io;
  public CharView view;

  /** Starts the stand-in once per test JVM; extra settings override its file. */
  public static synchronized int server(String... extra) throws Exception
  {
    // only the first call starts a server, so extra settings of later calls are ignored.
    if (port != 0)
      return port;
    try (ServerSocket s = new ServerSocket(0))
    {
      port = s.getLocalPort();
    }
    final Vector args = new Vector();
    args.add("settings=stubs/appx-server.properties");
    args.add("port=" + port);
    for (String e : extra)
      args.add(e);
    // a daemon thread, so the server never keeps the test JVM alive.
    Thread t = new Thread(() -> {
      try
      {
        AppxServer.main((String[]) args.toArray(new String[0]));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    });
    t.setDaemon(true);
    t.start();
    // up to 50 probes 100 ms apart, about 5 seconds; if none connects the port is returned anyway
    // and the client's login fails later.
    for (int i = 0; i < 50; i++)
    {
      try (java.net.Socket probe = new java.net.Socket("127.0.0.1", port))
      {
        break;
      }
      catch (java.io.IOException e)
      {
        Thread.sleep(100);
      }
    }
    return port;
  }

  /** Starts the client with name=value params (host, port, user, password given unless named). */
  public static Session start(String... params) throws Exception
  {
    Session s = new Session();
    s.main = new AppxMain();
    // defaults; params given to start override or remove them.
    s.main.params = new java.util.Hashtable();
    s.main.params.put("host", "127.0.0.1");
    s.main.params.put("port", "" + server());
    s.main.params.put("user", "demo");
    s.main.params.put("password", "demo");
    for (String p : params)
    {
      // split at the first '=', so a value may hold '='; a bare name removes that default.
      int eq = p.indexOf('=');
      if (eq < 0)
        s.main.params.remove(p);
      else
        s.main.params.put(p.substring(0, eq), p.substring(eq + 1));
    }
    // user and pass are static, so they are cleared and an earlier session's login does not carry
    // over.
    AppxMain.user = AppxMain.pass = null;
    // getStarted runs on the event thread and has returned before start is called on this one.
    javax.swing.SwingUtilities.invokeAndWait(() -> s.main.getStarted(null));
    s.main.start();
    s.doc = (Document) get(s.main, "doc");
    s.io = (IOHandler) get(s.main, "io");
    s.view = (CharView) get(s.main, "view");
    return s;
  }

  public static Object get(Object o, String name) throws Exception
  {
    // getDeclaredField sees only fields declared by the object's own class, not inherited ones.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /** The first showing component of a type in c whose button text or action command is name (any if null), or null. */
  public static <T extends java.awt.Component> T find(java.awt.Container c, Class<T> type, String name)
  {
    // depth first, the first match in component order wins; with a name only AbstractButtons can
    // match.
    for (java.awt.Component k : c.getComponents())
    {
      if (type.isInstance(k) && k.isShowing() && (name == null || k instanceof javax.swing.AbstractButton
          && (name.equals(((javax.swing.AbstractButton) k).getText()) || name.equals(((javax.swing.AbstractButton) k).getActionCommand()))))
        return type.cast(k);
      T t = k instanceof java.awt.Container ? find((java.awt.Container) k, type, name) : null;
      if (t != null)
        return t;
    }
    return null;
  }

  /** Runs r on the event thread and waits for it. */
  public static void edt(Runnable r) throws Exception
  {
    javax.swing.SwingUtilities.invokeAndWait(r);
  }

  /** Waits for a showing dialog that holds a component of a type, and gives that component. */
  public static <T extends java.awt.Component> T inDialog(Class<T> type) throws Exception
  {
    // up to 100 tries 100 ms apart, about 10 seconds.
    for (int i = 0; i < 100; i++)
    {
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof javax.swing.JDialog && w.isShowing() && find(w, type, null) != null)
          return find(w, type, null);
      Thread.sleep(100);
    }
    throw new AssertionError("no dialog with a " + type.getSimpleName());
  }

  /** Presses and releases a key (typing its character between) as the keyboard does: queued for the focus owner. */
  public static void key(int code, char ch) throws Exception
  {
    // posted to the system queue rather than dispatched, so the focus manager routes them; the
    // empty edt task returns only after all three were handled.
    java.awt.EventQueue q = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue();
    java.awt.Component c = CharView.topBox;
    long t = System.currentTimeMillis();
    q.postEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED, t, 0, code, ch));
    q.postEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_TYPED, t, 0, java.awt.event.KeyEvent.VK_UNDEFINED, ch));
    q.postEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_RELEASED, t, 0, code, ch));
    edt(() -> { });
  }

  /** Waits until the unlocked screen shows text in a row. */
  public Session waitFor(int row, String text) throws InterruptedException
  {
    // up to 150 tries, about 15 seconds; no display yet or a locked document counts as not shown.
    for (int i = 0; i < 150; i++)
    {
      if (doc.display != null && !doc.locked && new String(doc.screen[row]).contains(text))
        return this;
      Thread.sleep(100);
    }
    throw new AssertionError("no \"" + text + "\" in row " + row + ": " + new String(doc.screen[row]));
  }

  /** Finds the first row holding text, or -1. */
  public int rowOf(String text)
  {
    for (int r = 0; r < doc.screen.length; r++)
      if (new String(doc.screen[r]).contains(text))
        return r;
    return -1;
  }

  /**
   * null until keepLog, which kept and logged need called first.
   */
  static java.io.ByteArrayOutputStream printed;

  /** From the first call on, what is printed on System.out (the stand-in's log) is also kept. */
  public static synchronized void keepLog()
  {
    if (printed != null)
      return;
    printed = new java.io.ByteArrayOutputStream();
    final java.io.PrintStream out = System.out;
    // each byte goes to the old System.out and to the buffer, which is locked because server
    // threads print while tests read it.
    System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
      public void write(int b)
      {
        out.write(b);
        synchronized (printed) { printed.write(b); }
      }
    }, true));
  }

  /** Waits for a kept line that holds text (see keepLog) and gives it. */
  public static String logged(String text) throws InterruptedException
  {
    for (int i = 0; i < 150; i++)
    {
      // gives the whole line holding the text, within about 15 seconds.
      for (String l : kept().split("\n"))
        if (l.contains(text))
          return l;
      Thread.sleep(100);
    }
    throw new AssertionError("nothing logged holds \"" + text + "\"");
  }

  /** All that was kept so far (see keepLog). */
  public static String kept()
  {
    synchronized (printed) { return printed.toString(); }
  }

  /** Sends an option as the user's key would, then waits for the text. */
  public Session option(int option, int row, String text) throws Exception
  {
    // the option goes straight to the document, with no key or focus involved.
    doc.event((short) option);
    return waitFor(row, text);
  }

  /** Leaves a screen of the stand-in's application with Esc (Document.OPT_END), back to its main menu. */
  public void backToTheMenu() throws Exception
  {
    // nothing is sent when row 0 already shows the menu.
    if (rowOf("APPX stand-in server") != 0)
      option(Document.OPT_END, 0, "APPX stand-in server");
  }
}
