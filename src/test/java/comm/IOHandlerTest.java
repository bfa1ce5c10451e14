package comm;

import static org.junit.Assert.*;

import comm.LoopbackServer.Bytes;
import comm.msg.MBox;
import comm.msg.MToken;

import doc.Document;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;

/** IOHandler against a stand-in server on 127.0.0.1: feature masks and answer frames. */
public class IOHandlerTest
{
  // Command 12 with mode 0 (no repaint) and one box (1, 1)-(5, 60), with widget bytes if w != null
  private static void show(LoopbackServer s, String w) throws IOException
  {
    Bytes b = new Bytes();
    b.writeByte(12);
    // This one short of 0 writes the zero mode byte and the zero status byte.
    b.writeShort(0);			// mode, status
    b.writeShort(Document.OPT_NULL);
    b.rc(0, 0).writeInt(0);
    b.writeShort(1);
    b.writeShort(1);
    b.rc(1, 1).rc(5, 60);
    if (w != null)
    {
      b.widget(w);
    }
    s.out.write(b.bytes());
  }

  @After
  public void close() throws Exception
  {
    LoopbackServer.closeAll();
  }

  @Test(timeout = 20000)
  public void featureMaskIsServerAndClient() throws Exception
  {
    Document doc = new Document(80, 21);
    IOHandler io = new IOHandler(doc, null);
    LoopbackServer s = LoopbackServer.connect(io);
    assertEquals("user", s.user);
    Thread loop = new Thread(io);
    loop.start();
    // srv includes a bit the client lacks. The server mask keeps it; the common mask drops it.
    int srv = IOHandler.FEATURE_BOX_ITM_WDGT | IOHandler.FEATURE_LOAD_KEYMAP_FROM_SERVER | 0x80000;
    show(s, null);			// mask still 0: boxes carry no widget
    s.out.writeByte(68);
    s.out.writeInt(srv);
    // The client answers 68 with its own maximum mask, not with the common one.
    assertEquals(IOHandler.MAX_FEATURE_MASK, s.in.readInt());
    show(s, "ST=Box");			// now they do
    // Command 14 ends the loop, so join returns and the thread is no longer alive.
    s.out.writeByte(14);
    loop.join(10000);
    assertFalse(loop.isAlive());
    assertEquals(srv, io.getSrvFeatureMask());
    assertEquals(srv & IOHandler.MAX_FEATURE_MASK, io.getComFeatureMask());
    assertTrue(io.checkForFeature(IOHandler.FEATURE_BOX_ITM_WDGT));
    assertFalse(io.checkForFeature(IOHandler.FEATURE_LOAD_KEYMAP_FROM_SERVER));	// client lacks it
    // Every bit asked for must be in the common mask; FEATURE_LONG_DATA is not.
    assertFalse(io.checkForFeature(IOHandler.FEATURE_BOX_ITM_WDGT | IOHandler.FEATURE_LONG_DATA));
    assertEquals("Box", ((MBox) doc.display.boxBlock.elementAt(0)).widgetData.wLabel);
  }

  // A token request from this thread while the server loop runs: the server sends a
  // command (21, whose body is all 79s) before the answer frame; each thread reads its own.
  @Test(timeout = 20000)
  public void answerFrameWhileServerLoopRuns() throws Exception
  {
    Document doc = new Document(80, 21);
    IOHandler io = new IOHandler(doc, null);
    final LoopbackServer s = LoopbackServer.connect(io);
    Thread loop = new Thread(io);
    loop.start();
    s.out.writeByte(25);
    assertEquals(25, s.in.readByte());	// the loop is reading commands
    // The command-21 body has one byte per cell of Document.siz, the count the client reads.
    final int cells = Document.siz.width * Document.siz.height;
    // An assert that fails on the server thread would not fail the test, so its throwable is kept
    // here and checked after the joins.
    final Throwable[] failed = new Throwable[1];
    Thread server = new Thread()
    {
      public void run()
      {
        try
        {
          // A token request header is a byte (3 here) and code 79. answerToken reads the rest.
          assertEquals(3, s.in.readByte());
          assertEquals(79, s.in.readByte());
          s.out.writeByte(21);
          byte[] screen = new byte[cells];
          java.util.Arrays.fill(screen, (byte) 79);
          s.out.write(screen);
          s.answerToken();
          s.out.writeByte(25);
          assertEquals(25, s.in.readByte());
          s.out.writeByte(14);
        }
        catch (Throwable e)
        {
          failed[0] = e;
        }
      }
    };
    server.start();
    // getToken blocks this thread until its answer frame comes. Meanwhile the loop thread must
    // take command 21 off the same stream.
    MToken token = io.getToken(10, 9, 2);
    server.join(10000);
    loop.join(10000);
    assertNull(failed[0]);
    assertFalse(loop.isAlive());
    assertEquals(9, token.handle);
    assertEquals(2, token.type);
    // T0 and U0 come from answerToken's first answer.
    assertEquals("T0", token.elements.elementAt(0));
    assertEquals("U0", token.elements.elementAt(1));
    assertEquals(79, doc.screen[0][0]);
    assertEquals(79, doc.screen[Document.siz.height - 1][Document.siz.width - 1]);
  }
}
