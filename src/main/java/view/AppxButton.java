/*
 * A Swing button that sits on a cell-based Display. Its type code picks the action command, the
 * line-drawn icon painted when no icon image is set, and how it is placed and sized. Cell
 * positions become pixels through CharView.charWidth and CharView.charHeight. Once setField
 * attaches a field, the button stops using its own cell and instead sits just right of that field,
 * as a square as tall as the field. The parent view's web look changes the border, the background
 * and a pixel of placement.
 */
package view;

import doc.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public final class AppxButton extends JButton implements AppxControl
{

	/**
	 * Type codes for the constructor. Any other value gets no action command, a location and size
	 * of (0,0), and no drawn icon.
	 */
	public static final int SCAN = 2;
	public static final int DATE = 4;
	public static final int COLOR = 6;
	public static final int FILE = 8;

	/**
	 * @serial
	 * The cell position of this button.
	 */

	private Point position;

	/**
	 * Set only in the constructor. Every switch and paint branch below keys on it.
	 */
	private int buttonType;

	/**
	 * @serial the 'owning' Display related to this Button
	 */
	private Display parent;

	/**
	 * @serial A separate field can be assigned to this button.
	 */
	private AppxControl field;

	/**
	 * The offset used to manipulate the pixel values.
	 */
	private Rectangle offset;

	/**
	 * Starts at cell (0,0). That cell matters only while no field is attached.
	 */
	public AppxButton(Display parent,int buttonType) {
		this(parent, 0, 0, buttonType);
    }

    /**
     * AppxButton Constructor.
     */
    public AppxButton(Display parent,int xcell,int ycell,int buttonType) {
		setFocusPainted(false);
		offset = AppxControlUtils.nullOffset;

		this.parent = parent;
		setOpaque(true);
		this.buttonType = buttonType;
		position = new Point(xcell,ycell);
		// In web look, icon types get a white background and all other types a pale yellow one.
		// Outside web look the border and background are left as Swing sets them.
		if ( parent.getView().isWebLook() ) {
			setBorder(BorderFactory.createLineBorder(Color.darkGray));
			if ( buttonType == SCAN || buttonType == DATE ||
				buttonType == COLOR || buttonType == FILE )
				setBackground(Color.white);
			else
				setBackground(new Color(0xFFFFCC));
		}

		// The action command is the Document option constant written as a decimal string, so a
		// listener can tell which chooser was asked for from getActionCommand alone.
		switch(buttonType) {
			case SCAN:
				setActionCommand( java.lang.Integer.toString( Document.OPT_SCAN ) );
				break;
			case DATE:
				setActionCommand( java.lang.Integer.toString( Document.OPT_DATE_CHOOSER ) );
				break;
			case COLOR:
				setActionCommand( java.lang.Integer.toString( Document.OPT_COLOR_CHOOSER ) );
				break;
			case FILE:
				setActionCommand( java.lang.Integer.toString( Document.OPT_FILE_CHOOSER ) );
				break;
			default:
				break;
		}
    }

	public void addScanButton(boolean pixelMode)
	{
		return;
	}

	/**
	 * Always false, so cell hit tests never land on a button.
	 */
	public boolean containsCell(int x,int y)
	{
		return false;
	}

	/**
	 * @return the text of this button.
	 */
    public String getAppxText() {
		return getText();
	}

    /**
     * @return null; a button has no cell bounds.
     */
    public java.awt.Rectangle getCellBounds() {
		// Callers that walk controls by cell bounds must allow for this null.
		return null;
	}

    /**
	 * @return Point the cell position of the button.
     */
	public Point getCellLocation() {
		// Returns the stored Point itself, so changing it moves the button.
		return position;
	}

	public AppxControl getField() {
		return field;
	}

	/**
	 * Icon buttons sit at their cell position, or right of their field if one is set.
	 */
	public Point getLocation()
	{  
		// Example without a field, at cell (3,2) with 8 by 16 pixel cells: web look gives (25,35)
		// and the other look gives (26,35).
		switch( buttonType )
		{	case SCAN:
			case DATE:
			case COLOR:
			case FILE:
				if( field == null ) {
					if( parent.getView().isWebLook() )
						return new Point(position.x * CharView.charWidth + 1,position.y * CharView.charHeight + 3);
					else
						return new Point(position.x * CharView.charWidth +2,position.y * CharView.charHeight + 3);
				}
				// With a field at pixel (40,20) that is 80 wide, the button goes to (121,20): one
				// pixel past the field's right edge, on the same top line.
				return new Point(field.getLocation().x + field.getPreferredSize().width +1,
					field.getLocation().y );
			default:
				return new Point(0,0);
		}
	}

	/**
	 * @return offset used to manipulate the pixel values.
	 */
	public Rectangle getOffset() {
		return offset;
	}

	/**
	 * Icon buttons are square, sized by the height of their field if one is set.
	 * @return the preferred pixel size of this control.
	 */
	public Dimension getPreferredSize () 
	{
		// Without a field the size is two cells wide plus 2 by one cell high minus 2; 8 by 16
		// cells give 18 by 14. With a field the button is a square of the field's preferred
		// height, shrunk by 2 in Windows look, so a height of 20 gives 18 by 18.
		switch( buttonType ) {
			case SCAN:
			case DATE:
			case COLOR:
			case FILE:
			{
				if( field == null ) {
					return new Dimension(2 *CharView.charWidth + 2 ,CharView.charHeight -2);
				}
				if( parent.getView().isWindowsLook() )
					return new Dimension(field.getPreferredSize().height  -2,field.getPreferredSize().height -2);

				return new Dimension(field.getPreferredSize().height  , field.getPreferredSize().height);
			}
			default:
				return new Dimension(0,0);
		}
	}

	/**
	 * Keeps the button out of keyboard focus traversal.
	 */
	public boolean isFocusTraversable()
	{
		return false;
	}

	/**
	 * True only when a parent exists and it reports isIlfEditor.
	 */
	public boolean isManagingFocus()
	{
		return parent != null && parent.isIlfEditor();
	}

	public boolean isTouched()
	{
		return false;
	}

	/**
	 * Paint this button, drawing the scan, file, date or color icon when no icon is set.
	 */
    public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);

		// Swing has already painted any set icon, so the line drawing is skipped.
		if ( getIcon() != null)
			return;

		// Each pattern is drawn from point s, which is five pixels up and left of the preferred
		// size's center, not the actual size's. For 18 by 14, the center is (9,7) and s is (4,2).
		// FILE and DATE move the center one pixel right.
		if( buttonType == SCAN) {     // Paint scan icon
			Dimension size = getPreferredSize();
			Point center = new Point(size.width / 2,size.height / 2);

			Point s = new Point(center.x - 5,center.y -5);
				//draw Scan
				if( isEnabled() )
					graphics.setColor(Color.black);
				else
					graphics.setColor(Color.gray);

				graphics.drawLine(s.x ,s.y + 3,s.x ,s.y + 9);
				graphics.drawLine(1 + s.x ,2 + s.y,1 + s.x ,3 + s.y);
				graphics.drawLine(2 + s.x ,s.y,2 + s.x ,9 + s.y);
				graphics.drawLine(3 + s.x ,s.y,3 + s.x ,9 + s.y);
				graphics.drawLine(5 + s.x ,4 + s.y,5 + s.x ,6 + s.y);
				graphics.drawLine(6 + s.x ,s.y,6 + s.x ,9 + s.y);
				graphics.drawLine(7 + s.x ,s.y,7 + s.x ,9 + s.y);
				graphics.drawLine(8 + s.x ,2 + s.y,8 + s.x ,9 + s.y);
				graphics.drawLine(9 + s.x ,3 + s.y,9 + s.x ,9 + s.y);
				graphics.drawLine(4 + s.x ,4 + s.y,5 + s.x ,4 + s.y);
				graphics.drawLine(1 + s.x ,6 + s.y,5 + s.x ,6 + s.y);
				graphics.drawLine(1 + s.x ,9 + s.y,2 + s.x ,9 + s.y);
		}

		// The first outline strokes come before any setColor in this branch, so they use the
		// Graphics color on entry. The fill rows then use yellow (light gray when disabled), and a
		// final black stroke follows.
		if( buttonType == FILE) {
			Dimension size = getPreferredSize();
			Point center = new Point(1 + size.width / 2,size.height / 2);

			Point s = new Point(center.x - 5,center.y -5);
				// Folder
				graphics.drawLine(5 + s.x,s.y,6 +s.x, s.y);
				graphics.drawLine(7 + s.x,1 +s.y,9 +s.x, 3 +s.y);
				graphics.drawLine(7 + s.x,3 +s.y,8 +s.x, 3 +s.y);
				graphics.drawLine(9 + s.x,1 +s.y,9 +s.x, 2 +s.y);

				graphics.drawLine(-2 + s.x,2 +s.y,0 +s.x, 2 +s.y);
				graphics.drawLine(-3 + s.x,3 +s.y,-3 +s.x, 10 +s.y);

				graphics.drawLine(1 + s.x,3 +s.y,5 +s.x, 3 +s.y);
				graphics.drawLine(5 + s.x,3 +s.y,5 +s.x, 4 +s.y);

				graphics.drawLine(-2 + s.x,10 +s.y,5 +s.x, 10 +s.y);
				graphics.drawLine(6 + s.x,9 +s.y,9 +s.x, 6 +s.y);
				graphics.drawLine(2 + s.x,5 +s.y,9 +s.x, 5 +s.y);

				if( isEnabled() )
					graphics.setColor(Color.yellow);
				else
					graphics.setColor(Color.lightGray);

				graphics.drawLine(-2 + s.x,3 +s.y,0 +s.x, 3 +s.y);
				graphics.drawLine(-2 + s.x,4 +s.y,4 +s.x, 4 +s.y);
				graphics.drawLine(-2 + s.x,5 +s.y,1 +s.x, 5 +s.y);
				graphics.drawLine(-2 + s.x,6 +s.y,8 +s.x, 6 +s.y);
				graphics.drawLine(-2 + s.x,7 +s.y,7 +s.x, 7 +s.y);
				graphics.drawLine(-2 + s.x,8 +s.y,6 +s.x, 8 +s.y);
				graphics.drawLine(-2 + s.x,9 +s.y,5 +s.x, 9 +s.y);
				if( isEnabled() )
					graphics.setColor(Color.black);
				else
					graphics.setColor(Color.gray);

				graphics.drawLine(-2 + s.x,9 +s.y,1 +s.x, 6 +s.y);
		}

		// Single-pixel dots are drawn in blue, then a red line, then rows of black dots. Each
		// color turns gray when disabled.
		if( buttonType == DATE) {
			Dimension size = getPreferredSize();
			Point center = new Point(1 + size.width / 2,size.height / 2);

			Point s = new Point(center.x - 5,center.y -5);
				if( isEnabled() )
					 graphics.setColor(Color.blue);
				else
					 graphics.setColor(Color.gray);

				graphics.drawLine( -2 + s.x,s.y,-2 + s.x,s.y);
				graphics.drawLine( s.x,s.y,s.x,s.y);
				graphics.drawLine( 2 + s.x,s.y,2 + s.x,s.y);
				graphics.drawLine( 4 + s.x,s.y,4 + s.x,s.y);
				graphics.drawLine( 6 + s.x,s.y,6 + s.x,s.y);
				graphics.drawLine( 8 + s.x,s.y,8 + s.x,s.y);
				
				if( isEnabled() )
					 graphics.setColor(Color.red);
				else
					 graphics.setColor(Color.gray);

				graphics.drawLine( -2 + s.x,2 + s.y,8+s.x,2 + s.y);

				if( isEnabled() )
					 graphics.setColor(Color.black);
				else
					 graphics.setColor(Color.gray);

				graphics.drawLine( s.x,4+s.y,s.x,4+s.y);
				graphics.drawLine( 2 + s.x,4+s.y,2+s.x,4+s.y);
				graphics.drawLine( 4 + s.x,4+s.y,4+s.x,4+s.y);
				graphics.drawLine( 6 + s.x,4+s.y,6+s.x,4+s.y);
				graphics.drawLine( 8 + s.x,4+s.y,8+s.x,4+s.y);

				graphics.drawLine( -2 + s.x,6+s.y,-2+s.x,6+s.y);
				graphics.drawLine( s.x,6+s.y,s.x,6+s.y);
				graphics.drawLine( 2 + s.x,6+s.y,2+s.x,6+s.y);
				graphics.drawLine( 4 + s.x,6+s.y,4+s.x,6+s.y);
				graphics.drawLine( 6 + s.x,6+s.y,6+s.x,6+s.y);
				graphics.drawLine( 8 + s.x,6+s.y,8+s.x,6+s.y);


				graphics.drawLine( -2 + s.x,8+s.y,-2+s.x,8+s.y);
				graphics.drawLine( s.x,8+s.y,s.x,8+s.y);
				graphics.drawLine( 2 + s.x,8+s.y,2+s.x,8+s.y);
				graphics.drawLine( 4 + s.x,8+s.y,4+s.x,8+s.y);
				graphics.drawLine( 6 + s.x,8+s.y,6+s.x,8+s.y);
				graphics.drawLine( 8 + s.x,8+s.y,8+s.x,8+s.y);
				
				graphics.drawLine( -2 + s.x,10+s.y,-2+s.x,10+s.y);
				graphics.drawLine( s.x,10+s.y,s.x,10+s.y);
				graphics.drawLine( 2 + s.x,10+s.y,2+s.x,10+s.y);
				graphics.drawLine( 4 + s.x,10+s.y,4+s.x,10+s.y);
				graphics.drawLine( 6 + s.x,10+s.y,6+s.x,10+s.y);
		}

		// A gray frame is drawn, then three bars 3 pixels wide in red, green and blue side by
		// side, each gray when disabled.
		if( buttonType == COLOR) {
			Dimension size = getPreferredSize();
			Point center = new Point(size.width / 2,size.height / 2);

			Point s = new Point(center.x - 5,center.y -5);

				graphics.setColor(Color.gray);
				graphics.drawRect(s.x - 1,s.y - 1,10,11);
				if( isEnabled() )
					graphics.setColor( Color.red);
				else
					graphics.setColor( Color.gray);

				graphics.fillRect( s.x,s.y,3,10);

				if( isEnabled() )
					graphics.setColor(Color.green);
				else
					 graphics.setColor( Color.gray);

				graphics.fillRect( s.x + 3,s.y,3,10);

				if( isEnabled() )
					graphics.setColor( Color.blue);
				else
					 graphics.setColor( Color.gray);

				graphics.fillRect( s.x + 6,s.y,3,10);
		}
	}

	/**
	 * Set the text of this button.
	 */
	public void setAppxText(String newText) {
		setText(newText);
	}

    /**
     * Has no effect on a button.
     */
    public void setCellBounds(int newOriginX,int newOriginY,int newWidth,int newHeight) {
	}

	/**
	 * Attaching a field makes getLocation and getPreferredSize follow it. Passing null puts the
	 * button back at its own cell.
	 */
	public void setField(AppxControl component)
	{
		field = component;
	}

    /**
     * setOffset.
     */
    public void setOffset(Rectangle rectangle) {
		offset = rectangle;
	}

	public void setTouched(boolean touched)
	{
	}

	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxButton.java,v 1.29.2.1 2001/02/12 19:35:06 devuser Exp $";
}
