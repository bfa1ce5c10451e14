package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

/**
 * Panel class for appx.
 * 
 */
public class AppxScroller extends JPanel
    implements AppxControl, ActionListener, FocusListener, KeyListener {
    /** Parent Display */
    Display parent;
    /** Cell bounds */
    Rectangle bounds;
    /** Touched flag */
    private boolean touched = false;
    /** Location offset */
    private Rectangle offset = AppxControlUtils.nullOffset;

    /**
     * Constructor.
     *
     * @param	parent		The parent.
     * @param	x		X coordinate of the top left corner.
     * @param	y		Y coordinate of the top left corner.
     * @param	width		Panel width.
     * @param	height		Panel height.
     */
    public AppxScroller(Display parent, int x, int y, int width, int height) {
	this.parent = parent;

	setOpaque(true);
    
	addFocusListener(this);
	addKeyListener(this);
    // bounds must be set here, since location, size and containsCell read it without a null check.
    setCellBounds(x, y, width, height);
    }

    /**
     * Called when an action occurs.
     * 
     * @param	evt	action event.
     */
    public void actionPerformed(ActionEvent evt) {
    }

    /**
     * Override superclass method.
     */
    public void addScanButton(boolean addTheButton) {
    }

    /**
     * Check if it contains a cell.
     *
     * @param	cColumn	Column.
     * @param	cRow	Row.
     * @return  true if cell is contained, false otherwise.
     */
    public boolean containsCell(int cColumn, int cRow) {
    // Bounds are in cells, with column as x and row as y. Right and bottom edges are excluded, so
    // (5, 2, 10, 3) holds columns 5 to 14 and rows 2 to 4.
    if(bounds.contains(new Point(cColumn, cRow)))
    	return true;
    else
    	return false;
    }

    /**
     * Called when focus is gained.
     * 
     * @param	evt	focus event.
     */
    public void focusGained(FocusEvent evt) {
	System.err.println("focusGained=" + evt);
    }

    /**
     * Called when focus is lost.
     * 
     * @param	evt	focus event.
     */
    public void focusLost(FocusEvent evt) {
	System.err.println("focusLost=" + evt);
    }

    /**
     * Get appx text.
     * 
     * @return  the text.
     */
    public String getAppxText() {
	   return getText();
    }

    /**
     * Get cell bounds.
     *
     * @return	cell bounds
     */
    public Rectangle getCellBounds() {
    return bounds;
    }
    
    public Point getLocation() {
	// Converts the cell to a pixel position, 3 left and 2 down of the cell corner. With 8 by 16
	// pixel cells, cell (5, 2) gives (37, 34). Offset is not applied here.
	return new Point(bounds.x * CharView.charWidth - 3, bounds.y * CharView.charHeight + 2);
    }

    public Rectangle getOffset() {
	return offset;
    }

    public Dimension getPreferredSize() {
	// The extra 6 pixels repay the 3-pixel left shift on both sides; height adds nothing.
	return new Dimension(bounds.width * CharView.charWidth + 6, bounds.height * CharView.charHeight);
    }
    
    /**
     * Always null, so getAppxText returns null and setAppxText stores nothing.
     */
    public String getText() {
	return null;
    }

    public boolean isFocusTraversable() {
	return true;
    }
    /**
     * Override superclass method for TAB key support between panel components
     */
    public boolean isManagingFocus() {
	return false;
    }
    public boolean isTouched() {
	return touched;
    }
    /**
     * Called when key is pressed.
     * 
     * @param	evt	key event.
     */
    public void keyPressed(KeyEvent evt) {
	// Plain Enter is buffered and consumed so nothing else acts on it; Ctrl-Enter passes through
	// untouched.
	if(evt.getKeyCode() == KeyEvent.VK_ENTER && !evt.isControlDown()) {
	    parent.getView().bufferAppxEvent(evt);
	    evt.consume();
	}
    }

    /**
     * Called when key is released.
     * 
     * @param	evt	key event.
     */
    public void keyReleased(KeyEvent evt) {
    }

    /**
     * Called when key is typed.
     * 
     * @param	evt	key event.
     */
    public void keyTyped(KeyEvent evt) {
    	// Backquote is always buffered. Digits are buffered only while view.seqIdx is above 0. Any
    	// other typed character sets seqIdx to 0 and clears the status text, which ends the
    	// sequence. VK_0 to VK_9 equal the characters '0' to '9'.
    	if (evt.getKeyChar() == '`') {
                    parent.getView().bufferAppxEvent(evt);
                    evt.consume();
    	} else					
	    	if (parent.getView().seqIdx > 0 && evt.getKeyChar() >= KeyEvent.VK_0 && evt.getKeyChar() <= KeyEvent.VK_9) {
			parent.getView().bufferAppxEvent(evt);
			evt.consume();
	    	}
    	else {					
	    	CharView view = parent.getView();
	    	view.seqIdx = 0;	// abort the sequence input
			view.setStatusText("", Color.blue, Color.lightGray);
    	}
    }

    /**
     * Set appx text.
     * 
     * @param	str	the text.
     */
    public void setAppxText(String str) {
	setText(str);
    }

    /**
     * Set cell bounds.
     *
     * @param   x	X coordinate of the top left corner.
     * @param   y	Y coordinate of the top left corner.
     * @param   width	cell width.
     * @param   height	cell height.
     */
    public void setCellBounds(int x, int y, int width, int height) {
	bounds = new Rectangle( x, y, width, height );
    }

    public void setOffset(Rectangle offset) {
	this.offset = offset;
    }
    
    public void setText(String str) {
    }

    public void setTouched(boolean value) {
	touched = value;
    }
}
