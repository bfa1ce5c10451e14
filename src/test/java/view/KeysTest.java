package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import doc.Document;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import org.junit.Test;

/**
 * Through the client against the stand-in: the keymaps' option
 * keys, Tab and Shift-Tab, keys typed ahead while the screen is locked, and the
 * optkey setting's key followed by digits.
 */
public class KeysTest
{
  static Session s;

  static synchronized Session session() throws Exception
  {
    if (s == null)
    {
      Session.keepLog();
      // '!' becomes the optkey.
      return s = Session.start("optkey=!").waitFor(0, "APPX stand-in server");
    }
    if (s.rowOf("APPX stand-in server") != 0)
      s.doc.event((short) Document.OPT_END);
    return s.waitFor(0, "APPX stand-in server");
  }

  /** Queues a key as the keyboard does (typed only when it has a character). */
  static void key(int code, char ch, int mods)
  {
    java.awt.EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
    long t = System.currentTimeMillis();
    // Press, typed and release share one time stamp and are posted in that order after the events
    // already queued.
    q.postEvent(new KeyEvent(CharView.topBox, KeyEvent.KEY_PRESSED, t, mods, code, KeyEvent.CHAR_UNDEFINED));
    if (ch != KeyEvent.CHAR_UNDEFINED)
      q.postEvent(new KeyEvent(CharView.topBox, KeyEvent.KEY_TYPED, t, mods, KeyEvent.VK_UNDEFINED, ch));
    q.postEvent(new KeyEvent(CharView.topBox, KeyEvent.KEY_RELEASED, t, mods, code, KeyEvent.CHAR_UNDEFINED));
  }

  static void type(String text)
  {
    for (char ch : text.toCharArray())
      key(KeyEvent.getExtendedKeyCodeForChar(ch), ch, 0);
  }

  /** Waits for the events queued so far (and the focus moves they make). */
  static void settle() throws Exception
  {
    // Three rounds, because handling the keys posts focus moves as further events.
    for (int i = 0; i < 3; i++)
      Session.edt(() -> { });
  }

  static Component focus()
  {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
  }

  static int shows()
  {
    synchronized (Session.printed)
    {
      // A limit of -1 keeps trailing empty strings, so a match at the very end is counted too.
      return Session.printed.toString().split("show answer", -1).length - 1;
    }
  }

  void waitStatus(String text) throws Exception
  {
    for (int i = 0; i < 100 && !s.view.getStatusText().contains(text); i++)
      Thread.sleep(100);
    assertTrue(s.view.getStatusText(), s.view.getStatusText().contains(text));
  }

  @Test(timeout = 90000)
  public void optionKeysTabTypeaheadAndOptkey() throws Exception
  {
    session();

    // an option key of the keymaps: F1 is help (276)
    Session.edt(() -> key(KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, 0));
    waitStatus("Help: Enter=304");

    // typed ahead while the menu is locked: option 1, Enter, then the record's fields and Enter
    int before = shows();
    // Queued in one event-thread call, so every key waits while the screen is locked after the
    // first Enter.
    Session.edt(() -> type("1\nAnn\t12\n"));		// all queued before the next screen can come
    s.waitFor(1, "Record saved");
    settle();
    assertTrue(new String(s.doc.screen[3]).contains("name        : Ann"));
    assertTrue(new String(s.doc.screen[4]).contains("amount      : 12"));
    assertFalse(s.doc.locked);
    // Two Enters must give exactly two show answers, none repeated.
    assertEquals(2, shows() - before);					// each Enter sent once

    // Esc: End (274) back to the menu; then Tab and Shift-Tab on the input screen
    Session.edt(() -> key(KeyEvent.VK_ESCAPE, (char) 27, 0));
    s.waitFor(0, "APPX stand-in server");
    type("1\n");
    s.waitFor(0, "Enter a record");
    settle();
    Component name = focus();
    key(KeyEvent.VK_TAB, '\t', 0);
    settle();
    Component amount = focus();
    key(KeyEvent.VK_TAB, '\t', 0);
    settle();
    assertTrue(focus() instanceof AppxFormatField);
    key(KeyEvent.VK_TAB, '\t', KeyEvent.SHIFT_DOWN_MASK);
    settle();
    // Shift-Tab goes back from the date field to the amount field.
    assertTrue(focus() == amount && amount instanceof AppxField && name instanceof AppxField && name != amount);
    assertEquals(2, ((AppxControl) name).getCellBounds().y);
    assertEquals(3, ((AppxControl) amount).getCellBounds().y);

    // the optkey ("!") and digits send that option: 10 pings the client
    Session.edt(() -> key(KeyEvent.VK_ESCAPE, (char) 27, 0));
    s.waitFor(0, "APPX stand-in server");
    type("!10");
    settle();
    assertEquals("Option 10", s.view.getStatusText());
    type("\n");
    waitStatus("Ping (25) answered");
  }

  @Test(timeout = 90000)
  public void keysThatSendNothing() throws Exception
  {
    session();
    int before = Session.printed.size();
    // Of "!" and Enter, F3 and "!8!", only option 8 is sent: one show answer in all.
    type("!\n");				// the optkey and Enter, no digits
    key(KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED, 0);	// in no keymap
    type("!8!");				// a second optkey ends the digits: 8 sets the note field (85), no screen
    settle();
    Thread.sleep(500);
    String sent;
    synchronized (Session.printed)
    {
      sent = Session.printed.toString().substring(before);
    }
    assertEquals(sent, 1, sent.split("show answer", -1).length - 1);
    assertTrue(sent, sent.contains("show answer: option=8 "));
    for (int i = 0; i < 50 && !new String(s.doc.screen[15]).contains("Set by the server"); i++)
      Thread.sleep(100);
    assertTrue(new String(s.doc.screen[15]).contains("Set by the server"));
    // The status line is empty again after the second optkey.
    assertEquals("", s.view.getStatusText().trim());
  }

  @Test(timeout = 90000)
  public void enterTypedAheadInTheDateAndPasswordFieldsIsSentOnce() throws Exception
  {
    session();
    type("1\n");
    s.waitFor(0, "Enter a record");
    // Rows 4 and 7 hold the date and password fields.
    for (int row : new int[] { 4, 7 })
    {
      settle();
      type("Bo");
      Component field = null;
      for (Component c : CharView.topBox.getComponents())
        if (c instanceof AppxControl && ((AppxControl) c).getCellBounds() != null && ((AppxControl) c).getCellBounds().y == row)
          field = c;
      Component f = field;
      Session.edt(() -> f.requestFocusInWindow());
      settle();
      int before = shows();
      Session.edt(() -> {
        // F11 locks the screen until the redisplay comes, so this Enter is typed ahead.
        key(KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED, 0);	// redisplay (262): locked till it comes
        type("\n");
      });
      s.waitFor(1, "Record saved");
      settle();
      // The wait and the extra settle let a late second Enter show up in the count.
      Thread.sleep(500);
      settle();
      assertEquals(row + ": redisplay and one Enter", 2, shows() - before);
      s.option(1, 0, "Enter a record");
      settle();
    }
  }
}
