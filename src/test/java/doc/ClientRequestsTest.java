package doc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static view.Session.logged;

import comm.msg.MFld;
import comm.msg.MGuiEditCmd;
import java.awt.Component;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import view.CharView;
import view.Display;
import view.Session;

/**
 * What the client asks of the server, through the running client against the
 * stand-in: the data palette and its drops (ILF editor, image editor), and the
 * Document's public requests and local look-ups.
 */
public class ClientRequestsTest
{
  static Session s;

  /** Starts the client against the stand-in, keeping what the stand-in logs. */
  public static Session startLogged(String... server) throws Exception
  {
    Session.keepLog();
    Session.server(server);
    Session t = Session.start();
    // Returns only after row 0 shows the menu title, so callers begin on the main menu.
    t.waitFor(0, "APPX stand-in server");
    return t;
  }

  @BeforeClass
  public static void start() throws Exception
  {
    s = startLogged();
  }

  /** Each test starts on the main menu. */
  @Before
  public void backToMenu() throws Exception
  {
    // Polls for up to 10 seconds (100 tries of 100 ms) while doc.locked is set; the row check
    // below runs after that or after the time runs out.
    for (int i = 0; i < 100 && s.doc.locked; i++)
      Thread.sleep(100);
    // Sends the End option only when not already on the menu, then waits for the menu title on row
    // 0.
    if (!row(0).contains("APPX stand-in server"))
      s.option(Document.OPT_END, 0, "APPX stand-in server");
  }

  static String row(int r)
  {
    return new String(s.doc.screen[r]);
  }

  static void key(int code) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
      // Only KEY_PRESSED is sent, with CHAR_UNDEFINED, to whatever component has the focus; no
      // release follows.
      c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
    });
  }

  /** Picks an item of the server's menu in the menu bar. */
  static void menu(String item, int row, String text) throws Exception
  {
    s.waitFor(0, "APPX stand-in server");
    SwingUtilities.invokeAndWait(() -> {
      // Every item whose text matches, across all menus, is clicked; the loop does not stop at the
      // first match.
      for (int n = 0; n < s.view.getJMenuBar().getMenuCount(); n++)
      {
        JMenu m = s.view.getJMenuBar().getMenu(n);
        for (int i = 0; i < m.getItemCount(); i++)
          if (m.getItem(i) != null && item.equals(m.getItem(i).getText()))
            m.getItem(i).doClick();
      }
    });
    s.waitFor(row, text);
  }

  static Point center(Component c, Rectangle cell)
  {
    Point p = c.getLocationOnScreen();
    // Example: a component at (100, 200) and a cell (0, 18, 60, 18) give (130, 227).
    return new Point(p.x + cell.x + cell.width / 2, p.y + cell.y + cell.height / 2);
  }

  /** F9 opens the palette; a double click on each entry of path goes down a level. */
  static JList palette(Robot robot, String... path) throws Exception
  {
    // F9 goes to the focus owner, so the main window is focused first.
    focusMain(robot);
    key(KeyEvent.VK_F9);
    JList list = null;
    // Polls for up to 10 seconds for a visible dialog whose first content component is a scroll
    // pane, takes that pane's view as the list, and stops once the list's dialog is titled
    // Applications.
    for (int i = 0; i < 100 && (list == null || !"Applications".equals(((JDialog) SwingUtilities.getWindowAncestor(list)).getTitle())); i++)
    {
      Thread.sleep(100);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JScrollPane)
          list = (JList) ((JScrollPane) ((JDialog) w).getContentPane().getComponent(0)).getViewport().getView();
    }
    java.util.List<Object> apps = new java.util.ArrayList<>();
    // The top level must list exactly the directories under stubs/files, sorted by name.
    for (File f : new File("stubs/files").listFiles())
      if (f.isDirectory())
        apps.add(f.getName());
    Collections.sort((java.util.List) apps);
    assertEquals(apps, entries(list));
    for (String p : path)
    {
      String before = ((JDialog) SwingUtilities.getWindowAncestor(list)).getTitle();
      int i = entries(list).indexOf(p);
      Point at = center(list, list.getCellBounds(i, i));
      robot.mouseMove(at.x, at.y);
      // Two press-release pairs, with the 20 ms robot delay between events, make the double click
      // that opens the next level.
      for (int n = 0; n < 2; n++)
      {
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      }
      // The next level counts as reached when the dialog's title changes; this waits up to 10
      // seconds for that.
      for (int n = 0; n < 100 && before.equals(((JDialog) SwingUtilities.getWindowAncestor(list)).getTitle()); n++)
        Thread.sleep(100);
    }
    return list;
  }

  static java.util.List<Object> entries(JList list)
  {
    ListModel m = list.getModel();
    Object[] a = new Object[m.getSize()];
    for (int i = 0; i < a.length; i++)
      a[i] = m.getElementAt(i);
    return Arrays.asList(a);
  }

  /** A click on the last cell of the top box: the main window has the focus again. */
  static void focusMain(Robot robot) throws Exception
  {
    Display box = CharView.topBox;
    Point to = box.getLocationOnScreen();
    // Aims 3 pixels left of and 4 pixels up from the bottom-right corner of the box's cells, which
    // lands inside its last cell.
    to.translate(box.getInsets().left + box.getCellBounds().width * CharView.charWidth - 3,
      box.getInsets().top + box.getCellBounds().height * CharView.charHeight - 4);
    robot.mouseMove(to.x, to.y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    for (int i = 0; i < 50 && !s.view.isFocused(); i++)
      Thread.sleep(100);
  }

  /** Drags a palette entry onto a cell (row, col) of a box, as the mouse would. */
  static void drag(Robot robot, JList list, String entry, Display box, int row, int col) throws Exception
  {
    int i = entries(list).indexOf(entry);
    Point from = center(list, list.getCellBounds(i, i));
    Point to = box.getLocationOnScreen();
    // Aims 2 pixels right of and 4 pixels down from the top-left of cell (row, col); for row 3 and
    // col 50 that is 50*charWidth+2 and 3*charHeight+4 past the insets.
    to.translate(box.getInsets().left + col * CharView.charWidth + 2, box.getInsets().top + row * CharView.charHeight + 4);
    robot.mouseMove(from.x, from.y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // The pointer moves in 25 steps while the button is held, and pauses 300 ms before the
    // release, so the motion is seen as a drag.
    for (int n = 1; n <= 25; n++)
      robot.mouseMove(from.x + (to.x - from.x) * n / 25, from.y + (to.y - from.y) * n / 25);
    Thread.sleep(300);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
  }

  // the palette lists (28, 29, 49) and a drop onto an ILF statement
  @Test(timeout = 60000)
  public void dataPaletteAndIlfDrop() throws Exception
  {
    Robot robot = new Robot();
    robot.setAutoDelay(20);
    menu("ILF editor", 0, "ILF Editor");
    JList list = palette(robot, "DEM", "CUSTOMER");
    assertEquals("Fields", ((JDialog) SwingUtilities.getWindowAncestor(list)).getTitle());
    assertEquals(Arrays.asList("ID", "NAME", "CITY", "AMOUNT", "DATE"), entries(list));
    logged("[29] file list request path=\"DEM\" -> 3 files");
    logged("[49] field list request table=\"CUSTOMER\" database=\"DEM\"");

    // a field dropped right of the IF's operator goes in as its second operand, at 49
    assertEquals("      IF       DEM NAME       EQ", row(3).replaceAll("\\s+$", ""));
    drag(robot, list, "NAME", CharView.topBox, 3, 50);
    String line = "      IF       DEM NAME       EQ                 DEM NAME";
    assertEquals(line, row(3).replaceAll("\\s+$", ""));
    assertTrue(row(1).startsWith("*     Demo process DEMO ENTER, as the ILF editor screen shows it"));
    focusMain(robot);
    key(KeyEvent.VK_ENTER);
    // Enter saves the statement lines; row 3 must keep the dropped operand after the save.
    s.waitFor(22, "ILF saved: 10 statement lines, 1 changed");
    assertEquals(line, row(3).replaceAll("\\s+$", ""));
    s.option(Document.OPT_END, 0, "APPX stand-in server");
  }

  // an entry dropped on the image editor box (widget type 200) adds an image item (70)
  @Test(timeout = 60000)
  public void imageEditorDrop() throws Exception
  {
    Robot robot = new Robot();
    robot.setAutoDelay(20);
    menu("Image editor", 5, "Image items received: 0");
    JList list = palette(robot, "DEM", "ORDERS");
    assertEquals(Arrays.asList("ORDER", "CUSTOMER", "ITEM", "QTY", "PRICE"), entries(list));
    // Dropped at row 8, column 20; the logged id and flags carry those same values.
    drag(robot, list, "ITEM", CharView.topBox, 8, 20);
    s.waitFor(5, "Image items received: 1");
    assertTrue(logged("[70] add image item").matches(".*family=DEM name=ITEM *id=8 flags=20"));
    assertTrue(row(6).contains("DEM ITEM at 8,20"));
    s.option(Document.OPT_END, 0, "APPX stand-in server");
  }

  // a resource the stand-in serves (stored, drawable), one it lacks; the token values
  @Test(timeout = 30000)
  public void resourcesAndTokens() throws Exception
  {
    // The answer is a local path to a file holding the same bytes as the served file.
    String path = s.doc.getResource("DEM.01.APPX.00|0.1.1");
    assertNotNull(path);
    File served = new File("stubs/files/appx.gif");
    assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(path).toPath()));
    Image img = s.view.loadImage(path, true, false);
    assertNotNull(img);
    assertEquals(ImageIO.read(served).getWidth(), img.getWidth(null));
    assertNull(s.doc.getResource("DEM.01.NOSUCH.00|0.1.1"));
    logged("id=\"NOSUCH\" state=0 item=1 ctx=0 type=1 -> not found");

    Object[] tokens = { "Red", "Green", "Blue", "Yellow", "Black", "White" };
    // The two calls use different keys and different last arguments (5 and 6), yet both give the
    // same six tokens.
    assertEquals(Arrays.asList(tokens), Collections.list(s.doc.getTokenElements("DEM", "01", "COLOUR", "00000001", 5)));
    assertArrayEquals(tokens, s.doc.getTokenElementsArray("DEM", "01", "LEVEL", "00000001", 6));
    logged("[79] token request length=0 handle=6 type=0");
  }

  // each request reaches the stand-in with its values; the date's answer (85) fills the field
  @Test(timeout = 30000)
  public void requestsWithValues() throws Exception
  {
    s.waitFor(0, "APPX stand-in server");
    s.doc.formatDate(15, 34, "20240229".getBytes());
    for (int i = 0; i < 100 && !row(15).contains("02/29/2024"); i++)
      Thread.sleep(100);
    assertEquals("02/29/2024", row(15).substring(34, 44));
    s.doc.deferEdit(3, 4, 5, 6, 7);
    s.doc.moveImageItem(11, 12, 13, 14);
    s.doc.resizeImageItem(21, 22, 23, 24, 25, 26);
    s.doc.sendGuiEditCmd(new MGuiEditCmd(1, 2, 3, 4, 5, 6, 7, 8, "seven", "eight"));
    logged("[78] defer edit row=3 col=4 start=5 caret=6 length=7");
    logged("[76] move image item id=11 x=12 y=13 flags=14");
    logged("[77] resize image item id=21 x=22 y=23 width=24 height=25 flags=26");
    logged("[82] GUI edit command cmd=1 id=2 args=[3, 4, 5, 6, 7, 8] arg7=\"seven\" arg8=\"eight\"");

    // long data waits for the next screen, and goes with that one only
    s.doc.addLongData(1, 7, "a long value");
    // The value is kept back until a screen is sent, so after 300 ms the log must still hold no
    // copy of it.
    Thread.sleep(300);
    assertEquals(0, count("a long value"));
    s.option(Document.OPT_REDSPL, 22, "Last request: long data: 1 value(s)");
    assertTrue(logged("[86] long data: count=1").endsWith("{render=1 token=7 value=\"a long value\"}"));
    // Counts the [86] lines so far, so the loop below can wait for the request that comes with the
    // next screen.
    int sent = count("[86] long data");
    s.doc.event((short) Document.OPT_REDSPL);
    for (int i = 0; i < 100 && count("[86] long data") == sent; i++)
      Thread.sleep(100);
    // The next screen sends request 86 again, yet the value appears only once in the log, since it
    // went with the earlier screen alone.
    assertEquals(1, count("a long value"));
  }

  static int count(String text)
  {
    // Pattern.quote makes the brackets in "[86]" literal, and limit -1 keeps trailing empty parts
    // so a match at the very end still counts: "a-x-" split on "-" gives 3 parts, so 2 matches.
    return Session.kept().split(java.util.regex.Pattern.quote(text), -1).length - 1;
  }

  // the look-ups answer from the menu screen as shown
  @Test(timeout = 30000)
  public void localLookups() throws Exception
  {
    s.waitFor(0, "APPX stand-in server");
    assertEquals("APPX stand-in server", s.doc.lookupScreenText(1, 2, 20));
    assertEquals(new Point(34, 17), s.doc.lookupCursorPosition());
    Display menuBox = s.doc.lookupDisplay(4, 10);
    assertEquals(new Rectangle(6, 2, 68, 17), menuBox.getCellBounds());
    assertEquals(new Rectangle(0, 0, 80, 21), s.doc.lookupDisplay(new Point(0, 0)).getCellBounds());
    assertEquals(new Rectangle(28, 13, 30, 1), s.doc.lookupFieldExtents(15, 40));
    assertNull(s.doc.lookupFieldExtents(4, 10));

    // scan (F2) on the option field: the scan field is that field
    Component option = null;
    // Original positions are 1-based: row 18 is screen row 17, the cursor row checked above. If
    // several fields sit on that row, the last one found wins.
    for (Object o : s.doc.getFields())
      if (((MFld) o).getOriginalRow() == 18)
        option = (Component) ((MFld) o).getGuiField();
    final Component c = option;
    SwingUtilities.invokeAndWait(() -> c.requestFocusInWindow());
    // requestFocusInWindow only asks for the focus, so this waits up to 5 seconds for it before F2
    // is sent.
    for (int i = 0; i < 50 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != c; i++)
      Thread.sleep(100);
    key(KeyEvent.VK_F2);
    s.waitFor(22, "Option 257 is not used on this screen");
    // The scan field is the option field's cell range, two columns wide at (34, 17), the same cell
    // as the cursor position checked above.
    assertEquals(new Rectangle(34, 17, 2, 1), s.doc.lookupScanField());
  }
}
