package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import doc.Document;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Calendar;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The buttons of a screen (option labels, the
 * server's buttons, tokenized widget buttons, the default button, the title
 * bar) and the buttons beside fields (scan, date, colour, file), clicked in
 * the client against the stand-in server. Each test starts on the stand-in's
 * main menu.
 */
public class ButtonsTest
{
  static Session s;

  @BeforeClass
  public static void start() throws Exception
  {
    // The tests share one client, so later tests depend on this menu being reached first.
    s = Session.start().waitFor(0, "APPX stand-in server");
  }

  @Before
  public void backToTheMenu() throws Exception
  {
    // Every test starts from the main menu, so the tests can run in any order.
    s.backToTheMenu();
  }

  static AbstractButton button(String name)
  {
    AbstractButton b = Session.find(CharView.topBox, AbstractButton.class, name);
    // Fails with the missing name here rather than with a null later.
    assertTrue("no button " + name, b != null);
    return b;
  }

  static AbstractButton titleButton(String command)
  {
    // Title bar buttons are named by their option number and looked up only inside the title bar,
    // so a button with the same name elsewhere is not taken.
    return Session.find(Session.find(CharView.topBox, AppxTitlebar.class, null), AbstractButton.class, command);
  }

  static void click(AbstractButton b) throws Exception
  {
    // Swing wants clicks made on the event dispatch thread.
    Session.edt(() -> b.doClick());
  }

  @Test(timeout = 60000)
  public void labelsServerButtonsDefaultAndTitleBarSendTheirOptions() throws Exception
  {
    // a button the server sent (75) in the menu box
    click(button("Ping"));
    s.waitFor(22, "Ping (25) answered");
    // Enter presses the box's default button: the OK of its title bar (304), no option typed
    assertEquals(titleButton("304"), s.view.getRootPane().getDefaultButton());
    Session.key(KeyEvent.VK_ENTER, '\n');
    s.waitFor(22, "Type an option number");
    click(titleButton("30004"));
    s.waitFor(22, "Help: Enter=304");

    // the option label "1) Enter a record" is a button
    click(button("Enter a record"));
    s.waitFor(0, "Enter a record");
    // a tokenized widget button (an "@" picture field)
    click(button("Clear form"));
    s.waitFor(22, "Form cleared");
    // "ENTER) Save record" is the default button now: Enter sends 304 (no name: refused)
    assertEquals("Save record", s.view.getRootPane().getDefaultButton().getText());
    Session.key(KeyEvent.VK_ENTER, '\n');
    s.waitFor(22, "Name is required");
    // "END) Back to the menu"
    click(button("Back to the menu"));
    s.waitFor(0, "APPX stand-in server");

    // the close of a box's title bar (274)
    click(button("Browse records"));
    s.waitFor(1, "Browse records");
    click(titleButton("274"));
    s.waitFor(0, "APPX stand-in server");

    // an icon made from a plain image, then one set as it is: the button takes the new one
    MenuButton ping = (MenuButton) button("Ping");
    // The second icon set must replace the first; getIcon has to return the one set last.
    javax.swing.ImageIcon given = new javax.swing.ImageIcon(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "ping");
    Session.edt(() -> {
      ping.setIcon((javax.swing.Icon) new javax.swing.ImageIcon(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB)));
      ping.setIcon(given);
    });
    assertEquals(given, ping.getIcon());
    // The session is shared, so the icon is cleared for the tests that follow.
    Session.edt(() -> ping.setIcon((javax.swing.Icon) null));
  }

  @Test(timeout = 60000)
  public void scanAndDateButtonsGoThroughTheServer() throws Exception
  {
    s.option(1, 0, "Enter a record");
    // scan beside the name field: the option with the cursor on the field
    click(button("257"));
    s.waitFor(22, "Scan of name");

    // date: the date picked goes to the server, which formats it into the field
    AppxButton date = (AppxButton) button("30000");
    // invokeLater, because doClick opens a modal dialog that blocks until closed; waiting for it
    // on the event thread would hang.
    javax.swing.SwingUtilities.invokeLater(() -> date.doClick(0));
    JSpinner spinner = Session.inDialog(JSpinner.class);
    Calendar c = Calendar.getInstance();
    // A fixed date, so the text the server formats (MM/dd/yyyy) is known: 12/25/2024.
    c.set(2024, Calendar.DECEMBER, 25);
    Session.edt(() -> {
      spinner.setValue(c.getTime());
      Session.find(spinner.getTopLevelAncestor(), JButton.class, "OK").doClick();
    });
    // The answer comes back asynchronously; this polls up to 50 x 100 ms = 5 s.
    for (int i = 0; i < 50 && !new String(s.doc.screen[4]).contains("12/25/2024"); i++)
      Thread.sleep(100);
    assertTrue(new String(s.doc.screen[4]), new String(s.doc.screen[4]).contains("12/25/2024"));
    javax.swing.text.Document shown = ((JTextField) date.getField()).getDocument();
    assertEquals("12/25/2024", shown.getText(0, shown.getLength()));
    s.option(Document.OPT_END, 0, "APPX stand-in server");
  }

  @Test(timeout = 60000)
  public void colourAndFileChoosersFillTheirFields() throws Exception
  {
    s.option(1, 0, "Enter a record");
    AppxButton colour = (AppxButton) button("30001");
    javax.swing.SwingUtilities.invokeLater(() -> colour.doClick(0));
    JColorChooser chooser = Session.inDialog(JColorChooser.class);
    Session.edt(() -> {
      // 0x12AB34 must come back as "#12AB34": a '#' and six upper case hex digits.
      chooser.setColor(new Color(0x12AB34));
      Session.find(chooser.getTopLevelAncestor(), JButton.class, "OK").doClick();
    });
    // Gives the dialog's close and the field's update time to run.
    Thread.sleep(300);
    assertEquals("#12AB34", colour.getField().getAppxText());
    s.option(Document.OPT_END, 0, "APPX stand-in server");

    // the file chooser of the upload screen puts the path into the field beside it
    s.option(6, 1, "Upload a file");
    // A temporary file, so the chosen path exists.
    File f = File.createTempFile("btn", ".txt");	// a short path, to fit the field
    f.deleteOnExit();
    AppxButton file = (AppxButton) button("30002");
    javax.swing.SwingUtilities.invokeLater(() -> file.doClick(0));
    JFileChooser files = Session.inDialog(JFileChooser.class);
    assertEquals("Choose a file", ((javax.swing.JDialog) files.getTopLevelAncestor()).getTitle());
    Session.edt(() -> {
      files.setSelectedFile(f);
      files.approveSelection();
    });
    Thread.sleep(300);
    assertEquals(f.getPath(), file.getField().getAppxText());
    s.option(Document.OPT_END, 0, "APPX stand-in server");
  }
}
