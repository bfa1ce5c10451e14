/*
 * Swing label placed on a character grid. It keeps its position and size in cells and turns them
 * into pixels using CharView's character size plus a pixel offset. It scales image icons according
 * to a tiling mode. The owning Display supplies the view, which is used for the look test and
 * image scaling, and the scroller, which is used for placement. So a label needs its parent (from
 * the constructor or initControl) and its cell bounds before any layout or icon call.
 * updateOptions copies the visible settings of another AppxLabel onto this one.
 */
package view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AppxLabel extends JLabel implements AppxControl, AppxControlCache
{
   /**
    * Position and size in grid cells, not pixels; null until setCellBounds or initControl runs.
    */
   private Rectangle 	bounds;
   /**
    * 0 keeps the view's default icon scaling, 1 scales proportionally with the text centred over
    * the image, 2 stretches the image to the preferred size; any other value falls to the default
    * case.
    */
   private int 		tilingMode;
   private Display 	parent;
   /**
    * Extra pixels added to the computed location and size; setOffset changes it in place, so
    * getOffset hands out the live rectangle.
    */
   private Rectangle	offset;

   public AppxLabel(){}

    public AppxLabel(Display parent){
        this.parent = parent;
        offset=new Rectangle(0,0,0,0);
    }
    public void addScanButton(boolean addTheButton){}
    /**
     * Rectangle.contains excludes the right and bottom edges, so bounds (5,2,10,1) hold columns 5
     * to 14 on row 2 only.
     */
    public boolean containsCell(int x, int y){
        if (!bounds.contains(new Point(x, y)))
            return false;
        return true;
    }
    public String getAppxText(){
        return this.getText();
    }
    public Rectangle getCellBounds(){
        return bounds;
    }
    public Point getLocation(){
        // Pixel position is cell position times character size plus offset, nudged by a few pixels
        // depending on look; with charWidth 8, column 10 and zero offset, x is 78 in the web look
        // or inside the scroller and 77 otherwise.
        if ((parent.getView().isWebLook()) || ((parent.scroller != null) && (parent.scroller.contains(bounds.x, bounds.y))))
            return new Point(bounds.x * CharView.charWidth + offset.x - 2, bounds.y * CharView.charHeight + 3 + offset.y);
        else
            return new Point(bounds.x * CharView.charWidth + offset.x - 3, bounds.y * CharView.charHeight + 2 + offset.y);
    }
    public Rectangle getOffset(){
        return offset;
    }
    public Dimension getPreferredSize(){
        // Uses the same two cases as getLocation so size and position stay paired; a 10 by 1 cell
        // label with charWidth 8 and charHeight 16 is 84x14 in the first case and 86x16 in the
        // second.
        if ((parent.getView().isWebLook()) || ((parent.scroller != null) && (parent.scroller.contains(bounds.x, bounds.y))))
            return new Dimension(bounds.width * CharView.charWidth + 4 + offset.width, bounds.height * CharView.charHeight - 2 + offset.height);
        else
            return new Dimension(bounds.width * CharView.charWidth + 6 + offset.width, bounds.height * CharView.charHeight + offset.height);
    }
    public int getTilingMode(){
        return tilingMode;
    }
    /**
     * Resets offset and tiling mode, so a reused label drops settings left from its earlier use.
     */
    public void initControl(Display parent, int x, int y, int w, int h, boolean flag){
        this.parent = parent;
        setCellBounds(x, y, w, h);
        offset=new Rectangle(0,0,0,0);
        tilingMode = 0;
    }
    public boolean isResizable(){
        return true;
    }
    public boolean isTouched(){
        return false;
    }
    public void setAppxText(String line){
        this.setText(line);
    }
    public void setCellBounds(int x, int y, int w, int h){
        bounds = new Rectangle(x, y, w, h);
    }
    /**
     * x and y are relative to the parent's cell bounds and are stored as absolute cells; nothing
     * changes until bounds exist.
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
    public void setDisabledIcon(Icon icon){
        this.setIcon(icon);
    }
    public void setEnabled(boolean enabled){}
    public void setFontSize(int size){
        Font oldFont=this.getFont();
        // The font shrinks to 86 percent and is truncated, so size 14 becomes 12, keeping the old
        // name and style.
        setFont(new Font(oldFont.getName(),oldFont.getStyle(),(int)(size*0.86)));
    }
    public void setIcon(Icon icon){
        // Image icons are scaled according to the tiling mode; other icons are used as passed in.
        if (icon instanceof ImageIcon){
            // Scaling reads getPreferredSize, so cell bounds, offset and tiling mode must already
            // be set for the image to fit the label.
            if (tilingMode == 2){
                super.setIcon((icon == null) ? icon : new ImageIcon(parent.getView().scaleImage(((ImageIcon)icon).getImage(), getPreferredSize().width, getPreferredSize().height)));
            } else if (tilingMode == 1){
                this.setHorizontalTextPosition(SwingConstants.CENTER);
                this.setVerticalTextPosition(SwingConstants.CENTER);
                super.setIcon((icon == null) ? icon : new ImageIcon(parent.getView().scaleImageProp(((ImageIcon)icon).getImage(), getPreferredSize().width, getPreferredSize().height)));
            } else {
                super.setIcon(parent.getView().scaleImageIcon((ImageIcon)icon));
            }
        } else {
            super.setIcon(icon);
        }
    }
    /**
     * Writes into the existing rectangle, which is created only by the Display constructor or
     * initControl.
     */
    public void setOffset(int x, int y, int w, int h){
        offset.x = x;
        offset.y = y;
        offset.width = w;
        offset.height = h;
    }
    public void setOffset(Rectangle offset){
        // A null offset resets everything to zero instead of keeping the previous values.
        if (offset == null){
            setOffset(0, 0, 0, 0);
            return;
        }
        setOffset(offset.x, offset.y, offset.width, offset.height);
    }
    public void setResizable(boolean v){}
    public void setTilingMode(int mode){
        this.tilingMode = mode;
    }
    public void setTouched(boolean v){}
    public void setWallpaperImage(Image img){
        // Routed through setIcon so the wallpaper is scaled by the current tiling mode.
        this.setIcon(new ImageIcon(img));
    }
    /**
     * The argument must be an AppxLabel or the cast throws; the offset is copied field by field,
     * so the two labels never share one rectangle.
     */
    public void updateOptions(AppxControl ac){
        AppxLabel cur = (AppxLabel)ac;

        this.setOpaque(cur.isOpaque());
        this.setToolTipText(cur.getToolTipText());
        this.setBackground(cur.getBackground());
        this.setForeground(cur.getForeground());
        this.setFont(cur.getFont());
        this.setDisabledIcon(cur.getDisabledIcon());
        this.setIcon(cur.getIcon());
        this.setText(cur.getText());

        this.setBorder(cur.getBorder());
        this.setEnabled(cur.isEnabled());
        this.setHorizontalAlignment(cur.getHorizontalAlignment());
        this.setVerticalAlignment(cur.getVerticalAlignment());
        this.setHorizontalTextPosition(cur.getHorizontalTextPosition());
        this.setVerticalTextPosition(cur.getVerticalTextPosition());
        this.setOffset(cur.getOffset());
    }
    /**
     * Same copy as the AppxControl overload, for callers holding the cache type.
     */
    public void updateOptions(AppxControlCache ac){
        AppxLabel cur = (AppxLabel)ac;

        this.setOpaque(cur.isOpaque());
        this.setToolTipText(cur.getToolTipText());
        this.setBackground(cur.getBackground());
        this.setForeground(cur.getForeground());
        this.setFont(cur.getFont());
        this.setDisabledIcon(cur.getDisabledIcon());
        this.setIcon(cur.getIcon());
        this.setText(cur.getText());

        this.setBorder(cur.getBorder());
        this.setEnabled(cur.isEnabled());
        this.setHorizontalAlignment(cur.getHorizontalAlignment());
        this.setVerticalAlignment(cur.getVerticalAlignment());
        this.setHorizontalTextPosition(cur.getHorizontalTextPosition());
        this.setVerticalTextPosition(cur.getVerticalTextPosition());
        this.setOffset(cur.getOffset());
    }
}
