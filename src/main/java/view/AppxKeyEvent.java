package view;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * A key event that the view replays from its typeahead buffer; the controls
 * let it through instead of buffering it again.
 */
public class AppxKeyEvent extends KeyEvent
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxKeyEvent.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    public AppxKeyEvent(Component source, int id, long when, int modifiers, int keyCode, char keyChar)
    {
        super(source, id, when, modifiers, keyCode, keyChar);
    }

    // a copy of a buffered key event
    public AppxKeyEvent(KeyEvent e)
    {
        super((Component)e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
    }
}
