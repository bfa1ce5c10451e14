package appxserver;

import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A STAND-IN for the APPX application server (the real one cannot be had
 * here), so that the client can be run and tested. It is its own small
 * program, not the client's classes: it speaks the wire protocol as the
 * client's comm classes document it (their layout comments) and runs a small
 * demo application whose screens and options use every feature of the client.
 *
 *   java -cp target/classes appxserver.AppxServer [settings=FILE] [name=value ...]
 *   java -cp target/classes appxserver.AppxServer -x=localhost:PORT   (local mode)
 *
 * Settings (stubs/appx-server.properties, each overridable as name=value):
 * port, user, password, folder (served files), tokens, database, application,
 * language, yes, no, features, url. Every message it receives is logged as
 * one line on standard output.
 */
public class AppxServer
{
  static final Properties cfg = new Properties();
  static File folder;
  static int sessions;

  public static void main(String[] args) throws Exception
  {
    String back = null;
    String settings = "stubs/appx-server.properties";
    Properties over = new Properties();
    for (String a : args)
    {
      int eq = a.indexOf('=');
      if (a.startsWith("-x="))
        back = a.substring(3);
      else if (eq > 0 && a.substring(0, eq).equals("settings"))
        settings = a.substring(eq + 1);
      else if (eq > 0)
        over.setProperty(a.substring(0, eq), a.substring(eq + 1));
    }
    File sf = new File(settings);
    if (sf.isFile())
      try (InputStream in = new FileInputStream(sf)) { cfg.load(in); }
    cfg.putAll(over);
    folder = new File(get("folder", "files"));
    if (!folder.isAbsolute())
      folder = new File(sf.isFile() ? sf.getAbsoluteFile().getParentFile() : new File("stubs"), get("folder", "files"));
    if (back != null)
    {
      int c = back.lastIndexOf(':');
      Socket s = new Socket(back.substring(0, c), Integer.parseInt(back.substring(c + 1)));
      log(0, "local mode: connected back to " + back + ", serving " + folder.getAbsolutePath());
      new Session(s, false).run();
      return;
    }
    int port = Integer.parseInt(get("port", "8060"));
    ServerSocket ss = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
    log(0, "APPX stand-in server listening on 127.0.0.1:" + port + ", serving " + folder.getAbsolutePath());
    while (true)
    {
      Socket s = ss.accept();
      new Thread(new Session(s, true)).start();
    }
  }

  static String get(String key, String dflt)
  {
    String v = cfg.getProperty(key);
    return v == null || v.trim().length() == 0 ? dflt : v.trim();
  }

  static synchronized void log(int session, String line)
  {
    System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [" + session + "] "
      + line.replace('\n', ' ').replace('\r', ' '));
    System.out.flush();
  }

  /** A field of a screen (sent in command 72 as an MFld). Coordinates are 0-based screen cells. */
  static class Fld
  {
    String name;
    int row, col, rows, cols, type, special, just, hi, lo;
    boolean nullOk = true;
    String data, widget;
  }

  /** A box (MBox in command 12) or a button (MBtn in command 75). */
  static class Box
  {
    int id, r1, c1, r2, c2;
    String widget;
    Box(int id, int r1, int c1, int r2, int c2, String widget)
    {
      this.id = id; this.r1 = r1; this.c1 = c1; this.r2 = r2; this.c2 = c2; this.widget = widget;
    }
  }

  static class Session implements Runnable
  {
    // cell attributes (low 32 bits, Document.CHR_*)
    static final int ED = 0x3, TAB = 0xC, BOLD = 0x40, REV = 0x80, ULINE = 0x100, NUM = 0x800,
      SCR_ITEM = 0x10000, SCR_REG = 0x20000, SCR_ACT = 0x40000, SCANNABLE = 0x80000, PICT = 0x100000;
    // features
    static final int F_DATE = 0x4000, F_BOX_WDGT = 0x10000, F_LONG = 0x40000;
    // options (Document.OPT_*)
    static final int SCAN = 257, REDSPL = 262, ADD_MODE = 265, DEL_MODE = 266, INQ_MODE = 267,
      CHG_MODE = 268, END = 274, HELP = 276, CAN = 278, ENTER = 304, SC_FIRST = 320, SC_LAST = 321,
      SC_PREV = 322, SC_NEXT = 323, SC_UP = 324, SC_DOWN = 325, PAN = 10000, GUI_HELP = 30004,
      DATA_PALETTE = 30003, NONE = 0xFFFF;
    static final int MENU = 0, INPUT = 1, RECORD = 2, REPORT = 3, BROWSE = 4, ILF = 5, DOWNLOAD = 6,
      UPLOAD = 7, EXT = 8, IMAGE = 9;
    static final String[] OPTIONS = { "Enter a record", "Report (Page)", "Browse records",
      "ILF editor", "Download a file", "Upload a file", "Open a URL", "Set the note field",
      "Add a field", "Ping the client", "Extension object", "Image editor", "End session" };
    static final String[] INPUT_FIELDS = { "name", "amount", "date", "active", "member", "password",
      "colour", "level", "progress", "notes", "html", "rtf", "label", "picture" };

    final int no;
    final Socket sock;
    final boolean remote;
    DataInputStream in;
    DataOutputStream out;
    int W = 80, H = 24, B = 21, features, clientFeatures;
    String user, database, application;

    // the screen being built, and what the client showed at the last 12 (base) plus its answer (cur)
    byte[][] txt;
    int[][] att, ext;
    byte[][] base, cur;
    List<Fld> flds = new ArrayList<>();
    List<Box> boxes = new ArrayList<>(), buttons = new ArrayList<>();
    int curR, curC, screen;
    String msg = "", mode = "Menu";
    boolean beep;

    // the application's state
    List<String[]> records = new ArrayList<>();
    String[] header;
    Map<String, String> last = new HashMap<>();		// last saved record
    Map<String, String> form = new HashMap<>();		// input screen values
    Map<String, String> menuValues = new HashMap<>();
    Map<Integer, String> longData = new HashMap<>();
    List<String> ilf = new ArrayList<>();
    List<String> images = new ArrayList<>();
    List<String> extResults = new ArrayList<>();
    String inputMode = "Add", lastRequest = "", objectEvent = "";
    int added, page, pan, browseTop, browseAct, extHandle, saved;
    char print = 'N';

    Session(Socket sock, boolean remote)
    {
      this.sock = sock;
      this.remote = remote;
      synchronized (AppxServer.class) { no = ++sessions; }
    }

    void log(String line)
    {
      AppxServer.log(no, line);
    }

    public void run()
    {
      try
      {
        sock.setTcpNoDelay(true);
        in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
        user = get("user", "demo");
        database = get("database", "DEM");
        application = get("application", "DEMO");
        if (remote && !login())
          return;
        if (!remote)
        {
          out.writeByte(3);	// MStatus: type, ok
          out.writeByte(1);
        }
        loadData();
        startSession();
        showMenu();
        while (true)
        {
          int option = waitForShow();
          if (!answer(option))
            break;
        }
      }
      catch (EOFException e)
      {
        log("client closed the connection");
      }
      catch (IOException e)
      {
        log("connection ended: " + e);
      }
      finally
      {
        try { sock.close(); } catch (IOException e) { }
      }
    }

    // ---------------------------------------------------------------- session start

    boolean login() throws IOException
    {
      int version = in.readByte();
      boolean ssl = in.readByte() != 0;
      String u = readStr(), p = readStr(), a = readStr(), d = readStr(), pt = readStr(), pr = readStr();
      boolean ok = u.equals(get("user", "demo")) && p.equals(get("password", "demo"));
      log("recv login version=" + version + " ssl=" + ssl + " user=" + u + " password=" + stars(p)
        + " application=" + a + " database=" + d + " ptype=" + pt + " process=" + pr + " -> " + (ok ? "accepted" : "refused"));
      out.writeByte(ok ? 1 : 0);
      out.writeByte(1);
      out.writeByte(4);
      out.flush();
      if (!ok)
        return false;
      user = u;
      if (d.length() > 0) database = d;
      if (a.length() > 0) application = a;
      return true;
    }

    void startSession() throws IOException
    {
      features = Integer.decode(get("features", "0x7FFFF"));
      out.writeByte(68);
      out.writeInt(features);
      out.flush();
      clientFeatures = in.readInt();
      features &= clientFeatures;
      log("recv feature exchange: client mask 0x" + Integer.toHexString(clientFeatures) + ", in effect 0x" + Integer.toHexString(features));
      out.writeByte(10);
      out.flush();
      log("recv GUI negotiation: client version " + in.readByte());
      keymaps();
      out.writeByte(17);
      out.flush();
      W = in.readShort();
      H = in.readShort();
      B = H - 3;
      log("recv attach: screen " + W + "x" + H);
      base = new byte[H][W];
      cur = new byte[H][W];
      out.writeByte(69);
      writeStr(String.valueOf(ProcessHandle.current().pid()));
      String lang = (get("language", "ENG") + "   ").substring(0, 3);
      char yes = get("yes", "Y").charAt(0), no = get("no", "N").charAt(0);
      out.writeByte(74);
      out.writeBytes(lang);
      out.writeByte(Character.toUpperCase(yes));
      out.writeByte(Character.toLowerCase(yes));
      out.writeByte(Character.toUpperCase(no));
      out.writeByte(Character.toLowerCase(no));
    }

    static final int[][][] KEYMAPS = {
      // option keys: Enter, Esc, F1 help, F2 scan, F9 data palette, F10 cancel
      { { KeyEvent.VK_ENTER, 0, ENTER }, { KeyEvent.VK_ESCAPE, 0, END }, { KeyEvent.VK_F1, 0, HELP }, { KeyEvent.VK_F2, 0, SCAN }, { KeyEvent.VK_F9, 0, DATA_PALETTE }, { KeyEvent.VK_F10, 0, CAN } },
      // field movement: Tab, Shift-Tab, arrows, Home
      { { KeyEvent.VK_TAB, 0, 20000 }, { KeyEvent.VK_TAB, 1, 20001 }, { KeyEvent.VK_UP, 0, 20002 }, { KeyEvent.VK_DOWN, 0, 20003 }, { KeyEvent.VK_LEFT, 0, 20004 }, { KeyEvent.VK_RIGHT, 0, 20005 }, { KeyEvent.VK_HOME, 0, 20025 } },
      // scrolling: PgUp, PgDn, Ctrl-Home, Ctrl-End, Ctrl-Up, Ctrl-Down
      { { KeyEvent.VK_PAGE_UP, 0, SC_PREV }, { KeyEvent.VK_PAGE_DOWN, 0, SC_NEXT }, { KeyEvent.VK_HOME, 2, SC_FIRST }, { KeyEvent.VK_END, 2, SC_LAST }, { KeyEvent.VK_UP, 2, SC_UP }, { KeyEvent.VK_DOWN, 2, SC_DOWN } },
      // function keys: F5 add, F6 change, F7 inquiry, F8 delete, F11 redisplay
      { { KeyEvent.VK_F5, 0, ADD_MODE }, { KeyEvent.VK_F6, 0, CHG_MODE }, { KeyEvent.VK_F7, 0, INQ_MODE }, { KeyEvent.VK_F8, 0, DEL_MODE }, { KeyEvent.VK_F11, 0, REDSPL } } };

    void keymaps() throws IOException
    {
      for (int id = 0; id < KEYMAPS.length; id++)
      {
        out.writeByte(19);
        out.writeShort(id);
        out.writeShort(KEYMAPS[id].length);
        for (int[] k : KEYMAPS[id])
        {
          out.writeInt(k[0]);
          out.writeInt(k[1]);
          out.writeInt(k[2]);
        }
      }
      out.writeByte(0);	// the byte the client reads after its fourth keymap
    }

    void loadData() throws IOException
    {
      File csv = new File(folder, "DEM/CUSTOMER.csv");
      if (csv.isFile())
      {
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.ISO_8859_1);
        header = lines.get(0).split(",");
        for (int i = 1; i < lines.size(); i++)
          if (lines.get(i).trim().length() > 0)
            records.add(lines.get(i).split(",", -1));
      }
      else
        header = new String[] { "ID", "NAME", "CITY", "AMOUNT", "DATE" };
      File prog = new File(folder, "DEM/PROGRAM.ilf");
      if (prog.isFile())
        ilf.addAll(Files.readAllLines(prog.toPath(), StandardCharsets.ISO_8859_1));
    }

    // ---------------------------------------------------------------- reading the client

    String readStr() throws IOException
    {
      byte[] b = new byte[in.readInt()];
      in.readFully(b);
      return new String(b, StandardCharsets.ISO_8859_1);
    }

    void writeStr(String s) throws IOException
    {
      byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.ISO_8859_1);
      out.writeInt(b.length);
      out.write(b);
    }

    /** Reads requests, answering each, until the show answer (and its long data) came; returns the option. */
    int waitForShow() throws IOException
    {
      out.flush();
      while (true)
      {
        int option = request();
        if (option >= 0)
        {
          if ((features & F_LONG) != 0)
            while (request() != -2) { }
          return option;
        }
      }
    }

    /** Waits for an answer to a command: returns when the next byte(s) are not a request header. */
    void awaitAnswer(int first) throws IOException
    {
      out.flush();
      while (true)
      {
        in.mark(2);
        int a = in.readUnsignedByte(), b = first == 0 ? in.readUnsignedByte() : -1;
        in.reset();
        if (first == 0 ? a == 0 && b == 0 : a == first)
          return;
        if (request() >= 0)
          throw new IOException("show answer came while waiting for an answer");
      }
    }

    /** Reads one request and answers it. Returns the option of a show answer, -2 for long data, -1 otherwise. */
    int request() throws IOException
    {
      int kind = in.readUnsignedByte(), code = in.readUnsignedByte();
      switch (code)
      {
        case 12:
        {
          byte[] cells = new byte[W * H];
          in.readFully(cells);
          int status = in.readByte();
          boolean success = in.readByte() != 0;
          int option = in.readUnsignedShort();
          int row = in.readShort(), col = in.readShort();
          int changed = 0;
          StringBuilder sb = new StringBuilder();
          for (int r = 0; r < H; r++)
            for (int c = 0; c < W; c++)
            {
              byte v = cells[r * W + c];
              cur[r][c] = v == 0 ? base[r][c] : v;
              if (v != 0 && changed++ < 40)
                sb.append((char) (v & 0xff));
            }
          curR = row;
          curC = col;
          log("recv [" + kind + "][12] show answer: option=" + option + " status=" + status + " success=" + success
            + " cursor=" + row + "," + col + " changed cells=" + changed + (changed > 0 ? " \"" + sb + "\"" : ""));
          return option;
        }
        case 86:
        {
          int n = in.readShort();
          StringBuilder sb = new StringBuilder();
          for (int i = 0; i < n; i++)
          {
            int render = in.readInt(), token = in.readInt();
            String v = readStr();
            longData.put(token, v);
            sb.append(" {render=" + render + " token=" + token + " value=\"" + clip(v, 40) + "\"}");
          }
          log("recv [" + kind + "][86] long data: count=" + n + sb);
          if (n > 0)
            lastRequest = "long data: " + n + " value(s), " + longData.size() + " kept";
          return -2;
        }
        case 28:
          log("recv [" + kind + "][28] application list request");
          sendList(28, apps());
          lastRequest = "application list sent";
          return -1;
        case 29:
        {
          String path = readStr();
          List<String> l = files(path);
          log("recv [" + kind + "][29] file list request path=\"" + path + "\" -> " + l.size() + " files");
          sendList(29, l);
          lastRequest = "file list of " + path + " sent";
          return -1;
        }
        case 49:
        {
          String table = readStr(), db = readStr();
          List<String> l = fields(table, db);
          log("recv [" + kind + "][49] field list request table=\"" + table + "\" database=\"" + db + "\" -> " + l.size() + " fields");
          sendList(49, l);
          lastRequest = "field list of " + table + " sent";
          return -1;
        }
        case 67:
        {
          int handle = in.readInt(), type = in.readInt();
          log("recv [" + kind + "][67] object event handle=" + handle + " selected=" + type);
          objectEvent = "object event from handle " + handle + ", selected index " + type;
          lastRequest = objectEvent;
          return -1;
        }
        case 70:
        {
          String family = readStr(), name = readStr();
          int id = in.readInt(), flags = in.readInt();
          log("recv [" + kind + "][70] add image item family=" + family + " name=" + name + " id=" + id + " flags=" + flags);
          images.add(family.trim() + " " + name.trim() + " at " + id + "," + flags);
          lastRequest = "image item " + family.trim() + " " + name.trim() + " added";
          return -1;
        }
        case 76:
        {
          int id = in.readInt(), x = in.readInt(), y = in.readInt(), flags = in.readInt();
          log("recv [" + kind + "][76] move image item id=" + id + " x=" + x + " y=" + y + " flags=" + flags);
          lastRequest = "image item " + id + " moved to " + x + "," + y;
          return -1;
        }
        case 77:
        {
          int id = in.readInt(), x = in.readInt(), y = in.readInt(), w = in.readInt(), h = in.readInt(), flags = in.readInt();
          log("recv [" + kind + "][77] resize image item id=" + id + " x=" + x + " y=" + y + " width=" + w + " height=" + h + " flags=" + flags);
          lastRequest = "image item " + id + " resized to " + w + "x" + h;
          return -1;
        }
        case 78:
        {
          int row = in.readInt(), col = in.readInt(), start = in.readInt(), caret = in.readInt(), len = in.readInt();
          log("recv [" + kind + "][78] defer edit row=" + row + " col=" + col + " start=" + start + " caret=" + caret + " length=" + len);
          lastRequest = "defer edit at " + row + "," + col + " length " + len;
          return -1;
        }
        case 79:
        {
          int length = in.readInt(), handle = in.readInt(), type = in.readInt();
          String[] tokens = get("tokens", "Red,Green,Blue").split(",");
          log("recv [" + kind + "][79] token request length=" + length + " handle=" + handle + " type=" + type + " -> " + tokens.length + " values");
          int size = 14;
          for (String t : tokens)
            size += 4 + t.trim().length();
          out.writeByte(79);
          out.writeInt(size);
          out.writeInt(length);
          out.writeInt(handle);
          out.writeInt(type);
          out.writeShort(tokens.length);
          for (String t : tokens)
            writeStr(t.trim());
          out.flush();
          return -1;
        }
        case 82:
        {
          int[] v = new int[8];
          for (int i = 0; i < 8; i++)
            v[i] = in.readInt();
          String s7 = readStr(), s8 = readStr();
          log("recv [" + kind + "][82] GUI edit command cmd=" + v[0] + " id=" + v[1] + " args=" + Arrays.toString(Arrays.copyOfRange(v, 2, 8)) + " arg7=\"" + s7 + "\" arg8=\"" + s8 + "\"");
          lastRequest = "GUI edit command " + v[0] + " for " + v[1];
          return -1;
        }
        case 83:
          resource(kind);
          return -1;
        case 84:
        {
          int row = in.readInt(), col = in.readInt();
          byte[] d = new byte[in.readInt()];
          in.readFully(d);
          String value = formatDate(d, row, col);
          log("recv [" + kind + "][84] format date row=" + row + " col=" + col + " bytes=" + hex(d) + " -> \"" + value + "\"");
          if (value != null)
          {
            out.writeByte(85);
            out.writeShort(row);
            out.writeShort(col);
            writeStr(value);
            out.flush();
          }
          return -1;
        }
        default:
          throw new IOException("unknown request [" + kind + "][" + code + "]");
      }
    }

    void sendList(int command, List<String> list) throws IOException
    {
      out.writeByte(command);
      out.writeShort(list.size());
      for (String s : list)
        writeStr(s);
      out.flush();
    }

    List<String> apps()
    {
      List<String> l = new ArrayList<>();
      File[] fs = folder.listFiles();
      if (fs != null)
        for (File f : sorted(fs))
          if (f.isDirectory())
            l.add(f.getName());
      return l;
    }

    List<String> files(String path)
    {
      List<String> l = new ArrayList<>();
      File dir = new File(folder, path.trim());
      File[] fs = path.trim().length() > 0 && dir.isDirectory() ? dir.listFiles() : null;
      if (fs != null)
        for (File f : sorted(fs))
          if (f.isFile())
            l.add(base(f.getName()));
      return l;
    }

    /** The fields of a file: the header line of the .csv file of that name. */
    List<String> fields(String table, String db)
    {
      List<String> l = new ArrayList<>();
      List<String> apps = apps();
      if (apps.remove(db.trim()))
        apps.add(0, db.trim());
      for (String app : apps)
      {
        File f = new File(new File(folder, app), table.trim() + ".csv");
        if (f.isFile())
          try
          {
            String head = Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1).get(0);
            l.addAll(Arrays.asList(head.split(",")));
            break;
          }
          catch (IOException e) { }
      }
      return l;
    }

    /** Resource request (83): the resource named by its cache id is a file of the served folder. */
    void resource(int kind) throws IOException
    {
      byte[] ap = new byte[3], ver = new byte[2], id8 = new byte[8], pad = new byte[3];
      in.readFully(ap);
      in.readFully(ver);
      in.readFully(id8);
      int state = in.readByte(), id = in.readShort(), ctx = in.readInt(), type = in.readByte();
      in.readFully(pad);
      String name = new String(id8, StandardCharsets.ISO_8859_1).trim();
      File file = null;
      File[] fs = folder.listFiles();
      if (fs != null)
        for (File f : sorted(fs))
          if (f.isFile() && base(f.getName()).equalsIgnoreCase(name) && file == null)
            file = f;
      byte[] data = file == null ? new byte[0] : Files.readAllBytes(file.toPath());
      String n = file == null ? "" : file.getName().toLowerCase();
      int ext = n.endsWith(".jpg") || n.endsWith(".jpeg") ? 1 : n.endsWith(".gif") ? 2 : 0;
      log("recv [" + kind + "][83] resource request ap=" + new String(ap) + " ver=" + new String(ver) + " id=\"" + name
        + "\" state=" + state + " item=" + id + " ctx=" + ctx + " type=" + type + " -> "
        + (file == null ? "not found" : file.getName() + ", " + data.length + " bytes"));
      out.writeByte(83);
      out.writeInt(20 + data.length);
      out.write(ap);
      out.write(ver);
      out.write(id8);
      out.writeByte(state);
      out.writeByte(file == null ? 0 : 3);	// 3: the bytes are the resource
      out.writeByte(ext);
      out.writeInt(data.length);
      out.write(data);
      out.flush();
      lastRequest = "resource " + name + (file == null ? " not found" : " sent, " + data.length + " bytes");
    }

    /** Formats the date the client sent (digits CCYYMMDD..., or binary year, month, day) as the date field shows it. */
    String formatDate(byte[] d, int row, int col)
    {
      StringBuilder digits = new StringBuilder();
      for (byte b : d)
        if (b >= '0' && b <= '9')
          digits.append((char) b);
      int y, m, day;
      if (digits.length() >= 8)
      {
        y = Integer.parseInt(digits.substring(0, 4));
        m = Integer.parseInt(digits.substring(4, 6));
        day = Integer.parseInt(digits.substring(6, 8));
      }
      else if (d.length >= 4)
      {
        y = ((d[0] & 0xff) << 8) | (d[1] & 0xff);
        m = d[2];
        day = d[3];
      }
      else
        return null;
      java.util.Calendar c = java.util.Calendar.getInstance();
      c.setLenient(false);
      try
      {
        c.clear();
        c.set(y, m - 1, day);
        c.getTime();
      }
      catch (RuntimeException e)
      {
        return null;
      }
      String v = new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
      // into a field of the screen: the characters of its input cells alone
      for (Fld f : flds)
        if (f.row == row && col >= f.col && col < f.col + f.cols)
        {
          StringBuilder sb = new StringBuilder();
          for (int i = 0; i < v.length() && i < f.cols; i++)
            if ((att[row][f.col + i] & ED) == ED)
              sb.append(v.charAt(i));
          return sb.toString();
        }
      return v;
    }

    // ---------------------------------------------------------------- building and sending a screen

    void clear(String modeName)
    {
      txt = new byte[H][W];
      att = new int[H][W];
      ext = new int[H][W];
      for (byte[] r : txt)
        Arrays.fill(r, (byte) ' ');
      flds.clear();
      boxes.clear();
      buttons.clear();
      boxes.add(new Box(0, 0, 0, B - 1, W - 1, null));
      mode = modeName;
      curR = 0;
      curC = 0;
    }

    void put(int r, int c, String s, int a)
    {
      for (int i = 0; i < s.length(); i++)
        if (r >= 0 && r < B && c + i >= 0 && c + i < W)
        {
          txt[r][c + i] = (byte) s.charAt(i);
          att[r][c + i] |= a;
        }
    }

    void color(int r, int c, int n, int fg, int bg)
    {
      for (int i = 0; i < n; i++)
        if (r >= 0 && r < H && c + i < W)
          ext[r][c + i] = (fg << 4) | bg;
    }

    /** A titled box: the title row is reversed. */
    void box(int id, int r1, int c1, int r2, int c2, String title, String widget)
    {
      boxes.add(new Box(id, r1, c1, r2, c2, widget));
      put(r1, c1, pad("  " + title, c2 - c1 + 1), REV);
    }

    Fld field(String name, int r, int c, int rows, int cols, int type, String value, String widget, boolean edit)
    {
      Fld f = new Fld();
      f.name = name;
      f.row = r;
      f.col = c;
      f.rows = rows;
      f.cols = cols;
      f.type = type;
      f.widget = widget;
      f.hi = (rows * cols) >> 8;
      f.lo = (rows * cols) & 0xff;
      String v = value == null ? "" : value;
      for (int i = 0; i < rows; i++)
      {
        String part = v.length() > i * cols ? v.substring(i * cols, Math.min(v.length(), (i + 1) * cols)) : "";
        put(r + i, c, pad(part, cols), edit ? ED : 0);
      }
      if (edit)
        att[r][c] |= TAB;
      if (type == 5)
        for (int i = 0; i < cols; i++)
          att[r][c + i] |= NUM;
      if (edit && curR == 0)
      {
        curR = r;
        curC = c;
      }
      flds.add(f);
      return f;
    }

    Fld fld(String name)
    {
      for (Fld f : flds)
        if (f.name.equals(name))
          return f;
      return null;
    }

    /** The value the client left in a field's cells (rows joined by blanks). */
    String value(String name)
    {
      Fld f = fld(name);
      if (f == null)
        return "";
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < f.rows; i++)
      {
        String part = new String(cur[f.row + i], f.col, f.cols, StandardCharsets.ISO_8859_1).trim();
        if (part.length() > 0)
          sb.append(sb.length() > 0 ? " " : "").append(part);
      }
      return sb.toString();
    }

    void footer()
    {
      String u = (user + "   ").substring(0, 3).toUpperCase(), d = (database + "   ").substring(0, 3),
        ap = (application + "      ").substring(0, 6);
      put3(B, 1, " Database: " + d + "   Application: " + ap + "   User: " + u + "   Session " + no);
      if (msg.length() == 0 && lastRequest.length() > 0)
        msg = "Last request: " + lastRequest;
      put3(B + 1, 1, clip(msg, W - 2));
      put3(B + 2, 0, "Keys: Enter=OK Esc=End F1=Help F9=Data palette PgUp/PgDn");
      put3(B + 2, W - 9, pad(mode, 7));
    }

    void put3(int r, int c, String s)
    {
      for (int i = 0; i < s.length() && c + i < W; i++)
        txt[r][c + i] = (byte) s.charAt(i);
    }

    /** Sends the screen: text (21), attributes (22, 27), fields (72), buttons (75), menus (81), show (12). */
    void send() throws IOException
    {
      footer();
      out.writeByte(21);
      for (byte[] r : txt)
        out.write(r);
      out.writeByte(22);
      for (int[] r : att)
        for (int v : r)
          out.writeInt(v);
      out.writeByte(27);
      for (int[] r : ext)
        for (int v : r)
          out.writeInt(v);
      boolean w = (features & F_BOX_WDGT) != 0;
      out.writeByte(72);
      out.writeShort(flds.size());
      for (Fld f : flds)
      {
        out.writeByte(f.row + 1);	// MFld rows and columns are 1-based
        out.writeByte(f.col + 1);
        out.writeByte(f.rows);
        out.writeByte(f.cols);
        out.writeByte(f.just);
        out.writeByte(f.hi);
        out.writeByte(f.lo);
        out.writeByte(f.nullOk ? 1 : 0);
        out.writeByte(f.type);
        out.writeByte(f.special);
        byte[] data = f.data == null ? new byte[0] : f.data.getBytes(StandardCharsets.ISO_8859_1);
        out.writeShort(data.length);
        out.write(data);
        if ((f.special & 2) != 0)
        {
          out.writeBytes(pad(f.name.toUpperCase(), 8));	// cache id
          out.writeBytes("00000001");			// cache signature
          out.writeShort(1);				// group
          out.writeBytes((database + "   ").substring(0, 3));
          out.writeBytes("01");
          out.writeByte(0);
        }
        if (w)
          widget(f.widget);
      }
      out.writeByte(75);
      out.writeShort(buttons.size());
      for (Box b : buttons)
      {
        out.writeShort(b.id);
        rc(b.r1, b.c1);
        rc(b.r2, b.c2);
        widget(b.widget);
      }
      menus();
      out.writeByte(12);
      out.writeByte(2 | 8 | 0x40 | (beep ? 4 : 0));	// repaint, unlock, copy to cache
      out.writeByte(0);
      out.writeShort(NONE);
      rc(curR, curC);
      out.writeInt(0);
      out.writeShort(boxes.size());
      for (Box b : boxes)
      {
        out.writeShort(b.id);
        rc(b.r1, b.c1);
        rc(b.r2, b.c2);
        if (w)
          widget(b.widget);
      }
      out.flush();
      for (int r = 0; r < H; r++)
      {
        System.arraycopy(txt[r], 0, base[r], 0, W);
        System.arraycopy(txt[r], 0, cur[r], 0, W);
      }
      msg = "";
      beep = false;
    }

    void rc(int r, int c) throws IOException
    {
      out.writeShort(r);
      out.writeShort(c);
    }

    void widget(String w) throws IOException
    {
      byte[] b = w == null ? new byte[0] : w.getBytes(StandardCharsets.ISO_8859_1);
      out.writeShort(b.length);
      out.write(b);
    }

    boolean menuSent;

    /** The application menu (81): its options, the transfers grouped under a magic menu; later only "use the last one". */
    void menus() throws IOException
    {
      List<String> items = new ArrayList<>();
      if (!menuSent)
      {
        for (int i = 0; i < OPTIONS.length; i++)
          items.add("ST=" + OPTIONS[i] + "@SAC=" + (i + 1) + (i == 4 || i == 5 ? "@SGN=Transfers" : i >= 9 && i <= 11 ? "@SGN=Other" : ""));
        items.add("ST=Other@SAC=10");
        items.add("ST=Transfers@SAC=5");
      }
      byte[] data = ("ST=Demo@SMN=D@SMT=1@USE=" + (menuSent ? "T" : "F")).getBytes(StandardCharsets.ISO_8859_1);
      out.writeByte(81);
      out.writeByte(1);		// menu type
      out.writeByte(0);
      out.writeShort(items.size());
      out.writeShort(data.length);
      out.write(data);
      for (String s : items)
        widget(s + "@SWT=1");
      menuSent = true;
    }

    // ---------------------------------------------------------------- the application

    /** Handles the option of a show answer; false ends the session. */
    boolean answer(int option) throws IOException
    {
      if (option == HELP || option == GUI_HELP)
      {
        msg = "Help: Enter=" + ENTER + " Esc=" + END + " Tab=20000 F9=data palette " + DATA_PALETTE + " PgUp/PgDn=" + SC_PREV + "/" + SC_NEXT;
        return redisplay();
      }
      if (option == REDSPL || option == NONE)
        return redisplay();
      switch (screen)
      {
        case MENU:
          return menu(option);
        case INPUT:
          return input(option);
        case REPORT:
          return report(option);
        case BROWSE:
          return browse(option);
        case ILF:
          return ilf(option);
        case DOWNLOAD:
          return download(option);
        case UPLOAD:
          return upload(option);
        case EXT:
          return extension(option);
        default:	// RECORD, IMAGE
          if (option == 1 && screen == RECORD)
            return showInput("Add");
          if (screen == IMAGE && option != END && option != ENTER && option != 101)
            return unknown(option);
          if (screen == IMAGE && option == 101)
            return showImage();
          showMenu();
          return true;
      }
    }

    boolean unknown(int option) throws IOException
    {
      msg = "Option " + option + " is not used on this screen";
      beep = true;
      return redisplay();
    }

    boolean redisplay() throws IOException
    {
      switch (screen)
      {
        case MENU: keepMenuValues(); showMenu(); break;
        case INPUT: keepForm(); showInput(inputMode); break;
        case RECORD: showRecord(); break;
        case REPORT: showReport(); break;
        case BROWSE: showBrowse(); break;
        case ILF: keepIlf(); showIlf(); break;
        case DOWNLOAD: showDownload(value("file"), value("saveas")); break;
        case UPLOAD: showUpload(value("local"), value("storeas")); break;
        case EXT: showExtension(); break;
        default: showImage(); break;
      }
      return true;
    }

    void keepMenuValues()
    {
      if (screen != MENU)
        return;
      for (Fld f : flds)
        if (!f.name.equals("option"))
          menuValues.put(f.name, value(f.name));
    }

    void showMenu() throws IOException
    {
      screen = MENU;
      clear("Menu");
      put(0, 1, "APPX stand-in server  -  " + user + " on " + database + "/" + application, BOLD);
      color(0, 1, 60, 1, 0);
      box(1, 2, 6, B - 3, 73, "Main Menu  -  Demo application", "ST=Main Menu  -  Demo application@SHCL=T@SHOK=T@SHHL=T");
      for (int i = 0; i < OPTIONS.length; i++)
      {
        int r = 4 + (i < 7 ? i : i - 7), c = i < 7 ? 10 : 41;
        put(r, c, String.format("%2d) %s", i + 1, OPTIONS[i]), 0);
      }
      for (int i = 0; i < added; i++)
      {
        put(12 + i, 10, String.format("%-20s", "Added field " + (i + 1)) + ". .", 0);
        field("added" + i, 12 + i, 34, 1, 20, 1, menuValues.get("added" + i), null, true);
      }
      put(15, 10, "Note . . . . . . . . .", 0);
      field("note", 15, 34, 1, 30, 1, menuValues.get("note"), null, true);
      put(17, 10, "Option . . . . . . . .", BOLD);
      Fld o = field("option", 17, 34, 1, 2, 5, "", null, true);
      curR = o.row;
      curC = o.col;
      buttons.add(new Box(1, 17, 48, 17, 57, "ST=Ping@SAC=10@STTT=Ping the client (command 25)@SWT=1"));
      buttons.add(new Box(1, 17, 60, 17, 69, "ST=Exit@SAC=13@STTT=End the session (command 14)@SWT=1"));
      String lastRec = last.isEmpty() ? "none yet" : last.get("name") + ", " + last.get("amount") + ", " + last.get("date");
      put(B - 1, 1, "Records: " + records.size() + "   Last saved: " + lastRec, 0);
      color(B - 1, 1, W - 2, 3, 0);
      send();
    }

    boolean menu(int option) throws IOException
    {
      keepMenuValues();
      if (option == ENTER)
      {
        String v = value("option");
        if (v.length() == 0)
        {
          msg = "Type an option number (1-" + OPTIONS.length + ") and press Enter";
          return redisplay();
        }
        try
        {
          option = Integer.parseInt(v);
        }
        catch (NumberFormatException e)
        {
          msg = "\"" + v + "\" is not an option number";
          beep = true;
          return redisplay();
        }
        if (option < 1 || option > OPTIONS.length)
        {
          msg = "There is no option " + option;
          beep = true;
          return redisplay();
        }
      }
      switch (option)
      {
        case 1: return showInput("Add");
        case 2: page = 0; pan = 0; return showReport();
        case 3: browseTop = 0; browseAct = 0; return showBrowse();
        case 4: return showIlf();
        case 5:
        {
          List<String> l = listFolder();
          return showDownload(l.isEmpty() ? "" : l.get(0), "");
        }
        case 6: return showUpload("", "");
        case 7:
        {
          String url = get("url", new File(folder, "index.html").getAbsoluteFile().toURI().toString());
          out.writeByte(26);
          writeStr(url);
          msg = "Asked the client to open " + url;
          return redisplay();
        }
        case 8:
        {
          Fld f = fld("note");
          String v = "Set by the server at " + new SimpleDateFormat("HH:mm:ss").format(new Date());
          out.writeByte(85);
          out.writeShort(f.row);
          out.writeShort(f.col);
          writeStr(v);
          out.flush();
          log("sent set field (85) " + f.row + "," + f.col + " \"" + v + "\"");
          return true;
        }
        case 9:
          if (added < 3)
          {
            added++;
            msg = "Added field " + added + " (command 72)";
          }
          else
          {
            msg = "Three fields added already: removed them";
            added = 0;
          }
          return redisplay();
        case 10:
        {
          long t = System.nanoTime();
          out.writeByte(25);
          awaitAnswer(25);
          int b = in.readUnsignedByte();
          long us = (System.nanoTime() - t) / 1000;
          log("recv ping answer " + b + " after " + us + " us");
          msg = "Ping (25) answered with " + b + " in " + (us / 1000.0) + " ms";
          return redisplay();
        }
        case 11: return createObjects();
        case 12: return showImage();
        case 13:
        case END:
          out.writeByte(14);
          out.flush();
          log("sent end of session (14)");
          return false;
        default:
          return unknown(option);
      }
    }

    // ---- 1) input screen

    void keepForm()
    {
      if (screen == INPUT)
        for (String n : INPUT_FIELDS)
          if (fld(n) != null && !n.equals("label") && !n.equals("picture") && !n.equals("progress"))
            form.put(n, n.equals("date") && !value(n).matches(".*[0-9].*") ? "" : value(n));
    }

    boolean showInput(String m) throws IOException
    {
      if (screen != INPUT || !m.equals(inputMode))
      {
        form.clear();
        if (!m.equals("Add"))
          form.putAll(last);
        else
        {
          form.put("date", new SimpleDateFormat("MM/dd/yyyy").format(new Date()));
          form.put("level", "50");
          form.put("html", "<b>Hello</b> from the server");
          form.put("rtf", "{\\rtf1 Hello {\\b rtf}}");
        }
      }
      inputMode = m;
      screen = INPUT;
      boolean e = !m.equals("Inquiry");
      clear(m);
      put(0, 0, pad(" Enter a record", W), REV);
      String[] labels = { "Name (required)", "Amount", "Date", "Active", "Member", "Password", "Colour",
        "Level", "Completion", "Notes", "", "", "HTML", "", "RTF", "", "Label" };
      for (int i = 0; i < labels.length; i++)
        if (labels[i].length() > 0)
          put(2 + i, 2, pad(labels[i] + " ", 19, '.'), 0);
      Fld f = field("name", 2, 22, 1, 30, 1, form.get("name"), null, e);
      f.nullOk = false;
      att[2][22] |= SCANNABLE;
      field("amount", 3, 22, 1, 10, 5, form.get("amount"), null, e).just = 8;
      // the date: digits editable, the slashes protected (they make the mask)
      String d = pad(form.getOrDefault("date", ""), 10);
      f = field("date", 4, 22, 1, 10, 4, d, "SWT=80@STTT=Month/day/year", e);
      f.hi = 8;
      f.lo = 1;
      att[4][24] &= ~ED;
      att[4][27] &= ~ED;
      txt[4][24] = '/';
      txt[4][27] = '/';
      field("active", 5, 22, 1, 1, 11, form.getOrDefault("active", "N"), "STTT=Active (check box)", e);
      field("member", 6, 22, 1, 10, 11, form.getOrDefault("member", "N"), "SWT=43@ST=Member@STTT=Member (toggle)", e);
      field("password", 7, 22, 1, 12, 1, form.get("password"), "SWT=50", e);
      field("colour", 8, 22, 1, 12, 1, form.get("colour"), null, e).special = 2;
      field("level", 9, 22, 1, 20, 5, form.get("level"), "SWT=31@SMIN=0@SMAX=100@SMATS=25@SPT=T", e);
      field("progress", 10, 22, 1, 20, 5, String.valueOf(completion(last)), "SWT=33@SMIN=0@SMAX=100", false);
      field("notes", 11, 22, 3, 40, 1, form.get("notes"), null, e);
      field("html", 14, 22, 2, 40, 1, form.get("html"), "SWT=60", e);
      field("rtf", 16, 22, 2, 40, 1, form.get("rtf"), "SWT=61", e);
      field("label", 18, 22, 1, 40, 1, "Records saved in this session: " + saved, "SWT=2", false);
      // a picture (an image of the served folder) and a tokenized button
      f = field("picture", 2, 66, 6, 12, 1, "", null, false);
      f.data = new File(folder, "appx.gif").getAbsolutePath();
      for (int r = 2; r < 8; r++)
        for (int c = 66; c < 78; c++)
          att[r][c] |= PICT;
      f = field("clear", 9, 64, 1, 14, 1, "", null, false);
      f.data = "@SWT=1@ST=Clear form@SAC=14@STTT=Clear the form (option 14)";
      for (int c = 64; c < 78; c++)
        att[9][c] |= PICT;
      field("icon", 11, 64, 5, 14, 1, "", "SWT=3@SI=" + new File(folder, "appx.gif").getAbsolutePath() + "@STTT=A picture widget", false);
      buttons.add(new Box(0, 17, 64, 17, 75, "SWT=52@STTT=A colour (colour chooser button)"));
      put(B - 1, 2, "ENTER) Save record   END) Back to the menu", 0);
      put(B - 1, 50, "F5 add F6 change F7 inquiry", 0);
      curR = 2;
      curC = 22;
      send();
      return true;
    }

    int completion(Map<String, String> rec)
    {
      int n = 0;
      for (String k : INPUT_FIELDS)
        if (rec.getOrDefault(k, "").trim().length() > 0)
          n++;
      return n * 100 / 11;
    }

    boolean input(int option) throws IOException
    {
      keepForm();
      switch (option)
      {
        case ADD_MODE: return showInput("Add");
        case CHG_MODE:
          if (last.isEmpty())
          {
            msg = "No record saved yet to change";
            return redisplay();
          }
          return showInput("Change");
        case INQ_MODE:
        case DEL_MODE:
          if (last.isEmpty())
          {
            msg = "No record saved yet";
            return redisplay();
          }
          return showInput("Inquiry");
        case SCAN:
          for (Fld f : flds)
            if (f.row == curR && f.col == curC)
              msg = "Scan of " + f.name + ": no values to choose from";
          return redisplay();
        case 14:
          form.clear();
          msg = "Form cleared";
          return redisplay();
        case END:
        case CAN:
          showMenu();
          return true;
        case ENTER:
          break;
        default:
          return unknown(option);
      }
      if (inputMode.equals("Inquiry"))
      {
        showMenu();
        return true;
      }
      if (form.getOrDefault("name", "").length() == 0)
      {
        msg = "Name is required: please type a name";
        beep = true;
        return redisplay();
      }
      String amount = form.getOrDefault("amount", "");
      if (amount.length() > 0 && !amount.matches("-?[0-9]+([.,][0-9]*)?"))
      {
        msg = "Amount \"" + amount + "\" is not a number";
        beep = true;
        return redisplay();
      }
      last.clear();
      last.putAll(form);
      String pw = last.getOrDefault("password", "");
      records.add(new String[] { String.valueOf(records.size() + 1), last.get("name"), "(session " + no + ")",
        amount, last.getOrDefault("date", "") });
      saved++;
      msg = "Saved: " + last.get("name") + ", amount " + amount + ", date " + last.get("date") + ", colour "
        + last.get("colour") + ", password of " + pw.length() + " characters";
      showRecord();
      return true;
    }

    void showRecord() throws IOException
    {
      screen = RECORD;
      clear("Inquiry");
      box(1, 1, 4, B - 2, 75, "Record saved", "ST=Record saved@SHOK=T@SHCL=T");
      int r = 3;
      for (String n : INPUT_FIELDS)
      {
        if (n.equals("label") || n.equals("picture") || n.equals("progress"))
          continue;
        String v = last.getOrDefault(n, "");
        if (n.equals("password"))
          v = v.replaceAll(".", "*");
        put(r++, 7, pad(n, 12) + ": " + clip(v, 52), 0);
      }
      String lv = longData.isEmpty() ? "none" : longData.size() + " value(s)";
      put(r + 1, 7, "Long data received with the last screen: " + lv, 0);
      put(r + 3, 7, " 1) Enter another record", 0);
      put(r + 4, 7, "ENTER) Back to the menu", 0);
      curR = r + 4;
      curC = 7;
      send();
    }

    // ---- 2) report (print on screen)

    List<String> reportLines()
    {
      List<String> l = new ArrayList<>();
      for (String[] rec : records)
      {
        StringBuilder sb = new StringBuilder();
        int[] widths = { 6, 24, 18, 12, 12 };
        for (int i = 0; i < widths.length; i++)
          sb.append(pad(i < rec.length ? rec[i] : "", widths[i]));
        sb.append(" | ").append(String.join(" / ", rec));
        l.add(sb.toString());
      }
      return l;
    }

    boolean showReport() throws IOException
    {
      screen = REPORT;
      clear("Report");
      List<String> lines = reportLines();
      int size = B - 2, pages = Math.max(1, (lines.size() + size - 1) / size);
      page = Math.max(0, Math.min(page, pages - 1));
      pan = Math.max(0, Math.min(pan, 60));
      String head = String.format("  Page %3d of %3d   Records report (%d records), columns %d-%d", page + 1, pages,
        lines.size(), pan + 1, pan + W);
      put(0, 0, pad(head, W - 13) + "Print? " + print, BOLD);
      String cols = pad("Id", 6) + pad("Name", 24) + pad("City", 18) + pad("Amount", 12) + pad("Date", 12) + " | the whole record";
      put(1, 0, slice(cols, pan, W), ULINE);
      for (int i = 0; i < size; i++)
      {
        int n = page * size + i;
        if (n < lines.size())
          put(2 + i, 0, slice(lines.get(n), pan, W), 0);
      }
      send();
      return true;
    }

    boolean report(int option) throws IOException
    {
      char p = (char) cur[0][W - 6];
      if (p != ' ')
        print = p;
      int size = B - 2, lastPage = Math.max(0, (reportLines().size() - 1) / size);
      switch (option)
      {
        case SC_FIRST: case PAN: page = 0; break;
        case SC_LAST: case PAN + 1: page = lastPage; break;
        case SC_PREV: case SC_UP: case PAN + 4: case PAN + 5: page--; break;
        case SC_NEXT: case SC_DOWN: case PAN + 6: case PAN + 7: page++; break;
        case PAN + 2: pan = 0; break;
        case PAN + 3: pan = 60; break;
        case PAN + 8: pan--; break;
        case PAN + 9: pan -= 40; break;
        case PAN + 10: pan++; break;
        case PAN + 11: pan += 40; break;
        case SCAN:
        case PAN + 12:
        {
          String name = last.getOrDefault("name", "");
          List<String> lines = reportLines();
          int found = -1;
          for (int i = 0; i < lines.size() && name.length() > 0; i++)
            if (lines.get(i).toLowerCase().contains(name.toLowerCase()))
              found = i;
          msg = name.length() == 0 ? "Search looks for the last saved name: save a record first"
            : found < 0 ? "\"" + name + "\" not found" : "\"" + name + "\" found on line " + (found + 1);
          if (found >= 0)
            page = found / size;
          break;
        }
        case END:
        case ENTER:
          msg = "Report closed, print flag " + print;
          showMenu();
          return true;
        default:
          return unknown(option);
      }
      return showReport();
    }

    // ---- 3) browse (scrolling region)

    boolean showBrowse() throws IOException
    {
      screen = BROWSE;
      clear("Inquiry");
      box(1, 1, 2, B - 2, 77, "Browse records", "ST=Browse records (" + records.size() + ")@SHCL=T");
      put(3, 4, pad("Id", 6) + pad("Name", 24) + pad("City", 18) + pad("Amount", 12) + "Date", 0);
      put(4, 4, "=".repeat(70), 0);
      int rows = B - 9;
      browseTop = Math.max(0, Math.min(browseTop, Math.max(0, records.size() - rows)));
      browseAct = Math.max(0, Math.min(browseAct, records.size() - 1));
      if (browseAct < browseTop)
        browseTop = browseAct;
      if (browseAct >= browseTop + rows)
        browseTop = browseAct - rows + 1;
      for (int i = 0; i < rows; i++)
      {
        int n = browseTop + i;
        String line = n < records.size() ? pad(records.get(n)[0], 6) + pad(at(records.get(n), 1), 24)
          + pad(at(records.get(n), 2), 18) + pad(at(records.get(n), 3), 12) + at(records.get(n), 4) : "";
        put(5 + i, 4, pad(line, 70), SCR_REG | (n < records.size() ? SCR_ITEM : 0) | (n == browseAct ? SCR_ACT | REV : 0));
      }
      put(6 + rows, 4, String.format("Rows %d-%d of %d", browseTop + 1, Math.min(records.size(), browseTop + rows), records.size()), 0);
      put(6 + rows, 40, "END) Back to the menu", 0);
      curR = 5 + browseAct - browseTop;
      curC = 4;
      send();
      return true;
    }

    static String at(String[] a, int i)
    {
      return i < a.length ? a[i] : "";
    }

    boolean browse(int option) throws IOException
    {
      int rows = B - 9;
      switch (option)
      {
        case SC_FIRST: browseAct = 0; break;
        case SC_LAST: browseAct = records.size() - 1; break;
        case SC_PREV: browseAct -= rows; browseTop -= rows; break;
        case SC_NEXT: browseAct += rows; browseTop += rows; break;
        case SC_UP: case 20002: browseAct--; break;
        case SC_DOWN: case 20003: browseAct++; break;
        case ENTER:
          int row = curR - 5;
          if (row >= 0 && row < rows && browseTop + row < records.size())
          {
            browseAct = browseTop + row;
            msg = "Selected: " + String.join(", ", records.get(browseAct));
          }
          break;
        case END:
        case CAN:
          showMenu();
          return true;
        default:
          return unknown(option);
      }
      return showBrowse();
    }

    // ---- 4) ILF editor

    boolean showIlf() throws IOException
    {
      screen = ILF;
      clear("Change");
      String title = pad(" ILF Editor  " + application + " Input ENTER", 40) + "0001.000.00";
      put(0, 0, pad(title, W), REV);
      int rows = B - 6;
      for (int i = 0; i < rows; i++)
      {
        String l = i < ilf.size() ? ilf.get(i) : "";
        put(1 + i, 0, pad(l, 6), 0);
        field("ilf" + i, 1 + i, 6, 1, W - 6, 1, l.length() > 6 ? l.substring(6) : "", null, true);
      }
      put(B - 4, 1, "Drag a data palette (F9) entry onto a statement, or type; then press Enter.", 0);
      put(B - 2, 1, "ENTER) Save the statements   END) Back to the menu", 0);
      curR = 1;
      curC = 15;
      send();
      return true;
    }

    int keepIlf()
    {
      int changed = 0;
      for (int i = 0; i < B - 6; i++)
      {
        String l = new String(cur[1 + i], 0, W, StandardCharsets.ISO_8859_1).replaceAll("\\s+$", "");
        String old = i < ilf.size() ? ilf.get(i).replaceAll("\\s+$", "") : "";
        if (!l.equals(old))
        {
          changed++;
          while (ilf.size() <= i)
            ilf.add("");
          ilf.set(i, l);
        }
      }
      return changed;
    }

    boolean ilf(int option) throws IOException
    {
      int changed = keepIlf();
      if (option == END || option == CAN)
      {
        msg = changed > 0 ? "ILF: " + changed + " changed statement line(s) kept" : "";
        showMenu();
        return true;
      }
      if (option != ENTER)
        return unknown(option);
      msg = "ILF saved: " + ilf.size() + " statement lines, " + changed + " changed";
      return showIlf();
    }

    // ---- 5) and 6) file transfers

    List<String> listFolder()
    {
      List<String> l = new ArrayList<>();
      File[] fs = folder.listFiles();
      if (fs != null)
        for (File f : sorted(fs))
          if (f.isFile() && !f.getName().startsWith("."))
            l.add(f.getName());
      return l;
    }

    boolean showDownload(String file, String saveAs) throws IOException
    {
      screen = DOWNLOAD;
      clear("Menu");
      box(1, 1, 4, B - 2, 75, "Download a file (command 71)", "ST=Download a file@SHCL=T");
      put(3, 7, "Files in " + clip(folder.getPath(), 50) + ":", BOLD);
      int r = 4;
      for (String n : listFolder())
        if (r < 11)
          put(r++, 9, pad(n, 30) + new File(folder, n).length() + " bytes", 0);
      put(12, 7, "File . . . . . . .", 0);
      field("file", 12, 27, 1, 40, 1, file, null, true);
      put(14, 7, "Save as  . . . . .", 0);
      field("saveas", 14, 27, 1, 45, 1, saveAs, null, true);
      put(15, 27, "(empty: the client asks where to save)", 0);
      put(B - 3, 7, "ENTER) Download   END) Back to the menu", 0);
      send();
      return true;
    }

    boolean download(int option) throws IOException
    {
      String name = value("file"), dst = value("saveas");
      if (option == END || option == CAN)
      {
        showMenu();
        return true;
      }
      if (option != ENTER)
        return unknown(option);
      File f = new File(folder, name);
      if (name.length() == 0 || !f.isFile() || !f.getCanonicalPath().startsWith(folder.getCanonicalPath()))
      {
        msg = "No file \"" + name + "\" in the served folder";
        beep = true;
        return showDownload(name, dst);
      }
      byte[] data = Files.readAllBytes(f.toPath());
      byte[] path = dst.getBytes(StandardCharsets.ISO_8859_1);
      out.writeByte(71);
      out.writeInt(data.length);
      out.writeInt(path.length);
      out.write(path);
      out.flush();
      boolean ok = status("download start");
      if (ok)
      {
        for (int i = 0; i < data.length; i += 2048)
        {
          int n = Math.min(2048, data.length - i);
          out.writeInt(n);
          out.write(data, i, n);
        }
        out.writeInt(0);
        out.flush();
        String local = readStr();
        ok = status("download end, client path \"" + local + "\"");
        msg = ok ? "Sent " + name + " (" + data.length + " bytes) to " + local : "The client failed to write " + local;
      }
      else
        msg = "The client could not create " + (dst.length() == 0 ? "the file" : dst) + " (failure status)";
      beep = !ok;
      showMenu();
      return true;
    }

    boolean status(String what) throws IOException
    {
      int type = in.readByte();
      boolean ok = in.readByte() != 0;
      log("recv status type=" + type + " ok=" + ok + " (" + what + ")");
      return ok;
    }

    boolean showUpload(String local, String storeAs) throws IOException
    {
      screen = UPLOAD;
      clear("Menu");
      box(1, 1, 4, B - 2, 75, "Upload a file (command 73)", "ST=Upload a file@SHCL=T");
      put(4, 7, "The file is stored in " + clip(new File(folder, "uploads").getPath(), 45), 0);
      put(7, 7, "Local file . . . .", 0);
      field("local", 7, 27, 1, 45, 1, local, "SWT=51@ST=Choose a file", true);
      put(8, 27, "(empty: the client asks which file)", 0);
      put(10, 7, "Store as . . . . .", 0);
      field("storeas", 10, 27, 1, 30, 1, storeAs, null, true);
      put(11, 27, "(empty: the name of the local file)", 0);
      put(B - 3, 7, "ENTER) Upload   END) Back to the menu", 0);
      send();
      return true;
    }

    boolean upload(int option) throws IOException
    {
      String local = value("local"), storeAs = value("storeas");
      if (option == END || option == CAN)
      {
        showMenu();
        return true;
      }
      if (option != ENTER)
        return unknown(option);
      byte[] path = local.getBytes(StandardCharsets.ISO_8859_1);
      out.writeByte(73);
      out.writeInt(path.length);
      out.write(path);
      out.flush();
      if (!status("upload start"))
      {
        msg = "The client could not read " + (local.length() == 0 ? "the file" : local) + " (failure status)";
        beep = true;
        showMenu();
        return true;
      }
      int size = in.readInt();
      java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
      for (int n = in.readInt(); n != 0; n = in.readInt())
      {
        byte[] b = new byte[n];
        in.readFully(b);
        data.write(b);
      }
      String src = readStr();
      boolean ok = status("upload end, " + data.size() + " of " + size + " bytes from \"" + src + "\"");
      String name = storeAs.length() > 0 ? new File(storeAs).getName() : new File(src.replace('\\', '/')).getName();
      File dir = new File(folder, "uploads");
      dir.mkdirs();
      try (FileOutputStream fo = new FileOutputStream(new File(dir, name)))
      {
        data.writeTo(fo);
      }
      msg = "Stored " + data.size() + " bytes from " + src + " as uploads/" + name + (ok ? "" : " (client reported a failure)");
      showMenu();
      return true;
    }

    // ---- 11) extension objects

    Object[] call(int command, int handle, String name, Object... args) throws IOException
    {
      out.writeByte(command);
      if (command == 65)
        out.writeInt(handle);
      writeStr(name);
      out.writeShort(args.length);
      for (Object o : args)
        writeArg(o);
      awaitAnswer(0);
      int first = in.readInt(), second = 0;
      Object ret = null;
      if (command == 64)
        second = in.readInt();
      else
        ret = readArg();
      log("recv " + (command == 64 ? "create object answer: handle=" + first + " error=" + second
        : "invoke answer: error=" + first + " value=" + ret) + " (" + name + Arrays.toString(args) + ")");
      return new Object[] { first, second, ret };
    }

    void writeArg(Object o) throws IOException
    {
      if (o instanceof Integer)
      {
        out.writeByte(1);
        out.writeInt((Integer) o);
      }
      else if (o instanceof Boolean)
      {
        out.writeByte(2);
        out.writeByte((Boolean) o ? 1 : 0);
      }
      else if (o instanceof Long)
      {
        out.writeByte(4);
        out.writeLong((Long) o);
      }
      else
      {
        out.writeByte(3);
        writeStr(String.valueOf(o));
      }
    }

    Object readArg() throws IOException
    {
      switch (in.readByte())
      {
        case 1: return in.readInt();
        case 2: return in.readByte() != 0;
        case 3: return readStr();
        case 4: return in.readLong();
        default: return null;
      }
    }

    boolean createObjects() throws IOException
    {
      extResults.clear();
      String cls = "appxserver.DemoExtension";
      Object[] r = call(64, 0, cls, user, records.size());
      extHandle = (Integer) r[0];
      extResults.add("create " + cls + "(\"" + user + "\", " + records.size() + "): handle " + r[0] + ", error " + r[1]);
      if (extHandle > 0)
      {
        invoke("describe");
        invoke("add", records.size(), W);
        invoke("screenText", 1, 1, 40);
        invoke("resource", "DEM.01.APPX.00|0.1.1");
        invoke("select", records.size() - 1);
        invoke("noSuchMethod");
      }
      r = call(64, 0, "appxserver.NoSuchClass");
      extResults.add("create appxserver.NoSuchClass(): handle " + r[0] + ", error " + r[1]);
      r = call(64, 0, cls, 42);
      extResults.add("create " + cls + "(42): handle " + r[0] + ", error " + r[1]);
      return showExtension();
    }

    void invoke(String method, Object... args) throws IOException
    {
      Object[] r = call(65, extHandle, method, args);
      String a = Arrays.toString(args);
      extResults.add("invoke " + method + "(" + a.substring(1, a.length() - 1) + "): error " + r[0] + ", value "
        + (r[2] instanceof String ? "\"" + r[2] + "\"" : String.valueOf(r[2])));
    }

    boolean showExtension() throws IOException
    {
      screen = EXT;
      clear("Menu");
      box(1, 1, 1, B - 2, 78, "Extension object (commands 64, 65, 66)", "ST=Extension object@SHCL=T@SHOK=T");
      int r = 3;
      for (String s : extResults)
        put(r++, 3, clip(s.replaceAll("\\s+", " "), 74), 0);
      put(r + 1, 3, objectEvent.length() > 0 ? "Last " + objectEvent : "No object event (67) received yet", 0);
      put(B - 3, 3, "ENTER) Destroy the object (66)   END) Back to the menu", 0);
      send();
      return true;
    }

    boolean extension(int option) throws IOException
    {
      if (option != ENTER && option != END && option != CAN)
        return unknown(option);
      if (extHandle > 0)
      {
        out.writeByte(66);
        out.writeInt(extHandle);
        log("sent destroy object (66) handle=" + extHandle);
        msg = "Destroyed the extension object, handle " + extHandle + (objectEvent.length() > 0 ? "; last " + objectEvent : "");
        extHandle = 0;
      }
      showMenu();
      return true;
    }

    // ---- 12) image editor

    boolean showImage() throws IOException
    {
      screen = IMAGE;
      clear("Change");
      box(1, 1, 2, B - 2, 77, "Image editor", "ST=Image editor@SWT=200@SB=90@SHCL=T");
      put(3, 4, "Drop an entry of the data palette (F9) here: the client adds an image item (70).", 0);
      put(5, 4, "Image items received: " + images.size(), BOLD);
      for (int i = 0; i < images.size() && i < B - 12; i++)
        put(6 + i, 6, clip(images.get(images.size() - 1 - i), 68), 0);
      put(B - 3, 4, "END) Back to the menu", 0);
      send();
      return true;
    }

    // ---------------------------------------------------------------- small helpers

    static String pad(String s, int n)
    {
      return pad(s, n, ' ');
    }

    static String pad(String s, int n, char c)
    {
      StringBuilder sb = new StringBuilder(s == null ? "" : s);
      if (sb.length() > n)
        sb.setLength(n);
      while (sb.length() < n)
        sb.append(c);
      return sb.toString();
    }

    static String slice(String s, int from, int n)
    {
      return from >= s.length() ? "" : s.substring(from, Math.min(s.length(), from + n));
    }

    static String clip(String s, int n)
    {
      return s.length() > n ? s.substring(0, n) : s;
    }

    static String stars(String s)
    {
      return "*".repeat(s.length());
    }

    static String hex(byte[] b)
    {
      StringBuilder sb = new StringBuilder();
      for (byte x : b)
        sb.append(String.format("%02x", x & 0xff));
      return sb.toString();
    }

    static String base(String name)
    {
      int dot = name.lastIndexOf('.');
      return dot > 0 ? name.substring(0, dot) : name;
    }

    static File[] sorted(File[] fs)
    {
      Arrays.sort(fs);
      return fs;
    }
  }
}
