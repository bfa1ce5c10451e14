package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import comm.msg.MFld;
import debug.AppxDebug;
import doc.Document;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

/** Start with settings and the session start, through AppxMain against the stand-in. */
public class StartTest
{
  /**
   * one session for both tests; their order is not fixed, so each waits for its own screen.
   */
  static Session s;
  /**
   * every text the first status cell takes, in order, from start on.
   */
  static Vector texts = new Vector();
  static File url = new File("target/StartTest-url.txt").getAbsoluteFile();

  /** One client per JVM (the comm classes keep one connection): started with settings, its status line watched. */
  @BeforeClass
  public static void start() throws Exception
  {
    // the stand-in lacks the date chooser feature (0x4000) and says yes with 'O'
    Session.keepLog();
    // these extras hold only if nothing started the server earlier in this JVM.
    Session.server("features=0x7BFFF", "yes=O");
    url.delete();
    File shell = new File("target/StartTest-shell.sh").getAbsoluteFile();
    // the script writes its first argument to url, the file the optkey check reads.
    Files.write(shell.toPath(), ("#!/bin/sh\necho \"$1\" > " + url + "\n").getBytes());
    shell.setExecutable(true);
    String[] params = { "host=127.0.0.1", "port=" + Session.port, "user=demo", "password=demo", "rows=22", "cols=90",
      "look=web", "font=fixed", "bmode=2", "optkey=#", "datescan=1", "debug=3", "shell=" + shell,
      "application=APQ", "database=DBQ", "ptype=PTQ", "process=PRQ",
      "colorStdFg=#010101", "colorStdBg=#020202", "colorBoldFg=#030303", "colorEditBg=#040404", "colorFrameBg=#050505",
      "colorButtonFg=#060606", "colorButtonBg=#070707", "colorWindowBg=#080808", "colorAppletBg=#090909" };
    s = new Session();
    s.main = new AppxMain();
    s.main.params = new Hashtable();
    // each param split at its first '='; unlike Session.start, no defaults are added.
    for (String p : params)
      s.main.params.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
    SwingUtilities.invokeAndWait(() -> s.main.getStarted(null));
    s.view = (CharView) Session.get(s.main, "view");
    s.doc = s.view.document;
    ((JLabel) ((Container) Session.get(s.view, "statusBar")).getComponent(0))
      .addPropertyChangeListener("text", e -> texts.add(e.getNewValue()));
    // the listener is in place before start, so the first status text of the login is caught.
    s.main.start();
  }

  /** Types a key on the component with the focus. */
  static void type(int id, int code, char ch) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      // dispatched straight to the focus owner and handled before invokeAndWait returns, unlike
      // the queued events of Session.key.
      Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
      c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, code, ch));
    });
  }

  // each name=value setting reaches the code that uses it
  @Test(timeout = 60000)
  public void settings() throws Exception
  {
    s.waitFor(0, "demo on DBQ/APQ");
    assertTrue(Session.logged("recv login").endsWith("application=APQ database=DBQ ptype=PTQ process=PRQ -> accepted"));
    Session.logged("recv attach: screen 90x25");
    assertEquals(3, AppxDebug.debugMask);
    assertSame(CharView.normalFont, CharView.topBox.getStdFont());
    assertEquals(2, Session.get(CharView.topBox, "tilingMode"));

    // the colours: painted on the screen, or the backgrounds of the main box and the window
    BufferedImage img = new BufferedImage(s.view.getWidth(), s.view.getHeight(), BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> {
      Graphics2D g = img.createGraphics();
      s.view.getRootPane().printAll(g);
      g.dispose();
    });
    Set<Integer> seen = new HashSet<>();
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        seen.add(img.getRGB(x, y) & 0xFFFFFF);
    // index i stands for colour (i + 1) * 0x10101, e.g. StdFg 0x010101, BoldFg 0x030303; StdBg,
    // 0x020202, is checked as the main box's parent background instead.
    String[] painted = { "StdFg", null, "BoldFg", "EditBg", "FrameBg", "ButtonFg", "ButtonBg", "WindowBg" };
    for (int i = 0; i < painted.length; i++)
      assertTrue("color" + painted[i] + " not painted", painted[i] == null || seen.contains((i + 1) * 0x10101));
    assertEquals(0x20202, CharView.topBox.getParent().getBackground().getRGB() & 0xFFFFFF);
    assertEquals(0x90909, s.view.getContentPane().getBackground().getRGB() & 0xFFFFFF);

    // optkey: "#7#" asks for option 7, the server's URL (26) goes to the shell command
    for (char c : "#7#".toCharArray())
      type(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
    // the shell runs apart: up to about 10 seconds until it has written the file.
    for (int i = 0; i < 100 && url.length() == 0; i++)
      Thread.sleep(100);
    assertTrue(new String(Files.readAllBytes(url.toPath())).trim().endsWith("stubs/files/index.html"));

    // datescan: the date field has its chooser button though the server's mask lacks the feature
    s.waitFor(0, "APPX stand-in server").option(1, 0, "Enter a record");
    Object button = null;
    // the last AppxFormatField's scan button is kept.
    for (Object f : s.doc.getFields())
      if (((MFld) f).getGuiField() instanceof AppxFormatField)
        button = Session.get(((MFld) f).getGuiField(), "scanButton");
    assertTrue(button != null);
  }

  // the session start as the status line reports it, and the About box
  @Test(timeout = 60000)
  public void sessionStart() throws Exception
  {
    // an empty text only waits until a screen is displayed and unlocked.
    s.waitFor(0, "");
    assertEquals("APPX - 127.0.0.1:" + Session.port, s.view.getTitle());
    assertEquals(Arrays.asList("Logging into host 127.0.0.1:" + Session.port, "Negotiating GUI Interface options...",
      "Loading Initialization data from server...", "Attaching GUI interface to server session..."), texts.subList(0, 4));
    // 0x7bffb is the client's 0x7fffb masked with the server's 0x7BFFF: only the 0x4000 bit goes.
    Session.logged("recv feature exchange: client mask 0x7fffb, in effect 0x7bffb");
    Session.logged("recv GUI negotiation: client version 4");
    Session.logged("recv attach: screen " + Document.siz.width + "x" + Document.siz.height);
    // yes=O accepts O in either case, and Y does not count.
    assertTrue(s.view.isLogYes((byte) 'O') && s.view.isLogYes((byte) 'o') && !s.view.isLogYes((byte) 'Y'));

    // the keymaps: F11 (in the fourth keymap) gives the redisplay option
    type(KeyEvent.KEY_PRESSED, KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED);
    Session.logged("option=" + Document.OPT_REDSPL);

    // Help / About: the client version and the server's process id
    s.waitFor(0, "");
    SwingUtilities.invokeAndWait(() -> {
      // Help is the last menu and About its first item.
      JMenu help = s.view.getJMenuBar().getMenu(s.view.getJMenuBar().getMenuCount() - 1);
      help.getItem(0).doClick();
    });
    JTable about = null;
    for (Window w : Window.getWindows())
      if (w instanceof AboutDialog && w.isVisible())
        about = (JTable) ((JScrollPane) ((AboutDialog) w).getContentPane().getComponent(0)).getViewport().getView();
    assertEquals("4.1.4(a)", about.getValueAt(0, 1));
    assertEquals("" + ProcessHandle.current().pid(), about.getValueAt(1, 1));
    // disposed so the About box stays out of later window searches.
    SwingUtilities.getWindowAncestor(about).dispose();
  }
}
