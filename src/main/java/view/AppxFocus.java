package view;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * The focus catcher of a Display: when no control of the box takes the focus
 * it holds it, so that the keys typed on the character screen (tab included)
 * go to its key listener, the view.
 */
public class AppxFocus extends JComponent
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxFocus.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    Display parent;

    public AppxFocus(Display parent)
    {
        this.parent = parent;
        setOpaque(false);
        setFocusTraversalKeysEnabled(false);
    }

    public Point getLocation()
    {
        return new Point(0, 0);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(1, 1);
    }

    public boolean isManagingFocus()
    {
        return true;
    }
}
