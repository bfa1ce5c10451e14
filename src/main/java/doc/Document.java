/*
 * Holds the state of one character-cell screen session and connects the I/O handler to the
 * character view. The state is a byte grid of screen text, a parallel grid of CHR_ attribute bits,
 * the display and button messages, menus, and objects created by reflection. registerIOHandler
 * must run before any call that uses io, tokenCache or resourceCache. registerCharView must run
 * before update and the lookup and load calls. update reads the footer rows into the session
 * fields, rebuilds the box and button lists, then asks the view to redraw. Objects created on
 * request are kept in userObjects and addressed by 1-based handles, which later invoke and destroy
 * requests pass back.
 */
package doc;

import comm.IOHandler;
import comm.TCreateObject;
import comm.TDestroyObject;
import comm.TInvokeMethod;
import comm.TMenu;
import comm.TUpdateLangId;
import comm.msg.MBox;
import comm.msg.MBtn;
import comm.msg.MButton;
import comm.msg.MDisplay;
import comm.msg.MGuiEditCmd;
import comm.msg.MMenu;
import comm.msg.MMnu;
import comm.msg.MRCBlock;
import comm.msg.MToken;

import java.awt.Dimension;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import view.CharView;
import view.Display;

public final class Document
{
  public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/doc/Document.java,v 1.61.2.4 2001/04/16 17:33:09 devuser Exp $";
  // ----------------------------------------
  //  Defined Constants
  // ----------------------------------------
  public static final int OPT_BASE       = 0x100;
  public static final int OPT_SCAN       = 0x101;
  // OPT_DATA_RET      is never seen by gui
  public static final int OPT_SLCT_KEY   = OPT_BASE + 0x03;
  public static final int OPT_PREV_IMG   = OPT_BASE + 0x04;
  public static final int OPT_NXT_REC    = OPT_BASE + 0x05;
  public static final int OPT_REDSPL     = OPT_BASE + 0x06;
  public static final int OPT_SPLIT      = OPT_BASE + 0x07;
  public static final int OPT_END_PARAG  = OPT_BASE + 0x08;
  public static final int OPT_ADD_MODE   = OPT_BASE + 0x09;
  public static final int OPT_DEL_MODE   = OPT_BASE + 0x0A;
  public static final int OPT_INQ_MODE   = OPT_BASE + 0x0B;
  public static final int OPT_CHG_MODE   = OPT_BASE + 0x0C;
  public static final int OPT_SET_ATR    = OPT_BASE + 0x0F;
  public static final int OPT_DIR_PROC_1 = OPT_BASE + 0x10;
  public static final int OPT_DIR_PROC_2 = OPT_BASE + 0x11;
  public static final int OPT_END        = OPT_BASE + 0x12;
  public static final int OPT_HELP_ITM   = OPT_BASE + 0x14;
  public static final int OPT_PRT_SCR    = OPT_BASE + 0x15;
  public static final int OPT_CAN        = OPT_BASE + 0x16;
  public static final int OPT_SHOW_MSG   = OPT_BASE + 0x17;
  public static final int OPT_HELP_OPT   = OPT_BASE + 0x18;

  public static final int OPT_ENTER      = OPT_BASE + 0x30;
  public static final int OPT_ACK_DEL    = OPT_BASE + 0x31;

  public static final int OPT_SCROLL_FIRST = OPT_BASE + 0x40;
  public static final int OPT_SCROLL_LAST  = OPT_BASE + 0x41;
  public static final int OPT_SCROLL_PREV  = OPT_BASE + 0x42;
  public static final int OPT_SCROLL_NXT   = OPT_BASE + 0x43;
  public static final int OPT_SCROLL_UP    = OPT_BASE + 0x44;
  public static final int OPT_SCROLL_DOWN  = OPT_BASE + 0x45;

  public static final int OPT_JOIN       = OPT_BASE + 0x49;

  public static final int OPT_PAN_BASE     = 10000;
  public static final int OPT_PAN_TOP      = OPT_PAN_BASE;
  public static final int OPT_PAN_BOT      = OPT_PAN_BASE + 1;
  public static final int OPT_PAN_L_MARGIN = OPT_PAN_BASE + 2;
  public static final int OPT_PAN_R_MARGIN = OPT_PAN_BASE + 3;
  public static final int OPT_PAN_UP_1     = OPT_PAN_BASE + 4;
  public static final int OPT_PAN_UP_SCR   = OPT_PAN_BASE + 5;
  public static final int OPT_PAN_DOWN_1   = OPT_PAN_BASE + 6;
  public static final int OPT_PAN_DOWN_SCR = OPT_PAN_BASE + 7;
  public static final int OPT_PAN_L_1      = OPT_PAN_BASE + 8;
  public static final int OPT_PAN_L_SCR    = OPT_PAN_BASE + 9;
  public static final int OPT_PAN_R_1      = OPT_PAN_BASE + 10;
  public static final int OPT_PAN_R_SCR    = OPT_PAN_BASE + 11;
  public static final int OPT_FIND_PATTERN = OPT_PAN_BASE + 12;
  /**
   * The maximum equals OPT_FIND_PATTERN (10012), so a range check against OPT_PAN_MAX counts
   * find-pattern as a pan key.
   */
  public static final int OPT_PAN_MAX      = OPT_PAN_BASE + 12;

  public static final int OPT_SYS_BASE     = 20000;
  public static final int OPT_TAB               = OPT_SYS_BASE + 0;
  public static final int OPT_BACK_TAB          = OPT_SYS_BASE + 1;
  public static final int OPT_UP                = OPT_SYS_BASE + 2;
  public static final int OPT_DOWN              = OPT_SYS_BASE + 3;
  public static final int OPT_L                 = OPT_SYS_BASE + 4;
  public static final int OPT_R                 = OPT_SYS_BASE + 5;

  public static final int OPT_INSERT            = OPT_SYS_BASE + 6;
  public static final int OPT_DEL_PREV_C        = OPT_SYS_BASE + 7;
  public static final int OPT_DEL_BEG_ITM       = OPT_SYS_BASE + 8;
  public static final int OPT_DEL_END_ITM       = OPT_SYS_BASE + 9;
  public static final int OPT_MOVE_BEG_ITM      = OPT_SYS_BASE + 10;
  public static final int OPT_MOVE_END_ITM      = OPT_SYS_BASE + 11;
  public static final int OPT_REDRAW_LINE       = OPT_SYS_BASE + 12;
  public static final int OPT_REDRAW_SCR        = OPT_SYS_BASE + 13;
  public static final int OPT_DEL_CUR_C         = OPT_SYS_BASE + 14;
  public static final int OPT_CUT               = OPT_SYS_BASE + 15;
  public static final int OPT_PASTE             = OPT_SYS_BASE + 16;
  public static final int OPT_GO_ADD            = OPT_SYS_BASE + 17;
  public static final int OPT_GO_INQ            = OPT_SYS_BASE + 18;
  public static final int OPT_GO_CHG            = OPT_SYS_BASE + 19;
  public static final int OPT_MACRO             = OPT_SYS_BASE + 20;

  public static final int OPT_HOME              = OPT_SYS_BASE + 25;
  public static final int OPT_NXT_LINE          = OPT_SYS_BASE + 26;

  // ----------------------------------------
  //  gui simulated option keys
  // ----------------------------------------
  public static final int OPT_GUI_BASE          = 30000;
  public static final int OPT_DATE_CHOOSER      = OPT_GUI_BASE + 0;
  public static final int OPT_COLOR_CHOOSER     = OPT_GUI_BASE + 1;
  public static final int OPT_FILE_CHOOSER      = OPT_GUI_BASE + 2;
  public static final int OPT_DATA_PALETTE      = OPT_GUI_BASE + 3;
  public static final int OPT_GUI_HELP          = OPT_GUI_BASE + 4;


  public static final int OPT_NULL       = 0xFFFF;


  //---------------------------------------------------------------------------------------------
  //--- Character handling bits
  //--------------------------------------------------------------------  1
  public static final long CHR_NONE           = 0x0000000000000000L;   // visible   non_tab   non_skip
  /**
   * Several flags come as a pair with a _BASE mask covering the flag and the bit above it. For
   * example, CHR_ED is 0x1 and CHR_ED_BASE is 0x3, so (bits & EDITABLE) == CHR_ED_BASE holds only
   * when both bits are set.
   */
  public static final long CHR_ED             = 0x0000000000000001L;   // edit_boundary
  public static final long CHR_ED_BASE        = 0x0000000000000003L;   // Editable
    public static final long CHR_TAB            = 0x0000000000000004L;   // tab_stop
    public static final long CHR_TAB_BASE       = 0x000000000000000CL;   // TABABLE
  public static final long CHR_INVIS          = 0x0000000000000010L;   // invisable / protected
  public static final long CHR_INVIS_BASE     = 0x0000000000000030L;   // INVISABLE
  public static final long CHR_BRIGHT         = 0x0000000000000040L;   // (otherwise is normal)
  /**
   * Bold and bright share bit 0x40, so setting one reads back as the other.
   */
  public static final long CHR_BOLD           = 0x0000000000000040L;   // Attribute
  public static final long CHR_REVERSE        = 0x0000000000000080L;   // Attribute
  public static final long CHR_ULINE          = 0x0000000000000100L;   // Attribute
  public static final long CHR_BLINK          = 0x0000000000000200L;   // Attribute
    public static final long CHR_UCS            = 0x0000000000000400L;   // upper_case_shift
    public static final long CHR_NUM            = 0x0000000000000800L;   // numeric_shift
  public static final long CHR_PSEUDO         = 0x0000000000001000L;   // Pseudo field (value is auto driven based on input from higher-level fields)
    public static final long CHR_PSEUDO_BASE    = 0x0000000000003000L;   // PSEUDO
    public static final long CHR_XPND           = 0x0000000000004000L;   // expand_only_char
  public static final long CHR_PRT_PSEUDO    = 0x0000000000008000L;  // print pseudo fields
  public static final long CHR_SCROLL         = 0x0000000000010000L;  // scroll_item
    public static final long CHR_SCROLL_REG     = 0x0000000000020000L;// scroll region
    public static final long CHR_SCROLL_ACT     = 0x0000000000040000L;// scroll active
  public static final long CHR_SCANNABLE     = 0x0000000000080000L;   // scan_field
  public static final long CHR_PICTURE       = 0x0000000000100000L;   // PICtURE_BUFFER
  //-------------------------------------------------------------------- 2
  public static final long CHR_BORD_LINEDRAW = 0x0000000000200000L;   // line_Draw
    public static final long CHR_BORD_BOX      = 0x0000000008000000L;   // box_boundry
  public static final long CHR_BORD_OLINE    = 0x0000000010000000L;   // OverLine
  public static final long CHR_BORD_ULINE    = 0x0000000020000000L;   // UnderLine
  public static final long CHR_BORD_OBS      = 0x0000000040000000L;   // Other Box Side
  public static final long CHR_BORD_AROUND   = 0x0000000080000000L;
    // Gui Specific  ::   this Is the list of Colors that the vGui Already supports
  public static final long CHR_COLOR_FG      = 0x000000F000000000L;   // Old Windows Defaults
  public static final long CHR_COLOR_BG      = 0x0000000F00000000L;

    //---------------------------------------------------------------------------------------------
    //--- Internal use only flags
    //--------------------------------------------------------------------  3
  public static final long CHR_NULL_OK       = 0x0800000000000000L;
  public static final long CHR_NULL_OK_NO    = 0x0000000000000000L;
  public static final long CHR_NULL_OK_YES   = CHR_NULL_OK;
  public static final long CHR_ELEM_DEFINED  = 0xF000000000000000L;
  public static final long CHR_ELEM_NONE     = 0x0000000000000000L;
  public static final long CHR_ELEM_ALP_CONT = 0x1000000000000000L;
  public static final long CHR_ELEM_ALP_NCON = 0x2000000000000000L;
  public static final long CHR_ELEM_ALP_JDAT = 0x3000000000000000L;
  public static final long CHR_ELEM_ALP_GDAT = 0x4000000000000000L;
  public static final long CHR_ELEM_BIN      = 0x5000000000000000L;
  public static final long CHR_ELEM_BIN_JDAT = 0x6000000000000000L;
  public static final long CHR_ELEM_BIN_GDAT = 0x7000000000000000L;
  /**
   * From here the top bit of the long is set, so these values are negative in Java. Ordering
   * comparisons on them do not follow the nibble order, so compare only after masking.
   */
  public static final long CHR_ELEM_PD_FIXED = 0x8000000000000000L;
  public static final long CHR_ELEM_PD_JDATE = 0x9000000000000000L;
  public static final long CHR_ELEM_PD_GDATE = 0xA000000000000000L;
  public static final long CHR_ELEM_LOG      = 0xB000000000000000L;
  public static final long CHR_ELEM_PD_VAR   = 0xC000000000000000L;
  public static final long CHR_ELEM_ALP_SUBS = 0xD000000000000000L;
  public static final long CHR_ELEM_ALP_COMP = 0xE000000000000000L;
  public static final long CHR_ELEM_UNV_DATE = 0xF000000000000000L;

  //---------------------------------------------------------------------------------------------
  //--- Convenience VALUES
  //--------------------------------------------------------------------  4
  public static final long TABABLE    = CHR_TAB     | CHR_TAB_BASE;       // 0C = 00 000 0000 0000 1100
  public static final long EDITABLE   = CHR_ED      | CHR_ED_BASE;        // 03 = 00 000 0000 0000 0011
  public static final long PSEUDO     = CHR_PSEUDO  | CHR_PSEUDO_BASE;    // 3000
  public static final long INVISABLE  = CHR_INVIS   | CHR_INVIS_BASE;     // 30 = 00 000 0000 0011 0000
  //-------------------------------------------------------------------------------------------------
  // Do not alter THESE values
  public static final long CHR_LINE_LOWERED  = CHR_BORD_LINEDRAW;
  public static final long CHR_LINE_RAISED   = CHR_BORD_LINEDRAW | CHR_BRIGHT;
  public static final long CHR_LINE_TYPE_LINE       = CHR_BORD_LINEDRAW;
  public static final long CHR_LINE_TYPE_ETCH       = CHR_BORD_LINEDRAW | (CHR_BRIGHT << 1);
  public static final long CHR_LINE_TYPE_BEVEL       = CHR_BORD_LINEDRAW | (CHR_PSEUDO << 2);
  public static final long CHR_LINE_TYPE_SOFTBEVEL   = CHR_BORD_LINEDRAW | (CHR_PSEUDO << 2) | (CHR_BRIGHT << 1);
  /**
   * Border styles step by ten from 5 up to BORDER_STYLE_MAX, which equals the image-editor style
   * (90).
   */
  public static final int BORDER_STYLE_NONE                  = 5;
  public static final int BORDER_STYLE_SIMPLE_LINE           = 10;
  public static final int BORDER_STYLE_SIMPLE_LINE_WIDER     = 20;
  public static final int BORDER_STYLE_ETCHED_SUNKEN         = 30;
  public static final int BORDER_STYLE_ETCHED_RAISED         = 40;
  public static final int BORDER_STYLE_BEVEL_SUNKEN          = 50;
  public static final int BORDER_STYLE_BEVEL_RAISED          = 60;
  public static final int BORDER_STYLE_SOFT_BEVEL_SUNKEN     = 70;
  public static final int BORDER_STYLE_SOFT_BEVEL_RAISED     = 80;
  public static final int BORDER_STYLE_IMAGE_EDITOR          = 90;
  public static final int BORDER_STYLE_MAX                   = 90;

  //-------------------------------------------------------------------------------
  // Globally Public Variable Declarations
  //-------------------------------------------------------------------------------
  public TUpdateLangId        langId;       /* Language Id for localization */
  public String               userId;
  public String               dataBase;
  public String               applId;
  public String               currMode;
  public String               statusMessage;
  /**
   * Every grid is indexed [row][column] and sized by localInit. screen starts filled with spaces
   * and attributes holds one CHR_ bit set per cell. cache, Schanges and boxmap start at zero.
   */
  public byte[][]             screen;
  public byte[][]             cache;
  public byte[][]             Schanges;
  public byte[][]             boxmap;
  public long[][]             attributes;
  /**
   * Static, so every Document shares it, and each construction replaces the dimensions used by all
   * the range clamps.
   */
  public static Dimension     siz;
  public MDisplay             display;
  public MButton              button;
  public boolean              finish     = false;
  public Hashtable            keymap;
  public boolean              locked     = false;
  /**
   * Slot i holds the object whose handle is i + 1. A freed slot is set to null and reused by the
   * next creation.
   */
  public Vector               userObjects = new Vector();

    //-------------------------------------------------------------------------------
    // This is the Event Model Lock
    // This is the Lock for ALL i/o
  public static final Object  syncLock  = "syncLock";

  private IOHandler           io;
  private CharView            view;
  private Thread              serverLoop;
  private String              procId;
  private Vector              fields     = new Vector();
  /**
   * Column offsets into the footer rows, filled by calcFooterPointer. Zero means not yet computed.
   */
  private int                 userIdP,
                              dataBaseP,
                              applIdP,
                              currModeP;
  /**
   * Set by setUserObjectHasFocus and cleared after one fireObjectEvent, so each focus change
   * reports at most one event.
   */
  private AppxExtension objectWithFocus;
  /**
   * boxList and btnList are rebuilt by filterBoxes on each update. menuList grows with each
   * addMenu until resetMenus.
   */
  private Vector boxList = new Vector();
  private Vector btnList = new Vector();
  private Vector menuList = new Vector();
  /**
   * Maps an Integer menu type to the last menu stored for that type, so a later "use" request can
   * replay it.
   */
  private Hashtable menuListSave = new Hashtable();

  private TokenCache tokenCache;  // All customer handling now goes on here

    //-------------------------------------------------------------------------------
    //  Resource Cache Will hold all the string variable data
    //
    //-------------------------------------------------------------------------------
  private ResourceCache resourceCache;  // All resource string handling now goes on here

    /**
     * Force Feature bit mask...
     */
  private int forceFeatureMask;

/**
 * Unlike the sized constructor, this one adds no footer rows and leaves langId unset.
 */
public Document() {
  localInit(80, 24);
}
/**
 * Width is raised to at least 80 and height is not clamped. For example, 100 x 24 gives grids of
 * 27 rows by 100 columns.
 */
public Document(int width, int height) {
  final int minWidth    = 80;
  if(width     < minWidth)
    width     = minWidth;
  // The three added rows hold the footer that update parses: field labels on height-3, status on
  // height-2 or height-1, and the mode on height-1.
  height += 3;
  localInit(width, height);
  langId = new TUpdateLangId("   ",
                              'Y',  // YES
                              'y',  // yes
                              'N',  // NO
                              'n'); // no
}
/**
 * Stores the caller's vector itself, so later changes made by the caller are visible through
 * getFields.
 */
public void addField(Vector fields) {
  this.fields = fields;
}
public void addForceFeature(int feature)
{
  this.forceFeatureMask |= feature;
}
public void addImageItem(String family, String name, int id, int flags)
{
  io.addImageItem(family,name,id,flags);
}
public void addLongData(int renderId, int token, String value)
{
  io.addLongData(renderId,token,value);
}
/**
 * Stores or recalls a menu by type, then splits out items that carry a group name into one submenu
 * per group. The remaining top-level menu is appended to menuList first, followed by the submenus
 * ordered by numeric command.
 */
public void addMenu(TMenu menu) {
  if( menu == null) {
    return;
  }
  Integer menuType = new Integer( menu.getMenuType());
  // A "use" request replays the cached menu of the same type instead of the argument. If that type
  // was never cached, nothing is added.
  if( menu.getMenuUse()) {
    menu = (TMenu)menuListSave.get( menuType);
    if( menu == null) {
      return;
    }
  } else {
    menuListSave.remove( menuType);
    menuListSave.put( menuType, menu);
  }



  //*****************************************************************
  //  This will create Magic Menus, the MagicMenu is a TMenu with a MMnu called TMenu
  //
  //*****************************************************************

  //--------------------------------------
  //  Duplicate allows us to "alter" the menu and not effect the cached menu
  //
  //--------------------------------------
  TMenu menuCopy = menu.duplicate();


  //--------------------------------------
  //  Now we locate any MagicMenus that are encrypted within a menu.  that follow the standards
  //  they must have a wLabel equal to the the menu's label   AND
  //  a wCommand that is numeric value
  //
  //--------------------------------------
  Hashtable menus = new Hashtable();
  Enumeration menusStep = menuCopy.getMenuItems();
  while( menusStep != null && menusStep.hasMoreElements())
  {
    MMnu mnu = (MMnu)menusStep.nextElement();
    if( mnu != null && mnu.widgetData != null && mnu.widgetData.wGroupName != null)
    {
      TMenu tempMenu  =(TMenu)menus.get( mnu.widgetData.wGroupName.toLowerCase().trim());
      if( tempMenu == null)
      {
        tempMenu = new TMenu();
        tempMenu.menu = new MMenu();
        tempMenu.menu.mnuBlock = new Vector();
        tempMenu.menu.menuLabel = mnu.widgetData.wGroupName;
        menus.put( mnu.widgetData.wGroupName.toLowerCase().trim(), tempMenu);
        //--------------------------------------
        //  without a menu command, default to the command of the item
        //
        //--------------------------------------
        if( menu.menu.getMenuCommand() == null)
        {
          tempMenu.menu.setMenuCommand( "0"+mnu.widgetData.wCommand);
        }
        else
        {
          tempMenu.menu.setMenuCommand( menu.menu.getMenuCommand());
        }
      }
      // The parent link marks group membership, and the second pass reads it.
      mnu.parent = tempMenu;
    }
  }
  //------------------------------------------------------
  //  Here the tempTMenu will contain all the parts of it
  // try building it afterwards
  //
  //------------------------------------------------------
  menusStep = menuCopy.getMenuItems();
  while( menusStep != null && menusStep.hasMoreElements())
  {
    MMnu mnu = (MMnu)menusStep.nextElement();
    TMenu tempMenu  =(TMenu)menus.get( mnu.widgetData.wLabel.toLowerCase().trim());
    if( tempMenu != null)
    {
      tempMenu.tmenuMnu = mnu;
      mnu.definesTMenu = tempMenu;
    }
    if( mnu != null && mnu.parent != null && mnu.parent.menu != null)
    {
      mnu.parent.menu.mnuBlock.addElement( mnu);
    }
  }


  //---------------------------------------------------
  //  Now we have to remormalize the menu (removing the mnu's which belong to the tmenu's
  //
  //---------------------------------------------------
  Enumeration tempMenus = menus.elements();
  while( tempMenus != null && tempMenus.hasMoreElements())
  {
    TMenu tempMenu = (TMenu)tempMenus.nextElement();
    if( tempMenu.tmenuMnu != null)
    {
      menuCopy.menu.mnuBlock.removeElement( tempMenu.tmenuMnu);
    }
    Enumeration mnus = tempMenu.getMenuItems();
    while( mnus != null && mnus.hasMoreElements())
    {
      MMnu mnu = (MMnu)mnus.nextElement();
      if( mnu != null)
      {
        menuCopy.menu.mnuBlock.removeElement( mnu);
      }
    }
  }
  // A menu whose items were all grouped adds only its submenus.
  if( menuCopy.menu.mnuBlock.size() > 0)
  {
    menuList.addElement( menuCopy);
  }


  //---------------------------------------------------
  //  Now we have to normalize the menu to be ordered by the commands
  // so we copy the items into an array of TMenu's, sort them and return them
  //---------------------------------------------------
  Enumeration sortStep = menus.elements();
  Object[] sort = new Object[ menus.size()];
  int count = 0;
  while( sortStep != null && sortStep.hasMoreElements())
  {
    TMenu tmenu = (TMenu)sortStep.nextElement();
    MMnu mnu = tmenu.tmenuMnu;
    if( mnu != null && mnu.widgetData != null && mnu.widgetData.wCommand != null)
    {
      // To be valid the menu command must be a number
      try {
        Integer.parseInt( tmenu.getMenuCommand());
        sort[ count++] = tmenu;
      }
      catch( Exception e)
      {
      }
    }
  }
  // Sorts the first count entries by parsed command value. For example, commands "012" and "5"
  // order as 5, then 12.
  Sorter.sort( sort, 0, count-1, true, new Sorter.Comparer() {
    public int compare( Object o1, Object o2) {
      try{
        return Integer.parseInt(((TMenu)o1).getMenuCommand())
            - Integer.parseInt(((TMenu)o2).getMenuCommand());
      }
      catch( Exception e) {
        return 0;
      }
    }
  });
  //---------------------------------------------------
  // Now we will move all the items we found, in sorted order, into the menu list
  //---------------------------------------------------
  for( int x = 0; x < count; x++)
  {
    menuList.addElement( sort[ x]);
  }
}
/**
 * Reuses the first null slot, otherwise appends. Either way the result is slot index + 1, so
 * handles start at 1. For example, [A, null, C] stores into slot 1 and returns 2.
 */
private int cacheUserObject(Object object) {
  int num = -1;
  for( int cnt = 0; cnt < userObjects.size(); cnt++) {
    if( userObjects.elementAt(cnt) == null) {
      num = cnt+1;
      userObjects.setElementAt( object, cnt);
      break;
    }
  }
  if( num == -1) {
    userObjects.addElement( object);
    num = userObjects.size();
  }
  return num;
}
/**
 * Scans the first footer row for colons: the first, second and third colons give the database,
 * application and user columns, each two past the colon. For example, a colon at column 10 sets
 * dataBaseP to 12. The mode column is width - 9, which is 71 at width 80. Because that is nonzero
 * afterwards, update runs this only once.
 */
private void calcFooterPointer() {
  for(int col = 0; col < siz.width; col++)
    if(screen[siz.height - 3][col] == ':') {
      if(dataBaseP == 0)
        dataBaseP = col + 2;
      else if(applIdP == 0)
        applIdP = col + 2;
      else if(userIdP == 0)
        userIdP = col + 2;
    }

  currModeP = siz.width - 9;
  return;
}
public boolean checkForFeature(int feature)
{
  // A feature of 0 always matches here, because (0 & mask) == 0.
  if( (feature&forceFeatureMask) == feature)
  {
    return true;
  }
  return io.checkForFeature( feature);
}
/**
 * Looks up a public constructor whose parameter types match exactly and builds the object. Reply
 * codes: 3 when the class is not found, 4 when there is no such constructor or construction fails.
 * On success the object is cached, and its handle is returned and also pushed into the object,
 * which must implement AppxExtension.
 */
public void createLocalObject(TCreateObject tCreate) {
  // Create an array of classes for the constructor and an array
  // of objects for the arguments.
  int length = tCreate.getArgCount();
  Class[] c = new Class[length];
  Object[] o = new Object[length];
  Object object;
  try
  {
    for( int x = 0; x < length; x++)
    {
      c[x] = tCreate.getClass( x);
      o[x] = tCreate.getArgument( x);
    }
    Constructor constructor;
    constructor = Class.forName( tCreate.getClassName()).getConstructor( c);
    object = createObject( constructor, o);
    if( object == null)
    {
      tCreate.setReturnError( 4);
      return;
    }
    // The handle is taken before setHandle, so the object learns the slot it occupies.
    int index = cacheUserObject( object);
    tCreate.setReturnHandle( index);
    ((AppxExtension)object).setHandle( index);
    ((AppxExtension)object).setDocument( this);
  }
  catch (ClassNotFoundException e)
  {
    tCreate.setReturnError( 3);
    System.out.println( e);
  }
  catch (NoSuchMethodException e)
  {
    tCreate.setReturnError( 4);
    System.out.println( e);
  }
}
/**
 * Returns null after printing any of the four reflection failures. The caller turns that null into
 * error 4. An exception thrown inside the constructor arrives wrapped as
 * InvocationTargetException.
 */
public static Object createObject(Constructor constructor, Object[] args) {
  Object returnObj = null;
  try {
    returnObj = constructor.newInstance( args);
  }
  catch (InstantiationException e) {
    System.out.println( e);
  }
  catch (IllegalAccessException e) {
    System.out.println( e);
  }
  catch (IllegalArgumentException e) {
    System.out.println( e);
  }
  catch (InvocationTargetException e) {
    System.out.println( e);
  }
  return returnObj;
}
/**
 * Returns the name followed by a space when all bits are set, otherwise four spaces.
 * @param value the value to test
 * @param bit the bits to look for
 * @param name the label for the bits
 */
private static String decodeBit(long value, long bit, String name) {
  // The three-letter names keep every field four characters wide, so successive decodes line up in
  // columns.
  String n = "    ";
  if( (value&bit) == bit) {
    n = name+" ";
  }
  return n;
}
/**
 * Builds nine four-character fields, 36 characters in all. For example, CHR_SCROLL | CHR_BORD_BOX
 * gives "SCR " at the start, "BOX " in the fifth field, and spaces elsewhere.
 */
public static String decodeChrBitsBoxes(long chr) {
  String string="";
  // Boxes are a special case (They kindof belong to the scroll stuff)
  string += decodeBit( chr, CHR_SCROLL,"SCR");
  string += decodeBit( chr, CHR_SCROLL_REG,"REG");
  string += decodeBit( chr, CHR_SCROLL_ACT,"ACT");

  // CHR_LINE_LOWERED equals the plain line-draw bit, so DRW appears for any line-draw cell
  // whatever its style bits.
  string += decodeBit( chr, CHR_LINE_LOWERED,"DRW");

  string += decodeBit( chr, CHR_BORD_BOX,"BOX");
  string += decodeBit( chr, CHR_BORD_OLINE,"BOL");
  string += decodeBit( chr, CHR_BORD_ULINE,"BUL");
  string += decodeBit( chr, CHR_BORD_OBS,"OBS");
  string += decodeBit( chr, CHR_BORD_AROUND,"ARN");
  return string;
}
/**
 * Builds 28 four-character fields, 112 characters in all. The _B fields test the upper bit of each
 * two-bit pair (0x2, 0x8, 0x20, 0x2000), while the lower editable bit 0x1 has no field.
 */
public static String decodeChrBitsFull(long chr) {
  String string = "";
  // Declaration
  string += decodeBit( chr, CHR_ED << 1,"E_B");
  string += decodeBit( chr, CHR_TAB,"TAB");
  string += decodeBit( chr, CHR_TAB << 1,"T_B");
  string += decodeBit( chr, CHR_INVIS,"INV");
  string += decodeBit( chr, CHR_INVIS << 1,"I_B");
  // Attributes
  string += decodeBit( chr, CHR_BOLD,"BLD");
  string += decodeBit( chr, CHR_REVERSE,"REV");
  string += decodeBit( chr, CHR_ULINE,"ULN");
  string += decodeBit( chr, CHR_BLINK,"BLN");
  // Upper
  string += decodeBit( chr, CHR_UCS,"UCS");
  string += decodeBit( chr, CHR_NUM,"NUM");
  string += decodeBit( chr, CHR_PSEUDO,"PSB");
  string += decodeBit( chr, CHR_PSEUDO << 1,"P_B");
  string += decodeBit( chr, CHR_XPND,"XPN");

  string += decodeBit( chr, CHR_PRT_PSEUDO,"PRT");
  // Boxes
  string += decodeBit( chr, CHR_SCROLL,"SCR");
  string += decodeBit( chr, CHR_SCROLL_REG,"REG");
  string += decodeBit( chr, CHR_SCROLL_ACT,"ACT");

  string += decodeBit( chr, CHR_SCANNABLE,"SCN");
  string += decodeBit( chr, CHR_PICTURE,"PIC");

  string += decodeBit( chr, CHR_LINE_LOWERED,"DRW");
  string += decodeBit( chr, CHR_BORD_BOX,"BOX");
  string += decodeBit( chr, CHR_BORD_OLINE,"BOL");
  string += decodeBit( chr, CHR_BORD_ULINE,"BUL");
  string += decodeBit( chr, CHR_BORD_OBS,"OBS");
  string += decodeBit( chr, CHR_BORD_AROUND,"ARN");

  string += decodeBit( chr, CHR_NULL_OK,"NOK");

  // decodeBit requires every bit of the mask, so EDF appears only when the type nibble is 0xF,
  // which is CHR_ELEM_UNV_DATE.
  string += decodeBit( chr, CHR_ELEM_DEFINED,"EDF");
  return string;
}
public void deferEdit(int row, int col, int start, int caret, int length)
{
    io.deferEdit(row,col,start,caret,length);
}
public void delForceFeature(int feature)
{
  // Clearing bits that are not set leaves the mask unchanged.
  this.forceFeatureMask &= ~feature;
}
/**
 * Handles are 1-based, so slot handle - 1 is read. cleanup runs before the slot is freed, and the
 * freed slot becomes the next creation's handle.
 */
public void destroyLocalObject(TDestroyObject tDestroy) {
  AppxExtension object;
  object = (AppxExtension)userObjects.elementAt( tDestroy.getHandle()-1);
  object.cleanup();
  uncacheUserObject( tDestroy.getHandle());
  object = null;
}
public void event() {
  io.sendShow();
}
/**
 * Status and option are set before sending, so the show carries the key as its option.
 */
public void event(short optionKey)
{
    display.status = 1;
    display.option = optionKey;
    io.sendShow();
}
/**
 * Walks boxBlock from last to first, keeping a box only when its begin or end differs from the
 * last box kept. That drops neighbours with identical corners and keeps the later one. Inserting
 * at the front keeps boxList in original order. For each kept box, buttons with a matching box id
 * and widget data are appended, so btnList groups buttons from the last kept box back to the
 * first.
 */
private void filterBoxes() {
  MBox box = null;
  MBtn btn = null;
  // Buttons are snapped to existing box ids first, so the id match below can succeed.
  syncButtonsToBoxes();
  Enumeration enumeration = display.boxBlock.elements();
  boxList.removeAllElements();
  btnList.removeAllElements();
  for( int index=display.boxBlock.size(); index > 0; index--) {
    MBox newBox = (MBox)display.boxBlock.elementAt( index-1);
    if( box == null || !newBox.begin.equals( box.begin) || !newBox.end.equals( box.end)) {
      box = newBox;
      boxList.insertElementAt( box, 0);
      if( button != null && button.btnBlock != null ) {
        Enumeration btns = button.btnBlock.elements();
        while( btns.hasMoreElements()) {
          btn = (MBtn)btns.nextElement();
          if( btn.box == box.boxId && btn.widgetData != null) {
            btnList.addElement( btn);
          }
        }
      }
    }
  }
}
/**
 * Sends the focused object's handle and selection once. A second call sends nothing until focus is
 * set again.
 */
public void fireObjectEvent() {
  if( objectWithFocus != null) {
    io.fireObjectEvent( objectWithFocus.getHandle(), objectWithFocus.getSelectedIndex());
    objectWithFocus = null;
  }
}
/**
 * Sends the given handle and index, but only while some object holds focus, and then clears focus.
 */
public void fireObjectEvent(int handle, int selectedIndex)
{
  if( objectWithFocus != null) {
    io.fireObjectEvent( handle, selectedIndex);
    objectWithFocus = null;
  }
}
public void formatDate(int rows, int cols, byte[] byteArray)
{
    io.formatDate(rows,cols,byteArray);
}
public void getAppList()
{
    io.getAppList();
}
/**
 * Returns the row array itself, so writes into it change the model.
 */
public long[] getAttributes(int index) {
    return attributes[index];
}
public long[] getAttributes(int row, int start) {
  return getAttributes( row, start, siz.width-1);
}
/**
 * Clamps the row to [0, height-1] and start and stop to [0, width-1], swapping them if reversed,
 * and returns a copy. For example, at width 80, start 70 and stop 200 give columns 70 to 79, ten
 * values.
 */
public long[] getAttributes(int index, int start, int stop) {
  // Fool Proofing
  if( index < 0 ) {
    index = 0;
  }
  if( index >= siz.height ) {
    index = siz.height-1;
  }
  if( start < 0) {
    start = 0;
  }
  if( start >= siz.width) {
    start = siz.width-1;
  }
  if( stop  < 0) {
    stop  = 0;
  }
  if( stop >= siz.width ) {
    stop = siz.width-1;
  }
  if( stop < start) {
    int tempo = stop;
    stop = start;
    start = tempo;
  }
    long[] slice = new long[stop-start+1];
    System.arraycopy(attributes[index],start,slice,0,stop-start+1);
    return slice;
}
/**
 * Searches from the last box, so when ids repeat the later box wins. If the id is not found, the
 * method logs and returns 0.
 */
public int getBoxCol(int boxId)
{
  for( int index=display.boxBlock.size(); index > 0; index--) {
    MBox box = (MBox)display.boxBlock.elementAt( index-1);
    if( box.boxId == boxId) {
      return box.begin.column;
    }
  }
  System.err.println( "Document.getBoxCol("+boxId+") Box Not Found in List");
  return 0;
}
/**
 * Uses the same backward search as getBoxCol, returning the row instead.
 */
public int getBoxRow(int boxId)
{
  for( int index=display.boxBlock.size(); index > 0; index--) {
    MBox box = (MBox)display.boxBlock.elementAt( index-1);
    if( box.boxId == boxId) {
      return box.begin.row;
    }
  }
  System.err.println( "Document.getBoxRow("+boxId+") Box Not Found in List");
  return 0;
}
public Enumeration getBoxes() {
  return boxList.elements();
}
public Enumeration getButtons() {
  return btnList.elements();
}
/**
 * Returns the live cursor object, which setCursorPos and setCharacter modify.
 */
public MRCBlock getCursorPos() {
    return display.cursor;
}
public void getFieldList(String table, String db)
{
    io.getFieldList(table, db);
}
public Vector getFields() {
  return fields;
}
public void getFileList()
{
    io.getFileList("");
}
public void getFileList(String path)
{
    io.getFileList(path);
}
public IOHandler getIOHandler()
{
    return io;
}
/**
 * Returns the screen row itself, not a copy.
 */
public byte[] getLine(int row) {
    return screen[row];
}
public byte[] getLine(int row, int start) {
    return getLine(row,start,siz.width-1);
}
/**
 * Uses the same clamping and swap as getAttributes and returns a copy of the bytes.
 */
public byte[] getLine(int index, int start, int stop) {
  // Fool Proofing
  if( index < 0 ) {
    index = 0;
  }
  if( index >= siz.height ) {
    index = siz.height-1;
  }
  if( start < 0) {
    start = 0;
  }
  if( start >= siz.width) {
    start = siz.width-1;
  }
  if( stop  < 0) {
    stop  = 0;
  }
  if( stop >= siz.width ) {
    stop = siz.width-1;
  }
  if( stop < start) {
    int tempo = stop;
    stop = start;
    start = tempo;
  }
  byte[] string = new byte[stop-start+1];
  System.arraycopy(screen[index],start,string,0,stop-start+1);
  return string;
}
public Enumeration getMenus() {
  return menuList.elements();
}
public byte getMode() {
    return display.mode;
}
public String getProcId() {
    return procId;
}
public String getResource( String handle) {
  return resourceCache.getResource( handle);
}
/**
 * Values outside 0 to 60000 become 0; for example, -1 or 90000 both return 0.
 */
public int getTimeout() {
	if( display.timeout >= 0 && display.timeout <= 60000) {
		return display.timeout;
	} else {
		return 0;
	}
}
public Enumeration getTokenElements(String tokenServer, String tokenCustomer, String tokenSupport, String tokenSystem, int tokenIncr) {
  return tokenCache.getTokenElements( tokenServer, tokenCustomer, tokenSupport, tokenSystem, tokenIncr);
}
public Object[] getTokenElementsArray(String tokenServer, String tokenCustomer, String tokenSupport, String tokenSystem, int tokenIncr) {
  return tokenCache.getTokenElementsArray( tokenServer, tokenCustomer, tokenSupport, tokenSystem, tokenIncr);
}
/**
 * Handles are 1-based, and a freed slot yields null.
 */
private Object getUserObject(int handle) {
  return userObjects.elementAt( handle-1);
}
/**
 * Finds a public method, including inherited ones, whose parameter classes match exactly, and
 * calls it on the cached object. Every reflection failure gives reply code 3. For a failure inside
 * the called method, the wrapped exception is also printed to standard error.
 */
public void invokeLocalMethod(TInvokeMethod tInvoke) {
  // Create an array of classes for the method and an array
  // of objects for the arguments.
  int length = tInvoke.getArgCount();
  Class[] jClass = new Class[length];
  Object[] jObject = new Object[length];
  Object retObj;
  try
  {
    for( int x = 0; x < length; x++)
    {
      jClass[x] = tInvoke.getClass( x);
      jObject[x]= tInvoke.getArgument( x);
    }
    Method method = getUserObject( tInvoke.getHandle()).getClass().getMethod( tInvoke.getMethodName(), jClass);
    retObj = method.invoke( getUserObject( tInvoke.getHandle()), jObject);
    // Success is set before the null check, so a method returning void or null reports 0 with no
    // return argument.
    tInvoke.setReturnError( 0);
    if( retObj == null)
    {
      return;
    }
    tInvoke.setReturnArg( retObj);
  }
  catch (NoSuchMethodException e)
  {
    tInvoke.setReturnError( 3);
    System.out.println( e);
  }
  catch (IllegalAccessException e)
  {
    tInvoke.setReturnError( 3);
    System.out.println( e);
  }
  catch (IllegalArgumentException e)
  {
    tInvoke.setReturnError( 3);
    System.out.println( e);
  }
  catch (InvocationTargetException e)
  {
    tInvoke.setReturnError( 3);
    System.out.println( e);
    System.err.println( e.getTargetException());
  }
}
/**
 * Returns false before registerIOHandler has run.
 */
public boolean isConnected()
{
  if( io == null) {
    return false;
  }
  return io.connected();
}
public void loadAppList(Vector appList)
{
    view.loadAppList(appList);
}
public void loadFieldList(Vector fieldList)
{
    view.loadFieldList(fieldList);
}
public void loadFileList(Vector fileList)
{
    view.loadFileList(fileList);
}
public void loadToken(MToken token) {
}
public void loadUrl(String fileUrl)
{
    view.loadUrl(fileUrl);
}
/**
 * Allocates every grid as [height][width] and replaces the shared siz. Only screen is filled with
 * spaces; the other grids stay zero.
 */
private void localInit(int width, int height) {
  userObjects.removeAllElements();
  boxmap = new byte[height][width];
  screen = new byte[height][width];
  cache  = new byte[height][width];
  Schanges = new byte[height][width];
  attributes = new long[height][width];
  siz = new Dimension(width, height);
  byte SPACE = (byte)' ';
  for(int i = 0; i < width; i++)
    for(int j = 0; j < height; j++)
      screen[j][i] = SPACE;
}
public java.awt.Point lookupCursorPosition() {
  // Point x is the column and y is the row.
  return new java.awt.Point( display.cursor.column, display.cursor.row);
}
public Display lookupDisplay(int rows, int cols)
{
    return view.lookupDisplay(rows,cols);
}
/**
 * The point is swapped into the view's (row, column) order.
 */
public Display lookupDisplay( java.awt.Point point) {
  return view.lookupDisplay( point.y, point.x);
}
public java.awt.Rectangle lookupFieldExtents(int rows, int cols) {
  java.awt.Rectangle rtn = null;
  Display preData = null;
  preData = view.lookupDisplay( rows, cols);
  if( preData != null) {
    rtn = preData.lookupFieldExtents( rows, cols);
  }
  return rtn;
}
public java.awt.Rectangle lookupFieldExtents( java.awt.Point point)
{
  java.awt.Rectangle rtn = null;
  Display preData = null;
  int row = point.y;
  int col = point.x;

  preData = view.lookupDisplay( row, col);
  if( preData != null) {
    rtn = preData.lookupFieldExtents( point.y, point.x);
  }

  return rtn;
}
public java.awt.Point lookupScanCursor() {
  return view.getScanCursor();
}
public java.awt.Rectangle lookupScanField() {
  return view.getScanField();
}
/**
 * Row and column are 1-based. For example, row 1, column 5 and length 3 read screen row 0, columns
 * 4 to 6. The bytes are converted with the platform default charset.
 */
public String lookupScreenText(int row, int col, int len)
{
  String rtnStr = null;

  rtnStr = new String( getLine( row-1, col-1, (col-1)+(len-1)));

  return rtnStr;
}
public void moveImageItem(int id, int x, int y, int flags)
{
    io.moveImageItem(id,x,y,flags);
}
public void newMethod(MToken token) {
}
public void registerCharView( CharView view)
{
    this.view = view;
}
/**
 * Fresh caches are bound to the new handler, so registering again discards any tokens and
 * resources already cached.
 */
public void registerIOHandler( IOHandler io) {
    this.io = io;
    tokenCache = new TokenCache( this.io);  // All customer handling now goes on here
    resourceCache = new ResourceCache( this.io);  // All resource string handling now goes on here
}
/**
 * Leaves menuListSave intact, so a later "use" menu can still recall a cached type.
 */
public void resetMenus() {
  menuList.removeAllElements();
}
public void resizeImageItem(int id, int x, int y, int width, int height, int flags)
{
    io.resizeImageItem(id,x,y,width,height,flags);
}
public void sendGuiEditCmd(MGuiEditCmd cmd)
{
  io.sendGuiEditCmd(cmd);
}
public void sendShow()
{
    io.sendShow();
  }
/**
 * Moves the cursor to the cell before writing the byte. Attributes are untouched and the indices
 * are not clamped.
 */
public void setCharacter(int rows, int cols, byte bytes) {
    display.cursor.row = rows;
    display.cursor.column = cols;
    screen[rows][cols] = bytes;
}
public void setCharacter( int row, int column, int by) {
  // Keeps only the low eight bits; for example, 0x1C1 becomes 0xC1.
  byte converted = (byte)by;
  display.cursor.row = row;
  display.cursor.column = column;
  screen[row][column] = converted;
}
public void setCursorPos(int rows, int cols) {
    display.cursor.row = rows;
    display.cursor.column = cols;
}
public void setField(int rows, int cols, String fieldName)
{
    view.setField(rows,cols,fieldName);
}
public void setForceFeature(int mask)
{
  this.forceFeatureMask = mask;
}
public void setProcId(String s) {
    procId = s;
}
public void setStatusText(String message)
{
    view.setStatusText(message);
}
/**
 * The object is stored whatever the focus flag, and the flag only goes to the view.
 */
public void setUserObjectHasFocus( AppxExtension uObj, boolean focus)
{
  objectWithFocus = uObj;
  view.setUserObjectHasFocus(  focus);
}
public void setUserObjectHasFocus( boolean focus)
{
  objectWithFocus = null;
  view.setUserObjectHasFocus( focus);
}
public java.awt.Dimension size() {
  return siz;
}
/**
 * Assigns each button to the last box whose id does not exceed the button's box, or -1 if none.
 */
private void syncButtonsToBoxes() {
  MBtn btn = null;
  MBox tempBox;
  if( button == null || button.btnBlock == null) {
    return;
  }
  Enumeration btns = button.btnBlock.elements();
  while( btns != null && btns.hasMoreElements()) {
    btn = (MBtn)btns.nextElement();
    int x = display.boxBlock.size();
    boolean sync = true;
    // Starting one past the end costs a single iteration that the guard skips. The scan then moves
    // downward until a box id is at most the button's id. For example, with box ids [1, 4, 7], a
    // button on 5 becomes 4, and a button on 0 becomes -1. With no boxes, every button becomes -1.
    for( ; x >=0 && sync; x--) {
      if( x < display.boxBlock.size()) {
        tempBox = (MBox)display.boxBlock.elementAt( x);
        if( tempBox.boxId <= btn.box) {
          btn.box = tempBox.boxId;
          sync = false;
        }
      }
    }
    if( sync) {
      btn.box = -1;
    }

  }
}
/**
 * The slot is nulled rather than removed, so other handles keep their index and the slot can be
 * reused.
 */
private void uncacheUserObject(int handle) {
  userObjects.setElementAt( null, handle-1);
}
public void update() {
  int start       = 0,
      end         = siz.width - 1,
      offset      = 2;
  // The first call only computes the footer pointers, so currMode is first read on the next call.
  // With 'K' in the bottom-left cell, the mode is the seven bytes from currModeP on the bottom row
  // (columns 71 to 77 at width 80). Otherwise the mode text is fixed and the status is read from
  // the bottom row instead of the row above it.
  if(currModeP == 0)
    calcFooterPointer();
  else if(screen[siz.height - 1][0] == 'K')
    currMode = new String(screen[siz.height - 1],currModeP,7);
  else {
    currMode = "EM Cmpl";
    offset = 1;
  }
  // Fixed widths are read from the first footer row: three bytes for user and for database, six
  // for the application.
  userId = new String(screen[siz.height - 3],userIdP,3);
  dataBase = new String(screen[siz.height - 3],dataBaseP,3);
  applId = new String(screen[siz.height - 3],applIdP,6);
  // The status is cut from the first non-space in the left half to the last non-space in the right
  // half. For example, text in columns 5 to 60 at width 80 gives a 56-byte message.
  for(int col = 0; col < siz.width/2; col++)
    if(screen[siz.height - offset][col] != ' ') {
      start = col;
      break;
    }
  for(int col = siz.width - 1; col > siz.width/2; col--)
    if(screen[siz.height - offset][col] != ' ') {
      end = col;
      break;
    }
  if(end > start)
    statusMessage = new String(screen[siz.height - offset],start,end - start + 1);
  else
    statusMessage = null;
  // flag the mode when the first cell's pseudo and editable bits disagree
  if(((attributes[0][0]&CHR_PSEUDO_BASE) == CHR_PSEUDO_BASE && (attributes[0][0]&EDITABLE) != CHR_ED_BASE) ||
     ((attributes[0][0]&CHR_PSEUDO_BASE) != CHR_PSEUDO_BASE && (attributes[0][0]&EDITABLE) == CHR_ED_BASE)) {
    // Bit 16 is only ever ORed in here and never cleared. For example, attributes 0x3003 set no
    // flag, while 0x0003 sets it.
    display.mode |= 16;
  }
  // The box and button lists are rebuilt before the view redraws, so updater sees lists that match
  // this screen.
  filterBoxes();
  view.updater();
}
public void updateLangId(comm.TUpdateLangId updateLangId)
{
    langId = updateLangId;
}
}
