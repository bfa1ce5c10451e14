package comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comm.msg.MFld;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import view.Session;
import view.StatusBarItem;

/**
 * What the server asks of the client (issue 8), each started from the
 * client's window against the stand-in: download (71), upload (73), open a
 * URL (26), set and add fields (85, 72), ping (25), extension objects (64-66).
 */
public class ServerRequestsTest
{
  static final File DIR = new File("target/server-requests");
  static final File SERVED = new File("stubs/files"), SCRIPT = new File(DIR, "open.sh"), URL = new File(DIR, "url.txt");
  static Session s;
  /**
   * A Vector, since the listener adds on the event thread while the test thread reads.
   */
  static final Vector<String> status = new Vector<>();	// the texts the status line showed

  /** One client per JVM (comm.Transaction's state is static): it opens URLs with a script that writes them to a file. */
  @BeforeClass
  public static void start() throws Exception
  {
    DIR.mkdirs();
    // The script writes its first argument to url.txt, where openUrl reads what the client opened.
    Files.write(SCRIPT.toPath(), ("echo \"$1\" > " + URL.getPath() + "\n").getBytes());
    s = Session.start("shell=sh " + SCRIPT.getPath()).waitFor(0, "APPX stand-in server");
    // The listener is added on the event thread, as Swing components require.
    SwingUtilities.invokeAndWait(() -> find(s.view, c -> c instanceof StatusBarItem)
      .addPropertyChangeListener("text", e -> status.add(String.valueOf(e.getNewValue()))));
  }

  /** Each test starts from the main menu (Esc leads back to it). */
  @Before
  public void menu() throws Exception
  {
    Thread.sleep(200);
    s.backToTheMenu();
  }

  @Test(timeout = 60000)
  public void downloadFile() throws Exception
  {
    byte[] gif = Files.readAllBytes(new File(SERVED, "appx.gif").toPath());
    File named = new File(DIR, "named.gif"), picked = new File(DIR, "picked.gif");
    named.delete();
    picked.delete();
    // the path the server names
    download(named.getPath());
    // appx.gif is 1350 bytes, shown in the status as 1K.
    s.waitFor(22, "Sent appx.gif (1350 bytes) to " + named.getPath());
    assertArrayEquals(gif, Files.readAllBytes(named.toPath()));
    assertTrue(status.contains("recv: " + named.getPath() + ", 100% of 1K bytes read"));
    // no path: the save dialog asks
    download("");
    choose(picked.getAbsoluteFile());
    s.waitFor(22, "Sent appx.gif (1350 bytes) to /");	// the absolute path may not fit the row
    assertArrayEquals(gif, Files.readAllBytes(picked.toPath()));
    // a path that cannot be written: the failure status
    download(DIR.getPath());
    s.waitFor(22, "The client could not create " + DIR.getPath() + " (failure status)");
  }

  void download(String saveAs) throws Exception
  {
    click("Download a file");
    s.waitFor(1, "Download a file (command 71)");
    // Field cells are 0-based, as field() takes them.
    type(12, 27, "appx.gif");
    type(14, 27, saveAs);
    enter(14, 27);
  }

  @Test(timeout = 60000)
  public void uploadFile() throws Exception
  {
    File local = new File(DIR, "upload.txt"), stored = new File(SERVED, "uploads/srt-up.txt");
    byte[] data = new byte[5000];
    // Each byte value repeats through the 5000 bytes, so any shifted or dropped byte shows in the
    // comparison.
    for (int i = 0; i < data.length; i++)
      data[i] = (byte) i;
    Files.write(local.toPath(), data);
    try
    {
      // the named file
      upload(local.getPath());
      s.waitFor(22, "Stored 5000 bytes from " + local.getPath() + " as uploads/srt-up.txt");
      assertArrayEquals(data, Files.readAllBytes(stored.toPath()));
      assertTrue(status.contains("send: " + local.getPath() + ", 100% of 5K bytes sent"));
      stored.delete();
      // no name: the open dialog asks
      upload("");
      choose(local.getAbsoluteFile());
      s.waitFor(22, "Stored 5000 bytes from /");	// the absolute path may not fit the row
      assertArrayEquals(data, Files.readAllBytes(stored.toPath()));
      // a missing file: the failure status
      upload(new File(DIR, "missing.txt").getPath());
      s.waitFor(22, "The client could not read " + new File(DIR, "missing.txt").getPath() + " (failure status)");
    }
    finally
    {
      // A failing run leaves no stored copy behind for the next test.
      stored.delete();
    }
  }

  void upload(String file) throws Exception
  {
    click("Upload a file");
    s.waitFor(1, "Upload a file (command 73)");
    type(7, 27, file);
    type(10, 27, "srt-up.txt");
    enter(10, 27);
  }

  @Test(timeout = 60000)
  public void openUrl() throws Exception
  {
    URL.delete();
    click("Open a URL");
    String url = new File(SERVED, "index.html").getAbsoluteFile().toURI().toString();
    s.waitFor(22, "Asked the client to open file:/");	// the whole URL may not fit the row
    // The script runs apart from the client, so this waits up to 5 s for url.txt to fill.
    for (int i = 0; i < 50 && URL.length() == 0; i++)
      Thread.sleep(100);
    // trim drops the newline echo adds.
    assertEquals(url, new String(Files.readAllBytes(URL.toPath())).trim());
  }

  @Test(timeout = 60000)
  public void setAndAddFields() throws Exception
  {
    click("Set the note field");
    for (int i = 0; i < 50 && !new String(s.doc.screen[15]).contains("Set by the server at"); i++)
      Thread.sleep(100);
    // The note field starts at column 34.
    assertTrue(new String(s.doc.screen[15]).substring(34).startsWith("Set by the server at"));
    assertTrue(text(field(15, 34)).startsWith("Set by the server at"));
    click("Add a field");
    s.waitFor(22, "Added field 1 (command 72)");
    click("Add a field");
    s.waitFor(22, "Added field 2 (command 72)");
    assertTrue(new String(s.doc.screen[13]).contains("Added field 2"));
    JComponent added = field(13, 34);
    assertTrue(added.isShowing() && added.getWidth() > 0);
    // the note kept its value through the screens that added the fields
    assertTrue(text(field(15, 34)).startsWith("Set by the server at"));
  }

  @Test(timeout = 60000)
  public void ping() throws Exception
  {
    button("10");	// the Ping button
    s.waitFor(22, "Ping (25) answered with 25");
    // the screen stays usable: an option typed and Enter
    type(17, 34, "1");
    enter(17, 34);
    s.waitFor(0, "Enter a record");
  }

  @Test(timeout = 60000)
  public void extensionObjects() throws Exception
  {
    // The second run checks that the freed handle 1 is given again, and that the event line of the
    // first run is on screen.
    for (int run = 0; run < 2; run++)
    {
      click("Extension object");
      s.waitFor(1, "Extension object (commands 64, 65, 66)");
      // created with the server's arguments, its methods called; a freed handle is given again
      assertScreen("create appxserver.DemoExtension(\"demo\", 40): handle 1, error 0");
      assertScreen("invoke describe(): error 0, value \"object 1 of demo (40 records), ");
      assertScreen("invoke add(40, 80): error 0, value 120");
      assertScreen("invoke select(39): error 0, value null");
      // unknown method, class and constructor
      assertScreen("invoke noSuchMethod(): error 3, value null");
      assertScreen("create appxserver.NoSuchClass(): handle 0, error 3");
      assertScreen("create appxserver.DemoExtension(42): handle 0, error 4");
      // OK (Enter): the object that took the focus (select) sends its event (67), then the server destroys it (66)
      if (run == 1)
        assertScreen("Last object event from handle 1, selected index 39");
      button("304");	// the box's OK button
      s.waitFor(22, "Destroyed the extension object, handle 1; last object event from handle 1");
    }
  }

  void assertScreen(String text)
  {
    assertTrue(text, s.rowOf(text) > 0);
  }

  /** Clicks the item of the application's menu. */
  void click(String label) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      // JMenu is skipped, since a submenu is a JMenuItem too. No match throws on the event thread,
      // so invokeAndWait fails the test.
      for (int i = 0; i < s.view.getJMenuBar().getMenuCount(); i++)
        for (Component c : s.view.getJMenuBar().getMenu(i).getMenuComponents())
          if (c instanceof JMenuItem && !(c instanceof JMenu) && label.equals(((JMenuItem) c).getText()))
          {
            ((JMenuItem) c).doClick();
            return;
          }
      throw new AssertionError("no menu item " + label);
    });
  }

  /** The control of the field at a screen cell (0-based). */
  JComponent field(int row, int col)
  {
    for (Object o : s.doc.getFields())
    {
      MFld f = (MFld) o;
      // MFld rows and columns are 1-based.
      if (f.getOriginalRow() - 1 == row && f.getOriginalCol() - 1 == col)
        return f.getGuiField();
    }
    throw new AssertionError("no field at " + row + "," + col);
  }

  String text(JComponent c)
  {
    return ((JTextComponent) c).getText();
  }

  void type(int row, int col, String text) throws Exception
  {
    JComponent c = field(row, col);
    SwingUtilities.invokeAndWait(() -> ((JTextComponent) c).setText(text));
  }

  /** Clicks the showing button of the window that gives the option. */
  void button(String option) throws Exception
  {
    // Only a showing button counts, since other windows may hold buttons with the same action
    // command.
    SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(s.view,
      c -> c instanceof AbstractButton && c.isShowing() && option.equals(((AbstractButton) c).getActionCommand()))).doClick());
  }

  /** Presses and releases Enter in a field. */
  void enter(int row, int col) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      Component c = field(row, col);
      // Enter goes straight to the field, pressed then released at the same time stamp.
      c.requestFocusInWindow();
      long t = System.currentTimeMillis();
      c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, t, 0, KeyEvent.VK_ENTER, '\n'));
      c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, t, 0, KeyEvent.VK_ENTER, '\n'));
    });
  }

  /** Finds the file chooser's dialog and picks the file in it. */
  void choose(File file) throws Exception
  {
    // Up to 100 tries, 100 ms apart.
    for (int i = 0; i < 100; i++)
    {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
        {
          Component fc = find(w, c -> c instanceof JFileChooser);
          if (fc instanceof JFileChooser)
          {
            Thread.sleep(500);	// till its modal loop runs (the client shows it from its server-loop thread)
            SwingUtilities.invokeAndWait(() -> {
              ((JFileChooser) fc).setSelectedFile(file);
              ((JFileChooser) fc).approveSelection();
            });
            return;
          }
        }
      Thread.sleep(100);
    }
    throw new AssertionError("no file dialog");
  }

  /** The first component inside c that is one of those looked for. */
  static Component find(Component c, Predicate<Component> p)
  {
    // Depth first, c itself first. Gives null when nothing matches.
    if (p.test(c))
      return c;
    if (c instanceof Container)
      for (Component k : ((Container) c).getComponents())
      {
        Component f = find(k, p);
        if (f != null)
          return f;
      }
    return null;
  }
}
