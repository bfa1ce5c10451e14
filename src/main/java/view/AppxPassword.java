/*
 * A password field placed on a character-cell display. Its cell rectangle and pixel offset are
 * turned into Swing pixel bounds using the parent Display's character width and height.
 * initControl must run before anything else, because it sets parent, bounds, offset and the
 * fixed-length document that almost every method relies on. Focus and key handlers keep the view's
 * topBox cursor and the document display cursor in step with the field's caret. Key releases are
 * queued in the view's event buffer while the document is locked or events are pending. The
 * touched flag is raised by document edits and can be copied from a cached instance through
 * updateOptions.
 */
package view;

import doc.Document;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AppxPassword extends JPasswordField implements ComboBoxEditor, AppxControl, AppxControlCache, AppxControlItem, 
    ActionListener, FocusListener, KeyListener, DocumentListener {

    /**
     * Position and size in character cells, not pixels; getLocation and getPreferredSize scale
     * them by the Display's character metrics.
     */
    Rectangle bounds;
    Display parent;
    private boolean touched = false;
    private boolean upperCase = false;
    private int maxLen;
    private boolean addScanButton = false;
    /**
     * Extra pixel adjustment added to the computed location and size; stays null until initControl
     * replaces it with a zero rectangle.
     */
    private Rectangle offset;
    private AppxControlItemObj appxControlItemObj = new AppxControlItemObj();

    // Constructor
    public AppxPassword() {
        addFocusListener(this);
        addKeyListener(this);
    }

    // ActionListener
    public void actionPerformed (ActionEvent ae) {
        // Only when the view's special-key option is set and mapped to HOME is the action
        // re-issued with the fixed command "222" and queued for the view; otherwise the action is
        // ignored.
        if ((parent.getView().optionSpecialKey.length() > 0) && (parent.getView().optionSpecialKeyId == KeyEvent.VK_HOME)) {
            ActionEvent newActionEvent = new ActionEvent(ae.getSource(), ae.getID(), "222", ae.getModifiers());
            parent.getView().bufferAppxEvent(newActionEvent);
        }
    }

    // addScanButton
    public void addScanButton (boolean addTheButton) {
        addScanButton = addTheButton;
    }

    // DocumentListener
    public void changedUpdate(DocumentEvent e) {
        // Any change to the document marks the field as edited; the insert and remove handlers do
        // the same.
        touched = true;
    }

    // containsCell
    public boolean containsCell (int x, int y) {
        // The point is in cells, and Rectangle.contains excludes the far edges, so bounds
        // (10,5,8,1) contains (17,5) but not (18,5).
        if (bounds.contains(new Point(x,y))) {
            return true;
        } else {
            return false;
        }
    }

    // FocusListener
    public void focusGained (FocusEvent focusEvent) {
        // use the display's default button
        JFrame frame = parent.getView();
        // The display's default button may be null, which leaves the root pane with no default
        // button.
        JButton defaultButton = parent.defaultButton;
        frame.getRootPane().setDefaultButton(defaultButton);

        // The view records the focused control here, and focusLost clears it.
        parent.getView().currentComponent = this;
        // The black focus border appears only for enabled fields inside the display's scroller;
        // focusLost puts back a light gray border under the same condition.
        if (parent.scroller != null && parent.scroller.contains(bounds.x, bounds.y) && isEnabled()) {
            setBorder(BorderFactory.createLineBorder(Color.black));
            this.repaint();
        }

        // The field's cell position is offset by the topBox origin. For example, a topBox at (2,1)
        // and a field at (10,5) put the display cursor at row 6, column 12. This step is skipped
        // while the screen is locked.
        if (!parent.screenLocked) {
            CharView view = parent.getView();
            int column = getCellBounds().x;
            int row = getCellBounds().y;
            // offset for Topbox
            view.topBox.putCursor(column,row);
            view.document.display.cursor.row = view.topBox.getCellBounds().y + row;
            view.document.display.cursor.column = view.topBox.getCellBounds().x + column;
        }
        if (parent.getView().autoSelect) {
            this.selectAll();
        } else {
            // Without auto-select, the caret is collapsed at the end of the current password text.
            int num = getPassword().length;
            setSelectionStart(num);
            setSelectionEnd(num);
        }
    }

    // focusLost
    public void focusLost (FocusEvent focusEvent) {
        // Collapsing the selection to position 0 means the next focusGained decides afresh whether
        // to select all or go to the end.
        parent.getView().currentComponent = null; 
        if (parent.scroller != null && parent.scroller.contains(bounds.x, bounds.y) && isEnabled()) {
            setBorder(BorderFactory.createLineBorder(Color.lightGray));
            this.repaint();
        }
        setSelectionStart(0);
        setSelectionEnd(0);
    }

    // getAppxText
    public String getAppxText() {
        // Builds a String from the char array returned by getPassword, so the content leaves the
        // field as an ordinary String.
        return new String(getPassword());
    }

    // getCellBounds
    public Rectangle getCellBounds() {
        return this.bounds;
    }

    // ComboBoxEditor 
    // getEditorComponent
    public Component getEditorComponent() {
        return this;
    }

    // getItem
    public Object getItem() {
        // Returns the raw char array rather than a String, so combo-box callers receive char[].
        return getPassword();
    }

    // getLocation
    public Point getLocation() {
        // With charWidth 8, charHeight 16, bounds at (10,5) and a zero offset, the plain look
        // outside the scroller gives (77,82), while web look or inside the scroller gives (78,83).
        if (!parent.getView().isWebLook() && !(parent.scroller != null && parent.scroller.contains(bounds.x,bounds.y))) {
            return new Point(bounds.x*parent.charWidth()-3 + offset.x, bounds.y*parent.charHeight()+2 + offset.y);
        } else {
            return new Point(bounds.x*parent.charWidth()-2 + offset.x, bounds.y*parent.charHeight()+3 + offset.y);
        }
    }

    // getOffset
    public Rectangle getOffset() {
        return offset;
    }

    // getPreferredSize
    public Dimension getPreferredSize() {

        if (!parent.getView().isWebLook() && !(parent.scroller != null && parent.scroller.contains(bounds.x,bounds.y))) {
            // For an 8-by-1 cell field with charWidth 8, charHeight 16 and a zero offset, this
            // branch gives 70 by 16 pixels and the other branch gives 67 by 13.
            return new Dimension(bounds.width*parent.charWidth() + 4 + 2 + offset.width, bounds.height*parent.charHeight()+offset.height);
        } else {
            return new Dimension(bounds.width*parent.charWidth() + 2 + 2 + offset.width - 1,bounds.height*parent.charHeight()-2 + offset.height - 1);
        }
    }
 
     // getTabable
    public int getTabable() {
        return appxControlItemObj.getTabable(parent);
    }

    // initControl
    // initialises standard data for all CharViewComponets
    public void initControl(Display d, int x, int y, int width, int height, boolean upperCase) {

        // The document enforces the width as its length limit and the upper-case option. The
        // listener is attached to this new document, so replacing the document later would stop
        // touched tracking.
        setDocument(new FixedLengthPlainDocument(width, upperCase, this, d));
        getDocument().addDocumentListener(this);

        this.offset = new Rectangle(0,0,0,0);
        this.upperCase = upperCase;

        // maxLen mirrors the document limit and is used by keyPressed to detect that the caret is
        // at the right edge.
        this.maxLen = width;
        this.parent = d;
        setCellBounds(x,y,width,height);
        setOpaque(true);

        // set the font
        setFont(parent.getStdFont());

        // Only the web look gets an explicit border here; otherwise the look-and-feel default
        // border stays until focus changes it.
        if (parent.getView().isWebLook()) {
            // dark gray border in web look
            setBorder(BorderFactory.createLineBorder(Color.darkGray));
        }

    }

    // DocumentListener
    public void insertUpdate(DocumentEvent e) {
        // Fires on typing and also on programmatic setText, which is why updateOptions restores
        // touched last.
        touched = true;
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
        // When GUI mode is off, the RIGHT and LEFT keys at the field's edges move the character
        // cursor outside the field and consume the key. RIGHT counts only when the caret is at
        // maxLen, not at the current text length.
        if (!parent.getView().guiEnabled && e.getKeyCode() == KeyEvent.VK_RIGHT) {
            if (getCaretPosition() == maxLen) {
                CharView view = parent.getView();
                // With the field at x=10, a width of 8 and the caret at 8, the cursor goes to
                // column 18, the cell just past the field.
                int column = getCellBounds().x + getCaretPosition();
                int row = getCellBounds().y;
                // offset for Topbox
                view.topBox.putCursor(column,row);
                view.document.display.cursor.row = view.topBox.getCellBounds().y + row;
                view.document.display.cursor.column = view.topBox.getCellBounds().x + column;
                view.topBox.repaint();
                e.consume();
            }
        } else if (!parent.getView().guiEnabled && e.getKeyCode() == KeyEvent.VK_LEFT) {
            if (getCaretPosition() == 0) {
                CharView view = parent.getView();
                // With the caret at 0, the column is bounds.x-1, the cell just left of the field.
                int column = getCellBounds().x + getCaretPosition() - 1;
                int row = getCellBounds().y;
                // offset for Topbox
                view.topBox.putCursor(column,row);
                view.document.display.cursor.row = view.topBox.getCellBounds().y + row;
                view.document.display.cursor.column = view.topBox.getCellBounds().x + column;
                view.topBox.repaint();
                e.consume();
            }
        } else {
            // In non-GUI mode the cursor follows the caret position as it was before this key is
            // processed. With GUI mode on, RIGHT and LEFT also reach this branch.
            if (!parent.getView().guiEnabled) {
                CharView view = parent.getView();
                int column = getCellBounds().x + getCaretPosition();
                int row = getCellBounds().y;
                // offset for Topbox
                view.topBox.putCursor(column,row);
                view.document.display.cursor.row = view.topBox.getCellBounds().y + row;
                view.document.display.cursor.column = view.topBox.getCellBounds().x + column;
            }
            // allow AppxControlUtils to run its handler
            if (AppxControlUtils.keyPressed(e, parent)) {
                // if handler is true and key is RIGHT arrow on the end 
                // of the widget, keep the caret at the end without selection
                if ((e.getKeyCode() == KeyEvent.VK_RIGHT) && 
                   (getCaretPosition() == getPassword().length)) {
                    // When the shared handler accepts the key and the caret is already at the end
                    // of the text, the selection collapses there and the key is consumed, so no
                    // selection is extended.
                    setSelectionStart(getPassword().length);
                    setSelectionEnd(getPassword().length);
                    e.consume();
                }
           }
        }

    }

    // keyReleased
    public void keyReleased(KeyEvent e) {
        CharView view = parent.getView();
        // AppxKeyEvent instances skip buffering and go on to Enter handling. Other events are
        // queued and consumed while the document is locked or earlier events are still waiting.
        if ((view.document.locked || view.AWTEventStore.size() > 0) && (!(e instanceof AppxKeyEvent))) {
            parent.getView().bufferAppxEvent(e);
            e.consume();
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter clicks the root pane's default button if one exists; otherwise an
            // ACTION_PERFORMED event with Document.OPT_ENTER as its command is queued for the
            // view.
            AbstractButton defaultButton = parent.getView().getRootPane().getDefaultButton();
            if (defaultButton != null) {
                defaultButton.doClick();
            } else {
                parent.getView().bufferAppxEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(Document.OPT_ENTER))); 
            }
            e.consume();
        }
    }

    // keyTyped
    public void keyTyped(KeyEvent e) {
        // allow AppxControlUtils to run its handler
        AppxControlUtils.keyTyped(e, parent);
    }

    // DocumentListener
    public void removeUpdate(DocumentEvent e) {
        touched = true;
    }

    // setAppxText
    public void setAppxText(String str) {
        setText(str);
    }

    // setCellBounds
    public void setCellBounds(int x,int y,int width,int height) {
        bounds = new Rectangle(x,y,width,height);
    }

    // ComboBoxEditor 
    // setItem
    public void setItem(Object o) {
        // A null item clears the field instead of storing the text "null".
        if (o != null) {
            setText(o.toString());
        } else {
            setText("");
        }
    }

    // setMaxLen 
    public void setMaxLen (int length) {
        // Updates both the local edge check and the document's limit. The cast requires the
        // document installed by initControl.
        maxLen = length;
        ((FixedLengthPlainDocument) getDocument()).setMaxLength(length);
    }

    // setOffset
    public void setOffset(int x, int y, int width, int height) {
        // Mutates the existing offset rectangle in place, so initControl must have created it
        // first.
        offset.x = x;
        offset.y = y;
        offset.width = width;
        offset.height = height;
    }

    // setOffset
    public void setOffset(Rectangle offset) {
        // Copies the coordinates instead of keeping the caller's rectangle, so later changes to
        // the argument do not move this field; null resets the offset to zero.
        if (offset == null) {
            setOffset(0,0,0,0);
        } else {
            setOffset(offset.x, offset.y, offset.width, offset.height);
        }
    }

    // setTabable
    public void setTabable(int mode) {
        appxControlItemObj.setTabable(mode);
    }

    // setTabable
    public void setTabable(boolean bool) {
        appxControlItemObj.setTabable(bool);
    }

    // setTouched
    public void setTouched(boolean isVarTouched) {
        touched = isVarTouched;
    }

    // setUpperCaseOnly 
    public void setUpperCaseOnly (boolean up) {
        // The flag is stored both here and in the document, which does the actual enforcement; the
        // cast needs initControl's document.
        upperCase = up;
        ((FixedLengthPlainDocument) getDocument()).setUpperCaseOnly(up);
    }

    // updateOptions
    public void updateOptions(AppxControlCache node) {
        // The node must be an AppxPassword, or the cast throws ClassCastException.
        AppxPassword child = (AppxPassword)node;

        setToolTipText(child.getToolTipText());
        setBackground(child.getBackground());
        setForeground(child.getForeground());
        setFont(child.getFont());
        // setText fires document events that set touched to true, so the cached touched value is
        // copied only after it.
        setText(new String(child.getPassword()));
        setBorder(child.getBorder());
        setEnabled(child.isEnabled());
        setOpaque(child.isOpaque());
        setHorizontalAlignment(child.getHorizontalAlignment());
        setMargin(child.getMargin());
        setOffset(child.getOffset());
        touched = child.isTouched();
    }

}
