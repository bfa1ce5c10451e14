/*
 * Invisible grid element that takes part in cell layout like a control but shows nothing. It keeps
 * cell bounds relative to its Display and computes location and size the same way AppxLabel does.
 * It ignores text, focus, offset and option updates.
 */
package view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class AppxNonGuiElement extends JComponent implements AppxControl
{
    private Rectangle 	bounds;

    private Display 	parent;

    /**
     * Starts as the shared AppxControlUtils.nullOffset; both setOffset overloads do nothing, so
     * this class never changes that shared rectangle.
     */
    private Rectangle	offset = AppxControlUtils.nullOffset;

    public AppxNonGuiElement(Display parent, int x, int y, int width, int height){
        setCellBounds(x,y,width,height);
        this.parent = parent;
    }
    /**
     * Leaves bounds null, so setCellBounds must run before containsCell, getLocation or
     * getPreferredSize; until then setCellLocation and setCellSize change nothing.
     */
    public AppxNonGuiElement(Display parent){
        this.parent = parent;
    }
    public void addScanButton(boolean addTheButton){}
    public boolean containsCell(int x, int y){
        if (!bounds.contains(new Point(x, y)))
            return false;
        return true;
    }
    /**
     * Always null, since the element holds no text and setAppxText discards its input.
     */
    public String getAppxText(){
        return null;
    }
    public Rectangle getCellBounds(){
        return bounds;
    }
    public Point getLocation(){
        if ((parent.getView().isWebLook()) || ((parent.scroller != null) && (parent.scroller.contains(bounds.x, bounds.y))))
            return new Point(bounds.x * CharView.charWidth + offset.x - 2, bounds.y * CharView.charHeight + 3 + offset.y);
        else
            return new Point(bounds.x * CharView.charWidth + offset.x - 3, bounds.y * CharView.charHeight + 2 + offset.y);
    }
    public Rectangle getOffset(){
        return offset;
    }
    public Dimension getPreferredSize(){
        if ((parent.getView().isWebLook()) || ((parent.scroller != null) && (parent.scroller.contains(bounds.x, bounds.y))))
            return new Dimension(bounds.width * CharView.charWidth + 4 + offset.width, bounds.height * CharView.charHeight - 2 + offset.height);
        else
            return new Dimension(bounds.width * CharView.charWidth + 6 + offset.width, bounds.height * CharView.charHeight + offset.height);
    }
    public boolean isTouched(){
        return false;
    }
    /**
     * Reports visible whatever setVisible was given.
     */
    public boolean isVisible(){
        return true;
    }
    public void requestFocus(){}
    public void setAppxText(String line){}
    public void setCellBounds(int x, int y, int w, int h){
        bounds = new Rectangle(x, y, w, h);
    }
    /**
     * Same conversion as AppxLabel: x and y are relative to the parent's cell origin and are
     * stored as absolute cells.
     */
    public void setCellLocation(int x, int y){
        if (bounds != null){
            bounds.x = x + parent.getCellBounds().x;
            bounds.y = y + parent.getCellBounds().y;
        }
    }
    public void setCellSize(int w, int h){
        if (bounds != null){
            bounds.width = w;
            bounds.height = h;
        }
    }
    public void setOffset(int x, int y, int w, int h){}
    public void setOffset(Rectangle offset){}
    public void setTouched(boolean v){}
    public void updateOptions(AppxControl ac){}
}
