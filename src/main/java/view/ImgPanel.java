package view;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;

/**
 * Image shown over a rectangle of character cells; a 1x1 cell area instead takes the loaded
 * image's own size.
 */
public class ImgPanel extends JComponent {
  public static final String what_str =
      "@(#)Appx $Header: /src/cvs/appx/Joe/view/ImgPanel.java,v 1.16 2000/07/07 22:16:57 devuser Exp $";

  Applet applet; // Pointer to the applet object
  Image image; // Contains the image
  Dimension size; // Contains the size of image
  Rectangle bounds; // Local bounds
  boolean border; // Draw the border.
  boolean allbits; // This image's pixels are available
  String lastURL; // to keep from re-loading image
  String msg; // status message
  int counter; // number of calls to imageUpdate

  public ImgPanel(Applet applet, String url, final int x, final int y, final int w, final int h, boolean drawBorder) {
    this.setVisible(false);
    // A placeholder last URL, so the first real URL passed to setURL is loaded.
    lastURL = "last";
    border = drawBorder;
    bounds = new Rectangle(x, y, w, h);
    this.applet = applet;
    msg = "";
    allbits = true;
    this.setSize(0, 0);
    size = new Dimension(0, 0);
    setURL(applet, url, drawBorder);
  }

  /**
   * Two pixel frame, lighter on the bottom and right and darker on the top and left. paint insets
   * the image by 2 and shrinks it by 4 to fit inside it.
   */
  private void drawField(Graphics g) {
    Dimension d = this.getPreferredSize();
    int leftSide = 0;
    int topSide = 0;
    int rightSide = d.width - 1;
    int botSide = d.height - 1;

    g.setColor(Color.white);

    // bottom line
    g.drawLine(leftSide, botSide, rightSide, botSide);
    // right line
    g.drawLine(rightSide, topSide, rightSide, botSide);
    rightSide--;
    botSide--;

    g.setColor(Color.gray);

    // left line
    g.drawLine(leftSide, topSide, leftSide, botSide);
    // top line
    g.drawLine(leftSide, topSide, rightSide, topSide);
    leftSide++;
    topSide++;

    g.setColor(Color.lightGray);

    // bottom line
    g.drawLine(leftSide, botSide, rightSide, botSide);
    // right line
    g.drawLine(rightSide, topSide, rightSide, botSide);
    rightSide--;
    botSide--;

    g.setColor(Color.black);

    // left line
    g.drawLine(leftSide, topSide, leftSide, botSide);
    // top line
    g.drawLine(leftSide, topSide, rightSide, topSide);
  }

  public Rectangle getCellBounds() {
    return bounds;
  }

  public Point getLocation() {
    Display parent = (Display)getParent();
    return new Point(bounds.x * CharView.charWidth,
      bounds.y * CharView.charHeight + 1);
  }

  public Dimension getPreferredSize() {
    // The original size for the button.
    if (bounds.width == 1 && bounds.height == 1)
      return size;
    Display parent = (Display)getParent();
    return new Dimension(bounds.width * CharView.charWidth,
      bounds.height * CharView.charHeight);
  }

  public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
    // msg is only painted while the image is not fully loaded, so these texts replace the picture.
    if ((infoflags & ERROR) != 0) {
      msg = "Load Error!";
      repaint();
      return true;
    }

    if ((infoflags & ABORT) != 0) {
      msg = "Abort Error!";
      repaint();
      return true;
    }

    if ((infoflags & ALLBITS) != 0) {
      allbits = true; // image is loaded
      showTheImage();
      return true;
    }
    allbits = false; // image not loaded yet
    return true; // keep updating (still working)
  }

  public void paint(Graphics g) {
    // Draw some kind of field so it is easier see to how big the image will be.
    if (!(bounds.width == 1 && bounds.height == 1) && border)
      drawField(g);

    if (allbits && image != null) { // check to see if image is here

      // if this is a bordered 1x1 field draw the image full size.
      if (bounds.width == 1 && bounds.height == 1 && border) {
        // This is an icon in a button or a display field
        if (border) {
          // Fit within the border, but full size as the component gets shrunk to the size of the icon.
          g.drawImage(image, 2, 2, this);
        } else {
          // Fit full size in the bounds.
          g.drawImage(image, 0, 0, this);
        }
        drawField(g); // Draw the frame around the image
      } else {
        Dimension d = getPreferredSize();
        if (border) {
          // Fit to the component size that was setup using standard borders.
          g.drawImage(image, 2, 2, d.width - 4, d.height - 4, this);
        } else {
          // Fit within the bounds.
          g.drawImage(image, 0, 0, d.width, d.height, this);
        }
      }
    } else {
      FontMetrics fp = g.getFontMetrics();
      // Text starts 4 pixels in, with its top 4 pixels below the edge.
      g.drawString(msg, 4, 4 + fp.getAscent());
    }
  }

  public void setCellBounds(final int x, final int y, final int width,
      final int height) {
    bounds = new Rectangle(x, y, width, height);
  }

  public void setURL(Applet applet, String url, boolean drawBorder) {
    // Handle case of no URL.
    if (url == null) {
      this.setVisible(false);
      return;
    }
    this.setVisible(true);
    // The same URL is not reloaded; an already loaded image is just laid out again.
    if (lastURL != null && lastURL.compareTo(url) == 0) {
      if (allbits)
        showTheImage(); // Just to make sure, once it is loaded.
    } else {
      if (applet == null) {
        // Text with "://" after its first char is fetched as a URL, other text as a file name, and
        // an applet resolves it against its code base.
        if (url.indexOf("://") > 0) {
          try {
            image = getToolkit().getImage(new URL(url));
          } catch (MalformedURLException e) {
            System.err.println("loadImage() malformed URL=" + url);
            image = null;
            // Clearing lastURL lets the next setURL retry even the same text.
            lastURL = null;
            msg = "Load Error!";
            repaint();
            return;
          }
        } else {
          image = getToolkit().getImage(url);
        }
      } else {
        image = applet.getImage(applet.getCodeBase(), url);
      }

      lastURL = url;

      msg = "Loading";
      counter = 0;

      allbits = false; // image not yet loaded
      // If the image is already available it is shown now; otherwise imageUpdate shows it once
      // ALLBITS arrives.
      if (prepareImage(image, this)) {
        // The image is already available.
        showTheImage();
      }
    }
  }

  private void showTheImage() {
    // if this is a 1x1 field resize it to the image.
    if (bounds.width == 1 && bounds.height == 1) {
      // This is a field to display the image in.
      if (border) {
        // Add 4 for the field border on both sides.
        size = new Dimension(image.getWidth(null) + 4, image.getHeight(null) + 4);
      } else
        size = new Dimension(image.getWidth(null), image.getHeight(null));

      this.setSize(size);
    }

    allbits = true; // Things are squared away, let's draw!
    // Geometry of this stuff may have changed.
    this.invalidate();
    this.repaint();
  }
}
