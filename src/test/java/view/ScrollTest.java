package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import doc.Document;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scroll bar of a box with a scrolling region sends
 * the scroll options; on a "Page" report screen the print-on-screen toolbar
 * sends the pan and scroll options of its buttons and keeps its print check
 * box.
 */
public class ScrollTest
{
  /**
   * one session for all tests of the class; backToTheMenu before each lets them run in any order.
   */
  static Session s;

  @BeforeClass
  public static void start() throws Exception
  {
    s = Session.start().waitFor(0, "APPX stand-in server");
  }

  @Before
  public void backToTheMenu() throws Exception
  {
    s.backToTheMenu();
  }

  @Test(timeout = 60000)
  public void scrollBarSendsTheScrollOptions() throws Exception
  {
    s.option(3, 1, "Browse records").waitFor(18, "Rows 1-12 of 40");
    // the bar shows when the mouse comes near it (space saver mode)
    AppxScrollbar bar = (AppxScrollbar) Session.get(CharView.topBox, "scrollB");
    // a mouse move at the bar's centre, sent to the box as the mouse would, makes the bar show.
    Session.edt(() -> {
      Rectangle b = bar.getBounds();
      CharView.topBox.dispatchEvent(new MouseEvent(CharView.topBox, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
        b.x + b.width / 2, b.y + b.height / 2, 0, false));
    });
    assertTrue(bar.isShowing());
    // a page down, a line up, a page up, a line down: 323, 324, 322, 325
    Session.edt(() -> bar.setValue(bar.getValue() + bar.getBlockIncrement()));
    s.waitFor(18, "Rows 13-24 of 40");
    Session.edt(() -> bar.setValue(bar.getValue() - bar.getUnitIncrement()));
    s.waitFor(18, "Rows 12-23 of 40");
    Session.edt(() -> bar.setValue(bar.getValue() - bar.getBlockIncrement()));
    s.waitFor(18, "Rows 1-12 of 40");
    // a line down from the first rows leaves them as they are; the cursor row is checked instead.
    Session.edt(() -> bar.setValue(bar.getValue() + bar.getUnitIncrement()));
    s.waitFor(18, "Rows 1-12 of 40");
    assertEquals(6, s.doc.getCursorPos().row);
    s.option(Document.OPT_END, 0, "APPX stand-in server");
  }

  @Test(timeout = 60000)
  public void printOnScreenToolbarPansScrollsAndKeepsPrint() throws Exception
  {
    // the toolbar exists only while the report screen shows.
    assertNull(Session.find(CharView.topBox, PrintOnScreenPanel.class, null));
    s.option(2, 0, "Page   1 of   3");
    PrintOnScreenPanel bar = Session.find(CharView.topBox, PrintOnScreenPanel.class, null);
    assertTrue("no print-on-screen toolbar", bar != null);
    // buttons are found by text or action command; 323 is the page down option, as with the scroll
    // bar.
    Session.edt(() -> Session.find(bar, AbstractButton.class, "10011").doClick());
    s.waitFor(0, "columns 41-120");
    Session.edt(() -> Session.find(bar, AbstractButton.class, "323").doClick());
    s.waitFor(0, "Page   2 of   3");

    // print checked: the letter goes with the next option and the box stays checked
    JCheckBox print = Session.find(bar, JCheckBox.class, "Print?");
    Session.edt(() -> print.doClick());
    Session.edt(() -> Session.find(bar, AbstractButton.class, "10002").doClick());
    s.waitFor(0, "columns 1-80");
    // on failure the message shows the whole first row.
    assertTrue(new String(s.doc.screen[0]), new String(s.doc.screen[0]).contains("Print? Y"));
    assertTrue("the print check box went off", print.isSelected());

    // Close leaves the report and removes the toolbar.
    Session.edt(() -> Session.find(bar, AbstractButton.class, "Close").doClick());
    s.waitFor(0, "APPX stand-in server");
    assertNull(Session.find(CharView.topBox, PrintOnScreenPanel.class, null));
  }
}
