/*
 * Abstract Swing button base that implements AppxControl, leaving only getAppxText and setAppxText
 * to subclasses. The constructors ignore their arguments, the setters discard their values, and
 * the getters return fixed defaults, so no state carries between calls.
 */
package view;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;

public abstract class AppxAbstractButton extends AbstractButton implements AppxControl
{

	public AppxAbstractButton(Display display)
	{
	}

	public AppxAbstractButton(Display display,int rowNumber,int columnNumber,int width,int height) 
	{
		super();
	}

	public void addScanButton(boolean pixelScale)
	{
	}

	/**
	 * Reports every point as inside, whatever x and y are.
	 */
	public boolean containsCell(int x,int y)
	{
		return true;
	}

	public abstract String getAppxText();

	private void drawNumericShortcut(java.awt.Graphics graphics)
	{
	}

	/**
	 * Builds a new empty rectangle on each call, so callers may change it freely.
	 */
	public Rectangle getCellBounds()
	{
		return new Rectangle();
	}

	public Rectangle getOffset()
	{
		return new Rectangle(0,0,0,0);
	}

	public boolean isTouched()
	{
		return false;
	}

	public abstract void setAppxText(String newText);

	public void setCellBounds(int newOriginX,int newOriginY,int newWidth,int newHeight)
	{
	}

	/**
	 * Overrides AbstractButton without calling super, so the inherited content-area setting never
	 * changes.
	 */
	public void setContentAreaFilled(boolean area)
	{
	}

	public void setOffset(int newWidth, int newHeight, int newX, int newY)
	{
	}

	public void setOffset(Rectangle newOffset)
	{
	}

	public void setTouched(boolean newTouched)
	{
	}

	/**
	 * Always 0, since setWidgetType stores nothing.
	 */
	public int getWidgetType()
	{
		return 0;
	}

	public void updateOptions(MenuButton menuButton)
	{
	}

	public void setWidgetType(int newWidgetType)
	{
	}

	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxAbstractButton.java,v 1.2.2.1 2001/02/12 19:34:47 devuser Exp $";
}
