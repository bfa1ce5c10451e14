/*
 * Turns a compact attribute string of '@'-separated KEY=value tokens into nullable public fields,
 * then pushes those fields onto a Swing component through reflective setter calls. Data comes in
 * through read, which takes a length-prefixed block from a stream, or through setData, which takes
 * a string; both hand off to parseData, and merge can overlay the non-null fields of another
 * instance. updateComponent and updateToolbarComponent then walk the fields and call the matching
 * setter for each one that is set, using setProp, getBorder, applyColor and convInt. Throughout, a
 * null field means "not specified" and is skipped. setData clears every field before parsing,
 * while read does not, and applying a widget can write inferred values back into wBorder and
 * wVisible.
 */
package comm.msg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;

import doc.Document;
import view.CharView;
import view.Display;
import view.ImageEditorBorder;
import view.MenuButton;

public class MWidget extends Message {
    public static final String what_str =
        "@(#)Widgetry "+
        "$Header: /src/cvs/widgetry/client/comm/msg/MWidget.java,v 1.34.2.7 2001/03/28 13:27:10 devuser Exp $";

    // Common Attributes
    public String      wLabel;
    public String      wTooltip;
    public String      wGroupName;
    public Character   wShortcut;
    public String      wCommand;
    public String      wCommandGotFocus;
    public String      wCommandLostFocus;
    public String      wCommandValueAdjusted;
    /**
     * Boolean flags are three-state: null means the data never mentioned the flag, so
     * updateComponent leaves that property alone, while TRUE or FALSE is passed to the matching
     * setter.
     */
    public Boolean     wEnabled; 
    public Boolean     wUsageMenu;
    public Boolean     wUsageToolbar;
    public Boolean     wUsagePopup;
    public Boolean     wSepBefore;
    public Boolean     wSepAfter;
    public Boolean     wRolloverEnabled;
    public Boolean     wBorderPainted;
    public Boolean     wContentAreaFilled;
    public Boolean     wSelected;
    public Boolean     wFocusPainted;
    public Boolean     wVisible;
    public Boolean     wRequiresSelection;
    public Boolean     wInvert;
    public Boolean     wPaintTicks;
    public Boolean     wPaintTickLabels;
    public Boolean     wSnapToTicks;
    public Boolean     wShowHelp;
    public Boolean     wShowClose;
    public Boolean     wShowOk;
    public Boolean     wShowMax;
    public Boolean     wShowMin; 
    public Boolean     wMovable;   
    public Boolean     wResizable;   
    public Boolean     wDockable;   
    public Boolean     wDefaultButton;   
    public Boolean     wTabable;   

    /**
     * Colors are kept as the raw strings from the data and are only turned into java.awt.Color by
     * CharView.xlateColor when they are applied; a string it cannot translate is silently skipped.
     */
    public String      wColorFg;
    public String      wColorBg;
    public String      wColorFgDisabled;
    public String      wColorBgDisabled;
    public String      wColorFgRollover;
    public String      wColorBgRollover;
    public String      wColorBgWallpaper;
    public String      wColorBorder;

    /**
     * Integer attributes are parsed with new Integer, so a malformed number throws
     * NumberFormatException out of parseData instead of leaving the field null.
     */
    public Integer     wMinValue;
    public Integer     wMaxValue;
    public Integer     wTickMajor;
    public Integer     wTickMinor;
    public Integer     wTilingMode;
    public Integer     wBorder;
    public Integer     wWidgetType;

    /**
     * Margins are filled from the SM= token in the order top, left, bottom, right, and
     * updateComponent lets missing sides inherit from the ones given.
     */
    public Integer     wMarginT;
    public Integer     wMarginB;
    public Integer     wMarginL;
    public Integer     wMarginR;

    public Integer     wPositionX;
    public Integer     wPositionY;
    public Integer     wSizeW;
    public Integer     wSizeH;

    /**
     * Offsets arrive as unsigned byte values and are shifted into the signed range during parsing;
     * updateComponent reads them as percentages of the character cell size.
     */
    public Integer     wOffsetX;
    public Integer     wOffsetY;
    public Integer     wOffsetW;
    public Integer     wOffsetH;

    /**
     * Tab group values are parsed from STG=, STSG= and SBN= tokens; updateComponent does not apply
     * them to the component.
     */
    public Integer     wTabGroup;
    public Integer     wBoxNumber;
    public String      wTabSubGroupId;

    /**
     * Icon fields hold names that CharView.loadIcon or loadImage resolves when the widget is
     * applied.
     */
    public String      wIconEnabled;
    public String      wIconDisabled;
    public String      wIconPressed;
    public String      wIconSelected;
    public String      wIconRollover;
    public String      wIconRolloverSelected;
    public String      wIconWallpaper;
    /**
     * Alignment, text position and orientation strings must be field names of
     * javax.swing.SwingConstants, such as CENTER, because convInt resolves them by reflection.
     */
    public String      wSetHorizTextPos;
    public String      wSetVertTextPos;
    public String      wSetHorizAlign;
    public String      wSetVertAlign;
    public String      wOrientation;

    /**
     * Font descriptor in the form name-style-size, built from the SF= token by parseData and
     * turned back into a Font by CharView.decodeFont.
     */
    public String      wFont;

    public static final int TOKENIZE_WIDGET_TYPE_BUTTON       =    1;
    public static final int TOKENIZE_WIDGET_TYPE_MENU         =    2;
    public static final int TOKENIZE_WIDGET_TYPE_MENUHDR      =    3; 
    public static final int TOKENIZE_WIDGET_TYPE_BOX          =    4;
    public static final int TOKENIZE_WIDGET_TYPE_ITM          =    5;

    /**
     * Values compared against wWidgetType; in updateComponent only FILE_CHOOSER and PICTURE change
     * which setter is used.
     */
    public static final int WIDGET_TYPE_NONE                  =    0;
    public static final int WIDGET_TYPE_BUTTON                =    1;
    public static final int WIDGET_TYPE_LABEL                 =    2;
    public static final int WIDGET_TYPE_PICTURE               =    3;
    public static final int WIDGET_TYPE_BOX                   =    4;

    public static final int WIDGET_TYPE_RAW_TEXT              =   20;

    public static final int WIDGET_TYPE_SPINNER               =   30;
    public static final int WIDGET_TYPE_SLIDER                =   31;
    public static final int WIDGET_TYPE_RADIO_DIAL            =   32;
    public static final int WIDGET_TYPE_PROGRESS_BAR          =   33;
    public static final int WIDGET_TYPE_CHECK_BOX             =   40;
    public static final int WIDGET_TYPE_RADIO_BUTTON          =   41;
    public static final int WIDGET_TYPE_LISTBOX               =   42;
    public static final int WIDGET_TYPE_TOGGLE_BUTTON         =   43;
    public static final int WIDGET_TYPE_PASSWORD              =   50;
    public static final int WIDGET_TYPE_FILE_CHOOSER          =   51;
    public static final int WIDGET_TYPE_COLOR_CHOOSER         =   52;
    public static final int WIDGET_TYPE_TEXT_AREA             =   59;
    public static final int WIDGET_TYPE_HTML_EDITOR           =   60;
    public static final int WIDGET_TYPE_RTF_EDITOR            =   61;
    public static final int WIDGET_TYPE_BUTTON_GROUP          =   70;
    public static final int WIDGET_TYPE_DATE_CHOOSER          =   80;

    public static final int WIDGET_TYPE_IMG_EDITOR_FRAME      =  200;
    public static final int WIDGET_TYPE_ILF_EDITOR_FRAME      =  201;
    public static final int WIDGET_TYPE_PRT_ON_SCR_FRAME      =  202;

    /**
     * Bit flags combined in the SWU= value, so SWU=5 sets both wUsageMenu and wUsagePopup;
     * WIDGET_USAGE_TOOLBAR also doubles as the optionFlags value that marks toolbar updates.
     */
    public static final int WIDGET_USAGE_MENU                 =    1;
    public static final int WIDGET_USAGE_TOOLBAR              =    2;
    public static final int WIDGET_USAGE_POPUP                =    4;

    /**
     * Bit flags in the SSU= value; SSU=3 sets both wSepBefore and wSepAfter, SSU=0 sets neither.
     */
    public static final int WIDGET_SEP_BEFORE                 =    1;
    public static final int WIDGET_SEP_AFTER                  =    2;

    // Message length: #bytes
    public int widgetLen;

    // Message variable length data
    public String widgetData;

    /**
     * Width of the length prefix read by read: 2 reads a short, 4 reads an int, and any other
     * value reads a single byte.
     */
    private int bytesInCount;

    /**
     * Font size percentages of CharView.normalFont's size, indexed by the third SF= field; index 0
     * and index 10 both mean 100 percent, and index 14 means 120 percent.
     */
    private int presetFontSizes[] = { 
      100,  25,  33,  50,  66,  75,  80,  85,  90,  95, 100,
      105, 110, 115, 120, 125, 130, 140, 150, 175, 
      200, 300, 400, 500, 600, 700, 800, 900, 1000
    };

    /**
     * Defaults to a two-byte (short) length prefix.
     */
    public MWidget()
    {
      this(2);
    }

    /**
     * Any value other than 2 or 4 makes read use a one-byte length prefix.
     */
    public MWidget(int bytesInCount)
    {
        super();
        this.bytesInCount = bytesInCount;
    }

    /**
     * Translates the color string c and passes it to the one-argument setter named n on o; when
     * xlateColor returns null the setter is never called, so the component keeps its current
     * color.
     */
    private void applyColor(CharView cv, Object o, String n, String c)
    {
        Color x;
        if ((x = cv.xlateColor(c)) != null) 
            setProp(o, n, new Class[] { Color.class }, new Object[] { x });    
    }

    /**
     * Looks up the public static int field of SwingConstants whose name is n, so "CENTER" yields
     * SwingConstants.CENTER; since the field is static, o is ignored by getInt and only appears in
     * the error output.
     */
    private Integer convInt(Object o, String n)
    {
        Integer r = null;
        try
        {
            r = new java.lang.Integer(
                javax.swing.SwingConstants.class.getField(n).getInt(o));
        }
        catch (Exception e)
        {
            // On an unknown name the error is logged and null is returned; setProp then fails to
            // invoke the int setter with a null argument and logs that too, so the component
            // property is left unchanged.
            System.err.println("MWidget.convInt() e="+e);
            System.err.println("o="+o.getClass());
            System.err.println("n="+n);
        }
        return r;
    }

    /**
     * Works in two phases: if no style was given, it infers one from the border already on the
     * component, then it builds a fresh border of that style with colors derived from
     * wColorFgDisabled or the component background.
     */
    public Border getBorder(CharView cv, Component c)
    {
        Border border = null;

        // dig out the borders set on the JComponent and convert them to MWidget border constants
        if ((wBorder == null) && (c instanceof JComponent))
        {
            // The inferred style is stored in wBorder, so later calls on this instance skip
            // inference and reuse that style.
            border = ((JComponent)c).getBorder();
            if (border != null)
            {
                if (border instanceof javax.swing.border.EmptyBorder)
                    wBorder = new Integer(Document.BORDER_STYLE_NONE);
                else if (border instanceof javax.swing.border.LineBorder)
                {
                    if (((javax.swing.border.LineBorder)border).getThickness() == 1)
                        wBorder = new Integer(Document.BORDER_STYLE_SIMPLE_LINE);
                    else
                        wBorder = new Integer(Document.BORDER_STYLE_SIMPLE_LINE_WIDER);                        
                }
                else if (border instanceof javax.swing.border.EtchedBorder)
                {
                    if (((javax.swing.border.EtchedBorder)border).getEtchType() == javax.swing.border.EtchedBorder.LOWERED)
                        wBorder = new Integer(Document.BORDER_STYLE_ETCHED_SUNKEN);
                    else
                        wBorder = new Integer(Document.BORDER_STYLE_ETCHED_RAISED);                        
                }
                else if (border instanceof javax.swing.border.BevelBorder)
                {
                    if (((javax.swing.border.BevelBorder)border).getBevelType() == javax.swing.border.BevelBorder.LOWERED)
                        wBorder = new Integer(Document.BORDER_STYLE_BEVEL_SUNKEN);
                    else
                        wBorder = new Integer(Document.BORDER_STYLE_BEVEL_RAISED);                        
                }
                else if (border instanceof javax.swing.border.SoftBevelBorder)
                {
                    if (((javax.swing.border.SoftBevelBorder)border).getBevelType() == javax.swing.border.BevelBorder.LOWERED)
                        wBorder = new Integer(Document.BORDER_STYLE_SOFT_BEVEL_SUNKEN);
                    else
                        wBorder = new Integer(Document.BORDER_STYLE_SOFT_BEVEL_RAISED);                        
                }
                else if (cv.getLook().equalsIgnoreCase("windows"))
                {
                    if ((c instanceof MenuButton) || (c instanceof Display))
                        wBorder = new Integer(Document.BORDER_STYLE_BEVEL_RAISED);
                    else
                        wBorder = new Integer(Document.BORDER_STYLE_BEVEL_SUNKEN);
                }
                else
                    wBorder = new Integer(Document.BORDER_STYLE_ETCHED_SUNKEN);
            }
        }
        
        if (wBorder != null)
        {
            // Default shades used when neither wColorFgDisabled nor a component background
            // supplies a base color.
            Color cHilight   = Color.darkGray;
            Color cBackground= Color.lightGray;
            Color cLightShadow  = Color.white;
            Color cShadow = Color.gray;
            Color cDarkShadow = Color.darkGray;

            // A translatable wColorFgDisabled becomes both highlight and background; the light
            // shadow is one step brighter, the shadow one step darker, and the dark shadow one
            // step darker again.
            if ((c instanceof Display) && (wColorFgDisabled != null))
            {
                Color x;
                if ((x = cv.xlateColor(wColorFgDisabled)) != null) 
                {
                    cHilight = cBackground = x;
                    cLightShadow = cBackground.brighter();
                    cShadow = cHilight.darker();
                    cDarkShadow = cShadow.darker();
                }
            }
            else if (wColorFgDisabled != null)
            {
                Color x;
                if ((x = cv.xlateColor(wColorFgDisabled)) != null) 
                {
                    cHilight = cBackground = x;
                    cLightShadow = cBackground.brighter();
                    cShadow  = cHilight.darker();
                    cDarkShadow = cShadow.darker();
                }
            }
            else if ((c != null) && (c.getBackground() != null))
            {
                cBackground = c.getBackground();
                cLightShadow = cBackground.brighter();
                cShadow  = c.getBackground().darker();
                cDarkShadow = cShadow.darker().darker();
            }
            // A wBorder value with no case here leaves border as it was, which is the component's
            // existing border when inference ran and null otherwise.
            switch (wBorder.intValue())
            {
                case Document.BORDER_STYLE_NONE:
                    border = BorderFactory.createEmptyBorder();
                    break;
                case Document.BORDER_STYLE_SIMPLE_LINE:
                    border = BorderFactory.createLineBorder(cHilight);
                    break;
                case Document.BORDER_STYLE_SIMPLE_LINE_WIDER:
                    border = BorderFactory.createLineBorder(cHilight,2);
                    break;
                case Document.BORDER_STYLE_ETCHED_SUNKEN:
                    // Etched borders swap the highlight and shadow arguments to switch between
                    // sunken and raised.
                    border = BorderFactory.createEtchedBorder(cLightShadow,cShadow);
                    break;
                case Document.BORDER_STYLE_ETCHED_RAISED:
                    border = BorderFactory.createEtchedBorder(cShadow,cLightShadow);
                    break;
                case Document.BORDER_STYLE_BEVEL_SUNKEN:
                    // Lowered and raised bevels use the same four shades, with the outer highlight
                    // and inner highlight arguments swapped.
                    border = BorderFactory.createBevelBorder(BevelBorder.LOWERED, cLightShadow, cBackground, cDarkShadow, cShadow);
                    break;
                case Document.BORDER_STYLE_BEVEL_RAISED:
                    border = BorderFactory.createBevelBorder(BevelBorder.RAISED, cBackground, cLightShadow, cDarkShadow, cShadow);
                    break;
                case Document.BORDER_STYLE_SOFT_BEVEL_SUNKEN:
                    border = new SoftBevelBorder(BevelBorder.LOWERED, cLightShadow, cBackground, cDarkShadow, cShadow);
                    break;
                case Document.BORDER_STYLE_SOFT_BEVEL_RAISED:
                    border = new SoftBevelBorder(BevelBorder.RAISED, cBackground, cLightShadow, cDarkShadow, cShadow);
                    break;
                case Document.BORDER_STYLE_IMAGE_EDITOR:
                    border = new ImageEditorBorder();
                    break;
            }
        }
        return border;
    }

    /**
     * Reports a fixed 2 whatever widgetLen or bytesInCount hold.
     */
    public int length()
    {
        return 2;
    }

    /**
     * Copies every non-null attribute of w onto this instance, so w's settings win while a null in
     * w never clears an existing value; the raw widgetData and widgetLen are not touched.
     */
    public void merge(MWidget w)
    {
        if (w.wLabel != null) 
            wLabel = w.wLabel;
        if (w.wTooltip != null) 
            wTooltip = w.wTooltip;
        if (w.wGroupName != null) 
            wGroupName = w.wGroupName;
        if (w.wShortcut != null) 
            wShortcut = w.wShortcut;
        if (w.wCommand != null) 
            wCommand = w.wCommand;
        if (w.wCommandGotFocus != null) 
            wCommandGotFocus = w.wCommandGotFocus;
        if (w.wCommandLostFocus != null) 
            wCommandLostFocus = w.wCommandLostFocus;
        if (w.wCommandValueAdjusted != null) 
            wCommandValueAdjusted = w.wCommandValueAdjusted;
        if (w.wEnabled != null) 
            wEnabled = w.wEnabled;
        if (w.wUsageMenu != null) 
            wUsageMenu = w.wUsageMenu;
        if (w.wUsageToolbar != null) 
            wUsageToolbar = w.wUsageToolbar;
        if (w.wUsagePopup != null) 
            wUsagePopup = w.wUsagePopup;
        if (w.wSepBefore != null) 
            wSepBefore = w.wSepBefore;
        if (w.wSepAfter != null) 
            wSepAfter = w.wSepAfter;
        if (w.wRolloverEnabled != null) 
            wRolloverEnabled = w.wRolloverEnabled;
        if (w.wBorderPainted != null) 
            wBorderPainted = w.wBorderPainted;
        if (w.wContentAreaFilled != null) 
            wContentAreaFilled = w.wContentAreaFilled;
        if (w.wSelected != null) 
            wSelected = w.wSelected;
        if (w.wFocusPainted != null) 
            wFocusPainted = w.wFocusPainted;
        if (w.wVisible != null) 
            wVisible = w.wVisible;
        if (w.wRequiresSelection != null) 
            wRequiresSelection = w.wRequiresSelection;
        if (w.wInvert != null) 
            wInvert = w.wInvert;
        if (w.wPaintTicks != null) 
            wPaintTicks = w.wPaintTicks;
        if (w.wPaintTickLabels != null) 
            wPaintTickLabels = w.wPaintTickLabels;
        if (w.wSnapToTicks != null) 
            wSnapToTicks = w.wSnapToTicks;
        if (w.wShowClose != null) 
            wShowClose = w.wShowClose;
        if (w.wShowHelp != null) 
            wShowHelp = w.wShowHelp;
        if (w.wShowOk != null) 
            wShowOk = w.wShowOk;
        if (w.wShowMax != null) 
            wShowMax = w.wShowMax;
        if (w.wShowMin != null) 
            wShowMin = w.wShowMin;
        if (w.wMovable != null) 
            wMovable = w.wMovable;
        if (w.wResizable != null) 
            wResizable = w.wResizable;
        if (w.wDockable != null) 
            wDockable = w.wDockable;
        if (w.wDefaultButton != null) 
            wDefaultButton = w.wDefaultButton;
        if (w.wTabable != null) 
            wTabable = w.wTabable;
        if (w.wColorFg != null) 
            wColorFg = w.wColorFg;
        if (w.wColorBg != null) 
            wColorBg = w.wColorBg;
        if (w.wColorFgDisabled != null) 
            wColorFgDisabled = w.wColorFgDisabled;
        if (w.wColorBgDisabled != null) 
            wColorBgDisabled = w.wColorBgDisabled;
        if (w.wColorFgRollover != null) 
            wColorFgRollover = w.wColorFgRollover;
        if (w.wColorBgRollover != null) 
            wColorBgRollover = w.wColorBgRollover;
        if (w.wColorBgWallpaper != null) 
            wColorBgWallpaper = w.wColorBgWallpaper;
        if (w.wMinValue != null) 
            wMinValue = w.wMinValue;
        if (w.wMaxValue != null) 
            wMaxValue = w.wMaxValue;
        if (w.wTickMajor != null) 
            wTickMajor = w.wTickMajor;
        if (w.wTickMinor != null) 
            wTickMinor = w.wTickMinor;
        if (w.wTilingMode != null) 
            wTilingMode = w.wTilingMode;
        if (w.wBorder != null) 
            wBorder = w.wBorder;
        if (w.wWidgetType != null) 
            wWidgetType = w.wWidgetType;
        if (w.wMarginT != null) 
            wMarginT = w.wMarginT;
        if (w.wMarginB != null) 
            wMarginB = w.wMarginB;
        if (w.wMarginL != null) 
            wMarginL = w.wMarginL;
        if (w.wMarginR != null) 
            wMarginR = w.wMarginR;
        if (w.wPositionX != null) 
            wPositionX = w.wPositionX;
        if (w.wPositionY != null) 
            wPositionY = w.wPositionY;
        if (w.wSizeW != null) 
            wSizeW = w.wSizeW;
        if (w.wSizeH != null) 
            wSizeH = w.wSizeH;
        if (w.wOffsetX != null) 
            wOffsetX = w.wOffsetX;
        if (w.wOffsetY != null) 
            wOffsetY = w.wOffsetY;
        if (w.wOffsetW != null) 
            wOffsetW = w.wOffsetW;
        if (w.wOffsetH != null) 
            wOffsetH = w.wOffsetH;
        if (w.wTabGroup != null) 
            wTabGroup = w.wTabGroup;
        if (w.wTabSubGroupId != null) 
            wTabSubGroupId = w.wTabSubGroupId;
        if (w.wIconEnabled != null) 
            wIconEnabled = w.wIconEnabled;
        if (w.wIconDisabled != null) 
            wIconDisabled = w.wIconDisabled;
        if (w.wIconPressed != null) 
            wIconPressed = w.wIconPressed;
        if (w.wIconSelected != null) 
            wIconSelected = w.wIconSelected;
        if (w.wIconRollover != null) 
            wIconRollover = w.wIconRollover;
        if (w.wIconRolloverSelected != null) 
            wIconRolloverSelected = w.wIconRolloverSelected;
        if (w.wIconWallpaper != null) 
            wIconWallpaper = w.wIconWallpaper;
        if (w.wSetHorizTextPos != null) 
            wSetHorizTextPos = w.wSetHorizTextPos;
        if (w.wSetVertTextPos != null) 
            wSetVertTextPos = w.wSetVertTextPos;
        if (w.wSetHorizAlign != null) 
            wSetHorizAlign = w.wSetHorizAlign;
        if (w.wSetVertAlign != null) 
            wSetVertAlign = w.wSetVertAlign;
        if (w.wOrientation != null) 
            wOrientation = w.wOrientation;
        if (w.wFont != null) 
            wFont = w.wFont;
    }

    /**
     * Splits widgetData at '@' and matches each token by its key prefix; because every key ends in
     * '=', a token such as "SEFC=red" cannot be taken for "SE=", so at most one branch matches.
     * Tokens with unknown keys are ignored, and a value cannot itself contain '@'.
     */
    private void parseData()
    {
        // A zero or negative length means there is no data, so all fields keep their current
        // values.
        if (widgetLen > 0) 
        {
            StringTokenizer d = new StringTokenizer(widgetData,"@");

            String tok;

            while (d.hasMoreTokens()) 
            {
                tok = d.nextToken();
                
                // String keys copy everything after the '=' verbatim, including an empty value,
                // which gives an empty string rather than null.
                if (tok.startsWith("ST="))
                {
                    wLabel= tok.substring(3);
                    continue;
                }
                if (tok.startsWith("SGN="))
                {
                    wGroupName= tok.substring(4);
                    continue;
                }
                if ( tok.startsWith("SO="))
                {
                    wOrientation= tok.substring(3);
                    continue;
                }                
                if (tok.startsWith("SAC="))
                {
                    wCommand= tok.substring(4);
                    continue;
                }
                if (tok.startsWith("SGFC="))
                {
                    wCommandGotFocus= tok.substring(5);
                    continue;
                }
                if (tok.startsWith("SLFC="))
                {
                    wCommandLostFocus= tok.substring(5);
                    continue;
                }
                if (tok.startsWith("SVAC="))
                {
                    wCommandValueAdjusted= tok.substring(5);
                    continue;
                }
                if (tok.startsWith("SWT="))
                {
                    // A non-numeric value throws NumberFormatException here, which is not caught
                    // and leaves the rest of the tokens unparsed.
                    wWidgetType= new Integer(tok.substring(4));
                    continue;
                }
                if (tok.startsWith("STG="))
                {
                    wTabGroup= new Integer(tok.substring(4));
                    continue;
                }
                if (tok.startsWith("STSG="))
                {
                    wTabSubGroupId= tok.substring(5);
                    continue;
                }
                if (tok.startsWith("STM="))
                {
                    wTilingMode= new Integer(tok.substring(4));
                    continue;
                }
                if (tok.startsWith("SMAX="))
                {
                    wMaxValue= new Integer(tok.substring(5));
                    continue;
                }
                if (tok.startsWith("SMIN="))
                {
                    wMinValue= new Integer(tok.substring(5));
                    continue;
                }

                if (tok.startsWith("SMATS="))
                {
                    wTickMajor= new Integer(tok.substring(6));
                    continue;
                }
                if (tok.startsWith("SMITS="))
                {
                    wTickMinor= new Integer(tok.substring(6));
                    continue;
                }

                if (tok.startsWith("STTT="))
                {
                    wTooltip= tok.substring(5);
                    continue;
                }
                if (tok.startsWith("SB="))
                {
                    wBorder= new Integer(tok.substring(3));
                    continue;
                }
                if (tok.startsWith("SFC="))
                {
                    wColorFg= tok.substring(4);
                    continue;
                }
                if (tok.startsWith("SBC="))
                {
                    wColorBg= tok.substring(4);
                    continue;
                }
                if (tok.startsWith("SEFC="))
                {
                    wColorFg= tok.substring(5);
                    continue;
                }
                if (tok.startsWith("SEBC="))
                {
                    wColorBg= tok.substring(5);
                    continue;
                }
                if (tok.startsWith("SDFC="))
                {
                    wColorFgDisabled= tok.substring(5);
                    continue;
                }
                if (tok.startsWith("SDBC="))
                {
                    wColorBgDisabled= tok.substring(5);
                    continue;
                }
                if (tok.startsWith("SRFC="))
                {
                    wColorFgRollover= tok.substring(5);
                    continue;
                }
                if (tok.startsWith("SRBC="))
                {
                    wColorBgRollover= tok.substring(5);
                    continue;
                }

                if (tok.startsWith("SWBC="))
                {
                    wColorBgWallpaper= tok.substring(5);
                    continue;
                }
                if (tok.startsWith("SMN="))
                {
                    // Only the first character after "SMN=" is kept; an empty value throws
                    // StringIndexOutOfBoundsException.
                    wShortcut= new Character(tok.charAt(4));
                    continue;
                }
                if (tok.startsWith("SE="))
                {
                    // Boolean keys test only the first value character: 'F' gives FALSE and any
                    // other character, such as 'T' or 'x', gives TRUE; an empty value throws
                    // StringIndexOutOfBoundsException.
                    if (tok.charAt(3) == 'F')
                        wEnabled = Boolean.FALSE;
                    else
                        wEnabled = Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SRE="))
                {
                    if (tok.charAt(4) == 'F')
                        wRolloverEnabled = Boolean.FALSE;
                    else
                        wRolloverEnabled = Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SBP="))
                {
                    // SBP=F is stored as border style none rather than in wBorderPainted; any
                    // other SBP value changes nothing.
                    if (tok.charAt(4) == 'F')
                      wBorder = new Integer(Document.BORDER_STYLE_NONE);
                    continue;
                }
                if (tok.startsWith("SCAF="))
                {
                    if (tok.charAt(5) == 'F')
                        wContentAreaFilled = Boolean.FALSE;
                    else
                        wContentAreaFilled = Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SS="))
                {
                    if (tok.charAt(3) == 'F')
                        wSelected = Boolean.FALSE;
                    else
                        wSelected = Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SFP="))
                {
                    if (tok.charAt(4) == 'F')
                        wFocusPainted = Boolean.FALSE;
                    else
                        wFocusPainted = Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SV="))
                {
                    if (tok.charAt(3) == 'F')
                        wVisible = Boolean.FALSE;
                    else
                        wVisible = Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SRQS="))
                {
                    if (tok.charAt(5) == 'F')
                        wRequiresSelection = Boolean.FALSE;
                    else
                        wRequiresSelection = Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SINV="))
                {
                    if (tok.charAt(5) == 'F')
                        wInvert = Boolean.FALSE;
                    else
                        wInvert= Boolean.TRUE;
                    continue;
                }

                if (tok.startsWith("SPT="))
                {
                    if (tok.charAt(4) == 'F')
                        wPaintTicks = Boolean.FALSE;
                    else
                        wPaintTicks= Boolean.TRUE;
                    continue;
                }

                if (tok.startsWith("SPTL="))
                {
                    if (tok.charAt(5) == 'F')
                        wPaintTickLabels = Boolean.FALSE;
                    else
                        wPaintTickLabels= Boolean.TRUE;
                    continue;
                }

                if (tok.startsWith("SSTT="))
                {
                    if (tok.charAt(5) == 'F')
                        wSnapToTicks = Boolean.FALSE;
                    else
                        wSnapToTicks= Boolean.TRUE;
                    continue;
                }

                if (tok.startsWith("SHCL="))
                {
                    if (tok.charAt(5) == 'F')
                        wShowClose = Boolean.FALSE;
                    else
                        wShowClose= Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SHHL="))
                {
                    if (tok.charAt(5) == 'F')
                        wShowHelp = Boolean.FALSE;
                    else
                        wShowHelp= Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SHOK="))
                {
                    if (tok.charAt(5) == 'F')
                        wShowOk = Boolean.FALSE;
                    else
                        wShowOk= Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SHMA="))
                {
                    if (tok.charAt(5) == 'F')
                        wShowMax = Boolean.FALSE;
                    else
                        wShowMax= Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SHMI="))
                {
                    if (tok.charAt(5) == 'F')
                        wShowMin = Boolean.FALSE;
                    else
                        wShowMin= Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SMV="))
                {
                    if (tok.charAt(4) == 'F')
                        wMovable = Boolean.FALSE;
                    else
                        wMovable= Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SRS="))
                {
                    if (tok.charAt(4) == 'F')
                        wResizable = Boolean.FALSE;
                    else
                        wResizable= Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SDK="))
                {
                    if (tok.charAt(4) == 'F')
                        wDockable = Boolean.FALSE;
                    else
                        wDockable= Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SDB="))
                {
                    if (tok.charAt(4) == 'F')
                        wDefaultButton = Boolean.FALSE;
                    else
                        wDefaultButton= Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SIT="))
                {
                    if (tok.charAt(4) == 'F')
                        wTabable = Boolean.FALSE;
                    else
                        wTabable= Boolean.TRUE;
                    continue;
                }
                if (tok.startsWith("SWU="))
                {
                    // Usage bits can only turn flags on; a bit that is absent leaves the matching
                    // field as it was, which is null after resetData.
                    int u = Integer.parseInt(tok.substring(4));
                    if ((u & WIDGET_USAGE_MENU) == WIDGET_USAGE_MENU)
                        wUsageMenu = new Boolean(true);
                    if ((u & WIDGET_USAGE_TOOLBAR) == WIDGET_USAGE_TOOLBAR)
                        wUsageToolbar = new Boolean(true);
                    if ((u & WIDGET_USAGE_POPUP) == WIDGET_USAGE_POPUP)
                        wUsagePopup = new Boolean(true);
                    continue;
                }
                if (tok.startsWith("SSU="))
                {
                    int s = Integer.parseInt(tok.substring(4));
                    if ((s & WIDGET_SEP_BEFORE) == WIDGET_SEP_BEFORE)
                        wSepBefore = Boolean.TRUE;
                    if ((s & WIDGET_SEP_AFTER) == WIDGET_SEP_AFTER)
                        wSepAfter = Boolean.TRUE;
                    continue;
                }
                // "SF=Serif,Bold+Italic,14" yields name "Serif-bolditalic", index 14 means 120
                // percent, and with a normal font size of 12 the size is 14.4 truncated to 14,
                // giving wFont "Serif-bolditalic-14".
                if (tok.startsWith("SF="))
                {
                    StringTokenizer f = new StringTokenizer(tok.substring(3),",");
                    int sz;
                    String fontName,fontStyle;
                    try
                    {
                        fontName = f.nextToken();
                        fontStyle = f.nextToken().toLowerCase();
                        // An index at or past the table's end falls back to entry 0 (100 percent);
                        // a negative index or missing field throws and is caught below, leaving
                        // wFont unchanged.
                        sz = Integer.parseInt(f.nextToken()); // index into presetFontSizes (percent of normalFont.getSize())
                        if (fontStyle.equals("bold+italic") || fontStyle.equals("bold + italic"))
                            fontStyle = "bolditalic";
                        fontName = fontName.concat("-"+fontStyle);
                        if (sz >= presetFontSizes.length)
                            sz = 0;
                        sz = (int)(presetFontSizes[sz]*.01 * CharView.normalFont.getSize());
                        wFont = fontName.concat("-"+sz);
                    }
                    catch (Exception e)
                    {
                        System.err.println("MWidget - bad setFont "+e+","+tok);
                    }
                }
                // Position is X then Y; a missing second value leaves wPositionY as it was.
                if (tok.startsWith("SL="))
                {
                    StringTokenizer l = new StringTokenizer(tok.substring(3),",");
                    if (l.hasMoreTokens()) 
                        wPositionX = new Integer(l.nextToken());
                    if (l.hasMoreTokens()) 
                        wPositionY = new Integer(l.nextToken());
                    continue;
                }
                if (tok.startsWith("SSZ="))
                {
                    StringTokenizer l = new StringTokenizer(tok.substring(4),",");
                    if (l.hasMoreTokens()) 
                        wSizeW = new Integer(l.nextToken());
                    if (l.hasMoreTokens()) 
                        wSizeH = new Integer(l.nextToken());
                    continue;
                }
                // The order is top, left, bottom, right, so "SM=2,4" sets wMarginT to 2 and
                // wMarginL to 4.
                if (tok.startsWith("SM="))
                {
                    StringTokenizer l = new StringTokenizer(tok.substring(3),",");
                    if (l.hasMoreTokens()) 
                        wMarginT = new Integer(l.nextToken());
                    if (l.hasMoreTokens()) 
                        wMarginL = new Integer(l.nextToken());
                    if (l.hasMoreTokens()) 
                        wMarginB = new Integer(l.nextToken());
                    if (l.hasMoreTokens()) 
                        wMarginR = new Integer(l.nextToken());
                    continue;
                }
                // The order is Y, X, W, H, which differs from the X, Y order of SL=.
                if (tok.startsWith("SOFF="))
                {
                    StringTokenizer o = new StringTokenizer(tok.substring(5),",");
                    if (o.hasMoreTokens()) 
                        wOffsetY = new Integer(o.nextToken());
                    if (o.hasMoreTokens()) 
                        wOffsetX = new Integer(o.nextToken());
                    if (o.hasMoreTokens()) 
                        wOffsetW = new Integer(o.nextToken());
                    if (o.hasMoreTokens()) 
                        wOffsetH = new Integer(o.nextToken());

                    // must correct for signed bytes stored as a byte array
                    if (wOffsetY != null && wOffsetY.intValue() > 127)
                        wOffsetY = new Integer(wOffsetY.intValue()-256);
                    // A byte value of 250 becomes 250 - 256 = -6, while 127 and below stay as they
                    // are.
                    if (wOffsetX != null && wOffsetX.intValue() > 127)
                        wOffsetX = new Integer(wOffsetX.intValue()-256);
                    if (wOffsetW != null && wOffsetW.intValue() > 127)
                        wOffsetW = new Integer(wOffsetW.intValue()-256);
                    if (wOffsetH != null && wOffsetH.intValue() > 127)
                        wOffsetH = new Integer(wOffsetH.intValue()-256);
                    continue;
                }
                if (tok.startsWith("SI="))
                {
                    wIconEnabled = new String(tok.substring(3));
                    continue;
                }
                if (tok.startsWith("SDI="))
                {
                    wIconDisabled = new String(tok.substring(4));
                    continue;
                }
                if (tok.startsWith("SRI="))
                {
                    wIconRollover = new String(tok.substring(4));
                    continue;
                }
                if (tok.startsWith("SSI="))
                {
                    wIconSelected = new String(tok.substring(4));
                    continue;
                }
                if (tok.startsWith("SPI="))
                {
                    wIconPressed = new String(tok.substring(4));
                    continue;
                }
                if (tok.startsWith("SRSI="))
                {
                    wIconRolloverSelected = new String(tok.substring(5));
                    continue;
                }
                if (tok.startsWith("SWI="))
                {
                    wIconWallpaper = new String(tok.substring(4));
                    continue;
                }
                if (tok.startsWith("SHTP="))
                {
                    wSetHorizTextPos = tok.substring(5);
                    continue;
                }                
                if (tok.startsWith("SVTP="))
                {
                    wSetVertTextPos = tok.substring(5);
                    continue;
                }
                if (tok.startsWith("SHA="))
                {
                    wSetHorizAlign = tok.substring(4);
                    continue;
                }
                if (tok.startsWith("SVA="))
                {
                    wSetVertAlign = tok.substring(4);
                    continue;
                }
                if (tok.startsWith("SBN="))
                {
                    wBoxNumber= new Integer(tok.substring(4));
                    continue;
                }
            }
        }
    }

    /**
     * Reads a length prefix whose width is set by bytesInCount, then that many bytes of attribute
     * text, then parses it into the fields.
     */
    public void read(DataInputStream in) throws IOException
    {
        // The prefix is read signed, so with a one-byte prefix a length above 127 comes out
        // negative and no data is read or parsed.
        if (bytesInCount == 2)
            widgetLen = in.readShort();
        else if (bytesInCount == 4)
            widgetLen = in.readInt();
        else
            widgetLen = in.readByte();

        if (widgetLen > 0) 
        {
            byte dataBytes[] = new byte[widgetLen];
            // readFully blocks until every byte has arrived and throws EOFException if the stream
            // ends first.
            in.readFully(dataBytes);
            // The bytes are decoded with the platform default charset.
            widgetData = new String(dataBytes);
        }        
        // Fields are not cleared first, so values from an earlier read on this instance survive
        // unless the new data overrides them.
        parseData();
    }

    /**
     * Clears the parsed attributes so that a setData call does not inherit values from earlier
     * data.
     */
    private void resetData()
    {
        wLabel = null;
        wTooltip = null;
        wGroupName = null;
        wShortcut = null;
        wCommand = null;
        wCommandGotFocus = null;
        wCommandLostFocus = null;
        wCommandValueAdjusted = null;
        wEnabled = null; 
        wUsageMenu = null;
        wUsageToolbar = null;
        wUsagePopup = null;
        wSepBefore = null;
        wSepAfter = null;
        wRolloverEnabled = null;
        wBorderPainted = null;
        wContentAreaFilled = null;
        wSelected = null;
        wFocusPainted = null;
        wVisible = null;
        wRequiresSelection = null;
        wInvert = null;
        wPaintTicks = null;
        wPaintTickLabels = null;
        wSnapToTicks = null;
        wShowClose = null;
        wShowHelp = null;
        wShowOk = null;
        wShowMax = null;
        wShowMin = null; 
        wMovable = null;   
        wResizable = null;   
        wDockable = null;   
        wDefaultButton = null;   
        wTabable = null;   

        wColorFg = null;
        wColorBg = null;
        wColorFgDisabled = null;
        wColorBgDisabled = null;
        wColorFgRollover = null;
        wColorBgRollover = null;
        wColorBgWallpaper = null;

        wMinValue = null;
        wMaxValue = null;
        wTickMajor = null;
        wTickMinor = null;
        wTilingMode = null;
        wBorder = null;
        wWidgetType = null;

        wMarginT = null;
        wMarginB = null;
        wMarginL = null;
        wMarginR = null;

        wPositionX = null;
        wPositionY = null;
        wSizeW = null;
        wSizeH = null;

        wOffsetX = null;
        wOffsetY = null;
        wOffsetW = null;
        wOffsetH = null;

        wTabGroup = null;
        wTabSubGroupId = null;

        wIconEnabled = null;
        wIconDisabled = null;
        wIconPressed = null;
        wIconSelected = null;
        wIconRollover = null;
        wIconRolloverSelected = null;
        wIconWallpaper = null;
        wSetHorizTextPos = null;
        wSetVertTextPos = null;
        wSetHorizAlign = null;
        wSetVertAlign = null;
        wOrientation = null;

        wFont = null;
        wBoxNumber = null;
    }

    /**
     * Replaces the raw data and reparses it from scratch; widgetLen becomes the character count
     * and only serves as the non-empty check in parseData, and a null string throws
     * NullPointerException.
     */
    public void setData(String data)
    {
        widgetData = data;
        widgetLen = widgetData.length();
        resetData();
        parseData();
    }

    /**
     * Finds a public method named m whose parameter types exactly match t and invokes it with a;
     * boxed Boolean and Integer values are unwrapped for primitive parameters. A component without
     * that setter, or a setter that throws, only produces a log line, so one property never stops
     * the others from being applied.
     */
    public static void setProp(Object o, String m, Class t[], Object a[])
    {
        try
        {
            o.getClass().getMethod(m, t).invoke(o,a);
        }
        catch (Exception e)
        {
            System.err.println("MWidget.setProp() e="+e);
            System.err.println("o="+o.getClass());
            System.err.println("n="+m);
            // Printing a[0] needs a non-empty argument array; every call in this class passes one
            // or two arguments.
            System.err.println("a="+a[0]);
        }
    }

    /**
     * Returns the raw attribute string, which is null until read or setData has supplied data.
     */
    public String toString()
    {
        return widgetData;
    }

    public void updateComponent(CharView cv, Object o)
    {
        // Flags of 0 apply everything, including labels and alignment, unlike the toolbar variant.
        updateComponent(cv,o,0);
    }

    /**
     * Applies each non-null attribute to o in a fixed order through reflective setters;
     * optionFlags equal to WIDGET_USAGE_TOOLBAR suppresses the label text and the alignment and
     * text position settings.
     */
    public void updateComponent(CharView cv, Object o, int optionFlags)
    {
        // Display title bars are hidden unless there is a label, or ok/close/help buttons
        if ((o instanceof Display) && (wVisible == null))
        {
            // The computed visibility is stored in wVisible, so it persists on this instance and
            // later calls skip this default.
            if ((wLabel == null) && 
                (wShowOk == null) && 
                (wShowClose == null) && 
                (wShowHelp == null))
                wVisible = new Boolean(false);
            else
                wVisible = new Boolean(true);
        }
        // A disabled foreground color alone is enough to rebuild the border, because getBorder
        // derives the border shades from it.
        if (wBorder != null || wColorFgDisabled != null)
            setProp(o,"setBorder", new Class[] { Border.class }, new Object[] { getBorder(cv, (Component) o) });
        if (wBorderPainted != null)
            setProp(o,"setBorderPainted", new Class[] {boolean.class }, new Object[] { wBorderPainted});
        if (wFont != null) 
            setProp(o,"setFont", new Class[] { java.awt.Font.class}, new Object[] { cv.decodeFont(wFont) });
        else if (!((o instanceof JMenu) || (o instanceof JMenuItem) || (o instanceof JButton)) || (o instanceof MenuButton)) {
            setProp(o,"setFontSize", new Class[] { int.class }, new Object[] { new Integer(CharView.normalFont.getSize()) });
        }

        if (wColorFg != null) applyColor(cv,o,"setForeground",wColorFg);
        if (wColorBg != null) applyColor(cv,o,"setBackground",wColorBg);
        if (wColorBgDisabled != null) 
            applyColor(cv,o,"setDisabledBackground",wColorBgDisabled);
        if (wColorFgRollover != null) 
            applyColor(cv,o,"setRolloverForeground",wColorFgRollover);
        if (wColorBgRollover != null) 
            applyColor(cv,o,"setRolloverBackground",wColorBgRollover);
        if (wColorBgWallpaper != null) 
            applyColor(cv,o,"setWallpaperBackground",wColorBgWallpaper);
        if (wEnabled != null) 
            setProp(o,"setEnabled", new Class[] {boolean.class }, new Object[] { wEnabled});

        if (wMaxValue != null) 
            setProp(o,"setMaximum",new Class[] { int.class }, new Object[] { wMaxValue});
        if (wMinValue != null) 
            setProp(o,"setMinimum",new Class[] { int.class }, new Object[] { wMinValue});
        if (wTickMajor != null)
            setProp(o,"setMajorTickSpacing",new Class[] { int.class }, new Object[] { wTickMajor});
        if (wTickMinor != null)
            setProp(o,"setMinorTickSpacing",new Class[] { int.class }, new Object[] { wTickMinor});
        if (wTilingMode != null)
            setProp(o,"setTilingMode",new Class[] { int.class }, new Object[] { wTilingMode});
        // The content-area-filled flag is applied through setOpaque.
        if (wContentAreaFilled != null) 
            setProp(o,"setOpaque", new Class[] {boolean.class }, new Object[] { wContentAreaFilled });

        if (wTooltip != null) 
            setProp(o,"setToolTipText", new Class[] { String.class}, new Object[] { wTooltip });
        if (wLabel != null) 
        {
            // File choosers show the label as their dialog title instead of as text.
            if ((wWidgetType != null) && (wWidgetType.intValue() == WIDGET_TYPE_FILE_CHOOSER))
                setProp(o,"setDialogTitle", new Class[] { String.class}, new Object[] { wLabel });
            else
            if (optionFlags != WIDGET_USAGE_TOOLBAR) // Labels within toolbar components are NOT used!
                setProp(o,"setText", new Class[] { String.class}, new Object[] { wLabel });
        }
        // Buttons and menu items do not receive the group name.
        if ((wGroupName != null) && !((o instanceof JButton) || (o instanceof JMenuItem)))
            setProp(o,"setGroupName", new Class[] { String.class}, new Object[] { wGroupName });
        if (wCommand != null) 
            setProp(o,"setActionCommand", new Class[] { String.class}, new Object[] { wCommand });
        if (wCommandGotFocus != null) 
            setProp(o,"setGotFocusCommand", new Class[] { String.class}, new Object[] { wCommandGotFocus });
        if (wCommandLostFocus != null) 
            setProp(o,"setLostFocusCommand", new Class[] { String.class}, new Object[] { wCommandLostFocus });
        if (wCommandValueAdjusted != null) 
            setProp(o,"setValueAdjustedCommand", new Class[] { String.class}, new Object[] { wCommandValueAdjusted });

        // The cell size is only set when both width and height are present; one alone is ignored.
        if ((wSizeW != null) && (wSizeH != null))
        {
            setProp(o,"setCellSize", new Class[] { int.class, int.class }, new Object[] { wSizeW, wSizeH});
        }

        if ((wMarginT != null) ||
            (wMarginB != null) ||
            (wMarginL != null) ||
            (wMarginR != null))
        {
            int t,b,l,r;
            t = b = l = r = 0;
            // Top fills all four sides, left then fills left and right, and bottom and right
            // override individually; with top 2 and left 4 the result is top 2, left 4, bottom 2,
            // right 4.
            if (wMarginT != null) t = b = l = r = wMarginT.intValue();
            if (wMarginL != null) l = r = wMarginL.intValue();
            if (wMarginB != null) b = wMarginB.intValue();
            if (wMarginR != null) r = wMarginR.intValue();
            setProp(o,"setMargin", new Class[] { Insets.class}, new Object[] { new java.awt.Insets(t,l,b,r)});
        }

        if ((wOffsetX != null) ||
            (wOffsetY != null) ||
            (wOffsetW != null) ||
            (wOffsetH != null))
        {
            int x,y,w,h;
            x = y = w = h = 0;
            // Offsets are percentages of the character cell, using integer division that truncates
            // toward zero: an X offset of 50 with a charWidth of 8 gives 4, while -6 with a
            // charHeight of 16 gives -96 / 100 = 0.
            if (wOffsetX != null) x = wOffsetX.intValue() * CharView.charWidth / 100;
            if (wOffsetY != null) y = wOffsetY.intValue() * CharView.charHeight / 100;
            if (wOffsetW != null) w = wOffsetW.intValue() * CharView.charWidth / 100;
            if (wOffsetH != null) h = wOffsetH.intValue() * CharView.charHeight / 100;
            setProp(o,"setOffset", new Class[] { Rectangle.class}, new Object[] { new java.awt.Rectangle(x,y,w,h)});
        }

        if (wShortcut != null) 
            setProp(o,"setMnemonic", new Class[] { char.class }, new Object[] { wShortcut});

        // The orientation name is resolved through SwingConstants, so values like HORIZONTAL or
        // VERTICAL are expected.
        if (wOrientation != null)
            setProp(o,"setOrientation", new Class[] { int.class }, new Object[] { convInt(o,wOrientation) });

        if (optionFlags != WIDGET_USAGE_TOOLBAR)
        {
            if (wSetHorizAlign != null)
                setProp(o,"setHorizontalAlignment", new Class[] { int.class }, new Object[] { convInt(o,wSetHorizAlign) });
            if (wSetVertAlign != null)
                setProp(o,"setVerticalAlignment", new Class[] { int.class }, new Object[] { convInt(o,wSetVertAlign) });
            if (wSetHorizTextPos != null)
                setProp(o,"setHorizontalTextPosition", new Class[] { int.class }, new Object[] { convInt(o,wSetHorizTextPos) });
            if (wSetVertTextPos != null)
                setProp(o,"setVerticalTextPosition", new Class[] { int.class }, new Object[] { convInt(o,wSetVertTextPos) });
        }

        if (wIconEnabled != null) 
            setProp(o,"setIcon", new Class[] { javax.swing.Icon.class }, new Object[] { cv.loadIcon(wIconEnabled) });
        if (wIconDisabled != null) 
        {
            // For picture widgets the disabled icon is set as the main icon, and since this runs
            // after setIcon above, it replaces any enabled icon set there.
            if ((wWidgetType != null) && (wWidgetType.intValue() == WIDGET_TYPE_PICTURE)) 
                setProp(o,"setIcon", new Class[] { javax.swing.Icon.class }, new Object[] { cv.loadIcon(wIconDisabled) });
            else
                setProp(o,"setDisabledIcon", new Class[] { javax.swing.Icon.class }, new Object[] { cv.loadIcon(wIconDisabled) });
        }
        if (wIconSelected != null) 
            setProp(o,"setSelectedIcon", new Class[] { javax.swing.Icon.class }, new Object[] { cv.loadIcon(wIconSelected) });
        if (wIconRollover != null) 
            setProp(o,"setRolloverIcon", new Class[] { javax.swing.Icon.class }, new Object[] { cv.loadIcon(wIconRollover) });
        if (wIconRolloverSelected != null) 
            setProp(o,"setRolloverSelectedIcon", new Class[] { javax.swing.Icon.class }, new Object[] { cv.loadIcon(wIconRolloverSelected) });

        if (wIconWallpaper != null) 
            setProp(o,"setWallpaperImage", new Class[] { java.awt.Image.class }, new Object[] { cv.loadImage(wIconWallpaper,true,true)});

        if (wIconPressed != null) 
            setProp(o,"setPressedIcon", new Class[] { javax.swing.Icon.class }, new Object[] { cv.loadIcon(wIconPressed) });

        if (wRolloverEnabled != null) 
            setProp(o,"setRolloverEnabled", new Class[] { boolean.class }, new Object[] { wRolloverEnabled });
        if (wSelected != null) 
            setProp(o,"setSelected", new Class[] { boolean.class }, new Object[] { wSelected });
        if (wFocusPainted != null) 
            setProp(o,"setFocusPainted",new Class[] { boolean.class }, new Object[] { wFocusPainted });
        if (wVisible != null) 
        {
            // For a Display, visibility controls only its title bar, not the component itself.
            if (o instanceof Display) 
                setProp(o,"setTitleVisible",new Class[] { boolean.class }, new Object[] { wVisible });
            else
                setProp(o,"setVisible", new Class[] { boolean.class }, new Object[] { wVisible });
        }
        
        if (wRequiresSelection != null)
            setProp(o,"setSelectionRequired", new Class[] { boolean.class }, new Object[] { wRequiresSelection });           
        if (wInvert != null)
            setProp(o,"setInverted", new Class[] { boolean.class }, new Object[] { wInvert });           
        if (wPaintTicks != null)
            setProp(o,"setPaintTicks", new Class[] { boolean.class }, new Object[] { wPaintTicks });           
        if (wPaintTickLabels != null)
            setProp(o,"setPaintLabels", new Class[] { boolean.class }, new Object[] { wPaintTickLabels });           
        if (wSnapToTicks != null)
            setProp(o,"setSnapToTicks", new Class[] { boolean.class }, new Object[] { wSnapToTicks });           

        // The show-min, show-max, show-close, show-help and show-ok flags map onto the title-bar
        // setters setIconifiable, setMaximizable, setCloseable, setHelpable and setOKable.
        if (wShowMin != null)
            setProp(o,"setIconifiable",new Class[] { boolean.class }, new Object[] {  wShowMin});
        if (wShowMax != null)
            setProp(o,"setMaximizable",new Class[] { boolean.class }, new Object[] {  wShowMax});
        if (wShowClose != null)
            setProp(o,"setCloseable",new Class[] { boolean.class }, new Object[] {  wShowClose});
        if (wShowHelp != null)
            setProp(o,"setHelpable",new Class[] { boolean.class }, new Object[] {  wShowHelp});
        if (wShowOk != null)
            setProp(o,"setOKable",new Class[] { boolean.class }, new Object[] {  wShowOk});
        if (wResizable != null)
            setProp(o,"setResizable",new Class[] { boolean.class }, new Object[] {  wResizable});
        if (wMovable != null)
            setProp(o,"setMovable",new Class[] { boolean.class }, new Object[] {  wMovable});
        if (wDockable != null)
            setProp(o,"setDockable",new Class[] { boolean.class }, new Object[] {  wDockable});    
        if (wDefaultButton != null)
            setProp(o,"setDefaultButton",new Class[] { boolean.class }, new Object[] {  wDefaultButton});    
        if (wTabable != null)
            setProp(o,"setTabable",new Class[] { boolean.class }, new Object[] {  wTabable});    
    }

    /**
     * Same as updateComponent, except that label text and the alignment and text position settings
     * are skipped for toolbar components.
     */
    public void updateToolbarComponent(CharView cv, Object o)
    {
        updateComponent(cv,o,WIDGET_USAGE_TOOLBAR);
    }
}
