/*
 * Builds a title strip for a Display: an icon label on the left, the title text in the middle, and
 * a row of three small hand-painted buttons (help, check, close) on the right. Each button sends
 * its clicks and keys to the Display's view, with an action command taken from a Document option
 * value. initTitlebar must run before cleanup, the button getters or any button setter, because
 * those use the buttons without a null check. Size and position come from the Display's border
 * insets and the view's character height, so the bar follows the window's width and text row
 * height.
 */
package view;

import doc.Document;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class AppxTitlebar extends JPanel {
  /**
   * Type codes given to NoFocusButton. They decide which glyph paintComponent draws and whether
   * the button can take focus.
   */
  public static final int CLOSE_BUTTON = 1;
  public static final int CHECK_BUTTON = 2;
  public static final int HELP_BUTTON = 3;

  /**
   * The owning window. Its border, insets, preferred width and view feed the size and location
   * math, and its view is the listener for every button.
   */
  protected Display display;
  private JLabel title;
  private JButton closeButton;
  private JButton okButton;
  private JButton helpButton;
  private JLabel titleIcon;

  public AppxTitlebar(Display display) {
    super();
    this.display = display;
  }

  /**
   * Puts a reused titlebar back to its defaults: all three buttons shown, title left-aligned, no
   * icon. The button calls fail if initTitlebar has not run yet.
   */
  public void cleanup() {
    closeButton.setVisible(true);
    okButton.setVisible(true);
    helpButton.setVisible(true);
    setHorizontalAlignment(SwingConstants.LEFT);
    setIcon(null);
  }

  /**
   * Returns null whenever the bar itself or the help button is hidden, so a null result means
   * there is no visible help button to act on.
   */
  public JButton getHelpButton() {
    if (isVisible() && helpButton.isVisible())
      return helpButton;
    return null;
  }

  /**
   * Places the bar 2 pixels inside the Display's border, measured from the Display's own insets.
   * For example, a border inset of 5 with a component inset of 3 gives x = 2 + 5 - 3 = 4.
   */
  public Point getLocation() {
    Insets border = display.getBorder().getBorderInsets(display);

    return new Point(2 + border.left - display.getInsets().left,
        2 + border.top - display.getInsets().top);
  }

  public JButton getOkButton() {
    if (isVisible() && okButton.isVisible())
      return okButton;
    return null;
  }

  /**
   * Height is at least one character row of the view. Width is the Display's preferred width minus
   * 2 pixels of margin on each side and minus the left and right border insets. For example, 400
   * wide with 4-pixel insets gives 400 - 4 - 8 = 388.
   */
  public Dimension getPreferredSize() {
    Insets border = display.getBorder().getBorderInsets(display);

    Dimension prefsize = super.getPreferredSize();
    if (prefsize.height < display.getView().charHeight)
      prefsize.height = display.getView().charHeight;

    int width = display.getPreferredSize().width;
    width -= 2 + 2;
    width -= border.left + border.right;

    return new Dimension(width, prefsize.height);
  }

  /**
   * Creates and lays out the child components, so call it once before anything that touches the
   * buttons. Each button's action command is its Document option value turned into a string by
   * String.valueOf.
   */
  public void initTitlebar() {
    titleIcon = new JLabel();
    title = new JLabel();

    closeButton = new NoFocusButton(this, CLOSE_BUTTON);
    closeButton.setFocusPainted(false);
    closeButton.addActionListener(display.getView());
    closeButton.addKeyListener(display.getView());
    closeButton.setActionCommand(String.valueOf(Document.OPT_END));

    // This is the checkmark icon for this window.
    okButton = new NoFocusButton(this, CHECK_BUTTON);
    okButton.setFocusPainted(false);
    okButton.addActionListener(display.getView());
    okButton.addKeyListener(display.getView());
    okButton.setActionCommand(String.valueOf(Document.OPT_ENTER));

    helpButton = new NoFocusButton(this, HELP_BUTTON);
    helpButton.setFocusPainted(false);
    helpButton.addActionListener(display.getView());
    helpButton.addKeyListener(display.getView());
    helpButton.setActionCommand(String.valueOf(Document.OPT_GUI_HELP));

    // A zero gap keeps the buttons touching. The blank label added below is the only spacing in
    // the row, and it sits between help and check.
    final int SPACING_BUTTON_BUTTON = 0;
    JPanel buttonPanel = new JPanel() {
    };

    FlowLayout buttonLayout = new FlowLayout();
    buttonLayout.setHgap(SPACING_BUTTON_BUTTON);
    buttonLayout.setVgap(0);
    buttonPanel.setOpaque(false);
    buttonPanel.setLayout(buttonLayout);
    buttonPanel.setBorder(null);
    // The add order fixes the order from left to right: help, a blank, check, close.
    buttonPanel.add(helpButton);
    // Stick a space in the overlap.
    buttonPanel.add(new JLabel(" "));
    buttonPanel.add(okButton);
    buttonPanel.add(closeButton);

    // Spacing of titlebar from border.
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    // BorderLayout gives EAST and WEST their preferred widths and gives CENTER whatever is left,
    // so the title text stretches between the icon and the buttons.
    setLayout(new BorderLayout());
    add(buttonPanel, BorderLayout.EAST);
    add(titleIcon, BorderLayout.WEST);
    add(title, BorderLayout.CENTER);
  }

  public void setButtonBackground(Color bg) {
    closeButton.setBackground(bg);
    okButton.setBackground(bg);
    helpButton.setBackground(bg);
  }

  public void setButtonBorder(Border border) {
    closeButton.setBorder(border);
    okButton.setBorder(border);
    helpButton.setBorder(border);
  }

  public void setButtonForeground(Color fg) {
    closeButton.setForeground(fg);
    okButton.setForeground(fg);
    helpButton.setForeground(fg);
  }

  /**
   * Only shows or hides the close button. It stays enabled and keeps its listeners.
   */
  public void setCloseable(boolean closeable) {
    closeButton.setVisible(closeable);
    return;
  }

  /**
   * Passes the flag on to all three buttons. A disabled button is drawn by paintComponent as a
   * gray glyph with a white shadow.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    closeButton.setEnabled(enabled);
    okButton.setEnabled(enabled);
    helpButton.setEnabled(enabled);
  }

  /**
   * This setter and the title setters below change only the title label, never the panel itself.
   * The null check lets them be called before initTitlebar creates the label.
   */
  public void setFont(Font font) {
    if (title != null)
      title.setFont(font);
  }

  public void setForeground(Color fg) {
    if (title != null)
      title.setForeground(fg);
  }

  /**
   * Only shows or hides the help button. While it is hidden, getHelpButton returns null.
   */
  public void setHelpable(boolean helpable) {
    helpButton.setVisible(helpable);
  }

  public void setHorizontalAlignment(int alignment) {
    if (title != null)
      title.setHorizontalAlignment(alignment);
  }

  public void setHorizontalTextPosition(int textPosition) {
    if (title != null)
      title.setHorizontalTextPosition(textPosition);
  }

  public void setIcon(Icon icon) {
    if (titleIcon != null)
      titleIcon.setIcon(icon);
  }

  /**
   * Only shows or hides the check button. While it is hidden, getOkButton returns null.
   */
  public void setOKable(boolean okable) {
    okButton.setVisible(okable);
  }

  public void setText(String s) {
    if (title != null)
      title.setText(s);
  }

  public void setVerticalAlignment(int alignment) {
    if (title != null)
      title.setVerticalAlignment(alignment);
  }

  public void setVerticalTextPosition(int textPosition) {
    if (title != null)
      title.setVerticalTextPosition(textPosition);
  }

  /**
   * A square button whose side is the view's character height minus 4; for example, charHeight 16
   * gives a 12x12 button. Its glyph is drawn with single-pixel lines around the centre.
   */
  private static class NoFocusButton extends JButton {
    private final AppxTitlebar titlebar;
    private int type;

    public NoFocusButton(AppxTitlebar titlebar, int type) {
      super();
      this.titlebar = titlebar;
      this.type = type;
    }

    public Dimension getPreferredSize() {
      return new Dimension(
        titlebar.display.getView().charHeight - 4,
        titlebar.display.getView().charHeight - 4);
    }

    /**
     * Only the help button is left out of focus traversal. Close and check stay reachable from the
     * keyboard.
     */
    public boolean isFocusTraversable() {
      if (type == HELP_BUTTON)
        return false;
      return true;
    }

    public boolean isOpaque() {
      return true;
    }

    /**
     * The centre is (w/2 + 1, h/2) moved up and left by one, which is (6, 5) for a 12x12 button.
     * An enabled glyph is drawn once in black. A disabled glyph first gets a white copy one pixel
     * lower and to the right, then the main strokes in gray, which gives an etched look.
     */
    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      // Two diagonals, each two pixels thick, reach lineShift to either side of the centre and
      // form an X about 7 pixels square.
      if (type == CLOSE_BUTTON) {
        Dimension dim = getPreferredSize();
        Point location = new Point(dim.width / 2 + 1, dim.height / 2);
        final int lineShift = 3;
        location.x--;
        location.y--;

        if (isEnabled()) {
          g.setColor(Color.black);
        } else {
          g.setColor(Color.white);
          g.drawLine(location.x - lineShift, location.y - lineShift + 1,
            location.x + lineShift, location.y + lineShift + 1);
          g.drawLine(location.x - lineShift + 1, location.y - lineShift + 1,
            location.x + lineShift + 1, location.y + lineShift + 1);

          g.drawLine(location.x - lineShift, location.y + lineShift + 1,
            location.x + lineShift, location.y - lineShift + 1);
          g.drawLine(location.x - lineShift + 1, location.y + lineShift + 1,
            location.x + lineShift + 1, location.y - lineShift + 1);

          g.setColor(Color.gray);
        }

        g.drawLine(location.x - lineShift - 1, location.y - lineShift,
          location.x + lineShift - 1, location.y + lineShift);
        g.drawLine(location.x - lineShift, location.y - lineShift,
          location.x + lineShift, location.y + lineShift);

        g.drawLine(location.x - lineShift - 1, location.y + lineShift,
          location.x + lineShift - 1, location.y - lineShift);
        g.drawLine(location.x - lineShift, location.y + lineShift,
          location.x + lineShift, location.y - lineShift);
      }

      // A short stroke runs down and to the right from (x-4, y) to (x-2, y+2), then a long stroke
      // runs up to (x+3, y-3). Each stroke is doubled one pixel lower to make it thicker.
      if (type == CHECK_BUTTON) { // This is a checkmark
        Dimension dim = getPreferredSize();
        Point location = new Point(dim.width / 2 + 1, dim.height / 2);
        location.x--;
        location.y--;

        if (isEnabled()) {
          g.setColor(Color.black);
        } else {
          g.setColor(Color.white);
          // Shadow
          g.drawLine(location.x - 3, location.y + 1, location.x - 1, location.y + 3);
          g.drawLine(location.x - 3, location.y + 2, location.x - 1, location.y + 4);
          g.drawLine(location.x - 1, location.y + 3, location.x + 4, location.y - 2);
          g.drawLine(location.x - 1, location.y + 4, location.x + 4, location.y - 1);
          g.setColor(Color.gray);
        }

        g.drawLine(location.x - 4, location.y, location.x - 2, location.y + 2);
        g.drawLine(location.x - 4, location.y + 1, location.x - 2, location.y + 3);

        g.drawLine(location.x - 2, location.y + 2, location.x + 3, location.y - 3);
        g.drawLine(location.x - 2, location.y + 3, location.x + 3, location.y - 2);
      }

      // The question mark is built from 2-pixel segments: an arc across three rows at the top, a
      // stem stepping down and to the left, one empty row, then a two-row dot.
      if (type == HELP_BUTTON) { // The question mark.
        Dimension dim = getPreferredSize();
        Point location = new Point(dim.width / 2 + 1, dim.height / 2);
        location.x--;
        location.y--;

        if (isEnabled()) {
          g.setColor(Color.black);
        } else {
          g.setColor(Color.white);

          //Shadow.
          g.drawLine(location.x - 2, location.y - 3, location.x + 2, location.y - 3);
          g.drawLine(location.x - 3, location.y - 2, location.x - 2, location.y - 2);
          g.drawLine(location.x + 2, location.y - 2, location.x + 3, location.y - 2);
          g.drawLine(location.x - 3, location.y - 1, location.x - 2, location.y - 1);
          g.drawLine(location.x + 2, location.y - 1, location.x + 3, location.y - 1);

          g.drawLine(location.x + 1, location.y, location.x + 2, location.y);
          g.drawLine(location.x, location.y + 1, location.x + 1, location.y + 1);
          g.drawLine(location.x, location.y + 2, location.x + 1, location.y + 2);

          g.drawLine(location.x, location.y + 4, location.x + 1, location.y + 4);
          g.drawLine(location.x, location.y + 5, location.x + 1, location.y + 5);

          g.setColor(Color.gray);
        }

        g.drawLine(location.x - 3, location.y - 4, location.x + 1, location.y - 4);
        g.drawLine(location.x - 4, location.y - 3, location.x - 3, location.y - 3);
        g.drawLine(location.x + 1, location.y - 3, location.x + 2, location.y - 3);
        g.drawLine(location.x - 4, location.y - 2, location.x - 3, location.y - 2);
        g.drawLine(location.x + 1, location.y - 2, location.x + 2, location.y - 2);

        g.drawLine(location.x, location.y - 1, location.x + 1, location.y - 1);
        g.drawLine(location.x - 1, location.y, location.x, location.y);
        g.drawLine(location.x - 1, location.y + 1, location.x, location.y + 1);

        g.drawLine(location.x - 1, location.y + 3, location.x, location.y + 3);
        g.drawLine(location.x - 1, location.y + 4, location.x, location.y + 4);
      }
    }
  }
}
