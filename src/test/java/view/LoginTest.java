package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Logging in through the login dialog, against the stand-in (one client per JVM). */
public class LoginTest
{
  /**
   * set in a static block so it holds before this JVM's first host name lookup; "nohost.invalid"
   * then has no address.
   */
  static
  {
    // host names are looked up in a file that knows only localhost: no name server is asked
    try
    {
      File hosts = new File("target/LoginTest-hosts").getAbsoluteFile();
      hosts.getParentFile().mkdirs();
      Files.write(hosts.toPath(), "127.0.0.1 localhost\n".getBytes());
      System.setProperty("jdk.net.hosts.file", hosts.getPath());
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /** Fills the dialog and presses Login; gives the reason the dialog then shows. */
  static String login(UserDialog d, String host, int port, String pass) throws Exception
  {
    // the fields are filled and Login pressed on the event thread; the reason is read after
    // doClick returned, so each attempt must finish within the click.
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        ((JTextField) Session.get(d, "hostField")).setText(host);
        ((JTextField) Session.get(d, "portField")).setText("" + port);
        ((JTextField) Session.get(d, "userField")).setText("demo");
        ((JTextField) Session.get(d, "passField")).setText(pass);
        ((JButton) Session.get(d, "login")).doClick();
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    });
    return ((JLabel) Session.get(d, "reason")).getText();
  }

  // without user and password the dialog opens; each failure is shown and the user tries again
  @Test(timeout = 60000)
  public void loginDialog() throws Exception
  {
    Session.keepLog();
    // the port of a socket opened and closed at once: nothing listens there, which gives the
    // refused connection.
    int port = Session.server(), closed;
    try (ServerSocket s = new ServerSocket(0))
    {
      closed = s.getLocalPort();
    }
    // names without '=' drop the default user and password, which is what makes the dialog open.
    Session s = Session.start("user", "password");
    UserDialog d = null;
    for (Window w : Window.getWindows())
      if (w instanceof UserDialog && w.isVisible())
        d = (UserDialog) w;
    assertEquals("Incorrect login information", login(d, "127.0.0.1", port, "wrong"));
    // the wrong password shows only masked in the server's log line.
    Session.logged("password=***** application= database= ptype= process= -> refused");
    assertEquals("Connection refused by host", login(d, "127.0.0.1", closed, "demo"));
    assertEquals("Unknown Host error", login(d, "nohost.invalid", port, "demo"));
    login(d, "127.0.0.1", port, "demo");
    // a successful login disposes of the dialog.
    assertFalse(d.isDisplayable());
    assertEquals("APPX - 127.0.0.1:" + port, s.view.getTitle());
    s.waitFor(0, "APPX stand-in server  -  demo on DEM/DEMO");
  }
}
