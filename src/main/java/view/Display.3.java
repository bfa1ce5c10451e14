package view;

import comm.msg.MFld;
import comm.msg.MWidget;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

//
//  Display panel holding character cells and GUI widgets
//
public final class Display extends JPanel implements MouseListener {

    // High level access:
    private CharView parent;                  // main app object
    public JButton defaultButton;             // default button
    private AppxTitlebar titlebar;

    private MWidget workWidget;

    // Internal data:
    private byte[][] charArray;               // character array
    public long[][] charAttributes;           // attributes array
    private Rectangle activeRegion;           // active region

    // geometrics
    private Rectangle bound;                  // bounding rectangle
    private Dimension getSize = new Dimension( 0, 0);
    protected Rectangle scroller;

    private Vector fields = new Vector();     // fields Vector (of MFld)
    private Vector scans  = new Vector();     // scan fields
    private Vector iconButtons = new Vector();
    private Vector tempBtn = new Vector();   // temporary buttons to be released
    private Vector scrollReg = new Vector();  // scrolling region
    private String accelUsed;
    private String accelList = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
                                              // available accelerator keys

    // Display types:
    private boolean isMainBox = false;        // main display
    private boolean isTopBox = false;         // top box
    private boolean isFocusBox = false;       // focus shape
    private boolean cursor = false;           // cursor
    private boolean ilfEditor = false;        // ilf editor
    private boolean focusSet = false;

    // Drawing aids;
    private boolean wpColorSet = false;       // flag for wallpaper color
    private boolean imageEditor   = false;    // flag for image editor
    private boolean regionFudged = false;

    // cursor
    private int cursorX, cursorY;

    // modes
    private int tilingMode;

    //
    //  Add a scrolling region
    //
    public void addScrollingRegion( Rectangle r ) {
        scrollReg.addElement( r);
    }


    //
    //  Dynamically add component after init
    //  (tokenized button processing)
    //
    public void addTokenizedButton( MWidget w, int row, int col, int hgt, int wid) {
        AppxControl c = null;
        // wXPos holds the row, wYPos the column
        int wXPos = 0;
        int wYPos = 0;
        int wHgt = 0;
        int wWid = 0;

        wYPos = checkBounds( col, 0, bound.width-1);
        wXPos = checkBounds( row, 0, bound.height);
        wHgt = hgt;
        wWid = wid;

        // check to make sure button area is not in image editor
        if( imageEditor )
            charAttributes[wXPos][wYPos] |= (1 << 2);      // image editor bit

        // override widget field unless we have a specified widget with a non-null type
        int wWidType = (imageEditor == true || parent.imageEditor == true) && !parent.optNumEnabled ? 20 : 1; // default to button
        if( w != null && w.wWidgetType != null)
            wWidType = w.wWidgetType;

        // create a button
        switch( wWidType) {
            case 1: // button
                c = createButton();
                break;

            case 2: // label
                c = createLabel();
            break;

            case 3: // picture
                c = createPicture();
                if( w.wIconDisabled == null) {
                    ((AppxLabel)c).setBorder( BorderFactory.createLineBorder( Color.black));
                    ((AppxLabel)c).setBackground( Color.white);
                    ((AppxLabel)c).setOpaque( true);
                    ((AppxLabel)c).setDisabledIcon( parent.alphaIcon);
                    ((AppxLabel)c).setHorizontalAlignment( AppxLabel.CENTER);
                }
            break;

            case 4: // box
                c = (AppxControl) parent.allocWidget( "view.AppxBox", this, wYPos, wXPos, wWid, wHgt, true);
            break;

            case 20: // field (input off)
                c = (AppxControl) parent.allocWidget( "view.AppxField", this, wYPos, wXPos, wWid, wHgt, true);
            break;

            case 31: // slider bar
                c = new AppxSlider( this, wXPos, wYPos, wHgt, wWid);
                int minSlide = ((AppxSlider)c).getMinimum();
                int maxSlide = ((AppxSlider)c).getMaximum();

                if( w != null) {
                    if( w.wMinValue != null)
                        minSlide = w.wMinValue;
                    if( w.wMaxValue != null)
                        maxSlide = w.wMaxValue;
                }

                ((AppxControl)c).setAppxText( String.valueOf( minSlide + (maxSlide-minSlide)/2));
            break;

            case 33: // progress bar
                c = new AppxProgressBar( this, wXPos, wYPos, wHgt, wWid);
                int minProgress = ((AppxProgressBar)c).getMinimum();
                int maxProgress = ((AppxProgressBar)c).getMaximum();

                if( w != null) {
                    if( w.wMinValue != null)
                        minProgress = w.wMinValue;
                    if( w.wMaxValue != null)
                        maxProgress = w.wMaxValue;
                }

                ((AppxControl)c).setAppxText( String.valueOf( minProgress + (maxProgress-minProgress)/2));
            break;

            case 40: // check box
                c = (AppxControl) parent.allocWidget( "view.AppxCheckBox", this, wYPos, wXPos, wWid, wHgt, true);
            break;

            case 42: // combo box
                c = new AppxComboBox( this, wXPos, wYPos, wHgt, wWid, false, 2);
            break;

            case 43: // toggle button
                c = (AppxControl) parent.allocWidget( "view.AppxToggleButton", this, wYPos, wXPos, wWid, wHgt, true);
            break;

            case 50: // password field
                c = (AppxControl) parent.allocWidget( "view.AppxPassword", this, wYPos, wXPos, wWid, wHgt, true);
            break;

            case 51: { // reference field
                c = (AppxControl) parent.allocWidget( "view.AppxField", this, wYPos, wXPos, wWid, wHgt, true);

                AppxButton scan = new AppxButton( this, wYPos+wid, wXPos, 8);
                scan.setField( c);
                scans.addElement( scan);
                add( scan);
            }
            break;

            case 52: { // time field
                c = (AppxControl) parent.allocWidget( "view.AppxField", this, wYPos, wXPos, wWid, wHgt, true);

                AppxButton scan = new AppxButton( this, wYPos+wid, wXPos, 6);
                scan.setField( c);
                scans.addElement( scan);
                add( scan);
            }
            break;

            case 59: // text field

            case 60: // edit box

            case 61: // graphic textarea (60 shape)
                c = new AppxTextArea( this, wYPos, wXPos, wWid, wHgt, true);
            break;

            case 80: { // date field
                c = (AppxControl) parent.allocWidget( "view.AppxField", this, wYPos, wXPos, wWid, wHgt, true);

                AppxButton scan = new AppxButton( this, wYPos+wid, wXPos, 4);
                scan.setField( c);
                scans.addElement( scan);
                add( scan);
            }
            break;

            default:
            break;
        }

        // should have a component now - set size and display
        if( c != null) {
            ((AppxControl)c).setCellBounds( wYPos, wXPos, wWid, wHgt);

            if( w != null)
                w.updateComponent( parent, (AppxControl)c);

            if( c instanceof AppxBox) {
                this.getBackground();
            }

            // reset cells covered by the widget
            if( wWidType != 4) {
                for( int tmpRow = wXPos; tmpRow < wXPos + wHgt && tmpRow < bound.height; tmpRow++) {
                    for( int tmpCol = wYPos; tmpCol < wYPos + wWid && tmpCol < bound.width; tmpCol++) {
                        // reset character attributes
                        charArray[ tmpRow][ tmpCol] = 32;

                        if( (charAttributes[tmpRow][tmpCol] & (1 << 12)) != 0)
                            charAttributes[tmpRow][tmpCol] ^= (1 << 12);
                    }
                }
            }

            try {
                if( tempBtn == null) tempBtn = new Vector();

                try {
                    if( c instanceof MenuButton && (Integer.parseInt(((MenuButton)c).getActionCommand()) == 304) && ((MenuButton)c).isEnabled() == true) {
                        defaultButton = (JButton)c;
                        focusSet = true;
                    }
                } catch (NumberFormatException nfe) {}


                add( (Component)c);
                ((Component)c).setVisible( true);

                tempBtn.addElement( c);

                if( c instanceof AbstractButton)
                    appendAccelUsed( (char)((AbstractButton)c).getMnemonic());

                // shapes in focus boxes are never disabled
                if( !isFocusBox && (w.wEnabled == null || w.wEnabled == Boolean.FALSE)) // should field be disabled, get rid of clicks
                    ((Component)c).setEnabled( false);
            } catch( Exception e) {
                System.err.println( "Display.addWidget() e=" + e);
            }
        }
    }


    //
    //   check for dup and add char if not already present
    //
    public void appendAccelUsed( char key) {
        if( accelList.indexOf( key) >= 0) {
            accelUsed += key;
        }
    }

    //
    //  Add a button from its tokenized widget data string
    //
    public void addTokenizedButton( String line_in, int row, int col, int hgt, int wid) {
        workWidget.setData( line_in);
        addTokenizedButton( workWidget, row, col, hgt, wid);
    }

    //
    //  Clamp value to range without logging
    //
    private int adjBounds( int val, int lower, int upper) {
        if( val < lower) return lower;
        if( val > upper) return upper;
        return val;
    }

    //
    //  Get height of character cell for this display
    //
    public  int charHeight() {
        return CharView.charHeight;
    }

    //
    //  Get width of character cell for this display
    //
    public int charWidth() {
        return CharView.charWidth;
    }

    //
    //  Apply bounds checking to integer value
    //
    private int checkBounds( int val, int lower, int upper) {
        int rc = val;
        if( val < lower) rc = lower;
        if( val > upper) rc = upper;

        if( rc != val) {
            System.err.println( "Display.checkBounds() info: bounds adjusted value=" + val + ", lower=" + lower + ", upper=" + upper + ", return=" + rc);
            Thread.currentThread().dumpStack();
        }
        return rc;
    }

    //
    //  Apply bounds checking to column value
    //
    public int checkCellCol( int col) {
        int upper = bound.width-1;
        return checkBounds( col, 0, upper);
    }

    //
    //  Apply bounds checking to row value
    //
    public int checkCellRow( int row) {
        int upper = bound.height-1;
        return checkBounds( row, 0, upper);
    }

    //
    //  Release all components from display
    //
    public void cleanup() {
        defaultButton = null;
        scrollReg.removeAllElements();
        activeRegion = null;
        regionFudged = false;
        if( titlebar != null)
            titlebar.cleanup();
        tilingMode = parent.basemode;
        wpColorSet = false;

        // release all icons
        if( iconButtons != null) {
            Object obj = null;

            for( int tmp = iconButtons.size()-1; tmp >= 0; tmp--) {
                try {
                    obj = (AppxControl)iconButtons.elementAt(tmp);
                    if((AppxControl)obj != null)
                        remove((Component)obj);

                    iconButtons.removeElementAt( tmp);
                    releaseButton((AppxControl)obj);
                } catch( ClassCastException cce) {
                    System.err.println( "Display.cleanup() iconButtons ClassCastException obj=" + obj);
                }
            }
        }

        // release all temporary buttons
        if( tempBtn != null) {
            for( int tmp = tempBtn.size()-1; tmp >= 0; tmp--) {
                try {
                    Object obj = tempBtn.elementAt( tmp);
                    if((AppxControl)obj != null)
                        remove((Component)obj);
                    tempBtn.removeElementAt( tmp);
                    releaseButton((MenuButton)obj);
                } catch( ClassCastException cce) {
                    System.err.println( "Display.cleanup() tempBtn ClassCastException");
                }
            }
        }

        // References in the MFld objects need to be removed
        if( fields != null) {
            Object obj = null;

            for( int tmp = fields.size()-1; tmp >= 0; tmp--) {
                try {
                    obj = ((MFld)fields.elementAt( tmp)).getGuiField();
                    if((AppxControl)obj != null)
                        remove((Component)obj);
                    fields.removeElementAt( tmp);
                    if( obj instanceof AppxControlCache)
                        parent.freeWidget((AppxControlCache)obj);
                } catch( ClassCastException cce) {
                    System.err.println( "Display.cleanup() fields ClassCastException obj=" + fields.elementAt( tmp));
                }
            }
        }
    }

    //
    //  Clear charArray segments - does not depend on graphics like repaint()
    //
    public void clearRegion( int row, int col, int wid, int hgt) {
        Point rowCol = new Point( row-1, col-1);    // adjust for line / char border
        Point endRowCol = new Point( row+wid, col+hgt);

        Point bRowCol = new Point( bound.x, bound.y);
        Point bEndRowCol = new Point( bound.x+bound.width-1, bound.y+bound.height);

        // cannot have whole rectangle out of bounds
        if( endRowCol.x < bRowCol.x ||
                endRowCol.y < bRowCol.y ||
                rowCol.x > bEndRowCol.x ||
                rowCol.y > bEndRowCol.y)
            return;

        // check inner bounds
        if( rowCol.x < bRowCol.x) rowCol.x = bRowCol.x;
        if( rowCol.y < bRowCol.y) rowCol.y = bRowCol.y;
        if( endRowCol.x > bEndRowCol.x) endRowCol.x = bEndRowCol.x;
        if( endRowCol.y > bEndRowCol.y) endRowCol.y = bEndRowCol.y;

        // make relative to zero
        rowCol.x -= bound.x;
        rowCol.y -= bound.y;
        endRowCol.x -= bound.x;
        endRowCol.y -= bound.y;

        for( int tmpRow = rowCol.y; tmpRow <= endRowCol.y; tmpRow++) {
            for( int tmpCol = rowCol.x; tmpCol <= endRowCol.x; tmpCol++) {
                charArray[tmpRow][tmpCol] = 32;
                charAttributes[tmpRow][tmpCol] = 0L;           // empty attributes
            }
        }
    }

    private String convertDropToPlainText( String sin) {
        String res = null;

        if( sin.charAt( 1) == '2') {
            res = new String( sin.substring( 2, 5));
        }
        else if( sin.charAt( 1) == '3') {
            res = new String( sin.substring( 2, 5) + ":" + sin.substring( 5, 13));
        }
        else if( sin.charAt( 1) == '4') {
            res = new String( sin.substring( 2, 5) + ":" + sin.substring( 13, 35));
        }
        else
            res = new String( "");

        return res.trim();
    }

    //
    //  Create tab button
     //
    private MenuButton createButton() {

        MenuButton btn = (MenuButton)parent.allocWidget( "view.MenuButton", this, 0, 0, 0, 0, false);
        btn.setMargin( new Insets( 2,14,2,14));

        btn.addActionListener( parent);
        btn.addKeyListener( parent);

        return btn;
    }

    //
    //  Create label
     //
    private AppxLabel createLabel() {

        AppxLabel btn = (AppxLabel)(new AppxLabel( this));
        ((AppxLabel)btn).setOpaque( false);
        ((AppxLabel)btn).setHorizontalTextPosition( AppxLabel.LEFT);
        ((AppxLabel)btn).setHorizontalAlignment( AppxLabel.LEFT);
        ((AppxLabel)btn).setEnabled( true);

        return btn;
    }

    //
    //  Create picture label
     //
    private AppxLabel createPicture() {

        AppxLabel btn = (AppxLabel)(new AppxLabel( this));
        ((AppxLabel)btn).setVerticalTextPosition( AppxLabel.BOTTOM);
        ((AppxLabel)btn).setOpaque( false);
        ((AppxLabel)btn).setEnabled( false);

        return btn;
    }

    //
    //  Pop-up button
     //
    private void create_button( int row, int col, int hgt, int wid, int sac, String str_in) {
        // make sure we have a tab name
        if( str_in == null || str_in.length() == 0)
            return;

        String mtt = new String( "@SWT=1");
        boolean bb = false;     // we have a bright button (green box)

        // given a start x,y and length
        // determine if we have a bright background
        for( int i = 0; !bb && i < wid; i++) {
            for( int j = 0; !bb && j < hgt; j++) {
                if( (charAttributes[row+j][col+i] & (1 << 6)) != 0) // bright attribute set
                    bb = true;
            }
        }

        // construct remaining field attributes
        mtt += "@ST=" + str_in;
        mtt += "@SAC=" + sac;
        mtt += "@STTT=User Option " + sac;     // default tooltip text

        if( isFocusBox)
            mtt += "@SE=T";
        else
            mtt += "@SE=F";

        if( bb == true) {
            // highlight color depends on the look
            if( parent.isWebLook())
                mtt += "@SBC=#007F10";
            else
                mtt += "@SBC=#9BFF9E";
        }

        if( isFocusBox)
            mtt += "@SE=T";
        else
            mtt += "@SE=F";

        String strToCheck = str_in.toUpperCase();
        char nKey = ' ';

        for( int tmp = 0, last = strToCheck.length(); tmp < last && nKey == ' '; tmp++) {
            if( accelList.indexOf( strToCheck.charAt(tmp)) >= 0) {
                if( accelUsed.indexOf( strToCheck.charAt( tmp)) < 0) {
                    nKey = strToCheck.charAt( tmp);
                }
            }
        }

        mtt += "@SMN=" + nKey;

        workWidget.setData( mtt);
        addTokenizedButton( workWidget, row, col, hgt, wid);
    }


    //
    //  Some explicit layout into subcomponents
    //
    public void doLayout() {
        super.doLayout();
    }

    //
    //  Draw Border
    //
    private void drawBorder( Graphics g) {
        int x = 0;
        int y = getInsets().top/2;
        int w = (getInsets().left + getSize().width + getInsets().right) - 1;
        int h = (getInsets().top + getSize().height + getInsets().bottom) - 1;

        y = getInsets().top/2;
        h -= getInsets().top;

        g.setColor( Color.black);
        g.drawRect( x, y, w, h);

    }

    //
    //  Draw Cursor
    //
    public void drawCursor( Graphics g, boolean line) {
        if( !isFocusBox)
            return;

        if( parent.guiEnabled &&
            scroller != null &&
            scroller.contains( cursorX, cursorY) &&
            isTopBox &&
            !ilfEditor &&
            parent.document.checkForFeature( 128)) {

            isGuiField( cursorX, cursorY, true);

            drawSlider( g, line);

            return;
        }

        // no cursor to draw
        if( !cursor || parent.splashImage != null)
            return;

        // skip GUI fields
        if( isGuiField( cursorX, cursorY, true))
            return;

        int x=0, y=0;
        if( line) {
            x += getLocation().x;
            y += getLocation().y;

            if( !isMainBox) {
                x += charWidth();
                y += charHeight();
            }
        }

        g.setColor( Color.black);

        if( (charAttributes[cursorY][cursorX] & ((1 << 3)|(1 << 2))) != 0)
            g.setXORMode( Color.white);
        else
            g.setXORMode( this.getBackground());

        // check gui wiget and draw smaller cursor if appropriate
        if( parent.guiEnabled && (charAttributes[cursorY][cursorX] & 0xf000000000000000L) == 0xb000000000000000L) {
            g.drawRect( cursorX * charWidth() + getInsets().left - 1 + x,
                        cursorY * charHeight() + getInsets().top + 2 + 4 + y,
                        charWidth() + 1,
                        charHeight() -2 - 9);
        }
        else
            g.fillRect( cursorX * charWidth() + getInsets().left - 1 + x,
                        cursorY * charHeight() + getInsets().top + 2 + 1 + y,
                        charWidth() + 1,
                        charHeight() -2 - 2);
        g.setPaintMode();
    }

}
