package view;

import comm.msg.MFld;
import comm.msg.MWidget;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;
import javax.swing.JButton;

public final class Display extends javax.swing.JPanel implements java.awt.event.MouseListener
{
////>>>>>>>>>>>>>>>>>>>>>>>>>>>>> start class data //////////////////////////////////////////////////////////////////////////////

        /** holds the screen characters */
    private byte[][] charArray;
    /** holds the screen character attributes */
    public long [][] charAttributes;
    
    /** if set, this box is the main central GUI frame */
    private boolean isMainBox     = false;
    /** if set, this box is the display with focus */
    private boolean isFocusBox    = false;
    /** if set, this box has a title bar */
    private boolean hasTitle      = false;
    /** if set, this box is a printable version of a screen in list box format */
    private boolean printOnScreen = false;

    /** the identifier for the server side box */
    private short boxId = -1;

    /** if set for editor, this box is the ILF editor */
    private boolean ilfEditor = false;

    /** storage for the boundaries of the cell contents of this box */
    private Rectangle bound;
    /** storage for the boundaries of the text area between the scroll bars */
    protected Rectangle scroller;
        /** if set, this Display is locked */
    public boolean screenLocked = false;
    
    /** dynamic array of fields contained in the window */
    private Vector fields = new Vector();
    /** dynamic array of icon buttons, check boxes, and list boxes in the window */
    private Vector iconButtons = new Vector();
    
    /** Any scrolling regions defined in this Box */
    private Vector scrollReg = new Vector();

        /** the title bar of this box */
    private AppxTitlebar titlebar;
    /** optional widget form application to define screen title bar */
    private MWidget frameWidget;

    /** reference for the object holding this box */
    private CharView parent;
    /** cursor row (0 based) */
    private int cursorY;
    /** cursor column (0 based) */
    private int cursorX;
    /** button on focus display that defines the operation typically OK which is default button */
    public JButton defaultButton;
    
    /** Reused Dimension returned by getSize(). */
    private Dimension getSize = new Dimension(0,0);
    
////<<<<<<<<<<<<<<<<<<<<<<<<<<<<< end class data //////////////////////////////////////////////////////////////////////////////

    /** set once the active region has been derived from the cursor position */
    private boolean regionFudged = false;
    /** Currently active region used for screen based scrolling. */
    private Rectangle activeRegion;
    

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////// Start method: genButtons//////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
    Create buttons during the startup of a screen from option labels such as<br>
        <b>1) text</b> or <b>ENTER) text</b>,<br>
        either inside a highlighted attribute area or in a list of options<br>
     */
    public void genButtons() {

            // bail if running a non-GUI client
        if (!parent.guiEnabled || printOnScreen)
            return;

            // skip the title row if there is a title
        int titleOffset = 0;
        if (hasTitle())
            titleOffset = 1;

            // look for an option label ending in ')'
        for (int x=1; x < bound.width-1; x++) {
            for (int y=titleOffset; y < bound.height; y++) {

                if (charArray[y][x]   == ')'
                &&  charArray[y][x+1] == ' '
                &&  (Character.isDigit((char)charArray[y][x-1]) || charArray[y][x-1] == 'R' ||charArray[y][x-1] == 'D' || charArray[y][x-1] == 'N')) {
                    int buttonType = -1;
                    int bStart = x-1;

                        // check for named key options
                    if      (x == 5 && new String(charArray[y], x-5, 5).startsWith("ENTER")
                    ||       x >  5 && new String(charArray[y], x-6, 6).startsWith(" ENTER"))
                        buttonType = 304;

                    else if (x == 6 && new String(charArray[y], x-6, 6).startsWith("RETURN")
                    ||       x >  6 && new String(charArray[y], x-7, 7).startsWith(" RETURN"))
                        buttonType = 304;

                    else if (x == 3 && new String(charArray[y], x-3, 3).startsWith("END")
                    ||       x >  3 && new String(charArray[y], x-4, 4).startsWith(" END"))
                        buttonType = 274;

                    else if (x == 4 && new String(charArray[y], x-4, 4).startsWith("SCAN")
                    ||       x >  4 && new String(charArray[y], x-5, 5).startsWith(" SCAN"))
                        buttonType = 257;


                    else if (bStart > 0 && Character.isSpaceChar((char)charArray[y][x-2])) {
                            // single character option
                        bStart = bStart-2;
                    }
                    else if (bStart > 0 && Character.isDigit((char)charArray[y][x-2])) {
                            // double character option
                        bStart = bStart-3;
                    }

                        // check for a numeric option of length one or two
                    if (buttonType == -1) {
                        if (bStart < 0) bStart = 0;
                            // parse for buttons called 10,  11,  etc.
                        String ss = new String(charArray[y], bStart, x-bStart).trim();

                        if (    ss.length() == 1 && Character.isDigit(ss.charAt(0))
                            ||  ss.length() == 2 && (Character.isDigit(ss.charAt(0)) || Character.isSpaceChar(ss.charAt(0)))
                                                 && Character.isDigit(ss.charAt(1)) ) {
                            try {
                                buttonType = Integer.parseInt(new String(charArray[y], bStart, x-bStart).trim());

                            } catch (Exception e) {
								System.err.println("view.Display.genButtons() Integer.parseInt() failed " +new String(charArray[y], bStart, x-bStart).trim());
                            }
                        }
                    }


                        // try layout of "Prev Page  ," format
                    if ((charAttributes[y][x] & 0x180L) > 0
                            && (charAttributes[y][x-1] & 0x180L) == (charAttributes[y][x] & 0x180L)) {
                        int clickStart = x;
                        int clickEnd   = x;

                            // add setting for clicking
                        while (clickStart > 0                                       && (charAttributes[y][clickStart] & 0x180L) == (charAttributes[y][x] & 0x180L))
                            clickStart--;
                        while (clickEnd   < bound.width-1                           && (charAttributes[y][clickEnd]   & 0x180L) == (charAttributes[y][x] & 0x180L) && (clickEnd == x || charArray[y][clickEnd] != ')'))
                            clickEnd++;

                            // reverse out of the closing parenthesis to avoid doing toggle
                        if (charArray[y][clickEnd] == ')')
                            while (charArray[y][clickEnd]   != ' ') clickEnd--;
                        int oldTop = y;
                        while (oldTop > 0                                           && (charAttributes[oldTop][x]     & 0x180L) == (charAttributes[oldTop-1][x] & 0x180L) && charArray[oldTop-1][x] == ' ')
                            oldTop--;
                        int oldBot = y;
                        while (oldBot < bound.height-2                               && (charAttributes[oldBot][x]     & 0x180L) == (charAttributes[oldBot+1][x] & 0x180L) && charArray[oldBot+1][x] == ' ')
                            oldBot++;
    if(buttonType != -1) {
        create_button(oldTop, clickStart+1, oldBot-oldTop+1, clickEnd-clickStart-1, buttonType, new String(charArray[y], x+1, clickEnd-x).trim().trim());
                                        for(int tx = clickStart; tx <= clickEnd; tx++) {
                                            for(int ty = oldTop; ty <= oldBot; ty++) {
                                                charArray[ty][tx] = ' ';
                                                charAttributes[ty][tx] = 0;
                                            }
                                        }
    }
                        
                            // try layout of:
                            //      2) Enter Selection
                    } else if (buttonType != -1){
                            // get initial length of item we are looking for a number followed by a parenthesis
                        int oldLen = parse_but_len(y, x);

                        int oldY = y;
                        for(; y < bound.height; y++) {
                            int newLen = parse_but_len(y, x);
                            if (newLen > oldLen)
                                oldLen = newLen;
                            if (newLen == 0
                                && (y == bound.height-1 || parse_but_len(y+1, x) == 0)) {
                                break;
                            }
                        }

                            // now we have top for this button, bottom, and length
                        for (int ty=oldY; ty <= y; ty++) {
                            if (charArray[ty][x] == ')'
                                && oldLen > 0) {
                                String pstr = null;
                                int trailSpaces = 0;
                                int trailOffset = 0;
                                int strCurs     = 0;
                                int strLen      = -1;


                                    // looking for either one or two digit number as our key
                                if (x > 1)
                                    strLen = 2;
                                else
                                    strLen = 1;

                                try {      
                                    if(x > 1 && charArray[ty][x-2] != ' ') {
                                        pstr = new String(charArray[ty], x-2, 2);
                                    } else {
                                        pstr = new String(charArray[ty], x-1, 1);
                                    }
                                    buttonType = new Integer(pstr).intValue();
                                } catch (NumberFormatException e) {
                                    if (x > 4 && new String(charArray[ty], x-5, 5).startsWith("ENTER")) {
                                        buttonType = 304;
                                        strLen     = 5;
                                    } else if (x > 5 && new String(charArray[ty], x-6, 6).startsWith("RETURN")) {
                                        buttonType = 304;
                                        strLen     = 6;
                                    } else if (x > 2 && new String(charArray[ty], x-3, 3).startsWith("END")) {
                                        buttonType = 274;
                                        strLen     = 3;
                                    } else if (x > 3 && new String(charArray[ty], x-4, 4).startsWith("SCAN")) {
                                        buttonType = 257;
                                        strLen     = 4;
                                    } else {
                                        System.err.println("Parsing Screen for possible buttons and found '"+pstr+new String(charArray[ty], x, oldLen)+"' where '"+pstr+"' can't be converted to a valid numeric option.");
                                        buttonType = -1;
                                    }
                                }

                                for(int w = 2; ty < oldLen && x+w < bound.width && charArray[ty][x+w] == ' '; w++)
                                    trailSpaces++;

                                int tempEnd = oldLen;
                                while (tempEnd > 0 && charArray[ty][x-strLen+tempEnd] == ' ')
                                    tempEnd--;
                                trailOffset = tempEnd;

                                try {
                                    if (buttonType == -1) {
                                        // don't add an unknown button
                                    } else {
                                        create_button(ty, x-strLen+trailSpaces, 1, oldLen-trailSpaces+1, buttonType, new String(charArray[ty], x+2+trailSpaces, trailOffset+1-(strLen+2)-trailSpaces));
                                    }
                                    for (int c = 0; c < trailSpaces; c++) {
                                        charArray[ty][x-strLen+c] = ' ';
                                    }
                                } catch (Exception e) {
                                    System.err.println("Display.genButtons() exception e="+e);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
///////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////// End method: genButtons////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////// Start method: getActiveRegion ///////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
Lookup scrollable region in view. If none is active yet, it is derived from the cursor position.
 @return the rectangle defining the scrollable region or the rows/columns
 */
public Rectangle getActiveRegion() {

    if (activeRegion == null) {
        regionFudged = true;
        activeRegion = getScrollingRegion(cursorX, cursorY, false);
        if (scrollReg.size() == 0)
            scrollReg.addElement(activeRegion);
    }

    return activeRegion;
}
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/////////////////////////////////// End method: getActiveRegion ///////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



////////////////////////////////////////////////////////////////////////////////////////////
/////////////////////// Start method: (misc methods)///////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////
/**
 * Get the attributes of the character at the given column and row.
 *
 * @param col
 *            the column of the character
 * @param row
 *            the row of the character
 *
 * @return returns the attributes
 */
    public long getAttributes(int col, int row) {
        return charAttributes[row][col];
    }
    

    /** @return Returns the boxId. */
    public short getBoxId() {
		return boxId;
	}
    
    
        /**
        return the boundary of the cell display
     */
    public Rectangle getCellBounds() {
        return bound;
    }
    
    

        /**
        @return the character at a given column and row
        @param  col the column of the character
        @param  row the row of the character
     */
    public byte getChar(int col, int row) {
        return charArray[row][col];
    }
    
    
    
        /**
        @return the number of columns in the display
     */
    public int getColumns() {
	    return bound.width;
    }
    
    

        /**
        Returns the current location of the cursor
        @return Point cursor location
     */
    public Point getCursorPos() {
        return new Point(cursorX, cursorY);
    }
    
    

        /**
        @return reference to this boxe's default button for RETURN/ENTER; may be null
     */
    public JButton getDefaultButton() {
        return defaultButton;
    }
    
    

        /**
        return the margin insets between the edge of the screen and the character cells
     */
    public java.awt.Insets getInsets() {

        if (isMainBox) {
            return parent.boxInsets;
        } else {
            return new java.awt.Insets(CharView.charHeight, CharView.charWidth, CharView.charHeight, CharView.charWidth);
        }
    }
    
    

        /**
        @return the upper left coordinate of the Display
     */
    public java.awt.Point getLocation() {
        if (isMainBox) {
            return new java.awt.Point(0, 0);
        } else {
            return new java.awt.Point((bound.x-1) * CharView.charWidth, (bound.y-1) * CharView.charHeight);
        }
    }
    
    /** Find the lowest defined scroll region in the given column, searching upward from the bottom of the scroll area. */
    private Rectangle getLowestRegion(int x) {
        Rectangle rect = null;

        int sY = scroller.y+scroller.height-1;
        while(rect == null && sY >= scroller.y) {
            rect = getScrollingRegion(x, sY, true);
            sY--;
        }
        return rect;
    }



    /**
     * Returns the minimum size of this component.
     */
    public java.awt.Dimension getMinimumSize() {
        return getPreferredSize();
    }



    /**
     * Returns the preferred size of this component.
     */
    public java.awt.Dimension getPreferredSize() {
        Dimension tmp = getSize();
        tmp.width += getInsets().left + getInsets().right;
        tmp.height += getInsets().top + getInsets().bottom;
        return tmp;
    }



    /**
     * Returns the number of rows in the display.
     */
    public int getRows() {
	    return bound.height;
    }
    


    /**
     * Find the scroll region containing a location.
     *
     * @param x The column relative to view.
     * @param y The row relative to view.
     * @param exactOnly if set, return null when no defined region contains the location;
     *                  otherwise return the row of the scroll area at this location
     *
     * @return returns a Rectangle defining the scroll region or null if its not a valid location
     */
    private Rectangle getScrollingRegion(int x, int y, boolean exactOnly) {

        if (activeRegion != null && activeRegion.contains(x, y)) {
            return activeRegion;
        } else {
            Rectangle rect = null;
            if (scrollReg != null)
            for (int s = scrollReg.size(); s > 0; s--) {

                if (((rect = (Rectangle)scrollReg.elementAt(s-1)) != null) && (rect.contains(x, y))) {
                    return rect;
                }
            }

            if (exactOnly) return null;

                // fall back to the row of the scroll area
            if (scroller != null) {
                rect = new Rectangle(scroller.x, y, scroller.width, 1);
            }
            return rect;
        }
    }
    
    

    /**
     * Returns the AppxControl located at the given point relative to this panel.
     */
     public AppxControl getSelectableObject(Point p) {

        int yerr = (p.y - getInsets().top) / CharView.charHeight;
        int xerr = (p.x - getInsets().left) / CharView.charWidth;

            //  must be in bounds for char cells
        if (yerr < 0 || xerr < 0 || yerr >= bound.height || xerr >= bound.width) {
            return null;
        }

            // no gui: look for cells marked in the attributes
        if ((charAttributes[yerr][xerr] & 0x1000L) != 0L) {
            Rectangle newRect = new Rectangle();
            newRect.y = yerr;
            newRect.height = 1;

                // look for column boundaries
            for (int x = xerr; x >= 0; x--) {
                if ((charAttributes[yerr][x] & 0x1000L) == 0L) {
                    newRect.x = x+1;
                    break;
                }
            }
            for (int x = newRect.x; x < bound.width; x++) {
                if ((charAttributes[yerr][x] & 0x1000L) != 0L) {
                    newRect.width++;
                } else {
                    break;
                }
            }

                // now we have the screen's region
            return new AppxNonGuiElement(this, newRect.x, newRect.y, newRect.width, newRect.height);

                // with GUI get field this is under cursor
        } else {
            for (int i = 0; i < fields.size(); i++) {
                MFld field = (MFld)fields.elementAt(i);
                AppxControl comp = ((AppxControl)field.getGuiField());

                if (field.getCellBounds().contains(xerr, yerr)) {
                    if (comp == null) {
                        Rectangle fCellBound = field.getCellBounds();
                        comp = new AppxNonGuiElement(this, fCellBound.x, fCellBound.y, fCellBound.width, fCellBound.height);
                    }

                    return comp;
                }
            }

            for (int i = 0; i < iconButtons.size(); i++) {
                AppxControl comp = (AppxControl)iconButtons.elementAt(i);
                Rectangle compB = new Rectangle(comp.getLocation().x+getInsets().left, comp.getLocation().y+getInsets().top, comp.getPreferredSize().width, comp.getPreferredSize().height);

                if (comp instanceof AppxBox) {
                } else {
                    if (compB.contains(p))
                        return comp;
                }
            }

            for (int i = 0; i < iconButtons.size(); i++) {
                AppxControl comp = (AppxControl)iconButtons.elementAt(i);

                if (comp instanceof AppxBox) {

                    int topY  = comp.getCellBounds().y;
                    int leftX = comp.getCellBounds().x;
                    int botY  = topY + comp.getCellBounds().height;
                    int rightX= leftX + comp.getCellBounds().width - 1;

                    if ((yerr == topY || yerr == botY) && xerr >= leftX && xerr <= rightX
                    ||  (xerr == leftX || xerr == rightX) && yerr >= topY && yerr <= botY)
                        return comp;
                }
            }

            return null;
        }
    }


    
    public Dimension getSize() { 
        if (bound == null) {
            getSize.width = 0;
            getSize.height = 0;
        } else {
            getSize.width  = bound.width  * CharView.charWidth;
            getSize.height = bound.height * CharView.charHeight;
        }
        return getSize;
    }
    
    

    /**
     * Return the current standard font for the view.
     */
    public java.awt.Font getStdFont() {

        if (parent.fixedFont) {
            return CharView.normalFont;

        } else {
            return parent.footerFont2;
        }
    }
    
    

    /**
     * Return the characters of one row of the Display as a String.
     *
     * @param col
     *            the column of the first character
     * @param row
     *            the row of the characters
     * @param count
     *            the number of characters to return
     *
     * @return returns a String of the characters.
     */
    public String getString(int col, int row, int count) {

        return new String(charArray[row],  col, count);
    }
    
    

    /**
     * Return the vertical adjustment for a box with a title in GUI mode.
     */
    public int getVertAdj() {
        if (hasTitle() && parent.guiEnabled)
            return (CharView.charHeight - CharView.charWidth) * -1;
        else
            return 0;
    }
    
    

	
        /**
    Return the Char View who owns this display
     */
    public CharView getView() {
	    return this.parent;
    }

    
    

////////////////////////////////////////////////////////////////////
//////// Start method: hasTitle( ) /////////////////////////////////
////////////////////////////////////////////////////////////////////
    /**
        Established if this BOX has a title<br>
        This is derived by three options in order:
        <ol>
        <li>check for a frameWidget defined and if so return true</li>
        <li>if neither upper corner character has the box flag then return false</li>
        <li>if upper left character does not have separator set return true</li>
        </ol>
     */
    public boolean hasTitle() {

        if (frameWidget != null
         && (frameWidget.wLabel         != null
          || frameWidget.wIconEnabled   != null
          || frameWidget.wShowClose     != null
          || frameWidget.wShowOk        != null
          || frameWidget.wDockable      != null
          || frameWidget.wColorBg       != null
          || frameWidget.wColorFg       != null)) {
            return true;
        }
        if ((charAttributes[0][0] & 0x80L) == 0L
        &&  (charAttributes[0][bound.width-1] & 0x80L) == 0L) {
            return false;
        }

        if ((charAttributes[0][0] & 0x100000L) == 0L) {
            return true;
        } else {
            return false;
        }
    }
////////////////////////////////////////////////////////////////////
//////// End method: hasTitle( ) ///////////////////////////////////
////////////////////////////////////////////////////////////////////



//////////////////////////////////////////////////////////
////////////START METHOD: isCellEmpty ////////////////////
//////////////////////////////////////////////////////////
    /**
    Determine if a cell display is empty.
    @return is the display cell empty
    @param row the cell row (0 based)
    @param col the cell column (0 based)
     */
    private boolean isCellEmpty(int row, int col) {

            // rows and columns must be in range
        if (row < 0 || col < 0 || row >= bound.height || col >= bound.width) {
            return false;
        }

            // cell character must be a space
        if (charArray[row][col] != ' ') {
            return false;
        }

            // do not include a space with both low attribute bits set unless the 0x30 bits are both set
        if ((charAttributes[row][col] & 3L) == 3L && (charAttributes[row][col] & 0x30L) != 0x30L) {
            return false;
        }

            // do not include cells with a color backgrounds
        if ((charAttributes[row][col] & 0xf000000000000000L) != 0L) {
            return false;
        }

            // do not include scroller cells since some encoding is still present
        if (scroller != null && scroller.contains(col,row) && (charAttributes[scroller.y-1][col] & 0x10000000L) == 0x10000000L) {
            return false;
        }

        return true;
    }
//////////////////////////////////////////////////////////
////////////END METHOD: isCellEmpty //////////////////////
//////////////////////////////////////////////////////////



    /**
     * @return Returns the isFocusBox.
     */
    public boolean isFocusBox() {
        return isFocusBox;
    }



    public boolean isFocusTraversable() {
        return false;
    }

//////////////////////////////////////////////////////////////////////
//////////////// START METHOD: isGuiField ////////////////////////////
//////////////////////////////////////////////////////////////////////
/**
        Given a boxrow and boxcol, determine if we are at a gui field.<br>
        True is returned for a field even if it doesnt receive focus.<br>
        @param    boxcol a column converted to box position
        @param    boxrow a row converted to box position
        @param    getFocus if set, request focus for the field when no menu is selected
 */
    private boolean isGuiField(int boxcol, int boxrow, boolean getFocus) {

        if (!isFocusBox) {
            return false;
        }

        boolean isField = false;
        for (int i = 0; i < fields.size(); i++) {
            try {
                MFld field = (MFld)fields.elementAt(i);

                if (field.getCellBounds().contains(boxcol, boxrow)) {

                    if (field.getGuiField() != null) {
                        isField = true;

                        if (javax.swing.MenuSelectionManager.defaultManager().getSelectedPath().length == 0) {
                            if (  getFocus && field.getGuiField().isEnabled() && field.getGuiField().isFocusTraversable()) {
                                                    field.getGuiField().requestFocus();
                            }
                        }
                    }
                    break;
                }

            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
        return isField;
    }
//////////////////////////////////////////////////////////////////////
//////////////// END METHOD: isGuiField //////////////////////////////
//////////////////////////////////////////////////////////////////////



    /**
    <p> return is this box assigned to handling of an ILF editor.</p>
     */
    public boolean isIlfEditor() {
        return ilfEditor;
    }



    /**
     * See if this panel manages focus between its children.
     */
    public boolean isManagingFocus() {
        return ilfEditor;
    }



    /**
     * Children may overlap, so optimized drawing is disabled.
     */
    public boolean isOptimizedDrawingEnabled() {
        return false;
    }

    /**
        @return is this printable version of a screen in list box format
     */
    public boolean isPrintOnScreen() {
	return printOnScreen;
    }
    
    

        /**
        @return is this printable version and is print enabled
     */
    public boolean isPrintSelected() {
        if (printOnScreen) {
            if (parent.isLogYes(charArray[0][bound.width-6])) {
		        return true;
            } else {
		        return false;
            }
	    } else {
		return false;
	    }
    }



    public void lockScreen() {
        screenLocked = true;
    }

    
    
    
    //////////////////////////////////////////////////
    //////////// BEGIN METHOD: lookupFieldExtents ////
    //////////////////////////////////////////////////
    /** given a row and column establish if this is part of field value and if so return extent of that field */
    public java.awt.Rectangle lookupFieldExtents(int y, int x) {

        x -= bound.x; // x and y made relative to the box
        y -= bound.y;
        java.awt.Rectangle rect = null;
        for(int i = 0; i < fields.size(); i++) {
            try {
                MFld field = (MFld)fields.elementAt(i);
                if(field.getCellBounds().contains(x,y)) {
                    rect = field.getCellBounds();
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
        return rect;
    }
    //////////////////////////////////////////////////
    //////////// END METHOD: lookupFieldExtents //////
    //////////////////////////////////////////////////



    public void loseFocus() {
        titlebar.requestFocus();
    }



    /**
     * Returns the maximum size of this component.
     */
    public java.awt.Dimension maximumSize() {
        return getPreferredSize();
    }



// mouse listener interface methods follow
    public void mouseClicked(java.awt.event.MouseEvent e) {
    }

    public void mouseEntered(java.awt.event.MouseEvent e) {
    }

    public void mouseExited(java.awt.event.MouseEvent e) {
    }

    public void mousePressed(java.awt.event.MouseEvent e) {
    }

    public void mouseReleased(java.awt.event.MouseEvent e) {
    }
}
