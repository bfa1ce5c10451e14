package view;

import java.awt.event.ItemEvent;

import javax.swing.JToggleButton;

/**
 * The button model of an AppxCheckBox. It keeps no selection of its own: it
 * is selected when the checkbox is in its yes state, and each click fires an
 * item event, on which the checkbox moves to its next state (null, yes, no).
 */
class AppxCheckBoxClosure extends JToggleButton.ToggleButtonModel
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxCheckBoxClosure.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    private AppxCheckBox box;

    AppxCheckBoxClosure(AppxCheckBox box)
    {
        this.box = box;
    }

    public boolean isSelected()
    {
        return box.getAppxState() == AppxCheckBox.STATE_TRUE;
    }

    public void setSelected(boolean b)
    {
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this,
            b ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        fireStateChanged();
    }
}
