package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import doc.Document;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import javax.swing.JLabel;
import org.junit.Test;

/**
 * Through the client against the stand-in: a screen is drawn,
 * its text with the attributes' colours, the main box and the boxes the server
 * lists with their title bars, headings, and the footer values in the status bar.
 */
public class ScreenTest
{
  Session s;
  BufferedImage img;
  Display box;

  /** Paints a box as the window does. */
  void paint(Display d) throws Exception
  {
    box = d;
    // the box is painted into an off-screen image of its own size, on the event thread.
    img = new BufferedImage(d.getWidth(), d.getHeight(), BufferedImage.TYPE_INT_RGB);
    Session.edt(() -> d.paint(img.getGraphics()));
  }

  /** How many pixels of a colour the cells of a row of the painted box hold (cols c0..c1-1). */
  int pixels(int row, int c0, int c1, Color c)
  {
    // cell (row, col) starts at the insets plus col * charWidth and row * charHeight, e.g. row 2
    // spans y from top + 2 * charHeight to top + 3 * charHeight - 1; only exact RGB matches count.
    Insets in = box.getInsets();
    int n = 0;
    for (int y = in.top + row * CharView.charHeight; y < in.top + (row + 1) * CharView.charHeight; y++)
      for (int x = in.left + c0 * CharView.charWidth; x < in.left + c1 * CharView.charWidth; x++)
        n += img.getRGB(x, y) == c.getRGB() ? 1 : 0;
    return n;
  }

  Display main() throws Exception
  {
    return (Display) Session.get(s.view, "mainBox");
  }

  /** The box that is not the main box. */
  Display inner() throws Exception
  {
    for (Component c : main().getComponents())
      if (c instanceof Display && c.isShowing())
        return (Display) c;
    throw new AssertionError("no box");
  }

  /**
   * searches nested containers too; && binds before ||, so a showing label with the text here, or
   * a match deeper down.
   */
  boolean label(java.awt.Container c, String text)
  {
    for (Component k : c.getComponents())
      if (k instanceof JLabel && k.isShowing() && text.equals(((JLabel) k).getText())
          || k instanceof java.awt.Container && label((java.awt.Container) k, text))
        return true;
    return false;
  }

  @Test(timeout = 90000)
  public void aScreenIsDrawn() throws Exception
  {
    s = Session.start().waitFor(0, "APPX stand-in server");
    // "99" and Enter ask for an option that does not exist; the loop waits up to 10 seconds and
    // does not fail by itself.
    Session.key('9', '9');
    Session.key('9', '9');
    Session.key(KeyEvent.VK_ENTER, '\n');
    for (int i = 0; i < 100 && !s.view.getStatusText().contains("There is no option 99"); i++)
      Thread.sleep(100);

    // the footer: message, user, database, application and mode, each in its own cell
    Session.edt(() -> { });
    StatusBar bar = Session.find(s.view, StatusBar.class, null);
    String[] values = { "There is no option 99", "DEM", "DEM", "DEMO", "Menu" };
    for (int i = 0; i < 5; i++)
    {
      JLabel item = (JLabel) bar.getComponent(i);
      assertEquals(values[i], item.getText().trim());
      assertTrue(item.getWidth() >= item.getPreferredSize().width && item.getX() + item.getWidth() / 2 < bar.getWidth());
      for (int j = 0; j < i; j++)
        assertFalse(values[i] + " over " + values[j], item.getBounds().intersects(bar.getComponent(j).getBounds()));
    }

    // the main box: the heading in the colour of its extended attribute, the last line green
    paint(main());
    // more than 50 pixels means text of that colour, not a stray pixel.
    assertTrue(pixels(0, 1, 60, CharView.colorTable[0]) > 50);
    assertTrue(pixels(20, 1, 70, CharView.colorTable[2]) > 50);

    // the box the server listed: its place, title bar and buttons; bold text in the bold colour
    Display menu = inner();
    // cell bounds in columns and rows: column 6, row 2, 68 columns wide, 17 rows high.
    assertEquals(new java.awt.Rectangle(6, 2, 68, 17), menu.getCellBounds());
    AppxTitlebar title = Session.find(menu, AppxTitlebar.class, null);
    assertTrue(label(title, "Main Menu  -  Demo application"));
    assertTrue(title.getOkButton() != null && title.getHelpButton() != null);
    paint(menu);
    assertTrue(pixels(15, 4, 26, s.view.boldFgColor) > 50);		// "Option . . ." (bold)
    assertEquals(0, pixels(13, 4, 26, s.view.boldFgColor));		// "Note . . ." (plain)
    assertTrue(pixels(13, 4, 26, Color.black) > 50);

    // headings: the line of '=' under them goes, they stand above the list; the active line reversed
    s.doc.screen[17][34] = '3';
    s.option(Document.OPT_ENTER, 1, "Browse records");
    Session.edt(() -> { });
    paint(inner());
    // row 2, where the '=' line was, holds neither bold nor black text.
    assertEquals(0, pixels(2, 2, 70, s.view.boldFgColor) + pixels(2, 2, 70, Color.black));
    assertTrue(pixels(3, 2, 70, s.view.boldFgColor) > 50);
    // black over more than half the area of 70 cells means the line is reversed.
    assertTrue(pixels(4, 3, 70, Color.black) > 70 * CharView.charWidth * CharView.charHeight / 2);

    // underlined: a line under the whole row
    s.doc.event((short) Document.OPT_END);
    s.waitFor(0, "APPX stand-in server");
    s.doc.screen[17][34] = '2';
    s.option(Document.OPT_ENTER, 0, "Page");
    Session.edt(() -> { });
    paint(main());
    // the most standard-colour pixels on one pixel line of screen row 1; more than 70 columns'
    // width means a line across the row.
    int longest = 0;
    for (int y = box.getInsets().top + CharView.charHeight; y < box.getInsets().top + 2 * CharView.charHeight; y++)
    {
      int n = 0;
      for (int x = 0; x < img.getWidth(); x++)
        n += img.getRGB(x, y) == s.view.stdFgColor.getRGB() ? 1 : 0;
      longest = Math.max(longest, n);
    }
    assertTrue(longest > 70 * CharView.charWidth);

    // a box narrower than 49 columns whose first row is a "Page" heading is laid out
    Session.edt(() -> {
      Display narrow = new Display(s.view, 2, 2, 40, 5, false);
      byte[][] rows = new byte[5][40];
      for (byte[] r : rows)
        java.util.Arrays.fill(r, (byte) ' ');
      System.arraycopy("  Page 1".getBytes(), 0, rows[0], 0, 8);
      narrow.fillBox(rows, new long[5][40], 0, 0, 5, 40);
      narrow.updater();
    });
  }

  // a box set up again with the options of another keeps that one's title and font
  @Test
  public void boxOptionsKeepTheTitle()
  {
    AppxBox model = new AppxBox();
    model.setText("Totals");
    java.awt.Font font = new java.awt.Font("Serif", java.awt.Font.BOLD, 17);
    model.setFont(font);
    AppxBox box = new AppxBox();
    box.updateOptions(model);
    assertEquals("Totals", box.getText());
    assertEquals(font, box.getFont());
  }
}
