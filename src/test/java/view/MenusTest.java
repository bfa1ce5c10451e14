package view;

import static org.junit.Assert.assertEquals;

import doc.Document;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import org.junit.Test;

/**
 * The menus the server sends (81) make the menu bar, the
 * magic menus grouped under their label and in the order of their commands;
 * choosing an item sends its command.
 */
public class MenusTest
{
  /**
   * each menu as its text followed by its item texts, e.g. "Help[About]", so the whole bar
   * compares as one string.
   */
  static Vector bar(CharView view)
  {
    Vector v = new Vector();
    JMenuBar bar = view.getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++)
    {
      JMenu m = bar.getMenu(i);
      Vector items = new Vector();
      for (int j = 0; j < m.getItemCount(); j++)
        items.add(m.getItem(j).getText());
      v.add(m.getText() + items);
    }
    return v;
  }

  static JMenuItem item(CharView view, String menu, String text)
  {
    JMenuBar bar = view.getJMenuBar();
    // the loop condition checks the menu text, so items of other menus are never compared.
    for (int i = 0; i < bar.getMenuCount(); i++)
      for (int j = 0; bar.getMenu(i).getText().equals(menu) && j < bar.getMenu(i).getItemCount(); j++)
        if (bar.getMenu(i).getItem(j).getText().equals(text))
          return bar.getMenu(i).getItem(j);
    // the message lists the whole bar to show what was there instead.
    throw new AssertionError("no item " + menu + " > " + text + " in " + bar(view));
  }

  @Test(timeout = 60000)
  public void serverMenusMakeTheMenuBarAndSendTheirCommands() throws Exception
  {
    Session s = Session.start().waitFor(0, "APPX stand-in server");
    String expected = "[Demo[Enter a record, Report (Page), Browse records, ILF editor, Open a URL, Set the note field, Add a field, End session],"
      + " Transfers[Download a file, Upload a file], Other[Ping the client, Extension object, Image editor], Help[About]]";
    assertEquals(expected, bar(s.view).toString());

    // choosing an item sends its command
    JMenuItem report = item(s.view, "Demo", "Report (Page)");
    Session.edt(() -> report.doClick());
    s.waitFor(0, "Page   1 of");
    // the next screens use the menus sent first (USE=T): the same bar
    s.option(Document.OPT_END, 0, "APPX stand-in server");
    // after going back, the bar must read exactly as before.
    assertEquals(expected, bar(s.view).toString());
    JMenuItem ping = item(s.view, "Other", "Ping the client");
    Session.edt(() -> ping.doClick());
    s.waitFor(22, "Ping (25) answered");
  }
}
