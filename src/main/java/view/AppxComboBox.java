package view;

import doc.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * The drop down list of a token field: its items are the token values that
 * the Document gives for the field's token key (application, version, cache
 * id, cache signature, group), with a blank first item when the field may be
 * empty. When editable, its editor takes the field's length and upper case
 * shift. The free cells after the field (padding) hold its arrow.
 */
public class AppxComboBox extends JComboBox implements AppxControl, AppxControlItem, FocusListener, KeyListener, ItemListener
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxComboBox.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    Rectangle bounds;
    Display parent;

    private boolean touched = false;
    private boolean nullOk = true;
    private int padding;
    /**
     * Never null: setOffset maps null to nullOffset.
     */
    private Rectangle offset = AppxControlUtils.nullOffset;
    private AppxControlItemObj appxControlItemObj = new AppxControlItemObj();

    public AppxComboBox(Display parent, int x, int y, int width, int height, boolean upperCase, int padding)
    {
        this.parent = parent;
        this.padding = padding;
        // Bounds are in character cells, relative to the parent box.
        setCellBounds(x, y, width, height);
        setFont(parent.getStdFont());
        addFocusListener(this);
        addKeyListener(this);
        addItemListener(this);
        // The editor's text component takes the fixed-length document and the same listeners,
        // because an editable combo box passes focus and keys to its editor.
        JTextComponent editor = (JTextComponent)getEditor().getEditorComponent();
        editor.setDocument(new FixedLengthPlainDocument(width, upperCase, editor, parent));
        // Focus and keys reach the editor component, not the combo box, when the box is editable.
        editor.addFocusListener(this);
        editor.addKeyListener(this);

        if (parent.getView().isWebLook()) setBorder(BorderFactory.createLineBorder(Color.darkGray));
    }

    public void addScanButton(boolean addTheButton)
    {
    }

    public boolean containsCell(int x, int y)
    {
        return bounds.contains(new Point(x, y));
    }

    // Makes the display's default button current and places the cursor on this field.
    public void focusGained(FocusEvent e)
    {
        AppxControlUtils.focusGained(parent);
        // With the screen locked only the default button changes; the cursor stays where it is.
        if (parent.screenLocked) return;

        CharView view = parent.getView();
        // The document cursor is in screen cells: the top box origin plus the field cell, e.g. top
        // box at (10, 5) and field at (3, 2) give row 7, column 13.
        view.topBox.putCursor(bounds.x, bounds.y);
        view.document.display.cursor.row = view.topBox.getCellBounds().y + bounds.y;
        view.document.display.cursor.column = view.topBox.getCellBounds().x + bounds.x;
    }

    public void focusLost(FocusEvent e)
    {
    }

    public String getAppxText()
    {
        // When editable, the editor's text is read, which may differ from the selected item until
        // it is committed.
        Object item = isEditable() ? getEditor().getItem() : getSelectedItem();
        return item == null ? "" : item.toString();
    }

    public Rectangle getCellBounds()
    {
        return bounds;
    }

    public Point getLocation()
    {
        // Cells to pixels, shifted 3 left and 2 down, then the offset. For x 4, y 2 with a 7 by 19
        // cell: (25, 40) plus offset.x and offset.y.
        return new Point(bounds.x * CharView.charWidth - 3 + offset.x, bounds.y * CharView.charHeight + 2 + offset.y);
    }

    public Rectangle getOffset()
    {
        return offset;
    }

    public Dimension getPreferredSize()
    {
        // The padding cells add room for the arrow, and the 6 pixels match the 3-pixel left shift
        // of getLocation. Example: width 10, padding 2, cell width 7 gives 90.
        return new Dimension((bounds.width + padding) * CharView.charWidth + 6 + offset.width, bounds.height * CharView.charHeight + offset.height);
    }

    public int getTabable()
    {
        return appxControlItemObj.getTabable(parent);
    }

    // also asked by JComboBox's constructor, before appxControlItemObj is set
    public boolean isFocusTraversable()
    {
        if (appxControlItemObj == null) return super.isFocusTraversable();
        return appxControlItemObj.isFocusTraversable(isEnabled() ? super.isFocusTraversable() : false);
    }

    public boolean isTouched()
    {
        return touched;
    }

    public void itemStateChanged(ItemEvent e)
    {
        // Only a selection counts as a user change; the deselect event of the same change is
        // ignored.
        if (e.getStateChange() == ItemEvent.SELECTED)
            touched = true;
    }

    public void keyPressed(KeyEvent e)
    {
        AppxControlUtils.keyPressed(e, parent);
    }

    // Enter, with the list closed, clicks the default button.
    public void keyReleased(KeyEvent e)
    {
        // Enter with the list open only closes the list; the default button is not clicked.
        if (AppxControlUtils.keyReleased(e, parent) && e.getKeyCode() == KeyEvent.VK_ENTER && !isPopupVisible()) {
            AbstractButton button = parent.getView().getRootPane().getDefaultButton();
            if (button != null) {
                button.doClick();
            } else {
                // With no default button the Enter option goes through the view's event buffer, so
                // it waits while the screen is locked.
                parent.getView().bufferAppxEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(Document.OPT_ENTER)));
            }
            // Consumed so that the view's keymap handling does not act on this Enter as well.
            e.consume();
        }
    }

    public void keyTyped(KeyEvent e)
    {
        AppxControlUtils.keyTyped(e, parent);
    }

    // Selects the item of the given value; a value that is not in the list is added to it.
    public void setAppxText(String text)
    {
        // Null becomes an empty string. Both sides are trimmed, so "AB " matches "AB".
        String value = text == null ? "" : text.trim();
        int i = 0;
        while (i < getItemCount() && !String.valueOf(getItemAt(i)).trim().equals(value))
            i++;
        // A value that is not found is appended, so the list grows with each new value.
        if (i == getItemCount())
            addItem(value);
        setSelectedIndex(i);
        // Set after the selection, which fires itemStateChanged, so a selection made in code does
        // not count as touched.
        touched = false;
    }

    public void setCellBounds(int x, int y, int width, int height)
    {
        bounds = new Rectangle(x, y, width, height);
    }

    public void setNullOk(boolean nullOk)
    {
        this.nullOk = nullOk;
    }

    public void setOffset(Rectangle offset)
    {
        this.offset = offset == null ? AppxControlUtils.nullOffset : offset;
    }

    public void setTabable(int tabable)
    {
        appxControlItemObj.setTabable(tabable);
    }

    public void setTabable(boolean tabable)
    {
        appxControlItemObj.setTabable(tabable);
    }

    // Fills the list with the token values of the key, after a blank item when the field may be empty.
    public void setTokenKey(String ap, String ver, String id, String sig, int group)
    {
        removeAllItems();
        // setNullOk must be called before setTokenKey for the blank item to follow it.
        if (nullOk)
            addItem("");
        Enumeration e = parent.getView().document.getTokenElements(ap, ver, id, sig, group);
        while (e.hasMoreElements())
            addItem(e.nextElement());
        touched = false;
    }

    public void setTouched(boolean touched)
    {
        this.touched = touched;
    }
}
