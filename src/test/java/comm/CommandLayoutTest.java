/*
 * Feeds hand-built byte arrays to Transaction subclasses through run(), which points the
 * transaction at an input stream over those bytes and at the shared `sent` buffer, calls start(),
 * and checks that every input byte was read. Some transactions are started twice: once on the
 * server's bytes, then again with empty input once the test has set the reply fields, so that they
 * write their answer. Because every reply is appended to `sent`, the order of run() calls fixes
 * the order of the expected frame.
 */
package comm;

import static org.junit.Assert.*;

import comm.LoopbackServer.Bytes;
import comm.msg.MBox;
import comm.msg.MBtn;
import comm.msg.MMnu;

import doc.Document;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** Server bytes laid out as PROTOCOL.md says land in the right fields (one test per family). */
public class CommandLayoutTest
{
  /**
   * JUnit 4 makes a new instance for each test method, so each test starts with an empty buffer.
   * Within one test it gathers every answer in run order.
   */
  private ByteArrayOutputStream sent = new ByteArrayOutputStream();

  // Starts t as IOHandler.initiate does, on the bytes b; t must read all of them.
  private Transaction run(Transaction t, byte[] b) throws IOException
  {
    ByteArrayInputStream bin = new ByteArrayInputStream(b);
    t.setStreams(new DataInputStream(bin), new DataOutputStream(sent));
    t.start();
    // available() on a ByteArrayInputStream counts the bytes not yet read, so a transaction that
    // reads too few fields fails here.
    assertEquals("bytes left unread by " + t.getClass().getName(), 0, bin.available());
    return t;
  }

  @Test
  public void screenAndAttributeUpdates() throws IOException
  {
    // siz is static, so this 3 x 2 size (6 cells) also holds for any later test in the same JVM.
    // The screen transaction reads exactly those 6 bytes.
    Document.siz = new Dimension(3, 2);
    byte[] cells = { 0, 'A', 0, 0, 0, 'B' };
    assertArrayEquals(cells, ((TUpdateScreen) run(new TUpdateScreen(), cells)).data);
    int[] attrs = { -1, 0x40, -1, 0x80, 0x100, -1 };
    Bytes b = new Bytes();
    for (int i = 0; i < attrs.length; i++)
    {
      b.writeInt(attrs[i]);
    }
    // Both attribute transactions take the same 6 ints (24 bytes); -1 and the high values must
    // come back unchanged.
    assertArrayEquals(attrs, ((TUpdateAttribute) run(new TUpdateAttribute(), b.bytes())).data);
    assertArrayEquals(attrs, ((TUpdateExtendedAttribute) run(new TUpdateExtendedAttribute(), b.bytes())).data);
  }

  // MDisplay with boxes, widgets on (FEATURE_BOX_ITM_WDGT): one box with a widget, one with n = 0
  @Test
  public void showReadsDisplayAndBoxes() throws IOException
  {
    Bytes b = new Bytes();
    // Display layout: mode byte, status byte, option short, cursor row/column, timeout int, box
    // count short, then for each box its id short, begin, end and, with widgets on, a widget
    // string.
    b.writeByte(0x2A);
    b.writeByte(3);
    b.writeShort(0xFFFF);
    b.rc(5, 7).writeInt(30000);
    b.writeShort(2);
    b.writeShort(1);
    b.rc(0, 0).rc(20, 79).widget("ST=Main@SWT=1@SOFF=3,255");
    b.writeShort(2);
    b.rc(2, 3).rc(10, 40).widget("");
    TShow show = (TShow) run(new TShow(true, null), b.bytes());
    assertEquals(0x2A, show.display.mode);
    assertEquals(3, show.display.status);
    // 0xFFFF must come back as 65535, so the option is read without sign extension.
    assertEquals(0xFFFF, show.display.option);
    assertEquals(5, show.display.cursor.row);
    assertEquals(7, show.display.cursor.column);
    assertEquals(30000, show.display.timeout);
    assertEquals(2, show.display.boxBlock.size());
    MBox box = (MBox) show.display.boxBlock.elementAt(0);
    assertEquals(1, box.boxId);
    assertEquals(20, box.end.row);
    assertEquals(79, box.end.column);
    assertEquals("Main", box.widgetData.wLabel);
    // an offset of two values of four: signed bytes, the others left unset
    assertEquals(Integer.valueOf(3), box.widgetData.wOffsetY);
    // The second value, 255, taken as a signed byte, is -1.
    assertEquals(Integer.valueOf(-1), box.widgetData.wOffsetX);
    assertNull(box.widgetData.wOffsetW);
    box = (MBox) show.display.boxBlock.elementAt(1);
    assertEquals(2, box.boxId);
    assertEquals(2, box.begin.row);
    assertEquals(3, box.begin.column);
    assertEquals(10, box.end.row);
    // The empty widget string (n = 0) gives no widget data rather than an empty one.
    assertNull(box.widgetData);
  }

  // First start reads (widgets off: no widget bytes); the next, as IOHandler.sendShow, answers.
  @Test
  public void showReadsThenAnswers() throws IOException
  {
    Bytes b = new Bytes();
    b.writeByte(2);
    b.writeByte(0);
    b.writeShort(Document.OPT_NULL);
    b.rc(1, 1).writeInt(0);
    b.writeShort(1);
    b.writeShort(9);
    b.rc(1, 1).rc(3, 8);
    // With widgets off, the box is only id, begin and end. Had a widget been read, run() would
    // fail on the byte count.
    TShow show = (TShow) run(new TShow(false, null), b.bytes());
    assertEquals(8, ((MBox) show.display.boxBlock.elementAt(0)).end.column);
    // Nothing is written yet: the first start only reads.
    assertEquals(0, sent.size());

    show.display.status = 1;		// as Document.event(short)
    show.display.option = Document.OPT_ENTER;
    show.display.cursor.row = 4;
    show.display.cursor.column = 12;
    show.success = false;		// compare mode, nothing changed
    byte[] screen = { 0, 'x', 0, 0, 'y', 0 };
    // Each start with empty input only writes. The command bytes, then the screen, then the show
    // answer land in `sent` in this order.
    run(new TCommand(2, (byte) 12), new byte[0]);
    run(new TUpdateScreen(screen), new byte[0]);
    run(show, new byte[0]);
    Bytes want = new Bytes();
    want.write(new byte[] { 2, 12 });
    want.write(screen);
    want.writeByte(1);
    want.writeByte(0);
    want.writeShort(Document.OPT_ENTER);
    // The show answer carries status, a 0 byte, the option short and the cursor, but not the
    // timeout or the boxes.
    want.rc(4, 12);
    assertArrayEquals(want.bytes(), sent.toByteArray());
  }

  @Test
  public void keymap() throws IOException
  {
    Bytes b = new Bytes();
    // Keymap: id short, entry count short, then for each entry key code, modifiers and option as
    // ints.
    b.writeShort(7);
    b.writeShort(2);
    b.writeInt(112);			// VK_F1, no modifiers
    b.writeInt(0);
    b.writeInt(Document.OPT_CAN);
    b.writeInt(10);			// VK_ENTER, shift
    b.writeInt(1);
    b.writeInt(Document.OPT_ENTER);
    TKeymap.Keymap map = ((TKeymap) run(new TKeymap(), b.bytes())).map;
    assertEquals(7, map.id);
    assertEquals(Document.OPT_CAN, map.getOption(112, 0));
    assertEquals(Document.OPT_ENTER, map.getOption(10, 1));
    // A key with modifiers that were not sent gives -1, even when the same key is mapped with
    // other modifiers.
    assertEquals(-1, map.getOption(10, 0));
  }

  // Widget data: menu items (MMenu + MMnu) and buttons (MButton + MBtn, n = 0: no widget)
  @Test
  public void menuAndButtonWidgets() throws IOException
  {
    Bytes b = new Bytes();
    b.writeByte(1);
    b.writeByte(0);
    b.writeShort(2);
    // The menu's own widget string is written by hand as a length short plus bytes; one widget
    // string follows for each item.
    String data = "ST=Tools@SAC=5@USE=F";
    b.writeShort(data.length());
    b.writeBytes(data);
    b.widget("ST=Open@SAC=12@SGN=File");
    b.widget("ST=Close");
    TMenu menu = (TMenu) run(new TMenu(), b.bytes());
    assertEquals("Tools", menu.getLabel());
    // SAC=5 comes back as the text "5", not as a number.
    assertEquals("5", menu.getMenuCommand());
    Vector items = menu.menu.mnuBlock;
    assertEquals(2, items.size());
    MMnu open = (MMnu) items.elementAt(0);
    assertEquals("Open", open.widgetData.wLabel);
    assertEquals("12", open.widgetData.wCommand);
    assertEquals("File", open.widgetData.wGroupName);
    assertEquals("Close", ((MMnu) items.elementAt(1)).widgetData.wLabel);

    b = new Bytes();
    // Buttons: count short, then for each button its box short, begin, end and widget.
    b.writeShort(2);
    b.writeShort(3);
    b.rc(1, 2).rc(1, 9).widget("ST=OK@SAC=1");
    b.writeShort(4);
    b.rc(2, 2).rc(2, 9).widget("");
    Vector btns = ((TButton) run(new TButton(), b.bytes())).button.btnBlock;
    MBtn ok = (MBtn) btns.elementAt(0);
    assertEquals(3, ok.box);
    assertEquals(2, ok.begin.column);
    assertEquals(9, ok.end.column);
    assertEquals("OK", ok.widgetData.wLabel);
    assertEquals(4, ((MBtn) btns.elementAt(1)).box);
    assertNull(((MBtn) btns.elementAt(1)).widgetData);
  }

  // Commands 28, 29, 49: short count, count x str
  @Test
  public void lists() throws IOException
  {
    byte[] b = new Bytes().str("PAY").str("").str("GL ").bytes();
    byte[] list = new byte[b.length + 2];
    // The count is a big-endian short, as DataInputStream reads it: high byte 0, low byte 3.
    list[1] = 3;
    System.arraycopy(b, 0, list, 2, b.length);
    // An empty string and a trailing space must both survive the round trip.
    Vector want = new Vector(Arrays.asList(new String[] { "PAY", "", "GL " }));
    assertEquals(want, ((TAppList) run(new TAppList(), list)).getList());
    assertEquals(want, ((TFileList) run(new TFileList(), list)).getList());
    assertEquals(want, ((TFieldList) run(new TFieldList(), list)).getList());
  }

  // Commands 64 and 65: read the call (every ARG tag), then answer
  @Test
  public void objectCreateAndInvoke() throws IOException
  {
    Bytes b = new Bytes().str("doc.Widget");
    b.writeShort(5);
    // Each argument is a tag byte then its value: 1 int, 2 boolean (byte 1 is true), 3 string, 4
    // long; tag 0 has no value and gives an Object-typed null.
    b.writeByte(1);
    b.writeInt(42);
    b.writeByte(2);
    b.writeByte(1);
    b.writeByte(3);
    b.str("hi");
    b.writeByte(4);
    b.writeLong(1L << 40);
    b.writeByte(0);
    TCreateObject create = (TCreateObject) run(new TCreateObject(), b.bytes());
    assertEquals("doc.Widget", create.getClassName());
    assertEquals(5, create.getArgCount());
    Class[] types = { int.class, boolean.class, String.class, long.class, Object.class };
    Object[] args = { 42, true, "hi", 1L << 40, null };
    for (int i = 0; i < 5; i++)
    {
      assertEquals(types[i], create.getClass(i));
      assertEquals(args[i], create.getArgument(i));
    }
    create.setReturnHandle(2);
    create.setReturnError(4);
    // The answer is the handle then the error, both ints.
    run(create, new byte[0]);

    b = new Bytes();
    b.writeInt(2);
    b.str("setText");
    b.writeShort(1);
    b.writeByte(3);
    b.str("x");
    TInvokeMethod invoke = (TInvokeMethod) run(new TInvokeMethod(), b.bytes());
    assertEquals(2, invoke.getHandle());
    assertEquals("setText", invoke.getMethodName());
    assertEquals(String.class, invoke.getClass(0));
    assertEquals("x", invoke.getArgument(0));
    invoke.setReturnError(0);
    invoke.setReturnArg(7);
    // The invoke answer is the error then the return value, sent with its tag like an argument (1
    // followed by the int).
    run(invoke, new byte[0]);
    Bytes want = new Bytes();
    want.writeInt(2);			// create: handle, error
    want.writeInt(4);
    want.writeInt(0);			// invoke: error, ARG int 7
    want.writeByte(1);
    want.writeInt(7);
    assertArrayEquals(want.bytes(), sent.toByteArray());

    // a constructor that throws (Integer("x")): no handle, error 4, nothing kept
    b = new Bytes().str("java.lang.Integer");
    b.writeShort(1);
    b.writeByte(3);
    b.str("x");
    create = (TCreateObject) run(new TCreateObject(), b.bytes());
    Document doc = new Document(80, 21);
    // createLocalObject stores the object only if the constructor succeeds. Here Integer("x")
    // throws, so no user object is kept.
    doc.createLocalObject(create);
    assertEquals(0, doc.userObjects.size());
    // The reset drops the earlier answers so that only this failure frame is compared.
    sent.reset();
    run(create, new byte[0]);
    want = new Bytes();
    want.writeInt(0);
    want.writeInt(4);
    assertArrayEquals(want.bytes(), sent.toByteArray());
  }

  // Commands 85 and 74, which Document keeps
  @Test
  public void setFieldAndLanguage() throws IOException
  {
    Bytes b = new Bytes();
    b.rc(6, 30).str("12/31/2001");
    TSetField set = (TSetField) run(new TSetField(), b.bytes());
    assertEquals(6, set.getRow());
    assertEquals(30, set.getCol());
    assertEquals("12/31/2001", set.getValue());
    // The language answer is 7 bytes: a 3-letter id, then upper and lower case yes, then upper and
    // lower case no.
    TUpdateLangId lang = (TUpdateLangId) run(new TUpdateLangId(), "DEUJjNn".getBytes("ISO-8859-1"));
    assertEquals("DEU", lang.langId);
    assertEquals('J', lang.ucsYes);
    assertEquals('j', lang.lcsYes);
    assertEquals('N', lang.ucsNo);
    assertEquals('n', lang.lcsNo);
  }
}
