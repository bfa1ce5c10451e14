package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import org.junit.Test;

/**
 * The end of a session and the log file. AppxMain exits the JVM, so the client
 * runs in a child JVM (this class's main), started in a temp working dir.
 */
public class SessionEndTest
{
  /**
   * The child: the client as the start command runs it (AppxMain.main); once the menu
   * shows, with end=exit it presses the Exit button. What it prints after the exit
   * (the status line) comes after the log was closed.
   */
  public static void main(String[] args) throws Exception
  {
    // the hook runs during the exit, after the client closed its log, so its line lands in out.txt
    // but never in appxlog.txt.
    Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("after exit, status: " + CharView.view.getStatusText())));
    AppxMain.main(args);
    // polls until the menu is on screen and the document unlocked.
    while (CharView.view.document.locked || !new String(CharView.view.document.screen[0]).contains("APPX stand-in server"))
      Thread.sleep(100);
    System.out.println("menu shown");
    // end=exit counts only as the last argument; AppxMain.main gets it too.
    if (args[args.length - 1].equals("end=exit"))
      SwingUtilities.invokeAndWait(() -> exit(CharView.view.getContentPane()));
  }

  static void exit(Container c)
  {
    // every button with the text Exit in the tree is clicked, depth first.
    for (Component b : c.getComponents())
      if (b instanceof AbstractButton && "Exit".equals(((AbstractButton) b).getText()))
        ((AbstractButton) b).doClick();
      else if (b instanceof Container)
        exit((Container) b);
  }

  static Process child(File dir, String... args) throws Exception
  {
    dir.mkdirs();
    // an earlier run's log is removed so the checks read only this one.
    new File(dir, "appxlog.txt").delete();
    // java, -cp, the class path and the main class take the first 4 slots; args follow.
    String[] cmd = new String[args.length + 4];
    cmd[0] = System.getProperty("java.home") + "/bin/java";
    cmd[1] = "-cp";
    cmd[2] = LocalModeTest.classPath();
    cmd[3] = "view.SessionEndTest";
    System.arraycopy(args, 0, cmd, 4, args.length);
    // the working directory is dir, so appxlog.txt lands there; output and errors both go to
    // out.txt.
    return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
  }

  static String read(File f) throws Exception
  {
    // a missing file reads as empty, so the polling loops keep waiting.
    return f.isFile() ? new String(Files.readAllBytes(f.toPath())) : "";
  }

  // the log holds what the client printed till it exited on the server's end (14)
  @Test(timeout = 60000)
  public void logFileAndEndByServer() throws Exception
  {
    // keepLog before the server starts, so its end-of-session line is kept.
    Session.keepLog();
    File dir = new File("target/SessionEndTest-end").getAbsoluteFile();
    Process p = child(dir, "host=127.0.0.1", "port=" + Session.server(), "user=demo", "password=demo", "datescan=1", "end=exit");
    try
    {
      assertTrue(p.waitFor(40, TimeUnit.SECONDS));
      assertEquals(0, p.exitValue());
      Session.logged("sent end of session (14)");
      String log = read(new File(dir, "appxlog.txt")), out = read(new File(dir, "out.txt"));
      assertTrue(log, log.contains("Enabling Date Chooser") && log.contains("menu shown"));
      assertTrue(out, out.contains("after exit, status: ") && !out.contains("lost"));
      assertFalse(log.contains("after exit"));
    }
    finally
    {
      p.destroy();
    }
  }

  // the connection drops (the server is gone): the status says so and the client exits
  @Test(timeout = 60000)
  public void connectionDrop() throws Exception
  {
    File dir = new File("target/SessionEndTest-drop").getAbsoluteFile();
    dir.mkdirs();
    int port;
    try (java.net.ServerSocket s = new java.net.ServerSocket(0))
    {
      port = s.getLocalPort();
    }
    File serverLog = new File(dir, "server.txt");
    // a server in its own process, unlike Session.server, so destroying it drops the connection.
    Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", LocalModeTest.classPath(),
      "appxserver.AppxServer", "settings=stubs/appx-server.properties", "port=" + port)
      .redirectErrorStream(true).redirectOutput(serverLog).start();
    Process p = null;
    try
    {
      // about 10 seconds for the server to report it listens, then 30 for the menu.
      for (int i = 0; i < 100 && !read(serverLog).contains("listening"); i++)
        Thread.sleep(100);
      p = child(dir, "host=127.0.0.1", "port=" + port, "user=demo", "password=demo");
      for (int i = 0; i < 300 && !read(new File(dir, "out.txt")).contains("menu shown"); i++)
        Thread.sleep(100);
      server.destroy();
      assertTrue(p.waitFor(40, TimeUnit.SECONDS));
      assertEquals(0, p.exitValue());
      assertTrue(read(new File(dir, "out.txt")).contains("after exit, status: Network connection to server lost. Client exiting ..."));
    }
    finally
    {
      // repeated here so the server stops also when an assertion failed first.
      server.destroy();
      if (p != null)
        p.destroy();
    }
  }
}
