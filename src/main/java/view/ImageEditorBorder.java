package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

/**
 * A simple border class that draws a dotted line border with a dot every third pixel.
 */
public class ImageEditorBorder extends LineBorder {
  public ImageEditorBorder() {
    super(Color.black);
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
    g.setColor(this.getLineColor());
    for (int i = x; i < x + w; i += 3) {
      g.drawLine(i, y, i, y);
      g.drawLine(i, y + h - 1, i, y + h - 1);
    }
    for (int j = y; j < y + h; j += 3) {
      g.drawLine(x, j, x, j);
      g.drawLine(x + w - 1, j, x + w - 1, j);
    }
  }
}
