package view;

import doc.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonModel;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * A custom type of checkbox that can function as a yes/no or an unknown value
 *
 */ 
public final class AppxCheckBox extends JCheckBox implements AppxControl, AppxControlCache, AppxControlItem, ActionListener, KeyListener, ItemListener, FocusListener {

  //---------------------------------------------------------------------------
  // Constants
  //---------------------------------------------------------------------------

  /**
   * Constant for unknown state
   */
  public final static int STATE_NULL = 0;

  /**
   * Constant for Yes State
   */
  public final static int STATE_TRUE = 1;

  /**
   * Constant for No state
   */
  public final static int STATE_FALSE = 2;

  //---------------------------------------------------------------------------
  // Properties
  //---------------------------------------------------------------------------

  /**
   * Bounding cell where this checkbox is located within the terminal
   * screen
   */
  private Rectangle bounds;
  private AppxControlItemObj appxControlItemObj = new AppxControlItemObj();

  /**
   * Default offsets for location and size for rendering on the screen
   */
  private Rectangle offset;

  /**
   * Reference to the parent Display object that controls this
   * checkbox
   */
  private Display parent;

  /**
   * The current state value of the checkbox.
   */
  protected int appxState;

  /**
   * Indicator of whether this checkbox can have no value at all
   */
  private boolean nullOk = true;

  /**
   * Whether or not the user has touched the checkbox and changed its state.
   */
  private boolean touched = false;

  /**
   * Whether or not this checkbox currently has focus
   */
  private boolean focus = false;

  //---------------------------------------------------------------------------
  // Methods
  //---------------------------------------------------------------------------

  /**
   * Constructor
   */
  public AppxCheckBox() {
    super();

    // Add the listener
    this.addKeyListener(this);
    this.addFocusListener(this);

    // The listener is registered on the model before it is installed, so every item change made
    // through the model reaches itemStateChanged.
    ButtonModel appxButtonModel = new AppxCheckBoxClosure(this);
    appxButtonModel.addItemListener(this);
    this.setModel(appxButtonModel);
  }

  /**
   * {@inheritDoc}
   */
  public void actionPerformed(ActionEvent e) {
    // Add the event onto the stack to be processed
    parent.getView().bufferAppxEvent(e);
  }

  /**
   * {@inheritDoc}
   */
  public void addScanButton(boolean enable) {
    // Do nothing
  }

  /**
   * {@inheritDoc}
   */
  public boolean containsCell(int column, int row) {
    // Rectangle.contains is half-open, so a column equal to bounds.x + width is outside.
    if (bounds.contains(new Point(column, row))) {
      return true;
    }

    return false;
  }

  /**
   * Draws a "?" like character within a "yes" or "no" to indicate
   * that there are 3 states
   *
   * @param g the Graphics class
   * @param x the x position of the top-left corner
   * @param y the y position of the top-left corner
   * @param size the size of the area the character is centered in
   */
  protected void drawNull(Graphics g, int x, int y, int size) {
    // Centers the 7-pixel glyph in the box: with size 13 the margin is (13 - 7) / 2 = 3, so the
    // glyph covers pixels 3 to 9.
    int margin = (size - 7) / 2;
    int x1 = x + margin;
    int y1 = y + margin;

    g.drawLine(x1 + 2, y1, x1 + 4, y1);
    g.drawLine(x1 + 1, y1 + 1, x1 + 1, y1 + 1);
    g.drawLine(x1 + 5, y1 + 1, x1 + 5, y1 + 2);
    g.drawLine(x1 + 3, y1 + 4, x1 + 5, y1 + 2);
    g.drawLine(x1 + 3, y1 + 6, x1 + 3, y1 + 6);
  }

  /**
   * {@inheritDoc}
   */
  public void focusGained(FocusEvent e) {
    	JFrame frame = parent.getView();
	JButton button = parent.defaultButton;
	// Makes the display's default button the root pane's default whenever this checkbox receives
	// focus.
	frame.getRootPane().setDefaultButton(button);
	
    // Focus this checkbox
    focus = true;

    CharView view = parent.getView();

    // NASTY HACK : When we're in focus box the local CheckBox class on which we call requestFocus
    // is not the class in which getRowColumnBoxRelative was called. Therefore, we need to put our
    // document's cursor on the same spot as the CheckBox's reference to cursor
                CharView.topBox.putCursor (bounds.x, bounds.y);

    Document doc = view.document;
                // The cell bounds are relative to the top box, so its own cell origin is added to
                // get the document's absolute cursor row and column.
                doc.display.cursor.row = bounds.y + CharView.topBox.getCellBounds().y;
                doc.display.cursor.column = bounds.x + CharView.topBox.getCellBounds().x;

  }

  /**
   * {@inheritDoc}
   */
  public void focusLost(FocusEvent e) {
    // Release this checkbox
    focus = false;
  }

  /**
   * {@inheritDoc}
   */
  public int getAppxState() {
    return appxState;
  }

  /**
   * {@inheritDoc}
   */
  public String getAppxText() {
    return getText();
  }

  /**
   * {@inheritDoc}
   */
  public Rectangle getCellBounds() {
    return bounds;
  }

  /**
   * {@inheritDoc}
   */
  public Point getLocation() {
    // Calculate the x,y postion
    int x = (bounds.x * CharView.charWidth) - 2 + offset.x;

    int y = (bounds.y * CharView.charHeight) + 3 + parent.getView().charDescent + offset.y + 1;

    return new Point(x, y);
  }

  /**
   * {@inheritDoc}
   */
  public Rectangle getOffset() {
    return offset;
  }

  /**
   * {@inheritDoc}
   */
  public Dimension getPreferredSize() {
    // Use the UI manager to determine the correct size for the checkbox icon
    Icon icon = UIManager.getIcon("CheckBox.icon");

    // return the calculated size
    return new Dimension(icon.getIconWidth(), icon.getIconHeight());
  }

  /**
   * {@inheritDoc}
   */
  public int getTabable() {
    return appxControlItemObj.getTabable(parent);
  }

  /**
   * Returns the text to display in a terminal
   *
   * @return the text value
   */
  public String getText() {
    // The null state shows as a space, which setAppxText reads back as the null state, so text and
    // state round-trip.
    char ch = ' ';
    if (appxState == STATE_TRUE) {
      ch = parent.getView().document.langId.ucsYes;
    }

    if (appxState == STATE_FALSE) {
      ch = parent.getView().document.langId.ucsNo;
    }

    return String.valueOf(ch);
  }

  /**
   * {@inheritDoc}
   */
  public void initControl(Display disp, int x, int y, int width, int height, boolean scan) {
    // Save the reference to the parent
    this.parent = disp;
    // A re-initialized control starts untouched.
    touched = false;

    if (parent.getView().isWebLook()) {
      this.setBackground(Color.white);
    }

    // Save the location and size data for this checkbox
    bounds = new Rectangle(x, y, width, height);

    // Setup the offsets
    offset = new Rectangle(0, 0, 0, 0);
  }

  /**
   * {@inheritDoc}
   */
  boolean isFocus() {
    return focus;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isFocusTraversable() {
    // A disabled checkbox always passes false, whatever the superclass reports.
    return appxControlItemObj.isFocusTraversable(isEnabled() ? super.isFocusTraversable() : false);
  }

  /**
   * {@inheritDoc}
   */
  public boolean isManagingFocus() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isNullOk() {
    return nullOk;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isTouched() {
    return touched;
  }

  /**
   * {@inheritDoc}
   */
  public void itemStateChanged(ItemEvent e) {
    // Set the boolean to indicate that this component has been touched.
    touched = true;
    // Cycle through the null, yes and no states
    appxState++;
    // Cycles null, yes, no, null: from no (2), 2 + 1 = 3 exceeds STATE_FALSE, so the state wraps
    // back to STATE_NULL (0).
    if (appxState > STATE_FALSE) {
      appxState = STATE_NULL;
    }

    // If this control does not have the ability to be null. Make sure it's not.
    if (appxState == STATE_NULL && !nullOk) {
      // When null is not allowed the cycle skips it, so a click on "no" goes straight to "yes" and
      // the state only alternates between 1 and 2.
      appxState = STATE_TRUE;
    }
  }

  /**
   * {@inheritDoc}
   */
  public void keyPressed(KeyEvent e) {
    // Add the event onto the stack to be processed
    AppxControlUtils.keyPressed(e, parent);
  }

  /**
   * {@inheritDoc}
   */
  public void keyReleased(KeyEvent e) {
    AppxControlUtils.keyReleased(e, parent);
  }

  /**
   * {@inheritDoc}
   */
  public void keyTyped(KeyEvent e) {
    if (AppxControlUtils.keyTyped(e, parent)) {
      // Yes/no keys set the state directly and move on to the next component;
      // a space toggles the state through a click.
      FocusManager focusManager = FocusManager.getCurrentManager();

      // The key char is cast to byte, so only its low 8 bits are compared with the language's yes
      // and no characters.
      if (parent.getView().isLogYes((byte)e.getKeyChar())) {
        appxState = STATE_TRUE;
        touched = true;
        // Yes and no keys set the state directly instead of cycling, so they do not pass through
        // itemStateChanged; touched is set here by hand for that reason.
        fireStateChanged();

        if (focusManager instanceof AppxFocusManager) {
          ((AppxFocusManager)focusManager).focusNextComponentTypeout(this);
        }
        else {
          focusManager.focusNextComponent(this);
        }
      }
      else if (parent.getView().isLogNo((byte)e.getKeyChar())) {
        appxState = STATE_FALSE;
        touched = true;
        fireStateChanged();

        if (focusManager instanceof AppxFocusManager) {
          ((AppxFocusManager)focusManager).focusNextComponentTypeout(this);
        }
        else {
          focusManager.focusNextComponent(this);
        }
      }
      else if (e.getKeyChar() == ' ') {
        // Space goes through a click so the state changes by the same cycling rule as a mouse
        // click.
        doClick();
      }
      // The event is consumed only when AppxControlUtils accepted it; other keys keep their
      // default handling.
      e.consume();
    }
  }

  /**
   * Ensures that we paint the component with the appropriate look and feel
   * considerations and then performs painting of the checkbox
   *
   * @param g Graphics class
   */
  protected void paintComponent(Graphics g) {
    // Call the super
    super.paintComponent(g);

    // Use the UI manager to determine the correct size for the checkbox icon
    Icon icon = UIManager.getIcon("CheckBox.icon");
    icon.paintIcon(this, g, 0, 0);

    // If in the NUL state, paint an extra '?'
    switch (appxState) {
      case STATE_NULL:
        drawNull(g, 0, 0, 13);
        break;
    }

    // See if we need to put an indicator for focus since for a checkbox, nothing is happening on the screen
    if (this.hasFocus() && !(parent.scroller != null && parent.scroller.contains(bounds.x, bounds.y))) {
      // If we're on the record and we have focus, then we need to draw something to let the user know that
      // it's on focus

      // Draw a dark blue rectangle in XOR mode
      g.setXORMode(Color.white);
      g.setColor(new Color(0, 0, 128));
      g.drawRect(2, 2, icon.getIconWidth() - 5, icon.getIconHeight() - 5);
      // Restores normal painting so later drawing in this method is not XORed.
      g.setPaintMode();
    }

    // If we are within the scroller, then draw a border
    if (parent.scroller != null && parent.scroller.contains(bounds.x, bounds.y)) {
      // Draw an outline
      g.setColor(Color.white);
      g.drawRect(0, 0, icon.getIconWidth() - 1, icon.getIconHeight() - 1);

      // Draw the inner border
      if (isEnabled()) {
        g.setColor(Color.lightGray);
      }
      if (hasFocus() || !isEnabled()) {
        // Set after the light gray, so focus or a disabled state overrides it.
        g.setColor(Color.darkGray);
      }
      g.drawRect(1, 1, icon.getIconWidth() - 3, icon.getIconHeight() - 3);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void setAppxState(int state) {
    appxState = state;
  }

  /**
   * Sets the state from the first character of the text: the language's yes
   * character gives the yes state, its no character the no state, anything
   * else the null state.
   *
   * @param s the string value representation of the checkbox value
   */
  public void setAppxText(String s) {
    // Only the first character is compared; null or empty text gives the null state.
    if ((s != null) && (s.length() > 0) && (s.charAt(0) == parent.getView().document.langId.ucsYes)) {
      appxState = STATE_TRUE;
    }
    else if ((s != null) && (s.length() > 0) && (s.charAt(0) == parent.getView().document.langId.ucsNo)) {
      appxState = STATE_FALSE;
    }
    else {
      appxState = STATE_NULL;
    }
  }

  /**
   * {@inheritDoc}
   */
  public void setCellBounds(int col, int row, int rwidth, int rheight) {
    bounds = new Rectangle(col, row, rwidth, rheight);
  }

  /**
   * {@inheritDoc}
   */
  public void setCellSize(int w, int h) {
    // Before initControl or setCellBounds there are no bounds, and the call does nothing.
    if (bounds != null) {
      bounds.width = w;
      bounds.height = h;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  void setFocus(boolean f) {
	  this.focus = f;
  }

  /**
   * {@inheritDoc}
   */
  public void setFontSize(int i) {
    // Do nothing
  }

  /**
   * {@inheritDoc}
   */
  public void setNullOk(boolean nullOk) {
    this.nullOk = nullOk;
  }

  /**
   * {@inheritDoc}
   */
  public void setOffset(int x, int y, int w, int h) {
    offset.x = x;
    offset.y = y;
    offset.width = w;
    offset.height = h;
  }

  /**
   * {@inheritDoc}
   */
  public void setOffset(Rectangle offset) {
    if (offset == null) {
      // A null offset resets to all zeros instead of keeping the old values.
      setOffset(0, 0, 0, 0);
    }
    else {
      setOffset(offset.x, offset.y, offset.width, offset.height);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void setResizable(boolean resizable) {
    // Do nothing
  }

  /**
   * {@inheritDoc}
   */
  public void setTabable(int tabable) {
    appxControlItemObj.setTabable(tabable);
  }

  /**
   * {@inheritDoc}
   */
  public void setTabable(boolean tabable) {
    appxControlItemObj.setTabable(tabable);
  }

  /**
   * {@inheritDoc}
   */
  public void setTouched(boolean touched) {
    this.touched = touched;
  }

  /**
   * {@inheritDoc}
   */
  public void updateOptions(AppxControlCache ccache) {
    // The cache must be another AppxCheckBox, or the cast throws ClassCastException.
    AppxCheckBox source = ((AppxCheckBox) ccache);

    this.setActionCommand(source.getActionCommand());
    this.setToolTipText(source.getToolTipText());
    this.setBackground(source.getBackground());
    this.setForeground(source.getForeground());
    this.setFont(source.getFont());
    this.setRolloverEnabled(source.isRolloverEnabled());
    this.setRolloverIcon(source.getRolloverIcon());
    this.setDisabledIcon(source.getDisabledIcon());
    this.setRolloverSelectedIcon(source.getRolloverSelectedIcon());
    this.setPressedIcon(source.getPressedIcon());
    this.setSelectedIcon(source.getSelectedIcon());
    this.setIcon(source.getIcon());
    this.setText(source.getText());
    this.setSelected(source.isSelected());
    this.setBorder(source.getBorder());
    this.setBorderPainted(source.isBorderPainted());
    this.setFocusPainted(source.isFocusPainted());
    this.setEnabled(source.isEnabled());
    this.setOpaque(source.isOpaque());

    this.setHorizontalAlignment(source.getHorizontalAlignment());
    this.setVerticalAlignment(source.getVerticalAlignment());
    this.setHorizontalTextPosition(source.getHorizontalTextPosition());
    this.setVerticalTextPosition(source.getVerticalTextPosition());
    this.setMnemonic(source.getMnemonic());

    this.setMargin(source.getMargin());
    // Copies the source's offset values into this control's own rectangle, so the two never share
    // one instance.
    this.setOffset(source.offset);
  }
}
