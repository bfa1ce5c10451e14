package view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The members that every control placed on the character cells of a Display
 * shares: its cell bounds, the pixel place and size that ViewLayout gives it,
 * the text that goes to and comes from the screen, and the touched flag.
 */
public interface AppxControl
{
    public void addScanButton(boolean addTheButton);

    public boolean containsCell(int x, int y);

    public String getAppxText();

    public Rectangle getCellBounds();

    public Point getLocation();

    public Rectangle getOffset();

    public Dimension getPreferredSize();

    public boolean isTouched();

    public boolean isVisible();

    public void requestFocus();

    public void setAppxText(String text);

    public void setCellBounds(int x, int y, int width, int height);

    public void setOffset(Rectangle offset);

    public void setTouched(boolean touched);
}
