package appxserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import comm.IOHandler;
import doc.Document;
import java.net.ServerSocket;
import org.junit.Test;
import view.CharView;

/**
 * The client's own classes, joined as the start joins them (Document,
 * CharView, IOHandler), against the stand-in APPX server on a loopback port:
 * a refused login, the session start and one screen round trip.
 */
public class StandInSessionTest
{
  @Test(timeout = 60000)
  public void sessionStartAndOneRoundTrip() throws Exception
  {
    final int port;
    try (ServerSocket s = new ServerSocket(0))
    {
      port = s.getLocalPort();
    }
    Thread server = new Thread(() -> {
      try
      {
        AppxServer.main(new String[] { "settings=stubs/appx-server.properties", "port=" + port });
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    });
    server.setDaemon(true);
    server.start();

    Document doc = new Document(80, 21);
    CharView view = new CharView(doc, null);
    IOHandler io = new IOHandler(doc, view);
    int answer = IOHandler.E_CONNECTION_REFUSED;
    for (int i = 0; i < 50 && answer == IOHandler.E_CONNECTION_REFUSED; i++)
    {
      Thread.sleep(100);
      answer = new IOHandler(new Document(80, 21), view).connect("127.0.0.1", port, "demo", "wrong", null, null, null, null, false, null);
    }
    assertEquals(IOHandler.E_LOGIN_INCORRECT, answer);

    assertEquals(0, io.connect("127.0.0.1", port, "demo", "demo", null, null, null, null, false, null));
    Thread loop = new Thread(io);
    loop.setDaemon(true);
    loop.start();

    // session start: features, keymaps, attach, process id, language, then the main menu
    waitFor(doc, 0, "APPX stand-in server");
    assertTrue(io.checkForFeature(IOHandler.FEATURE_BOX_ITM_WDGT));
    assertEquals(4, doc.keymap.size());
    assertNotNull(doc.getProcId());
    assertEquals('Y', (char) doc.langId.ucsYes);
    assertTrue(doc.getMenus().hasMoreElements());
    assertTrue(new String(doc.screen[2]).contains("Main Menu"));

    // one round trip: "1" typed into the option field, then Enter
    doc.screen[17][34] = '1';
    doc.event((short) Document.OPT_ENTER);
    waitFor(doc, 0, "Enter a record");
    assertEquals(16, doc.getFields().size());

    // Esc goes back to the menu, option 13 ends the session (command 14)
    doc.event((short) Document.OPT_END);
    waitFor(doc, 0, "APPX stand-in server");
    doc.event((short) 13);
    loop.join(10000);
    assertTrue(doc.finish);
  }

  private static void waitFor(Document doc, int row, String text) throws InterruptedException
  {
    for (int i = 0; i < 150; i++)
    {
      if (doc.display != null && !doc.locked && new String(doc.screen[row]).contains(text))
        return;
      Thread.sleep(100);
    }
    throw new AssertionError("no screen with \"" + text + "\" in row " + row + ": " + new String(doc.screen[row]));
  }
}
