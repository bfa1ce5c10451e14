/*
 * CharView is the client's main window. updater runs on the event thread and rebuilds its Display
 * boxes from the Document's boxes, screen bytes, attributes, fields and buttons, then the status
 * bar and the menu bar. Keys, clicks and menu or button actions turn into option numbers: an
 * optkey followed by digits, the server's keymaps, or numeric action commands. Some options are
 * handled here (scan, date, color, file chooser, data palette); the others go through
 * accessServer, which first copies the edited control text into the Document's screen. While the
 * Document is locked, events wait in AWTEventStore and are replayed in order once it unlocks. The
 * static cell size, view, topBox and focusBox are shared with the boxes and controls.
 */
package view;

import comm.TMenu;
import comm.TKeymap;
import comm.msg.MBox;
import comm.msg.MBtn;
import comm.msg.MFld;
import comm.msg.MMnu;
import comm.msg.MRCBlock;

import doc.Document;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/** The <code>CharView</code> is the main window of the client: it lays the screen
that the Document holds out in Display boxes, shows the footer in its StatusBar and
the server's menus in its menu bar, and turns what the user types and clicks into
the Document's screen and options.  It is the key, mouse, action, item and
adjustment listener of the boxes and their controls.
*/

public class CharView extends JFrame implements KeyListener, MouseListener, ActionListener, ItemListener, AdjustmentListener, KeyEventDispatcher, KeyEventPostProcessor{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/CharView.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    // character cell and fonts, shared by every box and control
    public static Font normalFont = new Font("Monospaced", Font.PLAIN, 12);
    /**
     * Set by the constructor from the metrics of normalFont; the boxes and controls multiply cell
     * counts by these to get pixels.
     */
    public static int charWidth;
    public static int charHeight;
    /**
     * Sixteen fixed colors, the eight dark ones first and then the eight bright ones.
     */
    public static Color[] colorTable = {
        Color.black, new Color(0, 0, 128), new Color(0, 128, 0), new Color(0, 128, 128),
        new Color(128, 0, 0), new Color(128, 0, 128), new Color(128, 128, 0), Color.lightGray,
        Color.gray, Color.blue, Color.green, Color.cyan, Color.red, Color.magenta, Color.yellow, Color.white };
    /**
     * The box that updater added last, or mainBox when the screen has no other box. It holds the
     * cursor, and putString, putCell and moveCursor work in its cells.
     */
    public static Display topBox;
    /**
     * Set equal to topBox by updater. Only clicks on this box move the cursor, and requestFocus
     * gives it the focus.
     */
    public static Display focusBox;
    /**
     * The CharView constructed last; the constructor sets it before registering with the Document.
     */
    public static CharView view;
    public static boolean scanTokens = false;
    public static int browserID = 0;

    public Document document;
    public String theme = "/theme/";
    /**
     * Events that arrived while the Document was locked, or while earlier events were still
     * waiting, in arrival order. replay takes them from the front.
     */
    public Vector AWTEventStore = new Vector();
    public boolean guiEnabled = false;
    public boolean fixedFont = false;
    public boolean embedded;
    public boolean imageEditor = false;
    public boolean gridEnabled = false;
    public boolean windowsTitleBar = false;
    public boolean paintComponents = false;
    public boolean autoSelect = false;
    public boolean optNumEnabled = false;
    public String userId;
    public String dataBase = "";
    /**
     * Read by option as the field with the focus when the event source is not an AppxButton.
     */
    public Component currentComponent;
    public Image splashImage;
    public Icon alphaIcon = new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
    public Insets boxInsets;
    /**
     * Kept unchanged by setBaseMode when its text is not a number.
     */
    public int basemode = 1;
    public int charDescent;
    /**
     * The cell size at construction. scaleImageIcon scales icons from this size to the current
     * charWidth and charHeight.
     */
    public int baseWidth;
    public int baseHeight;
    public Font footerFont = new Font("SansSerif", Font.PLAIN, 12);
    public Font footerFont2 = new Font("SansSerif", Font.PLAIN, 11);
    public Font footnoteFont = new Font("SansSerif", Font.PLAIN, 9);

    // the optkey: a character, or a special key by name, then digits give the option
    public char optionKey = '`';
    public String optionSpecialKey = "";
    /**
     * A KeyEvent VK_ code found by setOptKey. When above zero, pressing this key starts a
     * sequence, and Enter ends it.
     */
    public int optionSpecialKeyId = 0;
    /**
     * 0 means no sequence is open; startSequence sets it to 1 and each digit raises it by one.
     */
    public int seqIdx = 0;
    private String seqDigits = "";
    /**
     * True from the Enter press that ended a sequence until that Enter is released, so that
     * dispatchKeyEvent swallows its typed and released events as well.
     */
    private boolean seqEnter = false;

    public Color stdFgColor = Color.black;
    public Color stdBgColor = new Color(212, 208, 200);
    public Color boldFgColor = new Color(0, 0, 128);
    public Color editBgColor = Color.white;
    public Color editBgColor2 = new Color(255, 255, 224);
    public Color scanBgColor = new Color(255, 255, 192);
    public Color frameFgColor = Color.white;
    public Color frameBgColor = new Color(0, 0, 128);
    public Color buttonFgColor = Color.black;
    public Color buttonBgColor = new Color(0xFF, 0xFF, 0xCC);
    public Color windowColor = new Color(212, 208, 200);
    public Color ilfLabelColor = Color.magenta;
    public Color ilfExitColor = Color.red;
    public Color ilfLitColor = new Color(0, 128, 0);
    public Color ilfVerbColor = Color.blue;
    public Color ilfModColor = Color.black;
    public Color ilfCommColor = Color.gray;

    private JApplet applet;
    private String look = "windows";
    private String shellCmd;
    private String statusText = "";
    private int splashMode;
    /**
     * When true, accessServer fires the Document's object event before sending the option.
     */
    private boolean userObjectHasFocus = false;
    /**
     * Set by the scan option to the screen cells of the field that had the focus, with scanCursor
     * at its first cell.
     */
    private Rectangle scanField;
    private Point scanCursor;
    private Display mainBox;
    private Vector displays = new Vector();
    private StatusBar statusBar;
    private AppxFocusManager focusManager;
    private Vector tiles = new Vector();
    private Hashtable images = new Hashtable();
    /**
     * Class name to a Vector of controls given back through freeWidget, ready for allocWidget to
     * reuse.
     */
    private Hashtable widgetCache = new Hashtable();
    /**
     * Class name to one fresh instance whose options allocWidget copies onto each reused control.
     */
    private Hashtable widgetModels = new Hashtable();
    private JDialog palette;
    private JList paletteList;
    /**
     * Which list the palette shows: 0 applications, 1 files of paletteApp, 2 fields of
     * paletteFile.
     */
    private int paletteLevel;
    private String paletteApp;
    private String paletteFile;

    // a list entry dropped on a box goes to the box (data palette)
    private TransferHandler dropHandler = new TransferHandler(){
        // Only drops that carry a string are taken.
        public boolean canImport(TransferHandler.TransferSupport s){
            return s.isDataFlavorSupported(DataFlavor.stringFlavor);
        }
        // Any failure while reading the string or placing it, such as a drop target that is not a
        // Display, refuses the drop by returning false.
        public boolean importData(TransferHandler.TransferSupport s){
            try{
                // stringDrop counts its rows from two rows above the point it is given
                Point p = s.getDropLocation().getDropPoint();
                ((Display)s.getComponent()).stringDrop(new Point(p.x, p.y + 2 * charHeight),
                    (String)s.getTransferable().getTransferData(DataFlavor.stringFlavor));
                return true;
            }catch(Exception e){
                return false;
            }
        }
    };

    /**
     * A view that is not embedded.
     */
    public CharView(Document doc, JApplet env){
        this(doc, env, false);
    }
    /**
     * view is set before the Document is told about this view. The cell size comes from
     * normalFont: charWidth is the width of 'M', and charHeight is the font height plus 4, so a 15
     * pixel font gives 19 pixel rows.
     */
    public CharView(Document doc, JApplet env, boolean embed){
        super("APPX");
        document = doc;
        applet = env;
        embedded = embed;
        view = this;
        doc.registerCharView(this);

        FontMetrics fm = getFontMetrics(normalFont);
        charWidth = fm.charWidth('M');
        charHeight = fm.getHeight() + 4;
        charDescent = fm.getDescent() + 2;
        baseWidth = charWidth;
        baseHeight = charHeight;
        // One cell of margin at the left and right, 6 pixels at the top, and a row plus 32 pixels
        // at the bottom.
        boxInsets = new Insets(6, charWidth, charHeight + 32, charWidth);

        focusManager = new AppxFocusManager();
        focusManager.setView(this);
        // This focus manager becomes the current one, and this view sees every key first
        // (dispatchKeyEvent) and last (postProcessKeyEvent).
        FocusManager.setCurrentManager(focusManager);
        focusManager.addKeyEventDispatcher(this);
        focusManager.addKeyEventPostProcessor(this);
        // Enter clicks the default button when released, as the controls do
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "none");
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("released ENTER"), "press");

        // Three rows fewer than the Document's size, so a 24 row size gives a main box of 21 rows.
        // The main box is the first Display made, so it stays at index 0 of displays.
        mainBox = newBox(0, 0, Document.siz.width, Document.siz.height - 3, true);
        topBox = focusBox = mainBox;
        statusBar = new StatusBar();
        mainBox.add(statusBar);
        getContentPane().add(mainBox);
        buildMenus();
        // The main box starts unlocked so that it can be used before the first screen arrives.
        mainBox.unlockScreen();
        if (env == null)
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        pack();
    }
    /**
     * Each box gets the wallpaper color, the etched border and the drop handler, and is appended
     * to displays. updater keeps index 0 and drops the others.
     */
    private Display newBox(int x, int y, int w, int h, boolean main){
        Display d = new Display(this, x, y, w, h, main);
        d.setWallpaperBackground(stdBgColor);
        d.setBorder(BorderFactory.createEtchedBorder(Color.white, Color.gray));
        d.setTransferHandler(dropHandler);
        displays.addElement(d);
        return d;
    }

    //------------------------------------------------------------------
    // The screen
    //------------------------------------------------------------------

    /** Lays out the screen that the Document holds (called by Document.update(), on the
    server loop's thread: the screen is laid out on the event thread while the server loop
    waits, so that the document's screen holds still and the new screen has the focus before
    the keys typed ahead are replayed).  userId stays null: AppxFocusManager would hold the
    event thread on a key while the document is locked; the keys wait in AWTEventStore. */
    public void updater(){
        // Called from another thread, updater runs itself on the event thread and blocks until it
        // is done. The return keeps the outer call from laying out a second time.
        if (!EventQueue.isDispatchThread()){
            try{
                EventQueue.invokeAndWait(new Runnable(){
                    public void run(){
                        updater();
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
            return;
        }
        int width = Document.siz.width;
        int height = Document.siz.height - 3;
        splashImage = null;
        dataBase = document.dataBase;
        getContentPane().setForeground(stdFgColor);	// the boxes' text color (they take their parent's)

        // the boxes of the last screen go
        for (int i = displays.size() - 1; i > 0; i--){
            Display d = (Display)displays.elementAt(i);
            d.lockScreen();
            d.cleanup();
            mainBox.remove(d);
        }
        displays.setSize(1);
        mainBox.setBoxId((short)-1);
        mainBox.setFrameWidget(null);
        topBox = mainBox;
        Enumeration boxes = document.getBoxes();
        while (boxes.hasMoreElements()){
            MBox box = (MBox)boxes.nextElement();
            // Boxes are clipped to the screen. With a width of 80, a begin column of -2 and an end
            // column of 85 give x = 0 and w = min(79, 85) - 0 + 1 = 80.
            int x = Math.max(0, box.begin.column), y = Math.max(0, box.begin.row);
            int w = Math.min(width - 1, box.end.column) - x + 1, h = Math.min(height - 1, box.end.row) - y + 1;
            // A box left with no cells after clipping is skipped.
            if (w < 1 || h < 1)
                continue;
            // A box as large as the whole screen gives its id and frame widget to the main box
            // instead of becoming a new Display.
            if (x == 0 && y == 0 && w == width && h == height){
                // the box of the whole screen is the main box
                mainBox.setBoxId((short)box.boxId);
                mainBox.setFrameWidget(box.widgetData);
                continue;
            }
            Display d = newBox(x, y, w, h, false);
            d.setBoxId((short)box.boxId);
            d.setFrameWidget(box.widgetData);
            d.setImageEditor(box.widgetData != null && Integer.valueOf(comm.msg.MWidget.WIDGET_TYPE_IMG_EDITOR_FRAME).equals(box.widgetData.wWidgetType));
            // Index 0 places the box above the components added before it, so each later box lies
            // over the earlier ones, and the last one is topBox.
            mainBox.add(d, 0);
            topBox = d;
        }
        focusBox = topBox;

        // fill each box from the screen and attributes
        MRCBlock cursor = document.getCursorPos();
        for (int i = 0; i < displays.size(); i++){
            Display d = (Display)displays.elementAt(i);
            Rectangle r = d.getCellBounds();
            d.lockScreen();
            // The tiles are used in turn: with 3 tiles, box 4 gets tile 4 % 3 = 1.
            d.setTileImage(tiles.size() > 0 ? (Image)tiles.elementAt(i % tiles.size()) : null, false);
            if (d == topBox){
                d.setTopBox();
                d.setFocusBox();
                d.putCursor(true);
                d.putCursor(cursor.column - r.x, cursor.row - r.y);
            }else{
                d.unsetTopBox();
                d.unsetFocusBox();
                d.putCursor(false);
            }
            // Each box copies only its own rectangle of the screen and the attributes.
            d.fillBox(document.screen, document.attributes, r.y, r.x, r.height, r.width);
            // The scroll region may be null when no cell of the box carries the bit; the active
            // region is set only when cells carry it.
            d.setScroller(region(r, Document.CHR_SCROLL_REG));
            Rectangle act = region(r, Document.CHR_SCROLL_ACT);
            if (act != null)
                d.setScrollActive(act);
            d.updater();
        }

        // the fields go to the box they start in
        Enumeration fields = document.getFields().elements();
        // Field rows and columns are counted from 1 here, hence the - 1. Each field drops its old
        // control and goes to the uppermost box that holds its first cell; a field outside every
        // box is left out.
        while (fields.hasMoreElements()){
            MFld f = (MFld)fields.nextElement();
            f.setRow(f.getOriginalRow());
            f.setCol(f.getOriginalCol());
            f.setGuiField(null);
            Display d = lookupDisplay(f.getRow() - 1, f.getCol() - 1);
            if (d != null)
                d.addField(f);
        }

        // the buttons the server sent, in their boxes
        Enumeration buttons = document.getButtons();
        while (buttons.hasMoreElements()){
            MBtn button = (MBtn)buttons.nextElement();
            // The search runs from the last box down, so the uppermost box with the button's box
            // id takes it. The place is made relative to the box, and the size counts both ends:
            // begin row 5 and end row 5 give a height of 1.
            for (int i = displays.size() - 1; i >= 0; i--){
                Display d = (Display)displays.elementAt(i);
                if (d.getBoxId() == button.box){
                    Rectangle r = d.getCellBounds();
                    d.addTokenizedButton(button.widgetData, button.begin.row - r.y, button.begin.column - r.x,
                        button.end.row - button.begin.row + 1, button.end.column - button.begin.column + 1);
                    break;
                }
            }
        }

        // option label buttons, default button and focus
        for (int i = 0; i < displays.size(); i++){
            Display d = (Display)displays.elementAt(i);
            d.postUpdater();
            d.unlockScreen();
        }

        statusBar.setUser(document.userId);
        statusBar.setDatabase(document.dataBase);
        statusBar.setApplication(document.applId);
        statusBar.setMode(document.currMode);
        setStatusText(document.statusMessage == null ? "" : document.statusMessage);
        // The menu bar is rebuilt from the Document's menus on every screen.
        buildMenus();
        refresh();
    }
    // the cells of a box that carry an attribute bit, in screen cells
    private Rectangle region(Rectangle r, long bit){
        Rectangle reg = null;
        for (int y = r.y; y < r.y + r.height; y++)
            for (int x = r.x; x < r.x + r.width; x++)
                if ((document.attributes[y][x] & bit) != 0){
                    if (reg == null)
                        reg = new Rectangle(x, y, 1, 1);
                    else
                        reg.add(new Rectangle(x, y, 1, 1));
                }
        return reg;
    }
    // the server's menus, then Help
    private void buildMenus(){
        JMenuBar bar = new JMenuBar();
        Enumeration menus = document.getMenus();
        while (menus.hasMoreElements()){
            TMenu t = (TMenu)menus.nextElement();
            JMenu menu = new JMenu(t.getLabel());
            if (t.getShortcut() != ' ')
                menu.setMnemonic(t.getShortcut());
            Enumeration items = t.getMenuItems();
            while (items != null && items.hasMoreElements()){
                MMnu mnu = (MMnu)items.nextElement();
                if (mnu.widgetData == null)
                    continue;
                JMenuItem item = new JMenuItem();
                mnu.widgetData.updateComponent(this, item);
                item.addActionListener(this);
                if (Boolean.TRUE.equals(mnu.widgetData.wSepBefore))
                    menu.addSeparator();
                menu.add(item);
                if (Boolean.TRUE.equals(mnu.widgetData.wSepAfter))
                    menu.addSeparator();
            }
            bar.add(menu);
        }
        JMenu help = new JMenu("Help");
        JMenuItem about = new JMenuItem("About");
        // action() handles the "About" command before it tries to read a command as an option
        // number.
        about.setActionCommand("About");
        about.addActionListener(this);
        help.add(about);
        bar.add(help);
        setJMenuBar(bar);
    }
    public void refresh(){
        mainBox.revalidate();
        mainBox.repaint();
    }
    /** The top box that holds the screen cell, or null. */
    public Display lookupDisplay(int row, int col){
        for (int i = displays.size() - 1; i >= 0; i--){
            Display d = (Display)displays.elementAt(i);
            if (d.getCellBounds().contains(col, row))
                return d;
        }
        return null;
    }
    public Rectangle getScanField(){
        return scanField;
    }
    public Point getScanCursor(){
        return scanCursor;
    }
    /** A value for the field at a screen cell (the server's answer to formatDate). */
    public void setField(int row, int col, String value){
        Enumeration fields = document.getFields().elements();
        while (fields.hasMoreElements()){
            MFld f = (MFld)fields.nextElement();
            Rectangle r = new Rectangle(f.getOriginalCol() - 1, f.getOriginalRow() - 1, f.getCols(), f.getRows());
            if (!r.contains(col, row))
                continue;
            AppxControl c = (AppxControl)f.getGuiField();
            if (c != null)
                c.setAppxText(value);
            putField(r, value, c == null ? lookupDisplay(r.y, r.x) : null);
            return;
        }
    }
    // the text of a field into the input cells of the screen (and of its box)
    private void putField(Rectangle r, String text, Display d){
        for (int y = r.y; y < r.y + r.height && y < Document.siz.height; y++){
            String line = text;
            if (r.height > 1 && text.length() > r.width){
                int space = text.lastIndexOf(' ', r.width);
                line = text.substring(0, space > 0 ? space : r.width);
            }
            int i = 0;
            for (int x = r.x; x < r.x + r.width && x < Document.siz.width; x++){
                if ((document.attributes[y][x] & Document.EDITABLE) != Document.CHR_ED_BASE)
                    continue;
                byte ch = (byte)(i < line.length() ? line.charAt(i++) : ' ');
                document.screen[y][x] = ch;
                if (d != null)
                    d.putChar(x - d.getCellBounds().x, y - d.getCellBounds().y, ch);
            }
            text = text.substring(line.length()).trim();
        }
        if (d != null)
            d.repaint();
    }
    // what the user changed in the controls goes into the screen before it is sent
    private void storeFields(){
        Enumeration fields = document.getFields().elements();
        while (fields.hasMoreElements()){
            MFld f = (MFld)fields.nextElement();
            AppxControl c = (AppxControl)f.getGuiField();
            if (c == null || !c.isTouched() || (f.getAttributes() & Document.EDITABLE) != Document.CHR_ED_BASE)
                continue;
            putField(new Rectangle(f.getOriginalCol() - 1, f.getOriginalRow() - 1, f.getCols(), f.getRows()), c.getAppxText(), null);
        }
    }
    /** A string into the top box and the screen at a cell of the top box; gives its length. */
    public int putString(int col, int row, String s){
        Rectangle r = topBox.getCellBounds();
        int len = Math.max(0, Math.min(s.length(), r.width - col));
        for (int i = 0; i < len; i++){
            topBox.putChar(col + i, row, (byte)s.charAt(i));
            document.screen[r.y + row][r.x + col + i] = (byte)s.charAt(i);
        }
        topBox.repaint();
        return len;
    }
    public void putCharRepeat(int col, int row, byte ch, int count){
        // The & 0xFF keeps a byte above 127 as a character from 128 to 255 instead of a negative
        // value.
        char[] s = new char[count];
        Arrays.fill(s, (char)(ch & 0xFF));
        putString(col, row, new String(s));
    }

    //------------------------------------------------------------------
    // Options to the server
    //------------------------------------------------------------------

    /** Sends the screen with an option. */
    public void accessServer(int option){
        // Nothing is sent before a display has arrived or while not connected. storeFields runs
        // first so that the screen carries what the user typed into the controls.
        if (document.display == null || !document.isConnected())
            return;
        storeFields();
        if (userObjectHasFocus)
            document.fireObjectEvent();
        document.event((short)option);
    }
    public void setUserObjectHasFocus(boolean focus){
        userObjectHasFocus = focus;
    }
    /** The focus back to the view (after a drop): the focus box takes it, its keys come here. */
    public void requestFocus(){
        focusBox.requestFocus();
    }
    // an option from a key, a button or a menu: the gui ones are done here
    private void option(int option, Object source){
        // the field of a button beside a field, else the field with the focus, and its screen cell
        Component c = (source instanceof AppxButton) ? (Component)((AppxButton)source).getField() : currentComponent;
        AppxControl field = null;
        Point cell = null;
        if (c instanceof AppxControl && c.getParent() instanceof Display){
            field = (AppxControl)c;
            Rectangle boxBounds = ((Display)c.getParent()).getCellBounds();
            // The field's cells are relative to its box; adding the box's origin gives screen
            // cells.
            cell = new Point(boxBounds.x + field.getCellBounds().x, boxBounds.y + field.getCellBounds().y);
        }
        switch (option){
            case Document.OPT_SCAN:
                if (cell != null){
                    scanCursor = cell;
                    scanField = new Rectangle(cell.x, cell.y, field.getCellBounds().width, field.getCellBounds().height);
                    document.setCursorPos(cell.y, cell.x);
                }
                break;
            case Document.OPT_DATE_CHOOSER:
                if (cell == null)
                    return;
                JSpinner date = new JSpinner(new SpinnerDateModel());
                date.setEditor(new JSpinner.DateEditor(date, "yyyy-MM-dd"));
                if (JOptionPane.showConfirmDialog(this, date, "Date", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
                    document.formatDate(cell.y, cell.x, new SimpleDateFormat("yyyyMMdd00000000").format(date.getValue()).getBytes());
                return;
            case Document.OPT_COLOR_CHOOSER:
                if (field == null)
                    return;
                Color color = JColorChooser.showDialog(this, "Color", xlateColor(field.getAppxText()));
                if (color != null)
                    field.setAppxText("#" + Integer.toHexString(0x1000000 | (color.getRGB() & 0xFFFFFF)).substring(1).toUpperCase());
                return;
            case Document.OPT_FILE_CHOOSER:
                if (field == null)
                    return;
                JFileChooser chooser = new JFileChooser(AppxFileSystemView.getFileSystemView());
                // Only an AppxField carries a dialog title.
                if (field instanceof AppxField)
                    chooser.setDialogTitle(((AppxField)field).dialogTitle);
                if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                    field.setAppxText(chooser.getSelectedFile().getPath());
                return;
            case Document.OPT_DATA_PALETTE:
                document.getAppList();
                return;
        }
        accessServer(option);
    }

    //------------------------------------------------------------------
    // Events: held while the screen is locked, replayed in order after
    //------------------------------------------------------------------

    public void bufferAppxEvent(AWTEvent e){
        // Replayed events (AppxKeyEvent) always go through. Any other event waits while the
        // Document is locked, and also while earlier events still wait, so that the order is kept.
        // An event that goes through now is either an action or a key for viewKey.
        if (!(e instanceof AppxKeyEvent) && (document.locked || AWTEventStore.size() > 0)){
            hold(e);
            return;
        }
        if (e instanceof ActionEvent)
            action((ActionEvent)e);
        else
            viewKey((KeyEvent)e);
    }
    /** Replays the events held while locked, in order, once the events queued before it are done. */
    public void processTypeaheadBuffer(){
        // invokeLater lets the events already queued, such as the focus requests of a new screen,
        // be handled before the replay.
        EventQueue.invokeLater(new Runnable(){
            public void run(){
                replay();
            }
        });
    }
    /**
     * Each replayed key gets a strictly increasing time, at least the current time: two keys in
     * the same millisecond get t and t + 1.
     */
    private long replayTime;
    private void replay(){
        // The loop stops as soon as the Document locks again; what is left keeps waiting. Actions
        // go back through actionPerformed later, behind the keys posted before them.
        while (!document.locked && AWTEventStore.size() > 0){
            AWTEvent e = (AWTEvent)AWTEventStore.remove(0);
            if (e instanceof ActionEvent){
                final ActionEvent a = (ActionEvent)e;	// after the keys queued before it
                EventQueue.invokeLater(new Runnable(){
                    public void run(){
                        actionPerformed(a);
                    }
                });
                continue;
            }
            KeyEvent k = (KeyEvent)e;
            Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (c == null)
                c = topBox;
            // queued, later than the new screen's focus requests: the focus manager holds it till the focus is there
            replayTime = Math.max(replayTime + 1, System.currentTimeMillis());
            // The key is posted again as a new event to the current focus owner, or to topBox when
            // nothing has the focus.
            getToolkit().getSystemEventQueue().postEvent(new KeyEvent(c, k.getID(), replayTime, k.getModifiers(), k.getKeyCode(), k.getKeyChar()));
        }
    }
    // an event waits behind the others (they go on at once if the screen is not locked)
    private void hold(AWTEvent e){
        AWTEventStore.addElement(e);
        // When the Document is already unlocked, the replay is scheduled at once, so the event
        // only waits behind the others.
        if (!document.locked)
            processTypeaheadBuffer();
    }
    // a key event of a box, a button or the focus catcher is held while locked
    private boolean held(KeyEvent e){
        // Replayed keys are never held, and neither is any key while the Document is unlocked and
        // nothing waits. A held key is consumed so that no one else handles it now.
        if (e instanceof AppxKeyEvent || !(document.locked || AWTEventStore.size() > 0))
            return false;
        e.consume();
        hold(e);
        return true;
    }
    public void actionPerformed(ActionEvent e){
        // Actions follow the same rule as keys: run now, or wait in order behind the others.
        if (!document.locked && AWTEventStore.size() == 0)
            action(e);
        else
            hold(e);
    }
    private void action(ActionEvent e){
        String cmd = e.getActionCommand();
        if ("About".equals(cmd)){
            AboutDialog about = new AboutDialog();
            if (document.getProcId() != null)
                about.setServerPid(document.getProcId());
            about.showIt();
            return;
        }
        int option;
        try{
            // Any other command is read as an option number. A command that is not a number does
            // nothing, and the source is passed on so that option can find the field of a button.
            option = Integer.parseInt(cmd.trim());
        }catch(Exception x){
            return;
        }
        option(option, e.getSource());
    }
    public void itemStateChanged(ItemEvent e){
        // the print check box of the report viewer is kept in the screen
        if (document.display == null)
            return;
        // The print check box is kept in row 0, six columns from the right edge (column 74 when
        // the screen is 80 wide), as the language's upper case yes or no letter.
        int col = Document.siz.width - 6;
        byte b = (byte)(e.getStateChange() == ItemEvent.SELECTED ? document.langId.ucsYes : document.langId.ucsNo);
        document.screen[0][col] = b;
        mainBox.putChar(col, 0, b);
    }
    public void adjustmentValueChanged(AdjustmentEvent e){
        // the scroll bar rests at 3: a line or a page up or down
        JScrollBar bar = (JScrollBar)e.getSource();
        int v = e.getValue();
        // Events while the thumb is dragged, and the event fired by setValue(3) itself, stop here.
        // Values 0 and 1 page up, 2 moves a line up, 4 a line down, and 5 or more page down.
        if (bar.getValueIsAdjusting() || v == 3)
            return;
        bar.setValue(3);
        int option = v == 2 ? Document.OPT_SCROLL_UP : v < 2 ? Document.OPT_SCROLL_PREV
            : v == 4 ? Document.OPT_SCROLL_DOWN : Document.OPT_SCROLL_NXT;
        actionPerformed(new ActionEvent(bar, ActionEvent.ACTION_PERFORMED, String.valueOf(option)));
    }

    //------------------------------------------------------------------
    // Keys
    //------------------------------------------------------------------

    public void keyPressed(KeyEvent e){
        if (held(e))
            return;
        viewKey(e);
        // Cursor keys act only on keys from a box or the focus catcher and only when viewKey left
        // them unconsumed; keys from controls are theirs to handle.
        if (e.isConsumed() || !(e.getSource() instanceof Display || e.getSource() instanceof AppxFocus))
            return;
        MRCBlock c = document.display == null ? null : document.getCursorPos();
        switch (e.getKeyCode()){
            case KeyEvent.VK_TAB:
                // The focus catcher turns off focus traversal keys, so Tab is moved here by the
                // focus manager.
                if (e.isShiftDown())
                    focusManager.focusPreviousComponent(e.getComponent());
                else
                    focusManager.focusNextComponent(e.getComponent());
                break;
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_BACK_SPACE:
                if (c == null)
                    return;
                // The cursor is clamped to topBox. At its left edge the cursor stays put, so
                // backspace blanks the current cell.
                moveCursor(c.row, c.column - 1);
                c = document.getCursorPos();
                if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE && (document.attributes[c.row][c.column] & Document.EDITABLE) == Document.CHR_ED_BASE)
                    putCell(c, ' ');
                break;
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
                if (c == null)
                    return;
                int k = e.getKeyCode();
                moveCursor(c.row + (k == KeyEvent.VK_UP ? -1 : k == KeyEvent.VK_DOWN ? 1 : 0), c.column + (k == KeyEvent.VK_RIGHT ? 1 : 0));
                break;
            default:
                // Keys not handled here return without being consumed, so the keymaps in
                // postProcessKeyEvent can still take them.
                return;
        }
        e.consume();
    }
    public void keyReleased(KeyEvent e){
        // A release is only held, so the key's order is kept; nothing else is done with it.
        held(e);
    }
    public void keyTyped(KeyEvent e){
        if (held(e))
            return;
        viewKey(e);
        // typed on the character screen: into an input cell at the cursor
        char ch = e.getKeyChar();
        // Control characters and DEL are not written, nor is anything typed before a display has
        // arrived or typed into a control.
        if (e.isConsumed() || ch < ' ' || ch == 127 || document.display == null
            || !(e.getSource() instanceof Display || e.getSource() instanceof AppxFocus))
            return;
        MRCBlock c = document.getCursorPos();
        long attr = document.attributes[c.row][c.column];
        if ((attr & Document.EDITABLE) != Document.CHR_ED_BASE)
            return;
        // Cells with the CHR_UCS bit take upper case. The cursor then moves one cell right,
        // clamped at the box edge, so typing at the last cell keeps overwriting it.
        putCell(c, (attr & Document.CHR_UCS) != 0 ? Character.toUpperCase(ch) : ch);
        moveCursor(c.row, c.column + 1);
        e.consume();
    }
    private void putCell(MRCBlock c, char ch){
        // The screen is always written; the box is written only when the cell lies within topBox.
        document.screen[c.row][c.column] = (byte)ch;
        Rectangle r = topBox.getCellBounds();
        if (r.contains(c.column, c.row))
            topBox.putChar(c.column - r.x, c.row - r.y, (byte)ch);
    }
    private void moveCursor(int row, int col){
        Rectangle r = topBox.getCellBounds();
        // With topBox at x 10, y 5, 20 wide and 4 high, rows are kept in 5..8 and columns in
        // 10..29, so column 9 becomes 10.
        row = Math.max(r.y, Math.min(row, r.y + r.height - 1));
        col = Math.max(r.x, Math.min(col, r.x + r.width - 1));
        document.setCursorPos(row, col);
        topBox.putCursor(col - r.x, row - r.y);
        topBox.repaint();
    }
    // the keys the view takes from any control: the optkey and its digits
    private void viewKey(KeyEvent e){
        // The special key starts a new sequence even while one is open, dropping its digits.
        // Digits are consumed only while a sequence is open, so they never reach a field then.
        // Typing ` 1 2 ` with the default key sends option 12.
        if (e.getID() == KeyEvent.KEY_PRESSED){
            if (optionSpecialKeyId > 0 && e.getKeyCode() == optionSpecialKeyId)
                startSequence(e);
        }else if (e.getID() == KeyEvent.KEY_TYPED){
            char ch = e.getKeyChar();
            if (ch == optionKey && optionSpecialKey.length() == 0){
                if (seqIdx > 0)
                    endSequence(e);
                else
                    startSequence(e);
            }else if (seqIdx > 0 && ch >= '0' && ch <= '9'){
                seqDigits += ch;
                seqIdx++;
                setStatusText("Option " + seqDigits, Color.blue, Color.lightGray);
                e.consume();
            }
        }
    }
    private void startSequence(KeyEvent e){
        seqIdx = 1;
        seqDigits = "";
        setStatusText("Option ", Color.blue, Color.lightGray);
        e.consume();
    }
    private void endSequence(KeyEvent e){
        String digits = seqDigits;
        seqIdx = 0;
        seqDigits = "";
        setStatusText("");
        e.consume();
        // A sequence with no digits ends without sending anything; the digits become the command
        // of an action from the key's source.
        if (digits.length() > 0)
            bufferAppxEvent(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, digits));
    }
    /** Enter ends an optkey sequence wherever the focus is: it is taken till released. */
    public boolean dispatchKeyEvent(KeyEvent e){
        // Only Enter is looked at. Returning true keeps the Enter that ended a sequence, through
        // to its release, from reaching any component, so it cannot also click the default button.
        if (e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyChar() != '\n')
            return false;
        if (seqIdx > 0 && e.getID() == KeyEvent.KEY_PRESSED){
            seqEnter = true;
            endSequence(e);
        }
        if (!seqEnter)
            return false;
        if (e.getID() == KeyEvent.KEY_RELEASED)
            seqEnter = false;
        return true;
    }
    /** Keys no one took: the server's keymaps give their option. */
    public boolean postProcessKeyEvent(KeyEvent e){
        Component c = e.getComponent();
        // Only unconsumed presses in this window are looked up, and only when keymaps exist. Enter
        // is left to a control that takes part in tabbing, or to the default button when there is
        // one.
        if (e.isConsumed() || e.getID() != KeyEvent.KEY_PRESSED || c == null || SwingUtilities.getWindowAncestor(c) != this
            || document.keymap == null || (e.getKeyCode() == KeyEvent.VK_ENTER && (c instanceof AppxControlItem || getRootPane().getDefaultButton() != null)))
            return false;
        int option = -1;
        Enumeration maps = document.keymap.elements();
        while (option < 0 && maps.hasMoreElements())
            option = ((TKeymap.Keymap)maps.nextElement()).getOption(e.getKeyCode(), e.getModifiers() & 15);
        if (option < 0)
            return false;
        e.consume();
        // A mapped key found while locked waits like the other events; otherwise its option is
        // handled now, with the key's component as its source.
        if (!(e instanceof AppxKeyEvent) && (document.locked || AWTEventStore.size() > 0))
            hold(e);
        else
            option(option, c);
        return true;
    }

    //------------------------------------------------------------------
    // Mouse: a click on a box moves the cursor there
    //------------------------------------------------------------------

    public void mouseClicked(MouseEvent e){
        if (e.getSource() != focusBox || document.display == null)
            return;
        Insets in = focusBox.getInsets();
        Rectangle r = focusBox.getCellBounds();
        // Pixels become cells after the insets: with charWidth 8 and a left inset of 2, x = 42
        // gives (42 - 2) / 8 = 5, that is column r.x + 5.
        moveCursor(r.y + (e.getY() - in.top) / charHeight, r.x + (e.getX() - in.left) / charWidth);
    }
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}

    //------------------------------------------------------------------
    // Status bar and the settings AppxMain passes
    //------------------------------------------------------------------

    public void setStatusText(String s){
        setStatusText(s, null, null);
    }
    public void setStatusText(String s, Color fg, Color bg){
        statusText = s;
        // The first component of the status bar carries the message. A null background makes it
        // transparent, and a null foreground shows black text.
        JComponent message = (JComponent)statusBar.getComponent(0);
        message.setForeground(fg == null ? Color.black : fg);
        message.setBackground(bg);
        message.setOpaque(bg != null);
        statusBar.setMessage(s);
    }
    /** A transfer's progress: the text tells the percentage done. */
    public void setStatusText(String s, int percent){
        setStatusText(s);
    }
    public String getStatusText(){
        return statusText;
    }
    public void setLook(String l){
        look = l;
    }
    public String getLook(){
        return look;
    }
    public boolean isWebLook(){
        // Both look tests ignore case.
        return "web".equalsIgnoreCase(look);
    }
    public boolean isWindowsLook(){
        return "windows".equalsIgnoreCase(look);
    }
    public void setBaseMode(String mode){
        try{
            // Text that is not a number keeps the base mode as it was.
            basemode = Integer.parseInt(mode.trim());
        }catch(NumberFormatException e){}
    }
    public void setSplash(String name){
        // The splash image is loaded while waiting, not cached, and shown tiled on the main box;
        // updater clears splashImage on each screen.
        splashImage = loadImage(name, true, false);
        mainBox.setTileImage(splashImage, true);
        mainBox.repaint();
    }
    public void setSplashMode(String mode){
        try{
            splashMode = Integer.parseInt(mode.trim());
            mainBox.setTilingMode(splashMode);
        }catch(NumberFormatException e){}
    }
    public void clearTiles(){
        tiles.removeAllElements();
    }
    public boolean addTile(String name){
        // false when the image cannot be loaded. updater gives the tiles to the boxes in turn.
        Image img = loadImage(name, true, false);
        if (img == null)
            return false;
        tiles.addElement(img);
        return true;
    }
    public void setColorStdBg(String col){
        if (col != null && xlateColor(col) != null){
            stdBgColor = xlateColor(col);
            mainBox.setWallpaperBackground(stdBgColor);
        }
    }
    public void setColorEditBg(String col){
        if (col != null && xlateColor(col) != null){
            editBgColor = xlateColor(col);
            // The second edit color is always the darker shade of the first.
            editBgColor2 = editBgColor.darker();
        }
    }
    public void setColorAppletBg(String col){
        if (col != null && xlateColor(col) != null)
            getContentPane().setBackground(xlateColor(col));
    }
    public void setShellCmd(String cmd){
        shellCmd = cmd;
    }
    public void setOptKey(String key){
        if (key == null || key.length() == 0)
            return;
        // A single character becomes optionKey. A longer name is looked up as a KeyEvent VK_
        // constant, so "f12" gives VK_F12, and an unknown name changes nothing.
        if (key.length() == 1){
            optionKey = key.charAt(0);
            return;
        }
        try{
            optionSpecialKeyId = KeyEvent.class.getField("VK_" + key.toUpperCase()).getInt(null);
            optionSpecialKey = key;
        }catch(Exception e){}
    }
    /** The language's letters for yes and no. */
    public boolean isLogYes(byte b){
        // Both the upper and the lower case letters count, compared as bytes as they are held in
        // the screen.
        return b == (byte)document.langId.ucsYes || b == (byte)document.langId.lcsYes;
    }
    public boolean isLogNo(byte b){
        return b == (byte)document.langId.ucsNo || b == (byte)document.langId.lcsNo;
    }
    public String getEncoding(){
        return "ISO-8859-1";
    }
    public Applet getMainApplet(){
        return applet;
    }

    /** A color by "#RRGGBB", number or name; null if none. */
    public Color xlateColor(String col){
        // Color.decode reads "#RRGGBB", "0x..." and decimal numbers. Anything else is looked up as
        // a Color field by its lower-case name, so "Red" gives Color.red, and an unknown name
        // gives null.
        if (col == null || col.trim().length() == 0)
            return null;
        col = col.trim();
        try{
            return Color.decode(col);
        }catch(NumberFormatException e){}
        try{
            return (Color)Color.class.getField(col.toLowerCase()).get(null);
        }catch(Exception e){
            return null;
        }
    }
    public Font decodeFont(String font){
        return Font.decode(font);
    }

    //------------------------------------------------------------------
    // Images, from the theme (class path resources), a file or a URL
    //------------------------------------------------------------------

    public Image loadImage(String name, boolean wait, boolean cache){
        // Names are looked up in the cache first, then as a class path resource (with a leading
        // '/' added), then as an existing file, and last as a URL. A name that fits none of these
        // gives null. An image that fails to load while waiting is not cached, and caching happens
        // only when asked.
        if (name == null)
            return null;
        Image img = (Image)images.get(name);
        if (img != null)
            return img;
        URL url = getClass().getResource(name.startsWith("/") ? name : "/" + name);
        try{
            if (url == null && new File(name).isFile())
                url = new File(name).toURI().toURL();
            if (url == null)
                url = new URL(name);
        }catch(Exception e){
            return null;
        }
        img = Toolkit.getDefaultToolkit().createImage(url);
        if (wait && !loadTheImage(img))
            return null;
        if (cache)
            images.put(name, img);
        return img;
    }
    public Icon loadIcon(String name){
        // Icons are always cached by name.
        Image img = loadImage(name, true, true);
        return img == null ? null : new ImageIcon(img);
    }
    /** Waits for an image; false if it cannot be loaded. */
    public static boolean loadTheImage(Image img){
        // The MediaTracker needs a component; a fresh panel serves. An interrupt while waiting
        // counts as a failure.
        MediaTracker tracker = new MediaTracker(new JPanel());
        tracker.addImage(img, 0);
        try{
            tracker.waitForID(0);
        }catch(InterruptedException e){
            return false;
        }
        return !tracker.isErrorID(0);
    }
    public Image scaleImage(Image img, int w, int h){
        // Sizes are kept at 1 or more, because getScaledInstance rejects a zero size.
        return img.getScaledInstance(Math.max(w, 1), Math.max(h, 1), Image.SCALE_SMOOTH);
    }
    public Image scaleImageProp(Image img, int w, int h){
        // The smaller factor keeps the proportions: 200x100 into 50x50 gives f = 0.25 and 50x25.
        // Math.max keeps the division defined while the size is still unknown (-1).
        double f = Math.min((double)w / Math.max(img.getWidth(null), 1), (double)h / Math.max(img.getHeight(null), 1));
        return scaleImage(img, (int)(img.getWidth(null) * f), (int)(img.getHeight(null) * f));
    }
    /** An icon in the size of the character cell (the images are made for baseWidth/baseHeight). */
    public ImageIcon scaleImageIcon(ImageIcon icon){
        if (icon == null || (charWidth == baseWidth && charHeight == baseHeight))
            return icon;
        // With baseWidth 7 and charWidth 14, a 16 pixel wide icon becomes 32 wide.
        return new ImageIcon(scaleImage(icon.getImage(), icon.getIconWidth() * charWidth / baseWidth, icon.getIconHeight() * charHeight / baseHeight));
    }

    //------------------------------------------------------------------
    // Controls made and reused by class name
    //------------------------------------------------------------------

    public Object allocWidget(String name, Display parent, int x, int y, int w, int h, boolean flag){
        // The control freed last is reused first and set up for its new place. The model of its
        // class is made once, on the first reuse, and its options are copied onto each reused
        // control. Without a pool, a new control is made by its no-argument constructor. Any
        // failure is printed and gives null.
        try{
            Vector pool = (Vector)widgetCache.get(name);
            AppxControlCache c;
            if (pool != null && pool.size() > 0){
                // a used one: set up again, with the options of a new one
                c = (AppxControlCache)pool.remove(pool.size() - 1);
                c.initControl(parent, x, y, w, h, flag);
                AppxControlCache model = (AppxControlCache)widgetModels.get(name);
                if (model == null){
                    model = (AppxControlCache)Class.forName(name).getDeclaredConstructor().newInstance();
                    model.initControl(parent, x, y, w, h, flag);
                    widgetModels.put(name, model);
                }
                c.updateOptions(model);
            }else{
                c = (AppxControlCache)Class.forName(name).getDeclaredConstructor().newInstance();
                c.initControl(parent, x, y, w, h, flag);
            }
            return c;
        }catch(Exception e){
            System.err.println("CharView.allocWidget(" + name + ") e=" + e);
            return null;
        }
    }
    public void freeWidget(AppxControlCache c){
        // Pools are kept by exact class name; a control given back twice is kept only once.
        Vector pool = (Vector)widgetCache.get(c.getClass().getName());
        if (pool == null)
            widgetCache.put(c.getClass().getName(), pool = new Vector());
        if (!pool.contains(c))
            pool.addElement(c);
    }

    //------------------------------------------------------------------
    // What the server asks for: a URL opened, the data palette
    //------------------------------------------------------------------

    public void loadUrl(String url){
        // The command is split at blanks and the URL is added as the last argument without being
        // split. Without a shell command, Windows uses rundll32 and other systems use xdg-open. A
        // failure to start the command shows in the status bar.
        String cmd = shellCmd;
        if (cmd == null)
            cmd = System.getProperty("os.name").startsWith("Windows") ? "rundll32 url.dll,FileProtocolHandler" : "xdg-open";
        StringTokenizer st = new StringTokenizer(cmd);
        String[] args = new String[st.countTokens() + 1];
        for (int i = 0; st.hasMoreTokens(); i++)
            args[i] = st.nextToken();
        args[args.length - 1] = url;
        try{
            Runtime.getRuntime().exec(args);
        }catch(Exception e){
            setStatusText("Cannot open " + url + ": " + e.getMessage());
        }
    }
    public void loadAppList(Vector list){
        showList(list, 0, "Applications");
    }
    public void loadFileList(Vector list){
        showList(list, 1, "Files");
    }
    public void loadFieldList(Vector list){
        showList(list, 2, "Fields");
    }
    // the data palette: picking an application lists its files, a file its fields;
    // the entries are dragged onto the boxes
    private void showList(Vector list, int level, String title){
        // The palette dialog is built on the first list and reused afterwards. Only the level, the
        // entries and the title change on later calls.
        if (palette == null){
            paletteList = new JList();
            paletteList.setDragEnabled(true);
            paletteList.setTransferHandler(new TransferHandler(){
                public int getSourceActions(JComponent c){
                    return COPY;
                }
                // what a box takes: a blank, the kind (2 application, 3 file, 4 field),
                // the application (3), the file (8) and the field (22)
                protected Transferable createTransferable(JComponent c){
                    // At level 1, entry "CUST" of application "ABC" gives " 3ABC", then "CUST"
                    // padded to 8, then 22 blanks: 35 characters in all.
                    String entry = String.valueOf(paletteList.getSelectedValue());
                    return new StringSelection(" " + (char)('2' + paletteLevel) + pad(paletteLevel == 0 ? entry : paletteApp, 3)
                        + pad(paletteLevel == 1 ? entry : paletteLevel == 2 ? paletteFile : "", 8) + pad(paletteLevel == 2 ? entry : "", 22));
                }
            });
            paletteList.addMouseListener(new MouseAdapter(){
                public void mouseClicked(MouseEvent e){
                    Object o = paletteList.getSelectedValue();
                    if (e.getClickCount() < 2 || o == null)
                        return;
                    // A double click drills down: an application lists its files and a file lists
                    // its fields; at level 2 a double click does nothing.
                    if (paletteLevel == 0){
                        paletteApp = o.toString();
                        document.getFileList(paletteApp);
                    }else if (paletteLevel == 1){
                        paletteFile = o.toString();
                        document.getFieldList(paletteFile, paletteApp);
                    }
                }
            });
            palette = new JDialog(this, false);
            palette.getContentPane().add(new JScrollPane(paletteList));
            // The palette opens beside the right edge of the main window.
            palette.setBounds(getX() + getWidth(), getY(), 300, 400);
        }
        paletteLevel = level;
        paletteList.setListData(list);
        palette.setTitle(title);
        palette.setVisible(true);
    }
    private static String pad(String s, int n){
        // Padding with 22 blanks before cutting lets any width up to 22 be filled, and longer
        // strings are cut: pad("ABCDE", 3) gives "ABC".
        return (s + "                      ").substring(0, n);
    }
}
