/*
 * Makes a JToggleButton act as a check box or radio control on the character grid. Its cell
 * rectangle plus a pixel offset decide where it sits and how big it is, and its selected state is
 * read and written as the language's single yes or no character. Item changes mark it touched and,
 * when an action command is set, are queued to the view as action events. Typed yes or no
 * characters set the state and move focus on. initControl must run first, either directly or
 * through the five-argument constructor, because most methods read parent, bounds and offset.
 */
package view;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToggleButton;

/*
 * A JToggleButton derived class used for checkboxes and radio buttons.
 */
public class AppxToggleButton extends JToggleButton implements AppxControl,
    AppxControlCache, AppxControlItem, KeyListener, ItemListener, FocusListener {
  public static final String what_str =
      "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxToggleButton.java,v 1.7.2.2 2001/04/23 17:43:14 devuser Exp $";

  private Display parent; // The display this is on.

  /**
   * A pixel adjustment added to the grid-based position (x, y) and size (width, height). setOffset
   * changes this rectangle in place, so a reference returned by getOffset sees later changes.
   */
  private Rectangle offset;
  /**
   * Position and size in character cells, not pixels.
   */
  private Rectangle bounds;
  private boolean touched = false; // Has the button been touched.
  private AppxControlItemObj appxControlItemObj = new AppxControlItemObj();

  /**
   * Registers the button as its own key and item listener. parent, bounds and offset stay null
   * until initControl runs.
   */
  public AppxToggleButton() {
    super();
    addKeyListener(this);
    addItemListener(this);
  }

  public AppxToggleButton(Display parent, final int x, final int y, final int width, final int height) {
    this();
    initControl(parent, x, y, width, height, false);
  }

  public void addScanButton(boolean addTheButton) {
  }

  /**
   * Tests a character-cell coordinate, not a pixel, against bounds.
   */
  public boolean containsCell(final int x, final int y) {
    if (bounds.contains(new Point(x, y)))
      return true;
    return false;
  }

  // FocusListener required method.
  public void focusGained(FocusEvent f) {
    // When this control gains focus, the Display's defaultButton becomes the root pane's default
    // again. If defaultButton is null, this clears the default.
    JFrame frame = parent.getView();
    JButton button = parent.defaultButton;
    frame.getRootPane().setDefaultButton(button);
  }

  // FocusListener required method.
  public void focusLost(FocusEvent f) {
  }

  // This is returning the state as a single char text version of the checkbox.
  public String getAppxText() {
    // Returns one character: the document language's yes character when selected, its no character
    // otherwise.
    if (isSelected())
      return String.valueOf(parent.getView().document.langId.ucsYes);
    else
      return String.valueOf(parent.getView().document.langId.ucsNo);
  }

  public Rectangle getCellBounds() {
    return bounds;
  }

  public Point getLocation() {
    // A 1x1 cell with no icon is a plain 13x13 box, so it moves 2 pixels left and down by 3 plus
    // the font descent. With cell (10, 2), an 8x16 character, descent 4 and no offset, that gives
    // (78, 39). Any other case starts at the cell corner, 4 pixels lower.
    if (getIcon() == null && (bounds.width == 1 && bounds.height == 1)) {
      // Default checkbox/radiobutton.
      return new Point(bounds.x * CharView.charWidth - 2 + offset.x,
        bounds.y * CharView.charHeight + 3 + parent.getView().charDescent + offset.y);
    } else {
      return new Point(bounds.x * CharView.charWidth + offset.x,
        bounds.y * CharView.charHeight + 4 + offset.y);
    }
  }

  public Rectangle getOffset() {
    return offset;
  }

  /**
   * A 1x1 cell with no icon is a fixed 13x13 box, and a 1x1 cell with an icon takes Swing's own
   * size. Larger cells fill their area in pixels plus the offset, so 5x1 cells at 8x16 give 40x16.
   */
  public Dimension getPreferredSize() {
    if (getIcon() == null && (bounds.width == 1 && bounds.height == 1)) {
      return new Dimension(13, 13);
    } else if (bounds.width == 1 && bounds.height == 1) {
      return super.getPreferredSize();
    } else {
      return new Dimension(bounds.width * CharView.charWidth + offset.width,
        bounds.height * CharView.charHeight + offset.height);
    }
  }

  public int getTabable() {
    return appxControlItemObj.getTabable(parent);
  }

  public void initControl(Display parent, final int x, final int y,
      final int width, final int height, boolean filler) {
    this.parent = parent;
    bounds = new Rectangle(x, y, width, height);
    offset = new Rectangle(0, 0, 0, 0);
    touched = false;
  }

  public boolean isFocusTraversable() {
    // When the button is disabled, false is passed in place of Swing's own answer, and the shared
    // item object makes the final decision.
    return appxControlItemObj.isFocusTraversable(isEnabled() ? super.isFocusTraversable() : false);
  }

  public boolean isTouched() {
    return touched;
  }

  // ItemListener interface.
  public void itemStateChanged(ItemEvent e) {
    // Every selection change marks the control touched, whether it comes from the user or from
    // code calling setSelected, such as setAppxText or updateOptions.
    touched = true;

    // With no action command, or an empty one, only touched is set.
    if (getActionCommand() != null && getActionCommand().length() > 0) {
      // Convert the state change to an action event.
      ActionEvent actionEvent = new ActionEvent(
        this, ActionEvent.ACTION_PERFORMED, getActionCommand(), 0);
      // throw it back in the queue.
      parent.getView().bufferAppxEvent(actionEvent);
    }
  }

  public void keyPressed(KeyEvent e) {
    AppxControlUtils.keyPressed(e, parent);
  }

  public void keyReleased(KeyEvent e) {
    /* Only send the events by the engine if it's locked. */
    CharView view = parent.getView();
    // Key releases go to the view only while the document is locked or AWT events are still
    // stored. AppxKeyEvent instances are never buffered here.
    if (!(view.document.locked || view.AWTEventStore.size() > 0))
      return;
    if (e instanceof AppxKeyEvent)
      return;

    parent.getView().bufferAppxEvent(e);
    e.consume();
  }

  public void keyTyped(KeyEvent je) {
    // Works only when AppxControlUtils.keyTyped accepts the key. The char is cast to byte, so only
    // its low 8 bits reach isLogYes and isLogNo.
    if (AppxControlUtils.keyTyped(je, parent)) {
      FocusManager focusManager =
          FocusManager.getCurrentManager();
      if (parent.getView().isLogYes((byte)je.getKeyChar())) {
        setSelected(true);
        // Sends a ChangeEvent even when the button was already in the requested state.
        fireStateChanged();
        if (focusManager instanceof AppxFocusManager)
          ((AppxFocusManager)focusManager).focusNextComponentTypeout(this);
        else
          focusManager.focusNextComponent(this);
      } else if (parent.getView().isLogNo((byte)je.getKeyChar())) {
        setSelected(false);
        fireStateChanged();
        if (focusManager instanceof AppxFocusManager)
          ((AppxFocusManager)focusManager).focusNextComponentTypeout(this);
        else
          focusManager.focusNextComponent(this);
      } else if (je.getKeyChar() == ' ') {
        // A space toggles the button through doClick and leaves focus where it is.
        doClick();
      }
      // The key is consumed whenever the utility accepted it, even if it matched none of the
      // cases.
      je.consume();
    }
  }

  public void setAppxText(String text) {
    // Compares only the first character with the yes character. Null, an empty string or anything
    // else clears the button.
    if (text != null && text.length() > 0 &&
        text.charAt(0) == parent.getView().document.langId.ucsYes)
      setSelected(true);
    else
      setSelected(false);
  }

  public void setCellBounds(final int x, final int y, final int width,
      final int height) {
    bounds = new Rectangle(x, y, width, height);
  }

  /**
   * Skips the call to super when the new insets equal the current ones. Passing null while a
   * margin is set still clears it.
   */
  public void setMargin(Insets i) {
    if (getMargin() != null && !getMargin().equals(i)) {
      super.setMargin(i);
    } else if (getMargin() == null) {
      super.setMargin(i);
    }
  }

  public void setOffset(final int x, final int y, final int width, final int height) {
    offset.x = x;
    offset.y = y;
    offset.width = width;
    offset.height = height;
  }

  /**
   * A null rectangle means a zero offset.
   */
  public void setOffset(Rectangle r) {
    if (r == null)
      setOffset(0, 0, 0, 0);
    else
      setOffset(r.x, r.y, r.width, r.height);
  }

  public void setTabable(int tabable) {
    appxControlItemObj.setTabable(tabable);
  }

  public void setTabable(boolean tabable) {
    appxControlItemObj.setTabable(tabable);
  }

  public void setTouched(boolean touched) {
    this.touched = touched;
  }

  /**
   * The argument must be an AppxToggleButton, or the cast throws ClassCastException. The action
   * command is copied first, so the setSelected below queues its action event with the new
   * command. Cell bounds and touched are not copied.
   */
  public void updateOptions(AppxControlCache control) {
    AppxToggleButton aTControl = (AppxToggleButton)control;

    setActionCommand(aTControl.getActionCommand());
    setToolTipText(aTControl.getToolTipText());
    setBackground(aTControl.getBackground());
    setForeground(aTControl.getForeground());
    setFont(aTControl.getFont());
    setRolloverEnabled(aTControl.isRolloverEnabled());

    setRolloverIcon(aTControl.getRolloverIcon());
    setDisabledIcon(aTControl.getDisabledIcon());
    setRolloverSelectedIcon(aTControl.getRolloverSelectedIcon());
    setPressedIcon(aTControl.getPressedIcon());
    setSelectedIcon(aTControl.getSelectedIcon());
    setIcon(aTControl.getIcon());
    setText(aTControl.getText());
    setSelected(aTControl.isSelected());
    setBorder(aTControl.getBorder());
    setBorderPainted(aTControl.isBorderPainted());
    setFocusPainted(aTControl.isFocusPainted());
    setEnabled(aTControl.isEnabled());

    setOpaque(aTControl.isOpaque());
    setHorizontalAlignment(aTControl.getHorizontalAlignment());
    setVerticalAlignment(aTControl.getVerticalAlignment());
    setHorizontalTextPosition(aTControl.getHorizontalTextPosition());
    setVerticalTextPosition(aTControl.getVerticalTextPosition());
    setMnemonic(aTControl.getMnemonic());
    setMargin(aTControl.getMargin());
    setOffset(aTControl.getOffset());
  }
}
