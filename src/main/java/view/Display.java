package view;

import comm.msg.MFld;
import comm.msg.MWidget;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * <p>
 * This code is used to display text.  By extending <code>JPanel</code>, it
 * is allowed to display text as a part of a JavaBean container.
 * <p>
 *
 **/
public final class Display extends JPanel
                           implements MouseListener
{
   public static final String what_str
                = "@(#)Appx $Header: /src/cvs/appx/Joe/view/Display.java,v 1.201.2.24 2001/04/23 17:43:14 devuser Exp $";

   public static final String version = "$Revision: 1.201.2.24 $ $Date: 2001/04/23 17:43:14 $";

   public boolean screenLocked = false;

   /**
    * Scrollbar that is shown and hidden by mouse movement in space saver
    * mode.
    */
   protected AppxScrollbar scrollB;
   protected javax.swing.Timer scrollBT;
   protected Point mouseLastPosition;
   protected Rectangle scrollBReg;

   private MFld firstField;
   private CharView parent;
   private JPanel cPane;
   private AppxTable appxTable;
   private AppxFocus catchFocus;
   private PrintOnScreenPanel posPanel;
   private AppxControl defaultFocus;
   public JButton defaultButton;
   private MWidget frameWidget;
   private AppxTitlebar titlebar;
   private MWidget workWidget;

   private Rectangle activeRegion;

   private Point dropPoint;

   private Dimension oldSize;
   private Dimension getSize = new Dimension(0,0);

   /**
    * The box's boundaries in character cells.
    */
   private Rectangle bound;

   protected Rectangle scroller;
   private Rectangle scrollerSave;
   private Rectangle scrollerReal;
   private Rectangle scrollActive;

   private Image tileImage;

   private Vector fields = new Vector();
   private Vector lines = new Vector();
   private Vector tokenScans = new Vector();
   private Vector scans = new Vector();
   private Vector seps = new Vector();
   private Vector pictures = new Vector();
   private Vector iconButtons = new Vector();
   private Vector tempPic = new Vector();
   private Vector tempBtn = new Vector();
   private Vector tempLbl = new Vector();
   private Vector images = new Vector();
   private Vector picPanes = new Vector();
   private Vector scrollReg = new Vector();
   private String accelUsed;
   private String accelList = "ABCD" +
                              "EFGH" +
                              "IJKL" +
                              "MNOP" +
                              "QRST" +
                              "UVWX" +
                              "YZab" +
                              "cdef" +
                              "ghij" +
                              "klmn" +
                              "opqr" +
                              "stuv" +
                              "wxyz" +
                              "0123" +
                              "4567" +
                              "89";

   /**
    * Boolean used to determine if this display is a main box.
    */
   private boolean isMainBox = false;
   private boolean isTopBox = false;
   private boolean isFocusBox = false;
   private boolean hasTitle = false;
   private boolean cursor = false;
   private boolean printOnScreen = false;
   private boolean ilfEditor = false;
   private boolean lastCanDrop = false;
   private boolean focusSet = false;
   private boolean wpColorSet = false;
   private boolean customTileSet = false;
   private boolean imageEditor = false;
   private boolean regionFudged = false;

   private short boxId = -1;

   /**
    * The cursor's position in this box.
    */
   private int cursorX;
   private int cursorY;

   private int lastOption;
   private int headingDepth;

   /**
    * Box tiling mode based on the parent basemode setting.
    */
   private int tilingMode;

   /**
    * The character tile array and the character attributes array.
    */
   public long[][] charAttributes;
   private byte[][] charArray;

   public Display( CharView cv, int x, int y, int width, int height,
                        boolean mainbox ) {
      super(true);
      cPane = this;
      screenLocked = true;

      parent = cv;
      tilingMode = parent.basemode;

      isMainBox = mainbox;
      addMouseListener(parent);
      addKeyListener(parent);

      // Set a layout manager to be responsible of handling all the graphics
      // on this box.
      //
      cPane.setLayout( new ViewLayout(parent) );
      setOpaque(true);

      if ( isMainBox ) {
         // Set a print on screen panel on the main box only.
         //
         posPanel = new PrintOnScreenPanel(parent, this);
         posPanel.setVisible(false);

         // Add this panel to the box and set its bounds to a single row.
         //
         cPane.add(posPanel);
         posPanel.setCellBounds(0, 21, 80, 1);
      }

      // Add the titlebar to the box.
      titlebar = new AppxTitlebar(this);
      titlebar.setVisible(false);
      this.add(titlebar);

      // Set the titlebar's actions and properties.
      titlebar.initTitlebar();

      // Add in the auto-hiding scrollbar.
      scrollB = new AppxScrollbar();
      scrollB.addAdjustmentListener(parent);
      scrollB.addMouseListener(new ScrollbarMouseListener(this));
      scrollB.setOpaque(true);
      scrollB.setVisible(false);
      cPane.add(scrollB);

      scrollBT = new javax.swing.Timer(750, new ScrollbarTimer()) ;
      scrollBT.setRepeats(false);

      // Add in a focus catcher; its key presses go to the parent view.
      //
      catchFocus = new AppxFocus(this);
      this.add(catchFocus);
      catchFocus.addKeyListener(parent);

      // Set the dimensions of this box on the screen and initialize the
      // character tile array and the attribute array.
      //
      bound = new Rectangle(x, y, width, height);
      charArray = new byte[bound.height+1][bound.width];
      charAttributes = new long[bound.height+1][bound.width];

      // Initialize the work widget record.
      //
      workWidget = new MWidget();

      // Add these listeners to determine when the mouse is out of
      // the window and when a scrollbar will be displayed.
      //
      this.addMouseMotionListener(new ScrollbarMotionHider(this));
      this.addMouseListener(new ScrollbarHider(this));
   }


   
   static class ScrollbarHider extends MouseAdapter {
      private final Display display;
      
      ScrollbarHider (Display adThis) {
         display = adThis;
      }
      
      public void mouseExited(MouseEvent e) {
         if (display.scrollB.isActive() && display.scrollB.isSpaceSaverMode()) {
            display.scrollBT.start();
         }
      }
   }
   
   static class ScrollbarMouseListener extends MouseAdapter {
      private final Display display;
      
      ScrollbarMouseListener(Display ad) {
         display = ad;
      }
      
      public void mouseEntered(MouseEvent e) {
         if (display.scrollB.isActive() && display.scrollB.isSpaceSaverMode()) {
            display.scrollBT.stop();
         }
      }
   }
   
   class ScrollbarTimer implements ActionListener {
      public void actionPerformed(ActionEvent av) {
         if (scrollB.isVisible() && scrollB.isSpaceSaverMode() 
                && !scrollBReg.contains(mouseLastPosition) ) {
            scrollB.setVisible(false);
            repaint();
         }
      }
   }

 
   
   static class ScrollbarMotionHider extends MouseMotionAdapter {
      private final Display display;
      
      ScrollbarMotionHider(Display ad) {
         display = ad;
      }
      
      public void mouseMoved(MouseEvent e) {
         
         display.mouseLastPosition = e.getPoint();
         
         if ( display.scrollB.isActive() && display.scrollB.isSpaceSaverMode() ) {
            if (!display.scrollB.isVisible() && display.scrollBReg.contains( e.getPoint() ) ){
               display.scrollB.setVisible(true);
               display.repaint();
            }
            if ( display.scrollBReg != null && display.scrollBReg.contains( e.getPoint() ) ) {
               display.scrollBT.stop();
            } else {
               display.scrollBT.start();
            }
         }
      }
   }
   
}
