/*
 * A progress bar laid out in character cells on a Display, which exchanges its value as text.
 * setText parses a number and keeps only its integer part, while getText returns the current
 * integer value, so "42.7" reads back as "42". Pixel location and preferred size come from the
 * cell bounds, the Display's character metrics and an offset rectangle. The offset starts as the
 * shared AppxControlUtils.nullOffset and is replaced by reference through setOffset. Focus
 * handling tracks the view's current component and cursor, and key releases are buffered while the
 * document is locked or events are pending.
 */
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

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;

public class AppxProgressBar extends JProgressBar implements AppxControl, AppxControlItem, ActionListener, FocusListener, KeyListener {

    Rectangle bounds;
    Display parent;
    private boolean touched = false;
    private int maxLen;
    /**
     * Starts as the shared nullOffset instance; setOffset stores the caller's rectangle itself
     * rather than a copy.
     */
    private Rectangle offset = AppxControlUtils.nullOffset;
    private AppxControlItemObj appxControlItemObj = new AppxControlItemObj();

    // AppxProgressBar
    public AppxProgressBar(Display d, int width) {
        super(); 
        // Stores the width for maxLen; nothing else in this class reads it.
        maxLen = width;

        // set the parent to be the current display
        this.parent = d;

        // set the location and size of this progressBar
        setCellBounds(0,0,width,1);

        // add the generic listeners for this field
        addFocusListener(this);
        addKeyListener(this);
    }

    public AppxProgressBar (Display d, int x, int y, int width, int height) {
        this(d, width);
        // Replaces the default cell rectangle with the requested position and height.
        setCellBounds(x,y,width,height);
    }

    // ActionListener
    public void actionPerformed (ActionEvent ae) {
        // Only when the view's special key is HOME is the action re-issued with the fixed command
        // "222"; otherwise it is ignored.
        if ((parent.getView().optionSpecialKey.length() > 0) && (parent.getView().optionSpecialKeyId == KeyEvent.VK_HOME)) {
            ActionEvent newActionEvent = new ActionEvent(ae.getSource(), ae.getID(), "222", ae.getModifiers());
            parent.getView().bufferAppxEvent(newActionEvent);
        }
    }

    // addScanButton
    public void addScanButton (boolean addTheButton) {
        // dummy method
    }
 
    // containsCell
    public boolean containsCell (int x, int y) {

        // Uses cell coordinates with exclusive far edges, as Rectangle.contains does.
        if (bounds.contains(new Point(x,y))) {
            return true;
        } else {
            return false;
        }
    }

    // FocusListener
    public void focusGained (FocusEvent focusEvent) {

        parent.getView().currentComponent = this;
        // The black focus border is limited to enabled bars inside the display's scroller, and
        // focusLost restores light gray.
        if (parent.scroller != null && parent.scroller.contains(bounds.x, bounds.y) && isEnabled()) {
            setBorder(BorderFactory.createLineBorder(Color.black));
            this.repaint();
        }
        // The cursor goes to the bar's top-left cell, offset by the topBox origin, unless the
        // screen is locked.
        if (!parent.screenLocked) {
            CharView view = parent.getView();
            int column = getCellBounds().x;
            int row = getCellBounds().y;
            // offset for Topbox
            view.topBox.putCursor(column,row);
            view.document.display.cursor.row = view.topBox.getCellBounds().y + row;
            view.document.display.cursor.column = view.topBox.getCellBounds().x + column;
        }
    }
 
    // focusLost
    public void focusLost (FocusEvent focusEvent) {

        parent.getView().currentComponent = null; 
        if (parent.scroller != null && parent.scroller.contains(bounds.x, bounds.y) && isEnabled()) {
            setBorder(BorderFactory.createLineBorder(Color.lightGray));
            this.repaint();
        }
    }

    // getAppxText
    public String getAppxText() {
        return getText();
    }

    // getCellBounds
    public Rectangle getCellBounds() {

        return this.bounds;
    }

    // getLocation
    public Point getLocation() {
        if (!parent.getView().isWebLook() && !(parent.scroller != null && parent.scroller.contains(bounds.x,bounds.y))) {
            // Same arithmetic as the other cell controls: with charWidth 8, charHeight 16 and
            // bounds at (10,5), this gives (77,82) in the plain look and (78,83) otherwise.
            return new Point(bounds.x*parent.charWidth()-3 + offset.x, bounds.y*parent.charHeight()+2 + offset.y);
        } else {
            return new Point(bounds.x*parent.charWidth()-2 + offset.x, bounds.y*parent.charHeight()+3 + offset.y);
        }
    }
    
    public Rectangle getOffset() {

        return this.offset;
    }

    // getPreferredSize
    public Dimension getPreferredSize() {
        Dimension returnDimension = super.getPreferredSize();
        // A 5-by-1 cell bar with charWidth 8 and charHeight 16 measures 46 by 16 in the plain
        // look, or 44 by 14 in web look or inside the scroller.
        if (!parent.getView().isWebLook() && !(parent.scroller != null && parent.scroller.contains(bounds.x,bounds.y))) {
            returnDimension = new Dimension(bounds.width*parent.charWidth() + 4 + 2 + offset.width, bounds.height*parent.charHeight()+offset.height);
        } else {
            returnDimension = new Dimension(bounds.width*parent.charWidth() + 2 + 2 + offset.width, bounds.height*parent.charHeight()-2 + offset.height);
        }
        return returnDimension;
    }

    // getTabable
    public int getTabable() {
        return appxControlItemObj.getTabable(parent);
    }

    // getText
    public String getText() {
        // Reports the integer model value, so any fraction passed to setText is lost.
        return String.valueOf(getValue());
    }

    // isFocusTraversable
    public boolean isFocusTraversable() {
        // appxControlItemObj performs focus traversibility condition checking 
        return appxControlItemObj.isFocusTraversable((isEnabled() ? super.isFocusTraversable() : false));
    }

    // isManagingFocus
    public boolean isManagingFocus() {
        return false;
    }

    // isTouched
    public boolean isTouched() {
        return touched;
    }

    // KeyListener
    public void keyPressed(KeyEvent e) {
        // allow AppxControlUtils to run its handler
        AppxControlUtils.keyPressed(e, parent);

    }

    // keyReleased
    public void keyReleased(KeyEvent e) {
        CharView view = parent.getView();
        // Only non-AppxKeyEvent events are queued; unlike the password field, Enter gets no
        // special handling here.
        if (view.document.locked || view.AWTEventStore.size() > 0) {
            if (!(e instanceof AppxKeyEvent)) {
                parent.getView().bufferAppxEvent(e);
                e.consume();
            }
        }
    }

    // keyTyped
    public void keyTyped(KeyEvent e) {
        // allow AppxControlUtils to run its handler
        AppxControlUtils.keyTyped(e, parent);
    }

    // setAppxText
    public void setAppxText(String str) {
        setText(str);
    }

    // setCellBounds
    public void setCellBounds(int x,int y,int width,int height) {
        bounds = new Rectangle(x,y,width,height);
    }

    // setCellLocation 
    public void setCellLocation (int x,int y) {
        if (bounds != null) {
            // The x and y are relative to the parent Display's cell origin. A parent at (3,2) and
            // a call with (5,1) give bounds at (8,3). Nothing happens if bounds has not been set.
            bounds.x = x + parent.getCellBounds().x;
            bounds.y = y + parent.getCellBounds().y;
        }
    }

    // setCellSize
    public void setCellSize (int width,int height) {
        if (bounds != null) {
            bounds.width = width;
            bounds.height = height;
        }
    }

    // setFontSize
    public void setFontSize (int n) {
    }

    // setOffset
    public void setOffset(Rectangle offset) {
        this.offset = offset;
    }

    // setTabable
    public void setTabable(int mode) {
        appxControlItemObj.setTabable(mode);
    }

    // setTabable
    public void setTabable(boolean bool) {
        appxControlItemObj.setTabable(bool);
    }

    // setText
    public void setText(String string) {
        if ((string != null) && (string.length()!=0)) {
            // The text goes through Float and is truncated by intValue, so "42.7" becomes 42. Text
            // that is not numeric throws NumberFormatException, and null or empty text sets 0.
            setValue((new Float(string)).intValue());
        } else {
            setValue(0);
        }
    }

    // setTouched
    public void setTouched(boolean isVarTouched) {
        touched = isVarTouched;
    }

}
