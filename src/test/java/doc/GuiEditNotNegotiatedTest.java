/*
 * Logs in with a given feature mask, sends a GUI edit command and then a deferred edit, and checks
 * that the kept log holds no [82] request.
 */
package doc;

import static org.junit.Assert.assertFalse;

import comm.msg.MGuiEditCmd;
import org.junit.Test;
import view.Session;

/** A stand-in without the GUI edit command feature (0x20000) gets no request 82. */
public class GuiEditNotNegotiatedTest
{
  @Test(timeout = 60000)
  public void guiEditCommandOnlyWhenNegotiated() throws Exception
  {
    Session s = ClientRequestsTest.startLogged("features=0x5FFFF");
    Session.logged("in effect 0x5fffb");
    s.doc.sendGuiEditCmd(new MGuiEditCmd(1, 2, 3, 4, 5, 6, 7, 8, "seven", "eight"));
    s.doc.deferEdit(9, 9, 9, 9, 9);
    // Waiting for the later [78] entry makes the check run after the command would have been
    // logged.
    Session.logged("[78] defer edit row=9");
    assertFalse(Session.kept().contains("[82]"));
  }
}
