package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import doc.Document;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;
import org.junit.Test;

/**
 * Through the client against the stand-in: each kind of field
 * Display.addField makes shows the server's value and takes input, and what the
 * user types reaches the server with the next option (its next screen shows it).
 */
public class FieldsTest
{
  static Session s;

  static synchronized Session session() throws Exception
  {
    // The client is started once and shared; synchronized so only one is ever started.
    if (s == null)
    {
      Session.keepLog();
      s = Session.start().waitFor(0, "APPX stand-in server");
    }
    // END is sent until the main menu's title is on row 0 again, whatever screen an earlier test
    // left.
    while (s.rowOf("APPX stand-in server") != 0)
      s.option(Document.OPT_END, 0, "");
    // Option 1 is put straight into the screen buffer at row 17, column 34 before Enter.
    s.doc.screen[17][34] = '1';
    return s.option(Document.OPT_ENTER, 0, "Enter a record");
  }

  /** The control covering a cell of the (main) box. */
  Component at(int row, int col)
  {
    // Cell bounds are in cells with x as column, so contains takes the column first. Only showing
    // controls count, which skips hidden ones from earlier screens.
    for (Component c : CharView.topBox.getComponents())
      if (c instanceof AppxControl && c.isShowing() && ((AppxControl) c).getCellBounds() != null
          && ((AppxControl) c).getCellBounds().contains(col, row))
        return c;
    throw new AssertionError("no control at " + row + "," + col);
  }

  /** Clicks into a control and types as the keyboard does. */
  void type(Component c, String text) throws Exception
  {
    Session.edt(() -> c.requestFocusInWindow());
    // The empty call waits for the focus change queued by the first before any key is sent.
    Session.edt(() -> { });
    for (char ch : text.toCharArray())
      Session.key(KeyEvent.getExtendedKeyCodeForChar(ch), ch);
  }

  static void post(int id, int code)
  {
    // Posted rather than dispatched, so it runs after the events already queued; only a press,
    // with no typed character.
    java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(CharView.topBox, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
  }

  String screen()
  {
    StringBuilder sb = new StringBuilder();
    for (byte[] r : s.doc.screen)
      sb.append(new String(r)).append('\n');
    return sb.toString();
  }

  /** The text a text control (or the one inside a pane) shows. */
  String shown(Component c)
  {
    // A pane holds its text component inside, so the first one in it is used.
    JTextComponent t = c instanceof JTextComponent ? (JTextComponent) c : Session.find((java.awt.Container) c, JTextComponent.class, null);
    try
    {
      // Trimmed, because fields are padded with blanks to their width.
      return t.getDocument().getText(0, t.getDocument().getLength()).trim();
    }
    catch (Exception e)
    {
      throw new AssertionError(e);
    }
  }

  @Test(timeout = 90000)
  public void eachFieldShowsTheServersValueAndTakesInput() throws Exception
  {
    session();
    Session.edt(() -> { });

    // the server's values, each in its control
    String today = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
    assertEquals(today, shown(at(4, 22)));
    Component date = at(4, 22), chooser = null;
    // The chooser is found by position: within 5 px of the date's row, starting no more than 3 px
    // left of its right edge.
    for (Component c : CharView.topBox.getComponents())
      if (c instanceof AppxButton && c.isShowing() && Math.abs(c.getY() - date.getY()) < 5 && c.getX() >= date.getX() + date.getWidth() - 3)
        chooser = c;
    assertTrue(chooser != null);							// the date chooser beside it
    assertEquals("N", ((AppxCheckBox) at(5, 22)).getText());
    assertTrue(!((AppxToggleButton) at(6, 22)).isSelected());
    assertTrue(((AppxPassword) at(7, 22)).getEchoChar() != 0);
    AppxComboBox colour = (AppxComboBox) at(8, 22);
    // The items come in a later token answer, so this waits up to 5 s for 6 of them.
    for (int i = 0; i < 50 && colour.getItemCount() < 6; i++)
      Thread.sleep(100);
    assertTrue(colour.getItemCount() >= 6);						// the server's token answer
    assertEquals(50, ((AppxSlider) at(9, 22)).getValue());
    assertEquals(0, ((AppxProgressBar) at(10, 22)).getValue());
    assertEquals("Hello from the server", shown(at(14, 22)));
    assertEquals("Hello rtf", shown(at(16, 22)));
    assertEquals("Records saved in this session: 0", ((AppxLabel) at(18, 22)).getText());
    ImgPanel picture = Session.find(CharView.topBox, ImgPanel.class, null);
    BufferedImage img = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
    Session.edt(() -> picture.paint(img.getGraphics()));
    // Sampled at the middle, an eighth down: blue means a blue channel over 100 and red under 60.
    int blue = img.getRGB(img.getWidth() / 2, img.getHeight() / 8);
    assertTrue((blue & 0xFF) > 100 && (blue >> 16 & 0xFF) < 60);			// the picture's blue
    // an address with a scheme that is no URL: the last picture is not shown for it
    Session.edt(() -> picture.setURL(null, "nosuch://appx.gif", false));
    BufferedImage none = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
    Session.edt(() -> picture.paint(none.getGraphics()));
    int was = none.getRGB(none.getWidth() / 2, none.getHeight() / 8);
    assertTrue(!((was & 0xFF) > 100 && (was >> 16 & 0xFF) < 60));

    // disabled twice, then enabled: the date field gets its own background back
    AppxFormatField masked = (AppxFormatField) date;
    java.awt.Color bg = masked.getBackground();
    // Disabling twice must not store the disabled colour as the field's own background.
    Session.edt(() -> { masked.setEnabled(false); masked.setEnabled(false); masked.setEnabled(true); });
    assertEquals(bg, masked.getBackground());
    // a text area set up with another's options shows that one's tooltip and colours
    AppxTextArea notes = (AppxTextArea) at(11, 22);
    Session.edt(() -> {
      AppxTextArea model = new AppxTextArea(CharView.topBox, 2, 40, false);
      model.setToolTipText("Notes");
      model.setBackground(java.awt.Color.yellow);
      // updateOptions copies the model's tooltip and background onto the inner text.
      notes.updateOptions(model);
    });
    assertEquals("Notes", notes.text.getToolTipText());
    assertEquals(java.awt.Color.yellow, notes.text.getBackground());

    // the user's input, sent with Enter and shown back by the server
    type(at(2, 22), "Ann Lee");
    type(at(3, 22), "12.5");
    // Focuses the date field; Home then moves to its start so the digits fill the mask from the
    // first cell: 01022024 becomes 01/02/2024.
    type(at(4, 22), "");
    Session.edt(() -> post(KeyEvent.KEY_PRESSED, KeyEvent.VK_HOME));
    type(at(4, 22), "01022024");
    type(at(5, 22), "y");								// the language's yes letter
    Session.edt(() -> {
      ((AppxToggleButton) at(6, 22)).doClick();
      colour.setSelectedItem("Green");
      ((AppxSlider) at(9, 22)).setValue(75);
    });
    type(at(7, 22), "secret");
    type(Session.find((java.awt.Container) at(11, 22), JTextArea.class, null), "two words");
    // Enter in any field sends the option with every field's input.
    type(at(3, 22), "\n");
    s.waitFor(1, "Record saved");
    String shown = screen();
    // The password shows as six asterisks, one for each letter of "secret".
    for (String v : new String[] { "name        : Ann Lee", "amount      : 12.5", "date        : 01/02/2024",
        "active      : Y", "member      : Y", "password    : ******", "colour      : Green", "level       : 75",
        "notes       : two words", "html        : <b>Hello</b> from the server" })
      assertTrue(v + " in\n" + shown, shown.contains(v));

    // the saved record comes back into the controls (change mode, F6)
    s.option(1, 0, "Enter a record").option(Document.OPT_CHG_MODE, 0, "Enter a record");
    Session.edt(() -> { });
    assertEquals("Ann Lee", ((AppxField) at(2, 22)).getText());
    assertEquals("01/02/2024", shown(at(4, 22)));
    assertEquals("Y", ((AppxCheckBox) at(5, 22)).getText());
    assertTrue(((AppxToggleButton) at(6, 22)).isSelected());
    assertEquals("secret", new String(((AppxPassword) at(7, 22)).getPassword()));
    assertEquals("Green", ((AppxComboBox) at(8, 22)).getSelectedItem());
    assertEquals(75, ((AppxSlider) at(9, 22)).getValue());
    assertTrue(((AppxProgressBar) at(10, 22)).getValue() > 0);
    assertEquals("Records saved in this session: 1", ((AppxLabel) at(18, 22)).getText());
  }

  @Test(timeout = 90000)
  public void lengthsRowsAndUntouchedFields() throws Exception
  {
    session();
    Session.edt(() -> { });
    // The last 6 of the 36 characters are dropped.
    type(at(2, 22), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghij");		// 36 into 30 cells
    assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZabcd", shown(at(2, 22)));
    // 45 characters in rows of 40: the first row ends at a blank
    type(Session.find((java.awt.Container) at(11, 22), JTextArea.class, null), "alpha beta gamma delta epsilon zeta eta theta");
    type(at(2, 22), "\n");
    s.waitFor(1, "Record saved");
    // The trailing blank shows the name ends after 30 characters.
    assertTrue(screen().contains("name        : ABCDEFGHIJKLMNOPQRSTUVWXYZabcd "));
    assertTrue(screen(), screen().contains("notes       : alpha beta gamma delta epsilon zeta eta theta "));

    // nothing typed: no cell goes back, the server's values stay
    s.option(1, 0, "Enter a record").option(Document.OPT_CHG_MODE, 0, "Enter a record");
    Session.edt(() -> { });
    // Marks the log so only what this Enter sends is checked.
    int mark = Session.printed.size();
    type(at(2, 22), "\n");
    s.waitFor(1, "Record saved");
    String sent;
    synchronized (Session.printed)
    {
      sent = Session.printed.toString().substring(mark);
    }
    // With nothing typed, no cell is sent, so the html field keeps the server's markup.
    assertTrue(sent, sent.contains("option=304") && sent.contains("changed cells=0"));
    assertTrue(screen().contains("html        : <b>Hello</b> from the server"));
    assertTrue(screen().contains("notes       : alpha beta gamma delta epsilon zeta eta theta "));
  }
}
