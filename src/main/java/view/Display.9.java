package view;

import comm.msg.MFld;
import comm.msg.MWidget;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

// Keeps the scroller highlight and the title and separator layout in step with the
// character buffer; the mouse and timer helpers show and hide the scrollbar.
public final class Display extends JPanel implements MouseListener
{
  protected AppxScrollbar scrollB;
  protected Timer         scrollBT;
  protected Point         mouseLastPosition;
  protected Rectangle     scrollBReg;

  private CharView           parent;
  private AppxTitlebar       titlebar;
  private AppxControl        defaultFocus;
  private Rectangle          bound;
  protected Rectangle        scroller;
  private Vector             fields  = new Vector();
  private Vector             scans   = new Vector();
  private Vector             seps    = new Vector();
  private Vector             tempPic = new Vector();
  private Vector             tempBtn = new Vector();
  private byte[][]           charArray;
  public  long[][]           charAttributes;
  private String             accelUsed;
  private boolean            isTopBox     = false;

  private boolean            isFocusBox = false;

  private boolean            hasTitle = false;

  private int                headingDepth;

  public  boolean            screenLocked = false;

  public void unlockScreen() {
    screenLocked = false;
  }

  public void unsetFocusBox() {
    isFocusBox = false;
  }

  public void unsetTopBox() {
    isTopBox = false;
  }

  private void updateScroller() {
  if (scrollerSave != null && (scroller == null || 
  (scroller != null && ! scrollerSave.equals(scroller)))) { 
// remove highlights for last scroller
  for(int h = 0; h < scrollerSave.height; h++) {
    for (int w = 0; w < scrollerSave.width; w++) {
      try { 
      charAttributes[scrollerSave.y + h][scrollerSave.x + w] 
                                                     &= ~0x70000L; }
      catch(Exception e) {}
    }
  }
  }
  scrollerSave = scroller;
  if (scroller != null) {
  scrollerReal = new Rectangle(getInsets().left + scroller.x * CharView.charWidth, 
                             getInsets().top + scroller.y * CharView.charHeight, 
                             scroller.width * CharView.charWidth,
                             scroller.height * CharView.charHeight);
  if (isTopBox == true) {
    scrollB.setActive(true);
    scrollB.setCellBounds(scroller.x + scroller.width - 2, scroller.y, 2, scroller.height);
    int h = scrollB.getPreferredSize().width;
    scrollBReg = new Rectangle(
    scrollB.getLocation().x - h,
    scrollB.getLocation().y - h,
    scrollB.getPreferredSize().width  + (2 * h),
    scrollB.getPreferredSize().height + (2 * h));
    scrollB.setSpaceSaverMode(true);
    scrollB.doLayout();
    if (scrollB.isSpaceSaverMode() == true) {
      scrollBT.start();
    } else {
      scrollB.setVisible(true);
    }
  } 
  else  {
    scrollB.setActive(false);
    scrollB.setVisible(false);
    scrollBReg = null;
  }
  // mark the cells of the current scroller
  for(int h = 0; h < scroller.height; h++) {
    for (int w = 0; w < scroller.width; w++) {
      try { 
      charAttributes[scroller.y + h][scroller.x + w] |= 0x10000L; }
      catch(Exception e) {}
    }
  }
  } else {
  scrollB.setActive(false);
  scrollB.setVisible(false);
  scrollBReg = null;
  } // if scroller == null
} // updateScroller()

  private MFld firstField;

  private MWidget frameWidget;

  private boolean ilfEditor = false;

  // Rebuilds the fields, separators, headings and title bar from the character buffer.
  public void updater()
  {
  int h, w;
  int sp;
  seps.removeAllElements();
  ilfEditor = false;
  setTextFont(parent.footerFont);
  if (hasTitle()) {
    setBorder(BorderFactory.createRaisedBevelBorder());
  } else {
    setBorder(BorderFactory.createEtchedBorder(Color.white, Color.gray));
  }
  titlebar.setIcon(null);
  firstField = null;
  defaultFocus = null;
  // kill entry fields
  if (fields != null) {
    for (int j = fields.size() - 1; j >= 0; j--) {
      AppxControl field_to_be_killed = (AppxControl)((MFld)(fields.elementAt(j))).getGuiField();
      if (field_to_be_killed != null) {
        ((JComponent)field_to_be_killed).setVisible(false);
        remove(((JComponent)field_to_be_killed));
        if (field_to_be_killed instanceof AppxControlCache)
          parent.freeWidget(((AppxControlCache)field_to_be_killed));
      }
      fields.removeElementAt(j);
    }
  }
  accelUsed = "";
  focusSet = false;
  tempBtn = new Vector();
  tempPic = new Vector();

  fields.removeAllElements();

  if (charArray[0][bound.width-1] == ')' && parent.dataBase.trim().length() == 0) {
    int endp = bound.width - 1;
    while (endp >= 0 && charArray[0][endp] != '(') endp--;
    int startp = endp - 1;
    while (startp >= 0 && charArray[0][startp] == ' ') startp--;
    int mstartp = startp;
    while (startp >= 0 && charArray[0][startp] != ' ') startp--;
    if (endp - mstartp == 3) {
    String mod = new String(charArray[0], startp+1, mstartp-startp);
    if (mod.equals("Menu") ||
        mod.equals("Job") ||
        mod.equals("Input") ||
        mod.equals("Output") ||
        mod.equals("Update") ||
        mod.equals("Query") ||
        mod.equals("Inquiry") ||
        mod.equals("Status") ||
        mod.equals("Subroutine") ||
        mod.equals("Action") ||
        mod.equals("File")) {
    ilfEditor = true;
    for(w = 0; w < bound.width; w++) {
      charAttributes[bound.height-2][w] &= ~0x100L;
    }
    }
    }
  }
  printOnScreen = false;
  if (parent.guiEnabled && bound.width > 8 && charArray[0][1] == ' ' &&
  // see if 'Page '
  charArray[0][2] == 'P' &&
  charArray[0][3] == 'a' &&
  charArray[0][4] == 'g' &&
  charArray[0][5] == 'e' &&
  charArray[0][6] == ' ') {
    printOnScreen = true;
    if (isPrintSelected() && ! posPanel.getPrintFlag()) {
      posPanel.setPrintFlag(true);
    } else
    if (! isPrintSelected() && posPanel.getPrintFlag()) {
      posPanel.setPrintFlag(false);
    }
  }
  if (posPanel != null) {
    if (printOnScreen) {
      posPanel.setVisible(true);
    } else {
      posPanel.setVisible(false);
    }
  }
  h = scans.size(); // remove the scan buttons
  while(h > 0) {
    try {
    AppxButton ab = (AppxButton)scans.elementAt(h - 1);
    ab.setVisible(false);
    remove((JComponent)ab);
    scans.removeElementAt(h - 1);
    } catch(Exception e) {
    System.err.println("scan remove failed " + h);
    }
    h--;
  }
  if (charArray[0][44] == '.' && charArray[0][48] == '.') {
    ilfEditor = true;
    setScroller(new Rectangle(0, 1, bound.width, bound.height - 6));
  }
  updateScroller();
  headingDepth = 0;
  boolean printedHeading = false;

  if (parent.guiEnabled) {
    for(h = 0; h < bound.height; h++) {
    w = 0;
    while (w < bound.width) {
      int x = 0;
      long curAttr = charAttributes[h][w] | 0xcL | 0x100L;
      // find the run of cells with the same attributes, blanking control characters
      while (w + x < bound.width && (charAttributes[h][w + x] | 0xcL | 0x100L) == curAttr) {
        if (charArray[h][w + x] < (byte)32 && charArray[h][w + x] >= 0) {
          charArray[h][w + x] = (byte) 32;
        }
        x++;
      }
      if (!printOnScreen && !ilfEditor) {
        // turn '==' runs into separators and mark the headings above them
        for(int z = w; z < w + x - 1; z++) { 
            boolean isBeach = ((charAttributes[h][z] & 0x100L) == 0x100L);
            if (charArray[h][z] == '=' && charArray[h][z + 1] == '=' || isBeach) {
              int h1 = h - 1;
              if (isBeach) {
                printedHeading = true;
                h1++;
              }
              sp = z;
              while (z < w + x - 1 && (charArray[h][z + 1] == '=' || (charAttributes[h][z + 1] & 0x100L) == 0x100L)) {
                z++;
              }
              boolean isHeading = true;
              if (! printedHeading && (h == bound.height - 1 || (charAttributes[h + 1][sp] & 0x10000L) == 0)) {
                if (parent.guiEnabled) seps.addElement(new Rectangle(sp, h, z - sp + 1, 1));
                isHeading = false;
              }
              if (parent.guiEnabled && ! printedHeading) {
                for (int b = z - sp; b >= 0; b--) {
                  charArray[h][sp + b] = (byte)0x20;
                }
              }
              if (h > 0 && (sp == 0 || charArray[h1][sp - 1] == ' ')) {
                String head = new String(charArray[h1], w, sp - w);
                if (sp > 0 && head.trim().length() > 0) {
                  try {
                    charAttributes[h1][sp - 1] |= 0x10000000L;
                  } catch (Exception e) {
                    System.err.println("Exception=" + e);
                  }
                }
                if (isHeading && headingDepth < 1) headingDepth = 1;
                if (h > 1 && charArray[h1 - 1][sp] != ' '
                    && (sp == 0 || charArray[h1 - 1][sp - 1] == ' ')) {
                  if (sp > 0) {
                    charAttributes[h1 - 1][sp - 1] |= 0x10000000L;
                  }
                  if (isHeading && headingDepth < 2) headingDepth = 2;
                }
              }
            }
        }
      }
      w = w + x;
    } // while (w < bound.width)
    } // for (h = 0; h < bound.height; h++)
  if (! printedHeading && scroller != null && headingDepth > 0) {
    for (w = scroller.width - 1; w >= 0; w--){
      charArray[scroller.y-1][scroller.x+w] = 
      charArray[scroller.y-2][scroller.x+w];
      charAttributes[scroller.y-1][scroller.x+w] = 
      charAttributes[scroller.y-2][scroller.x+w];
      if (headingDepth > 1){
        charArray[scroller.y-2][scroller.x+w] = charArray[scroller.y-3][scroller.x+w];
        charAttributes[scroller.y-2][scroller.x+w] = charAttributes[scroller.y-3][scroller.x+w];
        charArray[scroller.y-3][scroller.x+w] = (byte)' ';
        charAttributes[scroller.y-3][scroller.x+w] = 0;
      }else{
        charArray[scroller.y-2][scroller.x+w] = (byte)' ';
        charAttributes[scroller.y-2][scroller.x+w] = 0;
      }
    }
  }
  if (hasTitle()) {
     w = bound.width - 1;
     if (charAttributes[0][w] == 0) {
       while(w >=0  && charAttributes[0][w] == 0)  {
         charAttributes[0][w--] = charAttributes[0][0];
       }
     }
  }
  if (parent.guiEnabled && hasTitle()) {

    if (parent.isWebLook()) {
        titlebar.setBackground(parent.frameBgColor);
        titlebar.setForeground(parent.frameFgColor);
        titlebar.setButtonBorder(BorderFactory.createLineBorder(Color.gray, 2));
        titlebar.setButtonBackground(parent.windowColor);
    setBorder(BorderFactory.createLineBorder(parent.frameBgColor, 4));
    } else
    if (isFocusBox) {
      titlebar.setBackground(new Color(0, 0, 128));
    } else
      titlebar.setBackground(Color.gray);

    if (isFocusBox) titlebar.setEnabled(true);
    else titlebar.setEnabled(false);
    titlebar.setText(new String(charArray[0]).trim());
    titlebar.setFont(parent.decodeFont("SansSerif-bold-" + (CharView.normalFont.getSize() - 1)));
    titlebar.setForeground(Color.white);
    if (frameWidget != null) {
      frameWidget.updateComponent(parent, this);
    }
    titlebar.setVisible(true);
  } else {
    if (frameWidget != null) {
      frameWidget.updateComponent(parent, this);
    }
    titlebar.setVisible(false);
  }
  }else{
  titlebar.setVisible(false);
  setBorder(null);
  }
} // void updater

public Point xlate_rc(int r, int c, boolean how_lower_right) {
Point corner = new Point();
if (how_lower_right) {
corner.x = c * CharView.charWidth + getInsets().left;
corner.y = r * CharView.charHeight + getInsets().top + 2;
corner.x += (int)(CharView.charWidth + 3);
corner.y += (int)(CharView.charHeight);
} else {
corner.x = c * CharView.charWidth + getInsets().left - 3;
corner.y = r * CharView.charHeight + getInsets().top + 2 - 1;
}
return corner;
}

private Rectangle          scrollerSave;
private Rectangle          scrollerReal;
private PrintOnScreenPanel posPanel;
private boolean            printOnScreen = false;
private boolean            focusSet      = false;

static class ScrollbarMotionHider extends MouseMotionAdapter {
  
  private final Display display;
  
  ScrollbarMotionHider(Display display) {
    this.display = display;
  }
  public void mouseMoved(MouseEvent e) {
    display.mouseLastPosition = e.getPoint();
    if(display.scrollB.isActive() && display.scrollB.isSpaceSaverMode()) {
  if (!display.scrollB.isVisible() && display.scrollBReg.contains(e.getPoint())) {
  display.scrollB.setVisible(true);
  display.repaint();
  }
  if(display.scrollBReg == null || !display.scrollBReg.contains(e.getPoint())) {
  display.scrollBT.start();
  }
  else {
  display.scrollBT.stop();
  }
  }
  }
  }

static class ScrollbarHider extends MouseAdapter
{
  private final Display display;

  ScrollbarHider (Display display) {
    this.display = display;
  }

  public void mouseExited(MouseEvent e) {
    if(display.scrollB.isActive() && display.scrollB.isSpaceSaverMode()) {
      display.scrollBT.start();
    }
  }
}

class ScrollbarTimer implements ActionListener
{
  public void actionPerformed(ActionEvent e) {
  if(scrollB.isVisible()) {
  if(scrollB.isSpaceSaverMode() && !scrollBReg.contains(mouseLastPosition)) {
      scrollB.setVisible(false);
      repaint();
  }
  }
  }
}

static class ScrollbarMouseListener extends MouseAdapter
{
  private final Display display;

  ScrollbarMouseListener (Display display) {
    this.display = display;
  }

  public void mouseEntered(MouseEvent e) {
    if(display.scrollB.isActive() && display.scrollB.isSpaceSaverMode()) {
      display.scrollBT.stop();
    }
  }
}
} // class Display
