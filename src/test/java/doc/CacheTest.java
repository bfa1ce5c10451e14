/*
 * Connects a Document to a loopback server that answers token (79) and resource (83) requests. The
 * server's counters then show that a repeated ask with the same key sends nothing, while a changed
 * key is sent.
 */
package doc;

import static org.junit.Assert.*;

import comm.IOHandler;
import comm.LoopbackServer;

import java.util.Enumeration;

import org.junit.After;
import org.junit.Test;

/** A second ask with the same key is answered from the cache, not by the server. */
public class CacheTest
{
  @After
  public void close() throws Exception
  {
    // Also clears the shared waiters and the pending request, because Transaction's state is
    // static and would otherwise carry into the next test.
    LoopbackServer.closeAll();
  }

  @Test(timeout = 20000)
  public void secondAskStaysLocal() throws Exception
  {
    Document doc = new Document(80, 21);
    LoopbackServer s = LoopbackServer.connect(new IOHandler(doc, null));
    s.serveRequests();

    Enumeration e = doc.getTokenElements("AP", "01", "CACHEID1", "SIG", 3);
    assertEquals("T0", e.nextElement());
    assertEquals("U0", e.nextElement());
    assertFalse(e.hasMoreElements());
    assertArrayEquals(new Object[] { "T0", "U0" }, doc.getTokenElementsArray("AP", "01", "CACHEID1", "SIG", 3));
    assertEquals(1, s.tokens);
    // Only the last argument differs from the first ask, so the server is asked again and answers
    // T1.
    assertEquals("T1", doc.getTokenElements("AP", "01", "CACHEID1", "SIG", 4).nextElement());
    assertEquals(2, s.tokens);

    String handle = "AP.01.CACHEID1.1|10.2.3";
    assertEquals("http://res/CACHEID1/0", doc.getResource(handle));
    assertEquals("http://res/CACHEID1/0", doc.getResource(handle));
    assertEquals(1, s.resources);
    assertEquals("http://res/CACHEID2/1", doc.getResource("AP.01.CACHEID2.1|10.2.3"));
    assertEquals(2, s.resources);
  }
}
