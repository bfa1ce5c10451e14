package view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

/**
 * Lays out the children of a box: each child gives its own place and size
 * from its cell bounds (getLocation and getPreferredSize, in pixels from the
 * inside of the box's border: cell * CharView.charWidth / charHeight plus its
 * offset); the layout adds the box's insets.
 */
public class ViewLayout implements LayoutManager
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/ViewLayout.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    CharView view;

    public ViewLayout(CharView view)
    {
        this.view = view;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void layoutContainer(Container parent)
    {
        Insets insets = parent.getInsets();
        Component[] comps = parent.getComponents();

        for (int i = 0; i < comps.length; i++) {
            Point p = comps[i].getLocation();
            Dimension d = comps[i].getPreferredSize();
            comps[i].setBounds(p.x + insets.left, p.y + insets.top, d.width, d.height);
        }
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Insets insets = parent.getInsets();
        Component[] comps = parent.getComponents();
        Dimension size = new Dimension(0, 0);

        for (int i = 0; i < comps.length; i++) {
            Point p = comps[i].getLocation();
            Dimension d = comps[i].getPreferredSize();
            size.width = Math.max(size.width, p.x + d.width);
            size.height = Math.max(size.height, p.y + d.height);
        }
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }

    public void removeLayoutComponent(Component comp)
    {
    }
}
