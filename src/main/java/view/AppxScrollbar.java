/*
 * A vertical scrollbar positioned in character cells on a Display. The bar is right-aligned within
 * its cell area and is as tall as its cell rows. getLocation, getPreferredSize and setCellBounds
 * cast getParent() to Display, so the bar must be added to a Display before any of them is called.
 * The active and space-saver flags are only stored and returned.
 */
package view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollBar;

public class AppxScrollbar extends JScrollBar {

    /**
     * Scrollbar for CharView character based scrolling and resizing.
     *
     * Methods:
     * <PRE>
     *  getLocation()   - Override java.awt.Component
     *  getPreferredSize() - Override java.awt.Component
     *  getCellBounds() - relative to parent
     *  setCellBounds(int ,int ,int ,int) 
     * </PRE>
     *
     */

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxScrollbar.java,v 1.14 2000/07/07 22:16:44 devuser Exp $";

    private Rectangle bounds;
    private boolean active;
    private boolean spaceSaverMode;

    public AppxScrollbar() {
            this( 0, 0, 0 , 0 );
    }

    public AppxScrollbar(int x, int y, int sizeX, int sizeY) {
            super( JScrollBar.VERTICAL );
            // Starts with value 3, extent 4, minimum 0 and maximum 10 until the owner sets real
            // values.
            setValues( 3, 4, 0, 10 );
            bounds = new Rectangle( x, y, sizeX, sizeY );
            active = false;
    }

    public Rectangle getCellBounds() {

        return this.bounds;
    }

    public Point getLocation() {
        Display d = (Display)getParent();

        // Right-aligns the bar within its cells. With charWidth 8, bounds at x=70 with a width of
        // 2, and a natural width of 17, x is 560 + (16-17) + 3 = 562.
        return new Point( (bounds.x) * d.charWidth() + ((bounds.width * d.charWidth()) - super.getPreferredSize().width) + 3 , bounds.y * d.charHeight() + 2);
    }

    public Dimension getPreferredSize() {
        Display d = (Display)getParent();

        // Keeps the natural width; the height is exactly the cell rows times charHeight, since the
        // -2 and +2 cancel.
        return new Dimension( super.getPreferredSize().width, bounds.height * d.charHeight() - 2 + 2);
    }

    public boolean isActive() {
            return active;
    }

    public boolean isManagingFocus() {

        return true;
    }

    public boolean isSpaceSaverMode() {
            return spaceSaverMode;
    }

    public void setActive( boolean active ) {
            this.active = active;
    }

    public void setCellBounds(int x,int y,int width,int height) {

        Display d = (Display)getParent();

        bounds = new Rectangle(x,y,width,height);
        // Computes the pixel bounds immediately, shifted by the Display's insets, so the Display
        // must already be the parent.
        setBounds(getLocation().x + d.getInsets().left,getLocation().y + d.getInsets().top,getPreferredSize().width,getPreferredSize().height);
    }

    public void setSpaceSaverMode( boolean spaceSaverMode ) {
            this.spaceSaverMode = spaceSaverMode;
    }
}
