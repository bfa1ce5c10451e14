/*
 * A read-only RTF viewer placed in character cells on a Display: a JEditorPane set to the text/rtf
 * content type inside a scroll pane. Text passed in is either loaded as a page, when it contains
 * "://" after its first character, or shown directly with pilcrow characters turned into newlines.
 * getText performs the reverse mapping. Colours go to the inner editor, font changes and focus
 * requests are ignored, and updateOptions copies visible state from another instance.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class AppxRtfArea extends JScrollPane implements AppxControl, AppxControlItem, FocusListener {

    Rectangle bounds;
    Display parent;
    int maxSize;
    /**
     * The editor that actually holds the content; it stays null until the constructor has passed
     * super().
     */
    JEditorPane text;
    private boolean touched = false;
    private Rectangle offset = AppxControlUtils.nullOffset;
    private AppxControlItemObj appxControlItemObj = new AppxControlItemObj();

    // initialise pane
    public AppxRtfArea(Display d, int rows, int columns) {
        super ();
        text = new JEditorPane("text/rtf","");
        // Users cannot edit the content, so the touched flag is changed only by setTouched.
        text.setEditable(false);
        setViewportView(text);
        setViewportBorder(null);

        parent = d;
        // Takes rows first and then columns; the five-argument constructor passes height and width
        // in that order.
        maxSize = columns * rows;
    }

    public AppxRtfArea (Display d, int x, int y, int width, int height) {
        this (d, height, width);
        setCellBounds (x,y,width,height);
    }

    // ActionListener
    public void actionPerformed (ActionEvent ae) {
    }
    
    // addScanButton
    public void addScanButton (boolean addTheButton) {
        // dummy method
    }

    // containsCell
    public boolean containsCell (int x, int y) {
        // Cell coordinates; the far edges are excluded.
        return bounds.contains(new Point(x,y));
    }

    // FocusListener
    public void focusGained (FocusEvent focusEvent) {

        // use the display's default button
        JFrame frame = parent.getView();
        // Focus only installs the display's default button; unlike the input controls, the cursor
        // and the current component are left alone.
        JButton defaultButton = parent.defaultButton;
        frame.getRootPane().setDefaultButton(defaultButton);
    }

    // focusLost
    public void focusLost (FocusEvent focusEvent) {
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
        // Ignores the offset rectangle and always uses the plain-look adjustment: with charWidth
        // 8, charHeight 16 and bounds at (10,5), the result is (78,82).
        return new Point (bounds.x * parent.charWidth()-2, bounds.y * parent.charHeight() + 2);
    }

    // getOffset
    public Rectangle getOffset() {
        return this.offset;
    }

    // getPreferredSize
    public Dimension getPreferredSize() {
        return new Dimension (bounds.width * parent.charWidth() + 2 + 2, bounds.height * parent.charHeight());
    }

    // getTabable
    public int getTabable() {
        return appxControlItemObj.getTabable(parent);
    }

    // getText
    public String getText() {
        // Returns null if called before the editor exists.
        if (text == null) {
            return null;
        }
        // replace newlines with ¶ symbols
        return text.getText().replace('\n', '\u00b6');
    }

    // isFocusTraversable
    public boolean isFocusTraversable() {
        // appxControlItemObj performs focus traversibility condition checking 
        return appxControlItemObj.isFocusTraversable((isEnabled() ? super.isFocusTraversable() : false));
    }
 
    // isTouched
    public boolean isTouched() {
        return touched;
    }

    // KeyListener
    public void keyPressed(KeyEvent e) {}

    // keyReleased
    public void keyReleased(KeyEvent e) {}

    // keyTyped
    public void keyTyped(KeyEvent e) {}

    // requestFocus
    public void requestFocus() {
        // dummy method
    }

    // setAppxText
    public void setAppxText(String str) {
        setText(str);
    }

    // setBackground
    public void setBackground(Color c) {
        // Any call made before the editor is assigned falls back to the scroll pane itself.
        if (text != null) {
            text.setBackground(c);
        } else {
            super.setBackground(c);
        }
    }

    // setCellBounds
    public void setCellBounds(int x,int y,int width,int height) {
        bounds = new Rectangle(x,y,width,height);
    }

    // setFont
    public void setFont(Font f) {
        // dummy method
    }

    // setForeground
    public void setForeground(Color c) {
        if (text != null) {
            text.setForeground(c);
        } else {
            super.setForeground(c);
        }
    }

    // setMaxLen 
    public void setMaxLen (int maxSize) {
        this.maxSize = maxSize;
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
        if (string != null) {
            // A string counts as a location only when "://" appears after at least one character;
            // a string starting with "://" is shown as text. Load failures are printed to standard
            // error and the previous content stays.
            if (string.indexOf("://") > 0) {
                try {
                    text.setPage(string);
                } catch (Exception e) {
                    System.err.println ("RTF Exception = "+e);
                }
            } else {
                // Pilcrow characters become newlines; null input leaves the content unchanged.
                text.setText(string.replace('\u00b6', '\n'));
            }
        }
    }


    // setTouched
    public void setTouched(boolean isVarTouched) {
        touched = isVarTouched;
    }

    // updateOptions
    public void updateOptions(AppxControl node) {
        // The node must be an AppxRtfArea. The setFont call is ignored because setFont is
        // overridden to do nothing.
        AppxRtfArea child = (AppxRtfArea)node;
        setToolTipText(child.getToolTipText());
        setBackground(child.getBackground());
        setForeground(child.getForeground());
        setFont(child.getFont());
        setText(child.getText());
        setBorder(child.getBorder());
        setEnabled(child.isEnabled());
    }

}
