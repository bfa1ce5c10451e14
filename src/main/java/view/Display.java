/*
 * Renders one box of a character-cell screen as a Swing panel: a byte array of characters and a
 * parallel long array of attribute bits are painted by paintComponent in runs of equal attributes,
 * with colours, fonts, frames and underlines taken from those bits. updater rebuilds per-screen
 * state from the buffer (title bar, separators, heading rows, print-on-screen and ILF-editor
 * modes, scroller marks); addField and addTokenizedButton then turn field records and widget data
 * strings into controls placed by cell coordinates, blanking the cells they cover. postUpdater
 * finishes the pass by generating option buttons from the text, swapping the temporary button and
 * picture lists into place and choosing the default button and focus. The owning CharView supplies
 * fonts, colours, pooled widgets and event listeners, while cell sizes come from static CharView
 * fields. Painting stays off until unlockScreen clears screenLocked.
 */
package view;

import comm.IOHandler;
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
import doc.Document;
import doc.IlfStatement;
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Enumeration;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicGraphicsUtils;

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

   /**
    * While true, paintComponent returns at once and both repaint overrides skip the repaint
    * request; the constructor sets it, and lockScreen and unlockScreen switch it.
    */
   public boolean screenLocked = false;

   /**
    * Scrollbar that is shown and hidden by mouse movement in space saver
    * mode.
    */
   protected AppxScrollbar scrollB;
   /**
    * One-shot 750 ms timer whose ScrollbarTimer hides the space-saver scrollbar; the mouse
    * handlers below start it when the pointer leaves the panel or moves outside scrollBReg and
    * stop it when the pointer is inside.
    */
   protected javax.swing.Timer scrollBT;
   /**
    * Updated on every mouse move by ScrollbarMotionHider; ScrollbarTimer tests it against
    * scrollBReg when the timer fires.
    */
   protected Point mouseLastPosition;
   /**
    * Scrollbar bounds grown on every side by the scrollbar's preferred width, so the pointer can
    * approach it without the bar hiding; set by updateScroller for the top box only and null
    * otherwise.
    */
   protected Rectangle scrollBReg;

   /**
    * First field whose control ended up enabled during addField; updater clears it and postUpdater
    * falls back to its control for focus when no control covers the cursor.
    */
   private MFld firstField;
   /**
    * Owning view: source of fonts, colours, feature flags, the widget pool (allocWidget and
    * freeWidget) and the listener for this panel's mouse, key and action events.
    */
   private CharView parent;
   private JPanel cPane;
   private AppxTable appxTable;
   /**
    * Focus catcher that receives focus in postUpdater when there is no default button, forwarding
    * its key presses to the parent view.
    */
   private AppxFocus catchFocus;
   /**
    * Exists on the main box only; shown by updater while the screen is in print-on-screen mode and
    * its print flag is kept in step with isPrintSelected.
    */
   private PrintOnScreenPanel posPanel;
   /**
    * Control that covers the cursor cell and can take focus; addField sets it and postUpdater
    * gives it focus if it is an AppxControlItem.
    */
   private AppxControl defaultFocus;
   /**
    * Either an enabled MenuButton whose action command is the ENTER option (set in
    * addTokenizedButton) or the title bar OK button chosen by postUpdater; postUpdater registers
    * it as the root pane's default button.
    */
   public JButton defaultButton;
   /**
    * Frame settings for this box; if any of its label, icon, close, OK, dockable or colour values
    * is set, hasTitle reports a title, and updater applies it to this panel after styling the
    * title bar.
    */
   private MWidget frameWidget;
   private AppxTitlebar titlebar;
   /**
    * Reusable widget record filled by setData from a tokenized string in create_button, the string
    * overload of addTokenizedButton and '@' picture fields; each setData replaces the previous
    * contents, so it holds only the latest widget.
    */
   private MWidget workWidget;

   /**
    * Box-relative scrolling region drawn with the highlight outline; set by setScrollActive or
    * derived lazily by getActiveRegion, and cleared by setScroller and cleanup.
    */
   private Rectangle activeRegion;

   private Point dropPoint;

   private Dimension oldSize;
   /**
    * Single Dimension returned by every getSize call and rewritten each time; getPreferredSize
    * adds insets to this same object, so a caller holding the result sees it change on the next
    * call.
    */
   private Dimension getSize = new Dimension(0,0);

   /**
    * The box's boundaries in character cells.
    */
   private Rectangle bound;

   /**
    * Scrolling table area in box-relative cells, after setScroller's clipping; null when the GUI
    * is off or the rectangle was rejected. Widget choice, borders, cell emptiness and painting all
    * test containment in it.
    */
   protected Rectangle scroller;
   /**
    * The scroller as of the previous updateScroller call, kept so its CHR_SCROLL marks can be
    * stripped once the scroller changes or goes away.
    */
   private Rectangle scrollerSave;
   /**
    * Pixel rectangle of the scroller, computed in updateScroller from its cell origin and the
    * insets.
    */
   private Rectangle scrollerReal;
   private Rectangle scrollActive;

   /**
    * Background image painted by paintComponent according to the tiling mode; set by setTileImage,
    * setWallpaperImage or a picture field whose data starts with '$'.
    */
   private Image tileImage;

   /**
    * Non-picture field records added by addField; used for hit testing, focus and framing fields
    * that have no control, and emptied by updater and cleanup after their controls are removed.
    */
   private Vector fields = new Vector();
   private Vector lines = new Vector();
   private Vector tokenScans = new Vector();
   /**
    * Scan, file, date and colour buttons placed beside fields; updater hides and removes them all
    * at the start of each pass.
    */
   private Vector scans = new Vector();
   /**
    * Separator rectangles, one row high, built by updater from '==' runs that are not table
    * headings; paintComponent draws each with drawSep.
    */
   private Vector seps = new Vector();
   /**
    * Picture panels from the previous pass; postUpdater removes whatever is still here and
    * replaces the vector with tempPic.
    */
   private Vector pictures = new Vector();
   /**
    * Controls from the previous pass; postUpdater removes and releases them, then adopts tempBtn
    * as the new list. getSelectableObject searches it for hits.
    */
   private Vector iconButtons = new Vector();
   /**
    * Picture panels created or reused in the current pass; addField moves any reused panel from
    * pictures into here so postUpdater keeps it.
    */
   private Vector tempPic = new Vector();
   /**
    * Controls created in the current pass by addTokenizedButton; updater starts it empty and
    * postUpdater promotes it to iconButtons and sets it to null.
    */
   private Vector tempBtn = new Vector();
   private Vector tempLbl = new Vector();
   private Vector images = new Vector();
   private Vector picPanes = new Vector();
   /**
    * Defined scroll regions in box-relative cells; getScrollingRegion searches them from the last
    * added to the first, so later regions win where they overlap.
    */
   private Vector scrollReg = new Vector();
   /**
    * Mnemonic characters already taken in this pass; updater resets it to an empty string and
    * appendAccelUsed adds to it.
    */
   private String accelUsed;
   /**
    * Characters allowed as button mnemonics: upper-case letters, lower-case letters and digits.
    * create_button upper-cases the label before searching, so only upper-case letters and digits
    * can be picked there.
    */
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
   /**
    * Set by setTopBox; only the top box activates the auto-hiding scrollbar and draws the scroller
    * slider in place of the cursor.
    */
   private boolean isTopBox = false;
   /**
    * Only a focus box draws the cursor, runs postUpdater's focus logic and leaves its controls and
    * buttons enabled.
    */
   private boolean isFocusBox = false;
   private boolean hasTitle = false;
   /**
    * Cursor visibility switched by putCursor(boolean); when false drawCursor draws nothing outside
    * the scroller case.
    */
   private boolean cursor = false;
   /**
    * Set by updater when row 0 begins with a blank then "Page " in GUI mode; it shows posPanel,
    * whites out the painted area and stops genButtons.
    */
   private boolean printOnScreen = false;
   /**
    * Set by updater from the title text or from dots at columns 44 and 48 of row 0; it suppresses
    * field controls, changes painting to the ILF colour scheme and routes drops through the
    * op-code table in stringDrop.
    */
   private boolean ilfEditor = false;
   private boolean lastCanDrop = false;
   private boolean focusSet = false;
   /**
    * Set by setWallpaperBackground; while set, the tile image is painted only if customTileSet is
    * also true. fillBox and cleanup clear it.
    */
   private boolean wpColorSet = false;
   private boolean customTileSet = false;
   /**
    * Per-box image editor flag; addField then marks the field's start cell with CHR_TAB and builds
    * no control, and addTokenizedButton defaults to a field widget.
    */
   private boolean imageEditor = false;
   /**
    * True when activeRegion was derived from the cursor by getActiveRegion rather than set
    * explicitly; drawScroller then keeps separators to the heading area instead of stretching them
    * down to defined regions.
    */
   private boolean regionFudged = false;

   /**
    * Stays -1 until setBoxId is called.
    */
   private short boxId = -1;

   /**
    * The cursor's position in this box.
    */
   private int cursorX;
   /**
    * Rows run from 0 to bound.height inclusive (putCursor clamps to height, not height-1),
    * matching the extra row of the character arrays.
    */
   private int cursorY;

   private int lastOption;
   /**
    * Number of heading rows (0, 1 or 2) found above the scroller by updater; drawScroller and
    * paintComponent extend the scroller frame and heading colouring upward by this many rows.
    */
   private int headingDepth;

   /**
    * Box tiling mode based on the parent basemode setting.
    */
   private int tilingMode;

   /**
    * The character tile array and the character attributes array.
    */
   public long[][] charAttributes;
   /**
    * Indexed [row][col] and sized from the initial bounds with one extra row, so an 80 by 24 box
    * holds 25 rows of 80 bytes; setCellBounds and setSize change bound but do not resize these
    * arrays.
    */
   private byte[][] charArray;

   /**
    * Cell coordinates and size come in as x, y, width, height; the panel is double-buffered and
    * starts locked, so nothing is painted until unlockScreen.
    */
   public Display( CharView cv, int x, int y, int width, int height,
                        boolean mainbox ) {
      super(true);
      cPane = this;
      // Painting stays off until the owner has filled the buffer and calls unlockScreen.
      screenLocked = true;

      parent = cv;
      // Tiling mode starts from the parent's base mode; cleanup restores it from there.
      tilingMode = parent.basemode;

      isMainBox = mainbox;
      // The parent view handles the panel's own mouse and key events, in addition to the
      // scrollbar-hiding listeners added at the end.
      addMouseListener(parent);
      addKeyListener(parent);

      // Set a layout manager to be responsible of handling all the graphics
      // on this box.
      //
      cPane.setLayout( new ViewLayout(parent) );
      // ViewLayout positions the children; it is installed before any child is added.
      setOpaque(true);

      if ( isMainBox ) {
         // Set a print on screen panel on the main box only.
         //
         posPanel = new PrintOnScreenPanel(parent, this);
         posPanel.setVisible(false);

         // Add this panel to the box and set its bounds to a single row.
         //
         cPane.add(posPanel);
         // The print-on-screen panel covers one full-width row (row 21, 80 columns) of the main
         // box.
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
      // Listener on the scrollbar itself stops the hide timer while the pointer is over it.
      scrollB.addMouseListener(new ScrollbarMouseListener(this));
      scrollB.setOpaque(true);
      scrollB.setVisible(false);
      cPane.add(scrollB);

      // Non-repeating, so each start hides the bar at most once unless restarted.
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
      // One extra row beyond the box height; putCursor and putString clamp rows to bound.height,
      // which relies on it.
      charArray = new byte[bound.height+1][bound.width];
      charAttributes = new long[bound.height+1][bound.width];

      // Initialize the work widget record.
      //
      workWidget = new MWidget();

      // Add these listeners to determine when the mouse is out of
      // the window and when a scrollbar will be displayed.
      //
      this.addMouseMotionListener(new ScrollbarMotionHider(this));
      // These two listeners together drive the space-saver scrollbar: movement shows it near its
      // region and the exit restarts the hide timer.
      this.addMouseListener(new ScrollbarHider(this));
   }


   
   /**
    * Starts the hide timer when the pointer leaves the panel, but only for an active scrollbar in
    * space-saver mode.
    */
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
   
   /**
    * Stops the hide timer when the pointer enters the scrollbar, so it stays visible while in use.
    */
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
   
   /**
    * Inner class, not static, because it reads this panel's scrollbar fields directly; it hides
    * the bar only if the last pointer position is outside the padded region when the timer fires.
    */
   class ScrollbarTimer implements ActionListener {
      public void actionPerformed(ActionEvent av) {
         if (scrollB.isVisible() && scrollB.isSpaceSaverMode() 
                && !scrollBReg.contains(mouseLastPosition) ) {
            scrollB.setVisible(false);
            repaint();
         }
      }
   }

 
   
   /**
    * Shows the space-saver scrollbar when the pointer enters its padded region and keeps the hide
    * timer running whenever the pointer is elsewhere.
    */
   static class ScrollbarMotionHider extends MouseMotionAdapter {
      private final Display display;
      
      ScrollbarMotionHider(Display ad) {
         display = ad;
      }
      
      public void mouseMoved(MouseEvent e) {
         
         // Saved first so ScrollbarTimer can tell later where the pointer was.
         display.mouseLastPosition = e.getPoint();
         
         if ( display.scrollB.isActive() && display.scrollB.isSpaceSaverMode() ) {
            if (!display.scrollB.isVisible() && display.scrollBReg.contains( e.getPoint() ) ){
               display.scrollB.setVisible(true);
               display.repaint();
            }
            // Inside the padded region the timer is stopped; outside, each move restarts its 750
            // ms countdown.
            if ( display.scrollBReg != null && display.scrollBReg.contains( e.getPoint() ) ) {
               display.scrollBT.stop();
            } else {
               display.scrollBT.start();
            }
         }
      }
   }

	/**
	 * Turns one field record into on-screen form: coordinates are converted and clipped, an input
	 * control is chosen by field and widget type in GUI mode, its colours, alignment, enablement,
	 * scan button and text are set, and the covered cells are blanked. Afterwards the cells get
	 * element marks and the field is either handled as a picture or recorded in fields. Exceptions
	 * inside are printed and swallowed, so a failing field is just left partly built.
	 */
	public void addField(final MFld field) {
		if (this.imageEditor) {
			// The image editor mark is applied with the record's coordinates as given, before any
			// conversion.
			this.charAttributes[field.getRow()][field.getCol()] |= Document.CHR_TAB;
		}
		// Fields are processed only when neither this box nor the view is in image editor mode.
		if (!this.imageEditor && !this.parent.imageEditor) {
			// Convert to zero-based cell coordinates and clip the field to the display bounds
			field.setRow(field.getRow() - 1 - this.bound.y);
			field.setCol(field.getCol() - 1 - this.bound.x);
			if (field.getRow() < 0) {
				field.setRow(0);
			}
			if (field.getRow() >= this.bound.height) {
				field.setRow(this.bound.height - 1);
			}
			// The span is trimmed to the box: with height 10, a field at row 8 with 4 rows gets 2
			// rows; the same rule trims columns below.
			if (field.getRow() + field.getRows() >= this.bound.height) {
				field.setRows(this.bound.height - field.getRow());
			}
			if (field.getCol() < 0) {
				field.setCol(0);
			}
			if (field.getCol() >= this.bound.width) {
				field.setCol(this.bound.width - 1);
			}
			if (field.getCol() + field.getCols() >= this.bound.width) {
				field.setCols(this.bound.width - field.getCol());
			}
			// Snapshot of the clipped geometry; later steps use these even though some setters run
			// on the record afterwards.
			final int row = field.getRow();
			final int col = field.getCol();
			final int rows = field.getRows();
			final int cols = field.getCols();
			long attr = 0L;
			int offset = 0;
			final int fieldCols = field.getCols();
			// The scan loop re-reads cell 0 on its first pass, and stops once the attributes read
			// are editable, so attr ends as the first editable cell's attributes; with columns
			// protected, editable, ... it stops at cell 1. If no cell is editable, attr holds the
			// last cell's attributes.
			attr = this.charAttributes[field.getRow()][field.getCol()];
			// Look for the first input-enabled cell of the field
			while (offset < cols && (attr & Document.EDITABLE) != Document.EDITABLE) {
				attr = this.charAttributes[field.getRow()][field.getCol() + offset];
				++offset;
			}
			// Widget data may be null, so each use below checks it.
			final MWidget widgetData = field.getWidgetData();
			// A field inside the scroller can request separator marks in the row just above the
			// scroller, at the column before and the column after the field, which drawScroller
			// turns into vertical dividers; marks too close to the scroller's edges are skipped.
			if (this.scroller != null && this.scroller.contains(col, row) && widgetData != null) {
				if (widgetData.wSepBefore != null && widgetData.wSepBefore && col - 1 > this.scroller.x) {
					this.charAttributes[this.scroller.y - 1][col - 1] |= Document.CHR_BORD_OLINE;
				}
				if (widgetData.wSepAfter != null && widgetData.wSepAfter && col + cols < this.scroller.x + this.scroller.width - 1) {
					this.charAttributes[this.scroller.y - 1][col + cols] |= Document.CHR_BORD_OLINE;
				}
			}
			try {
				// Controls are built only in GUI mode and outside the ILF editor; otherwise only
				// the element marking after this block runs.
				if (!this.ilfEditor && this.parent.guiEnabled) {
					AppxControl control = null;
					field.setAttributes(attr);
					// A non-picture field with no data is handed this box's character buffer.
					if (field.getData() == null && (attr & Document.CHR_PICTURE) == 0x0L) {
						field.setData(this.charArray);
					}
					// Invisible fields and picture fields get no control; they fall through to the
					// marking step.
					if ((field.getAttributes() & Document.INVISABLE) != 0x0L || (attr & Document.CHR_PICTURE) != 0x0L) {
					}
					else {
						// Free cells after the field, used as room for widget decorations
						int padding = 0;
						System.err.print("");
						// Padding counts empty cells just after the field, up to two, and is
						// passed to colour boxes and combo boxes as room for their decoration. A
						// field narrower than 5 columns including padding gains one more if the
						// next cell is empty; for example 2 columns with 2 empty cells checks the
						// cell at offset 4 and may reach padding 3. If that cell is occupied, a
						// scannable token field has its token special flag toggled.
						if (this.isCellEmpty(field.getRow(), field.getCol() + field.getCols())) {
							padding = 1;
							if (this.isCellEmpty(field.getRow(), field.getCol() + field.getCols() + 1)) {
								padding = 2;
							}
						}
						if (field.getCols() + padding < 5) {
							if (this.isCellEmpty(field.getRow(), field.getCol() + field.getCols() + padding)) {
								++padding;
							}
							else if (field.isScannable() && field.getFieldType() == MFld.FIELD_TYPE_TOKEN) {
								field.setSpecial(field.getSpecial() ^ MFld.FLD_SPEC_TOKEN);
							}
						}
						// Each case either sets control or leaves it null; a null control falls
						// through to the generic choice below (label, masked field or plain
						// field).
						switch (field.getFieldType()) {
						case MFld.FIELD_TYPE_ALPHA: {
							switch (field.getWidgetType()) {
							case MWidget.WIDGET_TYPE_PICTURE: {
								// Picture widget on an alphanumeric field: a label whose data is
								// cleared, so the text step later sets empty text.
								control = (AppxControl)this.parent.allocWidget("view.AppxLabel", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & Document.CHR_UCS) != 0x0L);
								field.setData("");
								break;
							}
							case MWidget.WIDGET_TYPE_PASSWORD: {
								control = (AppxControl)this.parent.allocWidget("view.AppxPassword", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & Document.CHR_UCS) != 0x0L);
								((AppxPassword)control).setMaxLen(field.getMaxLen());
								break;
							}
							// File chooser: a plain field plus a FILE button in the column right
							// after the field; the button is disabled outside the focus box.
							case MWidget.WIDGET_TYPE_FILE_CHOOSER: {
								control = (AppxControl)this.parent.allocWidget("view.AppxField", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & Document.CHR_UCS) != 0x0L);
								control.addScanButton(true);
								final AppxButton appxButton = new AppxButton(this, col + fieldCols, row, AppxButton.FILE);
								appxButton.setField(control);
								this.scans.addElement(appxButton);
								appxButton.addActionListener(this.parent);
								appxButton.addKeyListener(this.parent);
								if (!this.isFocusBox) {
									appxButton.setEnabled(false);
								}
								this.add(appxButton);
								break;
							}
							case MWidget.WIDGET_TYPE_COLOR_CHOOSER: {
								// A colour chooser on a protected cell inside the scroller gets no
								// colour box and falls through to the generic control.
								if (this.scroller != null && this.scroller.contains(field.getCol(), field.getRow()) && (field.getAttributes() & Document.EDITABLE) != Document.EDITABLE) {
									break;
								}
								control = new AppxColorBox(this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & Document.CHR_UCS) != 0x0L, padding);
								// Initial field data becomes the widget's background colour value.
								if (field.getData() != null) {
									field.getWidgetData().wColorBg = field.getData().trim();
									break;
								}
								break;
							}
							}
							break;
						}
						case MFld.FIELD_TYPE_DATE: {
							// Only date fields with the date chooser widget get a format field
							// here; other date fields use the generic path.
							if (field.getWidgetType() != MWidget.WIDGET_TYPE_DATE_CHOOSER) {
								break;
							}
							if (this.scroller != null && this.scroller.contains(field.getCol(), field.getRow()) && (field.getAttributes() & Document.EDITABLE) != Document.EDITABLE) {
								break;
							}
							control = new AppxFormatField(this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & Document.CHR_UCS) != 0x0L);
							// Protected cells are counted because each one takes two mask
							// characters.
							int literalCount = 0;
							int maskPos = 0;
							for (int i = 0; i < field.getCols(); ++i) {
								if ((this.charAttributes[field.getRow()][field.getCol() + i] & Document.EDITABLE) != Document.EDITABLE) {
									++literalCount;
								}
							}
							// Build the mask: protected cells become escaped literals, input cells become 'C'
							final byte[] mask = new byte[field.getCols() + literalCount];
							// Example: five cells "12/34" with only '/' protected give one literal
							// and a six-byte mask C C \ / C C.
							for (int i = 0; i < field.getCols(); ++i) {
								if ((this.charAttributes[field.getRow()][field.getCol() + i] & Document.EDITABLE) != Document.EDITABLE) {
									mask[maskPos++] = '\\';
									mask[maskPos++] = this.charArray[field.getRow()][field.getCol() + i];
								}
								else {
									mask[maskPos++] = 'C';
								}
							}
							((AppxFormatField)control).setMask(new String(mask));
							((AppxFormatField)control).setRawDate(field.getRawDate());
							((AppxFormatField)control).setFld(field);
							// The date button is added only when getDateHi exceeds 5 and the
							// server reports the date chooser feature; it is linked both ways with
							// the format field.
							if (field.getDateHi() > 5 && this.parent.document.checkForFeature(IOHandler.FEATURE_DATE_CHOOSER)) {
								control.addScanButton(true);
								final AppxButton appxButton2 = new AppxButton(this, col + fieldCols, row, AppxButton.DATE);
								appxButton2.setField(control);
								this.scans.addElement(appxButton2);
								appxButton2.addActionListener(this.parent);
								appxButton2.addKeyListener(this.parent);
								((AppxFormatField)control).setScanButton(appxButton2);
								if (!this.isFocusBox) {
									appxButton2.setEnabled(false);
								}
								this.add(appxButton2);
								break;
							}
							break;
						}
						// Text fields: HTML and RTF editors, a picture label, or by default a text
						// area; the editors and the text area take the field's maximum length.
						case MFld.FIELD_TYPE_TEXT: {
							switch (field.getWidgetType()) {
							case MWidget.WIDGET_TYPE_HTML_EDITOR: {
								control = new AppxHtmlArea(this, field.getCol(), field.getRow(), field.getCols(), field.getRows());
								((AppxHtmlArea)control).setMaxLen(field.getMaxLen());
								break;
							}
							case MWidget.WIDGET_TYPE_RTF_EDITOR: {
								control = new AppxRtfArea(this, field.getCol(), field.getRow(), field.getCols(), field.getRows());
								((AppxRtfArea)control).setMaxLen(field.getMaxLen());
								break;
							}
							case MWidget.WIDGET_TYPE_PICTURE: {
								control = (AppxControl)this.parent.allocWidget("view.AppxLabel", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & Document.CHR_UCS) != 0x0L);
								field.setData("");
								break;
							}
							default: {
								control = new AppxTextArea(this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & Document.CHR_UCS) != 0x0L);
								((AppxTextArea)control).setMaxLen(field.getMaxLen());
								break;
							}
							}
							break;
						}
						// Logic fields: raw text leaves control null (generic path), toggle
						// buttons come from the pool, and everything else is a check box whose
						// null-allowed flag mirrors the field.
						case MFld.FIELD_TYPE_LOGIC: {
							switch (field.getWidgetType()) {
							case MWidget.WIDGET_TYPE_RAW_TEXT: {
								break;
							}
							case MWidget.WIDGET_TYPE_TOGGLE_BUTTON: {
								control = (AppxControl)this.parent.allocWidget("view.AppxToggleButton", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & Document.CHR_UCS) != 0x0L);
								break;
							}
							default: {
								control = (AppxControl)this.parent.allocWidget("view.AppxCheckBox", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & Document.CHR_UCS) != 0x0L);
								if (!field.isNullOk()) {
									((AppxCheckBox)control).setNullOk(false);
									break;
								}
								((AppxCheckBox)control).setNullOk(true);
								break;
							}
							}
							break;
						}
						// Numeric fields get a slider or progress bar only for those widget types;
						// any other type takes the generic path.
						case MFld.FIELD_TYPE_NUMERIC: {
							switch (field.getWidgetType()) {
							case MWidget.WIDGET_TYPE_SLIDER: {
								control = new AppxSlider(this, field.getCol(), field.getRow(), field.getCols(), field.getRows());
								break;
							}
							case MWidget.WIDGET_TYPE_PROGRESS_BAR: {
								control = new AppxProgressBar(this, field.getCol(), field.getRow(), field.getCols(), field.getRows());
								break;
							}
							}
							break;
						}
						case MFld.FIELD_TYPE_TOKEN: {
							// A combo box is used unless the widget is raw text or the field is a
							// protected cell inside the scroller; in those cases maxLen is zeroed
							// and the generic path builds the control.
							if (field.getWidgetType() != MWidget.WIDGET_TYPE_RAW_TEXT && (this.scroller == null || !this.scroller.contains(field.getCol(), field.getRow()) || (field.getAttributes() & Document.EDITABLE) == Document.EDITABLE)) {
								control = new AppxComboBox(this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & Document.CHR_UCS) != 0x0L, padding);
								if (!field.isNullOk()) {
									((AppxComboBox)control).setNullOk(false);
								}
								else {
									((AppxComboBox)control).setNullOk(true);
								}
								((AppxComboBox)control).setTokenKey(field.getAp(), field.getVer(), field.getId(), field.getSig(), field.getGroup());
								// The combo box becomes editable only when the field requires a
								// table value and the server has the long-data feature.
								if (field.isTableValueRequired() && this.parent.document.checkForFeature(IOHandler.FEATURE_LONG_DATA)) {
									((AppxComboBox)control).setEditable(true);
									break;
								}
								((AppxComboBox)control).setEditable(false);
								break;
							}
							field.setMaxLen(0);
							break;
						}
						}
						// Generic choice: a label widget gets a label; a field with protected
						// cells whose scan found an editable cell gets a masked format field;
						// everything else gets a plain pooled field with the maximum length.
						if (control == null) {
							int literalCount = 0;
							for (int i = 0; i < field.getCols(); ++i) {
								if ((this.charAttributes[field.getRow()][field.getCol() + i] & Document.EDITABLE) != Document.EDITABLE) {
									++literalCount;
								}
							}
							if (field.getWidgetType() == MWidget.WIDGET_TYPE_LABEL) {
								control = this.createLabel();
								control.setCellBounds(field.getCol(), field.getRow(), field.getCols(), field.getRows());
							}
							else if (literalCount > 0 && (attr & Document.EDITABLE) == Document.EDITABLE) {
								// Same mask layout as the date case: each protected cell becomes a
								// backslash plus its character, each editable cell a 'C'.
								int maskPos = 0;
								control = new AppxFormatField(this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & Document.CHR_UCS) != 0x0L);
								final byte[] mask = new byte[field.getCols() + literalCount];
								for (int i = 0; i < field.getCols(); ++i) {
									if ((this.charAttributes[field.getRow()][field.getCol() + i] & Document.EDITABLE) != Document.EDITABLE) {
										mask[maskPos++] = '\\';
										mask[maskPos++] = this.charArray[field.getRow()][field.getCol() + i];
									}
									else {
										mask[maskPos++] = 'C';
									}
								}
								((AppxFormatField)control).setMask(new String(mask));
							}
							else {
								control = (AppxControl)this.parent.allocWidget("view.AppxField", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & Document.CHR_UCS) != 0x0L);
								((AppxField)control).setMaxLen(field.getMaxLen());
								final AppxField appxField = (AppxField)control;
							}
						}
						// From here on the control exists; its styling is applied before it is
						// added and filled with text.
						if (control != null) {
							field.setGuiField((JComponent)control);
							// Colour fields are 1-based indices into CharView.colorTable; the
							// foreground field sits at bit 36 and the background at bit 32, so a
							// foreground value of 3 selects colorTable[2]. Zero means no colour.
							if ((attr & Document.CHR_COLOR_FG) != 0x0L) {
								((JComponent)control).setForeground(CharView.colorTable[(int)((attr & Document.CHR_COLOR_FG) >> 36) - 1]);
							}
							if ((attr & Document.CHR_COLOR_BG) != 0x0L) {
								((JComponent)control).setBackground(CharView.colorTable[(int)((attr & Document.CHR_COLOR_BG) >> 32) - 1]);
							}
							else if (!(control instanceof AppxSlider) && !(control instanceof AppxProgressBar) && !(control instanceof AppxLabel)) {
								((JComponent)control).setBackground(this.parent.editBgColor);
							}
							// Right-justified and ragged-left fields both align right; centred
							// fields use 0, the SwingConstants.CENTER value; other justifications
							// keep the control's default.
							switch (field.getJustification()) {
							case MFld.AFMT_JUST_RAGGED_L:
							case MFld.AFMT_JUST_R: {
								MWidget.setProp(control, "setHorizontalAlignment", new Class[] { Integer.TYPE }, new Object[] { new Integer(SwingConstants.RIGHT) });
								break;
							}
							case MFld.AFMT_JUST_CENTER: {
								MWidget.setProp(control, "setHorizontalAlignment", new Class[] { Integer.TYPE }, new Object[] { new Integer(0) });
								break;
							}
							}
							// Controls that are AppxControlItem on a cell with CHR_TAB mark their
							// widget data as tabbable, which updateComponent below then applies.
							if (control instanceof AppxControlItem && widgetData != null && (attr & Document.CHR_TAB) != 0x0L) {
								widgetData.wTabable = new Boolean(true);
							}
							// Widget data is applied after colours and alignment, so its settings
							// take precedence.
							if (field.getWidgetData() != null) {
								field.getWidgetData().updateComponent(this.parent, control);
							}
							// Protected fields (labels excepted) and every control outside the
							// focus box are disabled.
							if ((field.getAttributes() & Document.EDITABLE) != Document.EDITABLE && !(control instanceof AppxLabel)) {
								((JComponent)control).setEnabled(false);
							}
							if (!this.isFocusBox) {
								((JComponent)control).setEnabled(false);
							}
							((JComponent)control).setVisible(true);
							// A scan button is added when the field is scannable, its token flag
							// is clear or token scanning is on, and the cell after the field is
							// blank or invisible; unless that cell is the last column, the next
							// cell must also be blank or invisible and not editable. With width
							// 80, a field at column 70 of 8 columns needs cells 78 and 79 free.
							if (field.isScannable() && ((field.getSpecial() & MFld.FLD_SPEC_TOKEN) == 0x0 || CharView.scanTokens) && fieldCols + col < this.bound.width && (this.charArray[row][fieldCols + col] == ' ' || (this.charAttributes[row][fieldCols + col] & Document.INVISABLE) != 0x0L) && (fieldCols + col + 1 >= this.bound.width || ((this.charArray[row][fieldCols + col + 1] == ' ' || (this.charAttributes[row][fieldCols + col + 1] & Document.INVISABLE) != 0x0L) && (this.charAttributes[row][fieldCols + col + 1] & Document.EDITABLE) != Document.EDITABLE))) {
								((AppxControl)field.getGuiField()).addScanButton(true);
								final AppxButton appxButton3 = new AppxButton(this, col + fieldCols, row, AppxButton.SCAN);
								this.scans.addElement(appxButton3);
								appxButton3.addActionListener(this.parent);
								appxButton3.addKeyListener(this.parent);
								appxButton3.setField(control);
								if (!this.isFocusBox) {
									appxButton3.setEnabled(false);
								}
								this.add(appxButton3);
							}
							// Text is set after this reset and after the control is added.
							control.setTouched(false);
							this.add((JComponent)control);
							// The control covering the cursor becomes the default focus candidate
							// if it can take focus.
							if (control.containsCell(this.cursorX, this.cursorY) && ((JComponent)control).isFocusTraversable()) {
								this.defaultFocus = control;
							}
							// Inside the scroller, editable controls get a light grey border and
							// protected ones a white background and border.
							if (this.scroller != null && this.scroller.contains(field.getCol(), field.getRow()) && field.getGuiField() instanceof AppxControlItem) {
								if ((field.getAttributes() & Document.EDITABLE) == Document.EDITABLE) {
									field.getGuiField().setBorder(BorderFactory.createLineBorder(Color.lightGray));
								}
								else {
									((JComponent)control).setBackground(Color.white);
									field.getGuiField().setBorder(BorderFactory.createLineBorder(Color.white));
								}
							}
							if (field.getData() != null) {
								final String data = field.getData();
								// Leading whitespace is kept and trailing whitespace dropped: "
								// ab  " trims to "ab" at index 2, giving "  ab".
								if (data.length() > 0 && Character.isWhitespace(data.charAt(0))) {
									// Keep leading whitespace, drop trailing whitespace
									final String trim = data.trim();
									control.setAppxText(data.substring(0, data.indexOf(trim) + trim.length()));
								}
								else {
									control.setAppxText(field.getData().trim());
								}
							}
							// Clear the character cells now covered by the widget
							for (int r = row; r < row + rows && r < this.bound.height; ++r) {
								// Blanking the characters and clearing CHR_PSEUDO stops
								// paintComponent from drawing buffer text or a field frame under
								// the control.
								for (int c = col; c < col + cols && c < this.bound.width; ++c) {
									this.charAttributes[r][c] &= ~Document.CHR_PSEUDO;
									this.charArray[r][c] = ' ';
								}
							}
						}
						// Removing before adding leaves the view registered once as mouse listener
						// even if this control was already listening.
						if (control instanceof AppxControlItem) {
							((JComponent)control).removeMouseListener(CharView.view);
							((JComponent)control).addMouseListener(CharView.view);
						}
						// The first enabled control's field becomes the fallback focus target for
						// postUpdater.
						if (this.firstField == null && ((JComponent)control).isEnabled()) {
							this.firstField = field;
						}
					}
				}
				// Invisible non-picture fields are neither marked nor recorded.
				if ((attr & Document.INVISABLE) != 0x0L && (attr & Document.CHR_PICTURE) == 0x0L) {
				}
				else {
					// Every covered cell is marked as a logic element or alphanumeric content,
					// plus null-allowed when the field permits it; drawCursor and paintComponent
					// read these marks.
					for (int r = 0; r < field.getRows(); ++r) {
						for (int c = 0; c < field.getCols(); ++c) {
							if (field.getType() == MFld.ELEM_LOG) {
								this.charAttributes[row + r][col + c] |= Document.CHR_ELEM_LOG;
							}
							else {
								this.charAttributes[row + r][col + c] |= Document.CHR_ELEM_ALP_CONT;
							}
							if (field.isNullOk()) {
								this.charAttributes[row + r][col + c] |= Document.CHR_NULL_OK;
							}
						}
					}
					// Picture fields: data comes from the buffer if missing, rows concatenated and
					// trimmed; '@' data is a tokenized widget, '$' data names a tile image,
					// anything else is shown in an image panel.
					if ((attr & Document.CHR_PICTURE) != 0x0L && field.getRows() > 0 && field.getCols() > 0) {
						if (field.getData() == null) {
							// Each row contributes getCols characters from the field's column;
							// rows are joined without separators before trimming.
							String s = new String(this.charArray[field.getRow()], field.getCol(), field.getCols());
							for (int r = 1; r < field.getRows(); ++r) {
								s = String.valueOf(s) + new String(this.charArray[field.getRow() + r], field.getCol(), field.getCols());
							}
							field.setData(s.trim());
						}
						final String picData = field.getData();
						if (picData != null && picData.startsWith("@")) {
							final int picRows = field.getRows();
							this.workWidget.setData(picData);
							// The shared workWidget is refilled and used straight away, since
							// later setData calls overwrite it.
							this.addTokenizedButton(this.workWidget, row, col, picRows, fieldCols);
						}
						else {
							// A leading '$' names a background tile image
							if (picData != null && picData.startsWith("$")) {
								// A tile image ends the method here, so the field is not recorded
								// in fields.
								this.tileImage = this.parent.loadImage(picData.substring(1), true, true);
								this.customTileSet = true;
								return;
							}
							// Reuse an existing picture panel at the same position
							ImgPanel imgPanel = null;
							// Searches from the newest panel for one at the same cell; a match is
							// taken out of pictures so postUpdater does not remove it.
							for (int i = this.pictures.size() - 1; i >= 0 && imgPanel == null; --i) {
								imgPanel = (ImgPanel)this.pictures.elementAt(i);
								if (col == imgPanel.getCellBounds().x && row == imgPanel.getCellBounds().y) {
									this.pictures.removeElementAt(i);
								}
								else {
									imgPanel = null;
								}
							}
							try {
								final Applet mainApplet = this.parent.getMainApplet();
								// tempPic is null after postUpdater, so a field added after that
								// pass gets a fresh vector.
								if (this.tempPic == null) {
									this.tempPic = new Vector();
								}
								if (imgPanel == null) {
									final ImgPanel newPanel = new ImgPanel(mainApplet, picData, col, row, fieldCols, field.getRows(), (attr & Document.CHR_ULINE) != 0x0L);
									this.add(newPanel);
									// The new panel is shifted by this panel's left and top insets
									// after being added.
									newPanel.setLocation(newPanel.getLocation().x + this.getInsets().left, newPanel.getLocation().y + this.getInsets().top);
									newPanel.setVisible(true);
									this.tempPic.addElement(newPanel);
								}
								else {
									// A reused panel only gets its image source and underline flag
									// updated.
									this.tempPic.addElement(imgPanel);
									imgPanel.setURL(mainApplet, picData, (attr & Document.CHR_ULINE) != 0x0L);
								}
							}
							catch (Exception ex) {
								System.err.println("Display.addField() ImagePanel creation failed - Null Pointer");
								ex.printStackTrace();
							}
						}
					}
					else {
						// Only non-picture fields reach the fields list used for hit testing and
						// focus.
						this.fields.addElement(field);
						// In GUI mode a logic field's first cell also gets CHR_INVIS.
						if (field.getType() == MFld.ELEM_LOG && this.parent.guiEnabled) {
							this.charAttributes[row][col] |= Document.CHR_INVIS;
						}
					}
				}
			}
			catch (Exception ex) {
				System.err.println("Display.addField() Exception=" + ex);
				ex.printStackTrace();
			}
		}
	}

    //
    //  Add a scrolling region
    //
    public void addScrollingRegion( Rectangle r ) {
        // Regions are expected in box-relative cells, as getScrollingRegion compares them with the
        // cursor position.
        scrollReg.addElement( r);
    }


    //
    //  Dynamically add component after init
    //  (tokenized button processing)
    //
    public void addTokenizedButton( MWidget w, int row, int col, int hgt, int wid) {
        // Builds a control from a widget type code, places it by cells, applies the widget record,
        // blanks covered cells and queues it in tempBtn so postUpdater adopts it; the string
        // overload below parses the record first.
        AppxControl c = null;
        int wRow = 0;
        int wCol = 0;
        int wHgt = 0;
        int wWid = 0;

        // Column is clamped to 0..width-1 and row to 0..height through checkBounds, which logs and
        // dumps the stack whenever it has to adjust.
        wCol = checkBounds( col, 0, bound.width-1);
        wRow = checkBounds( row, 0, bound.height);
        wHgt = hgt;
        wWid = wid;

        // check to make sure button area is not in image editor
        if( imageEditor )
            charAttributes[wRow][wCol] |= Document.CHR_TAB;      // image editor bit

        // override widget field unless we have a specified widget with a non-null type
        int wWidType = (imageEditor == true || parent.imageEditor == true) && !parent.optNumEnabled ? 20 : 1; // default to button
        // Without a widget record or type the code is 1 (button), or 20 (field) when an image
        // editor is active and option numbers are not enabled.
        if( w != null && w.wWidgetType != null)
            wWidType = w.wWidgetType;

        // create a button
        switch( wWidType) {
            // Buttons come from createButton, which wires the parent as action and key listener;
            // bounds are set after the switch.
            case 1: // button
                c = createButton();
                break;

            case 2: // label
                c = createLabel();
            break;

            // A picture with no disabled icon in its record gets a black border, white opaque
            // background, the parent's placeholder icon and centred alignment.
            case 3: // picture
                c = createPicture();
                if( w.wIconDisabled == null) {
                    ((AppxLabel)c).setBorder( BorderFactory.createLineBorder( Color.black));
                    ((AppxLabel)c).setBackground( Color.white);
                    ((AppxLabel)c).setOpaque( true);
                    ((AppxLabel)c).setDisabledIcon( parent.alphaIcon);
                    ((AppxLabel)c).setHorizontalAlignment( AppxLabel.CENTER);
                }
            break;

            case 4: // box
                // Types 4, 20, 40, 43, 50 and the reference, time and date fields take pooled
                // widgets from the parent.
                c = (AppxControl) parent.allocWidget( "view.AppxBox", this, wCol, wRow, wWid, wHgt, true);
            break;

            case 20: // field (input off)
                c = (AppxControl) parent.allocWidget( "view.AppxField", this, wCol, wRow, wWid, wHgt, true);
            break;

            case 31: // slider bar
                // The slider starts halfway between its limits, using the record's limits where
                // given: minimum 10 and maximum 20 give an initial value of 15.
                c = new AppxSlider( this, wRow, wCol, wHgt, wWid);
                int minSlide = ((AppxSlider)c).getMinimum();
                int maxSlide = ((AppxSlider)c).getMaximum();

                if( w != null) {
                    if( w.wMinValue != null)
                        minSlide = w.wMinValue;
                    if( w.wMaxValue != null)
                        maxSlide = w.wMaxValue;
                }

                c.setAppxText( String.valueOf( minSlide + (maxSlide-minSlide)/2));
            break;

            case 33: // progress bar
                c = new AppxProgressBar( this, wRow, wCol, wHgt, wWid);
                int minProgress = ((AppxProgressBar)c).getMinimum();
                int maxProgress = ((AppxProgressBar)c).getMaximum();

                if( w != null) {
                    if( w.wMinValue != null)
                        minProgress = w.wMinValue;
                    if( w.wMaxValue != null)
                        maxProgress = w.wMaxValue;
                }

                // Progress bars start at the midpoint the same way.
                c.setAppxText( String.valueOf( minProgress + (maxProgress-minProgress)/2));
            break;

            case 40: // check box
                c = (AppxControl) parent.allocWidget( "view.AppxCheckBox", this, wCol, wRow, wWid, wHgt, true);
            break;

            case 42: // combo box
                // Combo boxes get padding 2.
                c = new AppxComboBox( this, wRow, wCol, wHgt, wWid, false, 2);
            break;

            case 43: // toggle button
                c = (AppxControl) parent.allocWidget( "view.AppxToggleButton", this, wCol, wRow, wWid, wHgt, true);
            break;

            case 50: // password field
                c = (AppxControl) parent.allocWidget( "view.AppxPassword", this, wCol, wRow, wWid, wHgt, true);
            break;

            case 51: { // reference field
                c = (AppxControl) parent.allocWidget( "view.AppxField", this, wCol, wRow, wWid, wHgt, true);

                // Reference, time and date fields each get a button in the column right after the
                // field's width, wired to the parent and kept in scans so updater removes it on
                // the next pass.
                AppxButton scan = new AppxButton( this, wCol+wid, wRow, AppxButton.FILE);
                scan.setField( c);
                scan.addActionListener( parent);
                scans.addElement( scan);
                add( scan);
            }
            break;

            case 52: { // time field
                c = (AppxControl) parent.allocWidget( "view.AppxField", this, wCol, wRow, wWid, wHgt, true);

                AppxButton scan = new AppxButton( this, wCol+wid, wRow, AppxButton.COLOR);
                scan.setField( c);
                scan.addActionListener( parent);
                scans.addElement( scan);
                add( scan);
            }
            break;

            case 59: // text field

            case 60: // edit box

            case 61: // graphic textarea (60 shape)
                // Codes 59, 60 and 61 share one text area.
                c = new AppxTextArea( this, wCol, wRow, wWid, wHgt, true);
            break;

            case 80: { // date field
                c = (AppxControl) parent.allocWidget( "view.AppxField", this, wCol, wRow, wWid, wHgt, true);

                AppxButton scan = new AppxButton( this, wCol+wid, wRow, AppxButton.DATE);
                scan.setField( c);
                scan.addActionListener( parent);
                scans.addElement( scan);
                add( scan);
            }
            break;

            default:
            break;
        }

        // should have a component now - set size and display
        if( c != null) {
            // Bounds are set from the clamped cells; widget settings are applied afterwards.
            c.setCellBounds( wCol, wRow, wWid, wHgt);

            if( w != null)
                w.updateComponent( parent, c);

            if( c instanceof AppxBox) {
                this.getBackground();
            }

            // reset cells covered by the widget
            if( wWidType != 4) {
                // Except for boxes (type 4), covered cells are blanked and lose CHR_PSEUDO,
                // clipped to the box.
                for( int tmpRow = wRow; tmpRow < wRow + wHgt && tmpRow < bound.height; tmpRow++) {
                    for( int tmpCol = wCol; tmpCol < wCol + wWid && tmpCol < bound.width; tmpCol++) {
                        // reset character attributes
                        charArray[ tmpRow][ tmpCol] = ' ';

                        if( (charAttributes[tmpRow][tmpCol] & Document.CHR_PSEUDO) != 0)
                            charAttributes[tmpRow][tmpCol] ^= Document.CHR_PSEUDO;
                    }
                }
            }

            try {
                // tempBtn is recreated if postUpdater already handed it over.
                if( tempBtn == null) tempBtn = new Vector();

                try {
                    // An enabled MenuButton whose action command parses to the ENTER option
                    // becomes the default button; non-numeric commands are ignored by the catch.
                    if( c instanceof MenuButton && (Integer.parseInt(((MenuButton)c).getActionCommand()) == Document.OPT_ENTER) && ((MenuButton)c).isEnabled() == true) {
                        defaultButton = (JButton)c;
                        focusSet = true;
                    }
                } catch (NumberFormatException nfe) {}


                add( (Component)c);
                ((Component)c).setVisible( true);

                // Queued for postUpdater. Outside the focus box the control is then disabled
                // unless its record's enabled value is TRUE.
                tempBtn.addElement( c);

                // The button's mnemonic is recorded so create_button does not pick it again.
                if( c instanceof AbstractButton)
                    appendAccelUsed( (char)((AbstractButton)c).getMnemonic());

                // shapes in focus boxes are never disabled
                if( !isFocusBox && (w.wEnabled == null || w.wEnabled == Boolean.FALSE)) // should field be disabled, get rid of clicks
                    ((Component)c).setEnabled( false);
            } catch( Exception e) {
                System.err.println( "Display.addWidget() e=" + e);
            }
        }
    }


    //
    //   check for dup and add char if not already present
    //
    public void appendAccelUsed( char key) {
        // Only characters in accelList are recorded; the string grows by one character per call
        // that passes.
        if( accelList.indexOf( key) >= 0) {
            accelUsed += key;
        }
    }

    //
    //  Add a button from its tokenized widget data string
    //
    public void addTokenizedButton( String line_in, int row, int col, int hgt, int wid) {
        // Parses into the shared workWidget and delegates, so the record is reused across calls.
        workWidget.setData( line_in);
        addTokenizedButton( workWidget, row, col, hgt, wid);
    }

    //
    //  Clamp value to range without logging
    //
    private int adjBounds( int val, int lower, int upper) {
        // Silent clamp: adjBounds(12, 0, 9) returns 9 and adjBounds(-1, 0, 9) returns 0.
        if( val < lower) return lower;
        if( val > upper) return upper;
        return val;
    }

    //
    //  Get height of character cell for this display
    //
    public  int charHeight() {
        return CharView.charHeight;
    }

    //
    //  Get width of character cell for this display
    //
    public int charWidth() {
        return CharView.charWidth;
    }

    //
    //  Apply bounds checking to integer value
    //
    private int checkBounds( int val, int lower, int upper) {
        // Same clamp as adjBounds, but any adjustment is printed with the original value, limits
        // and result, followed by a stack dump.
        int rc = val;
        if( val < lower) rc = lower;
        if( val > upper) rc = upper;

        // Reports only when clamping changed the value.
        if( rc != val) {
            System.err.println( "Display.checkBounds() info: bounds adjusted value=" + val + ", lower=" + lower + ", upper=" + upper + ", return=" + rc);
            Thread.currentThread().dumpStack();
        }
        return rc;
    }

    //
    //  Apply bounds checking to column value
    //
    public int checkCellCol( int col) {
        // Columns run 0..width-1.
        int upper = bound.width-1;
        return checkBounds( col, 0, upper);
    }

    //
    //  Apply bounds checking to row value
    //
    public int checkCellRow( int row) {
        // Rows here are limited to height-1, unlike putCursor which allows the extra row.
        int upper = bound.height-1;
        return checkBounds( row, 0, upper);
    }

    //
    //  Release all components from display
    //
    public void cleanup() {
        // Releases everything built for the current screen: icon buttons, queued buttons and field
        // controls, and resets region, tiling and wallpaper state. Lists are walked from the end
        // so removeElementAt does not shift entries still to be visited.
        defaultButton = null;
        scrollReg.removeAllElements();
        activeRegion = null;
        regionFudged = false;
        if( titlebar != null)
            titlebar.cleanup();
        // Tiling returns to the parent's base mode; setTilingMode may have changed it.
        tilingMode = parent.basemode;
        wpColorSet = false;

        // release all icons
        if( iconButtons != null) {
            Object obj = null;

            // Each icon button is removed from the panel, dropped from the list and released to
            // the parent.
            for( int tmp = iconButtons.size()-1; tmp >= 0; tmp--) {
                try {
                    obj = (AppxControl)iconButtons.elementAt(tmp);
                    if((AppxControl)obj != null)
                        remove((Component)obj);

                    iconButtons.removeElementAt( tmp);
                    releaseButton((AppxControl)obj);
                } catch( ClassCastException cce) {
                    System.err.println( "Display.cleanup() iconButtons ClassCastException obj=" + obj);
                }
            }
        }

        // release all temporary buttons
        if( tempBtn != null) {
            // Queued buttons are released the same way.
            for( int tmp = tempBtn.size()-1; tmp >= 0; tmp--) {
                try {
                    Object obj = tempBtn.elementAt( tmp);
                    if((AppxControl)obj != null)
                        remove((Component)obj);
                    tempBtn.removeElementAt( tmp);
                    releaseButton((AppxControl)obj);
                } catch( ClassCastException cce) {
                    System.err.println( "Display.cleanup() tempBtn ClassCastException");
                }
            }
        }

        // References in the MFld objects need to be removed
        if( fields != null) {
            Object obj = null;

            // Field controls from the widget pool go back through freeWidget; other controls are
            // just removed.
            for( int tmp = fields.size()-1; tmp >= 0; tmp--) {
                try {
                    obj = ((MFld)fields.elementAt( tmp)).getGuiField();
                    if((AppxControl)obj != null)
                        remove((Component)obj);
                    fields.removeElementAt( tmp);
                    if( obj instanceof AppxControlCache)
                        parent.freeWidget((AppxControlCache)obj);
                } catch( ClassCastException cce) {
                    System.err.println( "Display.cleanup() fields ClassCastException obj=" + fields.elementAt( tmp));
                }
            }
        }
    }

    //
    //  Clear charArray segments - does not depend on graphics like repaint()
    //
    public void clearRegion( int row, int col, int wid, int hgt) {
        // Takes screen coordinates, widens the start by one on each axis, rejects a rectangle
        // wholly outside the box, clips to the box, makes it box-relative and then blanks
        // characters and zeroes attributes, inclusive of both ends.
        Point rowCol = new Point( row-1, col-1);    // adjust for line / char border
        Point endRowCol = new Point( row+wid, col+hgt);

        Point bRowCol = new Point( bound.x, bound.y);
        Point bEndRowCol = new Point( bound.x+bound.width-1, bound.y+bound.height);

        // cannot have whole rectangle out of bounds
        if( endRowCol.x < bRowCol.x ||
                endRowCol.y < bRowCol.y ||
                rowCol.x > bEndRowCol.x ||
                rowCol.y > bEndRowCol.y)
            return;

        // check inner bounds
        if( rowCol.x < bRowCol.x) rowCol.x = bRowCol.x;
        if( rowCol.y < bRowCol.y) rowCol.y = bRowCol.y;
        if( endRowCol.x > bEndRowCol.x) endRowCol.x = bEndRowCol.x;
        if( endRowCol.y > bEndRowCol.y) endRowCol.y = bEndRowCol.y;

        // make relative to zero
        rowCol.x -= bound.x;
        rowCol.y -= bound.y;
        endRowCol.x -= bound.x;
        endRowCol.y -= bound.y;

        // Both loop ends are inclusive, so the cleared area is one cell larger than the span on
        // each axis.
        for( int tmpRow = rowCol.y; tmpRow <= endRowCol.y; tmpRow++) {
            for( int tmpCol = rowCol.x; tmpCol <= endRowCol.x; tmpCol++) {
                charArray[tmpRow][tmpCol] = ' ';
                charAttributes[tmpRow][tmpCol] = 0L;           // empty attributes
            }
        }
    }

    /**
     * Builds a readable form of a drop string from its type character at index 1: type 2 keeps
     * characters 2..4, type 3 adds ':' and characters 5..12, type 4 adds ':' and characters
     * 13..34, and any other type gives an empty string. For example a type-3 string
     * "x3ABCFILE0001..." becomes "ABC:FILE0001".
     */
    private String convertDropToPlainText( String sin) {
        String res = null;

        if( sin.charAt( 1) == '2') {
            res = new String( sin.substring( 2, 5));
        }
        else if( sin.charAt( 1) == '3') {
            res = new String( sin.substring( 2, 5) + ":" + sin.substring( 5, 13));
        }
        else if( sin.charAt( 1) == '4') {
            res = new String( sin.substring( 2, 5) + ":" + sin.substring( 13, 35));
        }
        else
            res = new String( "");

        return res.trim();
    }

    //
    //  Create tab button
     //
    private MenuButton createButton() {

        // Buttons come from the parent's widget pool with zero bounds; addTokenizedButton sets the
        // real cells afterwards.
        MenuButton btn = (MenuButton)parent.allocWidget( "view.MenuButton", this, 0, 0, 0, 0, false);
        // Wide side margins of 14 pixels; the parent handles the button's actions and keys.
        btn.setMargin( new Insets( 2,14,2,14));

        btn.addActionListener( parent);
        btn.addKeyListener( parent);

        return btn;
    }

    //
    //  Create label
     //
    private AppxLabel createLabel() {

        // Transparent, left-aligned and enabled; used for label widgets in both addField and
        // addTokenizedButton.
        AppxLabel btn = new AppxLabel( this);
        btn.setOpaque( false);
        btn.setHorizontalTextPosition( AppxLabel.LEFT);
        btn.setHorizontalAlignment( AppxLabel.LEFT);
        btn.setEnabled( true);

        return btn;
    }

    //
    //  Create picture label
     //
    private AppxLabel createPicture() {

        // Transparent and disabled with text under the icon; addTokenizedButton may give it a
        // border and placeholder disabled icon.
        AppxLabel btn = new AppxLabel( this);
        btn.setVerticalTextPosition( AppxLabel.BOTTOM);
        btn.setOpaque( false);
        btn.setEnabled( false);

        return btn;
    }

    //
    //  Pop-up button
     //
    private void create_button( int row, int col, int hgt, int wid, int sac, String str_in) {
        // make sure we have a tab name
        if( str_in == null || str_in.length() == 0)
            return;

        // Builds a tokenized widget string for an option button (label, option number, default
        // tooltip, enabled flag, optional highlight colour, mnemonic) and hands it to
        // addTokenizedButton through the shared workWidget. Nothing is created for a null or empty
        // label.
        String mtt = new String( "@SWT=1");
        boolean bright = false;     // we have a bright button (green box)

        // given a start x,y and length
        // determine if we have a bright background
        for( int i = 0; !bright && i < wid; i++) {
            for( int j = 0; !bright && j < hgt; j++) {
                if( (charAttributes[row+j][col+i] & Document.CHR_BRIGHT) != 0) // bright attribute set
                    bright = true;
            }
        }

        // construct remaining field attributes
        mtt += "@ST=" + str_in;
        mtt += "@SAC=" + sac;
        mtt += "@STTT=User Option " + sac;     // default tooltip text

        // Buttons are enabled only in the focus box.
        if( isFocusBox)
            mtt += "@SE=T";
        else
            mtt += "@SE=F";

        if( bright == true) {
            // highlight color depends on the look
            if( parent.isWebLook())
                mtt += "@SBC=#007F10";
            else
                mtt += "@SBC=#9BFF9E";
        }

        if( isFocusBox)
            mtt += "@SE=T";
        else
            mtt += "@SE=F";

        // Mnemonic: first character of the upper-cased label that is in accelList and not yet in
        // accelUsed; a blank if none qualifies. For "Print" with P already used, R is chosen.
        String strToCheck = str_in.toUpperCase();
        char nKey = ' ';

        for( int tmp = 0, last = strToCheck.length(); tmp < last && nKey == ' '; tmp++) {
            if( accelList.indexOf( strToCheck.charAt(tmp)) >= 0) {
                if( accelUsed.indexOf( strToCheck.charAt( tmp)) < 0) {
                    nKey = strToCheck.charAt( tmp);
                }
            }
        }

        mtt += "@SMN=" + nKey;

        // The string is parsed into workWidget, which addTokenizedButton reads straight away.
        workWidget.setData( mtt);
        addTokenizedButton( workWidget, row, col, hgt, wid);
    }


    //
    //  Some explicit layout into subcomponents
    //
    public void doLayout() {
        super.doLayout();
    }

    //
    //  Draw Border
    //
    private void drawBorder( Graphics g) {
        // Black outline around the whole panel, starting half the top inset down; paintComponent
        // draws it only when the GUI is off. With a top inset of 16 it starts at y 8 and the
        // height shrinks by 16.
        int x = 0;
        int y = getInsets().top/2;
        int w = (getInsets().left + getSize().width + getInsets().right) - 1;
        int h = (getInsets().top + getSize().height + getInsets().bottom) - 1;

        y = getInsets().top/2;
        h -= getInsets().top;

        g.setColor( Color.black);
        g.drawRect( x, y, w, h);

    }

    //
    //  Draw Cursor
    //
    public void drawCursor( Graphics g, boolean line) {
        // Draws the text cursor in XOR mode, so a second draw at the same place erases it; only
        // the focus box draws one.
        if( !isFocusBox)
            return;

        // When the cursor is inside the scroller of the top box with the add-field feature, any
        // GUI field there takes focus and the scroller slider is drawn in place of the cursor.
        if( parent.guiEnabled &&
            scroller != null &&
            scroller.contains( cursorX, cursorY) &&
            isTopBox &&
            !ilfEditor &&
            parent.document.checkForFeature( IOHandler.FEATURE_ADD_FIELD)) {

            // Called for its side effect of focusing the field at the cursor.
            isGuiField( cursorX, cursorY, true);

            drawSlider( g, line);

            return;
        }

        // no cursor to draw
        if( !cursor || parent.splashImage != null)
            return;

        // skip GUI fields
        if( isGuiField( cursorX, cursorY, true))
            return;

        // With line set, pixel positions are moved by the panel's location, plus one cell for
        // boxes other than the main box, matching the offsets from getLocation and getInsets.
        int x=0, y=0;
        if( line) {
            x += getLocation().x;
            y += getLocation().y;

            if( !isMainBox) {
                x += charWidth();
                y += charHeight();
            }
        }

        g.setColor( Color.black);

        // XOR against white on tabbable cells and against the background elsewhere.
        if( (charAttributes[cursorY][cursorX] & Document.TABABLE) != 0)
            g.setXORMode( Color.white);
        else
            g.setXORMode( this.getBackground());

        // check gui wiget and draw smaller cursor if appropriate
        if( parent.guiEnabled && (charAttributes[cursorY][cursorX] & Document.CHR_ELEM_DEFINED) == Document.CHR_ELEM_LOG) {
            // Logic element cells get an outlined box; every other cell gets a filled block. With
            // 8 by 16 cells, insets 8 and 16, and the cursor at (3, 2), the block spans x 31 to 40
            // and y 51 to 63.
            g.drawRect( cursorX * charWidth() + getInsets().left - 1 + x,
                        cursorY * charHeight() + getInsets().top + 2 + 4 + y,
                        charWidth() + 1,
                        charHeight() -2 - 9);
        }
        else
            g.fillRect( cursorX * charWidth() + getInsets().left - 1 + x,
                        cursorY * charHeight() + getInsets().top + 2 + 1 + y,
                        charWidth() + 1,
                        charHeight() -2 - 2);
        // Restores normal painting after the XOR draw.
        g.setPaintMode();
    }

  /**
   * Same cursor drawing as drawCursor, reading the cell size from CharView directly; scrolling
   * plays the role of drawCursor's line parameter.
   */
  public void drawCursor2(Graphics g, boolean scrolling)
  {
    if(!isFocusBox)
      return;

    // while we're at it, why not draw the slider.
    if( parent.guiEnabled &&
        scroller != null &&
        scroller.contains(cursorX, cursorY) &&
        isTopBox &&
        !ilfEditor &&
        parent.document.checkForFeature(IOHandler.FEATURE_ADD_FIELD))
    {
      isGuiField(cursorX, cursorY, true);
      drawSlider(g, scrolling);
      return;
    }


    if( ! cursor ||
        parent.splashImage != null ||
        isGuiField (cursorX, cursorY, true) )
      return;
    else
    {
      int xoffset = 0;
      int yoffset = 0;

      // if scrolling, then add location of origin with respect
      // to component.
      if(scrolling)
      {
        xoffset += getLocation().x;
        yoffset += getLocation().y;

        if(!isMainBox)
        {
          xoffset += CharView.charWidth;
          yoffset += CharView.charHeight;
        }
      }

      g.setColor( Color.black );
      if( (charAttributes[cursorY][cursorX] & Document.TABABLE) != 0L )
        g.setXORMode(Color.white);
      else
        g.setXORMode(getBackground());

      // top four attribute bits select the outlined cursor form
      if( parent.guiEnabled &&
          ((charAttributes[cursorY][cursorX] & Document.CHR_ELEM_DEFINED) == Document.CHR_ELEM_LOG) )
      {
        g.drawRect( cursorX * CharView.charWidth + getInsets().left - 1   + xoffset,
                    cursorY * CharView.charHeight + getInsets().top + 2+4 + yoffset,
                CharView.charWidth + 1,
                CharView.charHeight- 2 - 9) ;
      }
      else
      {
        g.fillRect( cursorX * CharView.charWidth + getInsets().left - 1   + xoffset,
                    cursorY * CharView.charHeight + getInsets().top + 2+1 + yoffset,
                CharView.charWidth  + 1,
                CharView.charHeight - 2 - 2) ;
      }
      g.setPaintMode();
    }
  }

  /**
   * Frames a field given in cells with pixel edges three pixels left of the cell and two past its
   * right end. Outside scroller cells in GUI mode it draws a sunken bevel (white, grey, light
   * grey, black), narrowing by one pixel per pair; otherwise a grey rectangle, plus a white strip
   * above in the ILF editor except on its last two rows.
   */
  private void drawField(Graphics g, int x, int y, int w, int h)
  {
     int minx = x * CharView.charWidth + getInsets().left - 3 ;
     int miny = y * CharView.charHeight + getInsets().top + 2 - 1 ;
     int maxx = x * CharView.charWidth + getInsets().left + w * CharView.charWidth + 2;
     int maxy = (y + h) * CharView.charHeight + getInsets().top;

      // if not a WP region and the GUI is enabled
      if( (charAttributes[y][x] & Document.CHR_SCROLL) == 0  &&
            parent.guiEnabled)
      {
        // Each colour pair draws bottom and right, or top and left, then moves the corners inward
        // so the next pair nests inside.
        g.setColor(Color.white);
        g.drawLine(minx, maxy, maxx, maxy);
        g.drawLine(maxx, miny, maxx, maxy);
        maxx--; maxy--;

        g.setColor(Color.gray);
        g.drawLine(minx, miny, minx, maxy);
        g.drawLine(minx, miny, maxx, miny);
        minx++; miny++;

        g.setColor(Color.lightGray);
        g.drawLine(minx, maxy, maxx, maxy);
        g.drawLine(maxx, miny, maxx, maxy);
        maxx--; maxy--;

        g.setColor(Color.black);
        g.drawLine(minx, miny, minx, maxy);
        g.drawLine(minx, miny, maxx, miny);
      }
      else
      {
        if( ilfEditor && y < (bound.height - 2) )
        {
          g.setColor( Color.white);
          g.fillRect (minx+1, miny+1-2,
                      maxx-minx-2, 2);
        }
        g.setColor(Color.gray);
        g.drawRect( minx+1, miny+1, maxx-minx-2, maxy-miny-2);
      }
    g.setColor(Color.black);
  }

  /**
   * Only fields whose first cell still has CHR_PSEUDO are framed; addField clears that bit under
   * controls.
   */
  private void drawField(Graphics g, MFld fld)
  {
    if( (charAttributes[fld.getRow()][fld.getCol()] & Document.CHR_PSEUDO) != 0)
      drawField(g, fld.getCol(), fld.getRow(), fld.getCols(), fld.getRows());
  }

  /**
   * Draws the scroller frame, the white slider strips on both sides and the bottom, the heading
   * area above it, column dividers and the outlines of defined and active regions. The frame top
   * reaches headingDepth rows above the scroller; appFieldTableBottom is the pixel y where heading
   * rows end and table rows begin.
   */
  private void drawScroller(Graphics g,
                              int x, int y,
                              int w, int h)
  {

     int minx = x * CharView.charWidth + getInsets().left - 5 - 0;
     int miny = (y - headingDepth) * CharView.charHeight + getInsets().top + 2 - 3;
     int maxx = x * CharView.charWidth + getInsets().left + w * CharView.charWidth + 4;
     int maxy = (y + h) * CharView.charHeight + getInsets().top + 3;

     // Pixel y of the scroller's first row top, one pixel above the inner frame line.
     int appFieldTableBottom = y * CharView.charHeight + getInsets().top + 2 - 1;

     g.setColor( Color.white);
     g.drawLine(minx, maxy, maxx, maxy);
     g.drawLine(maxx, miny, maxx, maxy);

     g.setColor( Color.gray);
     g.drawLine(minx, miny, minx, maxy - 1);
     g.drawLine(minx, miny, maxx - 1, miny);

     g.setColor( Color.lightGray);
     g.drawLine(minx + 1, maxy - 1, maxx - 1, maxy - 1);
     g.drawLine(maxx - 1, miny + 1, maxx - 1, maxy - 1);

     g.setColor( Color.black);
     g.drawLine(minx + 1, miny + 1, minx + 1, maxy - 2);
     g.drawLine(minx + 1, miny + 1, maxx - 2, miny + 1);

     // now draw the slider
     g.setColor( Color.white);
     g.fillRect( minx + 2    ,
                 appFieldTableBottom + 1,
                  3  ,
                 maxy - appFieldTableBottom - 2);

     g.fillRect( maxx - 4    ,
                 appFieldTableBottom + 1,
                  3  ,
                 maxy - appFieldTableBottom - 2);

     g.fillRect( minx + 2    ,
                 maxy - 3    ,
                 maxx - minx - 5 + 2,
                  2);

     g.setColor( Color.lightGray );
     g.fillRect( minx + 3    ,
                 miny + 3    ,
                  3  ,
                 appFieldTableBottom - miny - 3);

     g.fillRect( maxx - 4    ,
                 miny + 3    ,
                  2  ,
                 appFieldTableBottom - miny - 3);

      // now draw the tab divisions for the region above the slide

     g.setColor( Color.white);
     g.drawLine( minx + 2, miny + 2, minx + 2, appFieldTableBottom);
     g.drawLine( minx + 2, miny + 2, maxx - 3, miny + 2);

     g.setColor( Color.gray);
     g.drawLine( maxx - 2, miny + 2, maxx - 2, appFieldTableBottom);
     g.drawLine( minx + 2, appFieldTableBottom - 1, maxx-2, appFieldTableBottom-1);

     // May derive a region from the cursor, which also sets regionFudged and seeds scrollReg.
     if(activeRegion == null)
        activeRegion = getActiveRegion();


     // draw field separators
     for(int i=0; i<w; i++)
     {
       // A divider is drawn only where the row above the scroller has CHR_BORD_OLINE in that
       // column, the mark set by addField and updater.
       if( (charAttributes[y-1][ x+i ] & Document.CHR_BORD_OLINE) != Document.CHR_BORD_OLINE) continue;

       int xbegin = (x+i+1) * CharView.charWidth + getInsets().left - 4;
       int ybegin = miny + 2;
       int xend   = xbegin;
       int yend   = maxy;

       // With explicit regions, a divider runs down to the bottom of the lowest region covering
       // its column; columns past that region's right edge stop at the heading bottom.
       if( !regionFudged && activeRegion != null && scrollReg != null && scrollReg.size() > 0 )
       {
         Rectangle lowestReg = getLowestRegion(x + i);

         if( lowestReg != null && x + i <= lowestReg.x + lowestReg.width)
           yend = (lowestReg.y + lowestReg.height) * CharView.charHeight + getInsets().top + 2 + 1;
         else
           yend = appFieldTableBottom;
       }

        // With two heading rows, a divider starts one row lower where the upper heading row has
        // text in that column.
        if( headingDepth > 1 && charArray[y - 2][ x + i ] != ' ')
          ybegin += CharView.charHeight;

       // Grey line over the divider's full length and a white line one pixel right that stops at
       // the heading bottom.
       g.setColor( Color.gray);
       g.drawLine( xbegin   - 1,
                   ybegin,
                   xend - 1,
                   yend - 2
                   );

       g.setColor( Color.white);
       g.drawLine( xbegin + 0,
                   ybegin,
                   xend + 0   ,
                   appFieldTableBottom - 2);
     }   // end for loop

     // draw highlighted scroller region(s) (aka special field(s))
     if( scrollReg != null && !ilfEditor )
     {
       // Each defined region and then the active region are outlined; the ILF editor skips both.
       Rectangle r = null;
       for( Enumeration e = scrollReg.elements(); e!= null && e.hasMoreElements(); )
       {
         r =(Rectangle) e.nextElement();
         drawSlider(g, false, false, r.y - scroller.y, r.x - scroller.x, r.height, r.width);
       }
     }

     // draw the active region
     if(activeRegion != null && !ilfEditor )
       drawSlider(g, false, false, activeRegion.y - scroller.y, activeRegion.x - scroller.x, activeRegion.height, activeRegion.width);
  }

  /**
   * Draws a raised light grey bar across the cells, inset about 15% of a cell height from the top
   * and 35% from the bottom; with 20-pixel cells the top moves down 3 pixels and the bottom up 7.
   * The caller's colour is restored afterwards.
   */
  private void drawSep(  Graphics g,
                         int x, int y,
                         int w, int h)
  {
    Color pc = g.getColor();
     int minx = x * CharView.charWidth + getInsets().left - 2 ;
     int miny = y * CharView.charHeight + getInsets().top + 2;
     int maxx = x * CharView.charWidth + getInsets().left + w * CharView.charWidth + 1 - 0 ;
     int maxy = (y + h) * CharView.charHeight + getInsets().top - 0 ;

     miny = miny + (int)(CharView.charHeight * 0.5 * 0.30000000000000004);
     maxy = maxy - (int)(CharView.charHeight * 0.5 * 0.7000000000000001);

     g.setColor(Color.lightGray);
     g.fillRect(minx, miny, maxx-minx+1, maxy-miny+1);

     g.setColor( Color.gray);
     g.drawLine( minx, maxy, maxx, maxy);
     g.drawLine( maxx, miny, maxx, maxy);

     g.setColor(Color.white);
     maxx--;maxy--;
     g.drawLine( minx, miny, minx, maxy);
     g.drawLine( minx, miny, maxx, miny);

     g.setColor(pc);
  }

  // draw full-treatment slider around the scrolling region at the cursor.
  public void drawSlider(Graphics g, boolean isAOI)
  {
    // Outlines the scroll region at the cursor; with a scroller present the fallback row region
    // means a rectangle is found even without defined regions.
    Rectangle scrollingRegion = getScrollingRegion(cursorX, cursorY, false);
    if(scrollingRegion != null)
      drawSlider(g, isAOI, true, scrollingRegion.y - scroller.y, scrollingRegion.x - scroller.x,
                 scrollingRegion.height, scrollingRegion.width);
  }

  /**
   * Outlines a region given relative to the scroller. justDough draws only a white dashed XOR
   * outline, skipped when the region is the active one; otherwise the active region gets a red
   * dashed outline under the grey one and a solid blue inner rectangle, and other regions get only
   * the grey dashed outline.
   */
  public void drawSlider(Graphics g, boolean isAOI, boolean justDough, int y, int x, int h, int w)
  {

    // In the ILF editor, nothing is drawn when cell (1,0) or (1,15) is editable.
    if( ilfEditor && ((charAttributes[1][0] & Document.EDITABLE) == Document.EDITABLE  || (charAttributes[1][15] & Document.EDITABLE) == Document.EDITABLE))return;
    // Regions starting beyond the scroller's width or height are ignored.
    if(scroller == null || x >= scroller.width || y >= scroller.height )return;

     // adjust for origin AND size of scroller JPanel
     int px = (scroller.x + x) * CharView.charWidth  + getInsets().left - 3;
     // With the scroller at column 2, x 0, 8-pixel cells and an inset of 8, px is 21; a width of
     // 10 cells makes pw 87.
     int py = (scroller.y + y) * CharView.charHeight + getInsets().top + 1;

     int pw = w * CharView.charWidth + 7;
     int ph = h * CharView.charHeight + 2;

     if(!justDough) {py--;ph++;}

     // isAOI offsets by the panel location and, for non-main boxes, one more cell, as drawCursor
     // does.
     if(isAOI)
     {
       px += getLocation().x;
       py += getLocation().y;

       if(!isMainBox)
       {
         px += CharView.charWidth;
         py += CharView.charHeight;
       }
     }

     // The visible scrollbar's width is taken off so the outline stays clear of it.
     if(scrollB.isVisible())pw-=scrollB.getPreferredSize().width;

     if(justDough)
     {
       if(activeRegion == null ||
          !activeRegion.contains(x + scroller.x, y + scroller.y))
       {
         g.setColor(Color.white);
         g.setXORMode(Color.red);
         BasicGraphicsUtils.drawDashedRect(g, px + 1,
                                              py + 1,
                                              pw - 3, ph - 3);
         g.setPaintMode();
       }
       return;
     }

     if(activeRegion != null &&
        activeRegion.contains(x + scroller.x, y + scroller.y))
     {
       // draw highlighted region(s)
       g.setColor( Color.red);
       BasicGraphicsUtils.drawDashedRect(g, px ,
                                            py + 1,
                                            pw - 1, ph - 2);
     }
     g.setColor( Color.gray);
     BasicGraphicsUtils.drawDashedRect(g, px ,
                                          py + 1,
                                          pw - 1, ph - 2);
     if(activeRegion != null &&
        activeRegion.contains(x + scroller.x, y + scroller.y))
     {
       // draw highlighted region(s)
       g.setColor( Color.blue);
       g.drawRect(px ,
                  py + 1,
                  pw - 2, ph - 3);
     }


  }

  /**
   * Releases the icon buttons when the panel is finalized.
   */
  public void finalize()
  {
    removeButtons();
  }

  /**
   * Writes a dropped field reference into the ILF line at col of the given row through the parent
   * and returns the column reached. Type 2 writes the label after blanking its three slots and
   * puts the cursor at col+4; type 3 also writes the value and puts the cursor one past it; type 4
   * writes label and second label with the cursor at col+27. Returns col unchanged for other
   * types.
   */
  private int dropAppFieldOcc(int x, int col, int row, char fieldType,
                              String dangLabel, String dangValue,
                              String dangLabel2, boolean shorter)
  {
    // Distance from the drop column to the slot start, used by the type-4 short form.
    int  stop = x - col;

    if (fieldType == '2')
    {
      // Three slots are blanked: 3 cells at col, 22 at col+4 and 3 at col+27.
      this.parent.putCharRepeat(col, row, (byte)' ', 3);
      this.parent.putCharRepeat(col + 4, row, (byte)' ', 22);
      this.parent.putCharRepeat(col + 4 + 23, row, (byte)' ', 3);
      this.parent.putString(col, row, dangLabel);
      col += 4;

      // place the top box cursor, clamped to its bounds, and mirror it in the document
      Display topBox = CharView.topBox;
      // The top box cursor is clamped to 0..width-1 and 0..height, while the document cursor is
      // set to the top box origin plus the unclamped position.
      int maxCol = topBox.bound.width - 1;
      int maxRow = topBox.bound.height;
      topBox.cursorX = col < 0 ? 0 : col > maxCol ? maxCol : col;
      topBox.cursorY = row < 0 ? 0 : row > maxRow ? maxRow : row;
      Document document = this.parent.document;
      document.display.cursor.row = CharView.topBox.bound.y + row;
      document.display.cursor.column = CharView.topBox.bound.x + col;
    }
    else if (fieldType == '3')
    {
      this.parent.putCharRepeat(col, row, (byte)' ', 3);
      this.parent.putCharRepeat(col + 4, row, (byte)' ', 22);
      this.parent.putCharRepeat(col + 4 + 23, row, (byte)' ', 3);
      this.parent.putString(col, row, dangLabel);
      col += 4;
      // putString returns the number of characters written; with col 15 and an 8-character value
      // the cursor ends at 15 + 4 + 8 + 1 = 28.
      col += this.parent.putString(col, row, dangValue);
      col++;                                    //spacer

      // place the top box cursor, clamped to its bounds, and mirror it in the document
      Display topBox = CharView.topBox;
      int maxCol = topBox.bound.width - 1;
      int maxRow = topBox.bound.height;
      topBox.cursorX = col < 0 ? 0 : col > maxCol ? maxCol : col;
      topBox.cursorY = row < 0 ? 0 : row > maxRow ? maxRow : row;
      Document document = this.parent.document;
      document.display.cursor.row = CharView.topBox.bound.y + row;
      document.display.cursor.column = CharView.topBox.bound.x + col;
    }
    else if (fieldType == '4')
    {
      // if length is exactly right, don't label field
      if(stop>26 && stop<30 && shorter)
      {
        // When the drop lands 27 to 29 cells past the slot start and shorter is set, only the
        // second label is written at col+27 and the cursor stays put.
        col += 27;
        this.parent.putString(col, row, dangLabel2);
      }
      else
      {
        this.parent.putCharRepeat(col, row, (byte)' ', 3);
        this.parent.putCharRepeat(col + 4, row, (byte)' ', 22);
        this.parent.putCharRepeat(col + 4 + 23, row, (byte)' ', 3);
        this.parent.putString(col, row, dangLabel);
        col += 4;
        this.parent.putString(col, row, dangLabel2);
        col += 23;

        // place the top box cursor, clamped to its bounds, and mirror it in the document
        Display topBox = CharView.topBox;
        int maxCol = topBox.bound.width - 1;
        int maxRow = topBox.bound.height;
        topBox.cursorX = col < 0 ? 0 : col > maxCol ? maxCol : col;
        topBox.cursorY = row < 0 ? 0 : row > maxRow ? maxRow : row;
        Document document = this.parent.document;
        document.display.cursor.row = CharView.topBox.bound.y + row;
        document.display.cursor.column = CharView.topBox.bound.x + col;
      }
    }
    return col;
  }

  /**
   * Writes a dropped file reference at col: blanks 3 cells at col and 8 at col+4, writes the label
   * (and for types 3 and 4 the value at col+4), moves the top box cursor to col+4 and returns that
   * column; other types only blank and return col.
   */
  private int dropAppFile(int x, int col, int row, char dangFileType,
                            String dangLabel, String dangValue)
  {
    this.parent.putCharRepeat(col, row, (byte)' ', 3);
    this.parent.putCharRepeat(col + 4, row, (byte)' ', 8);

    if(dangFileType == '2')
    {
      this.parent.putString(col, row, dangLabel);
      col += 4;

      // place the top box cursor, clamped to its bounds, and mirror it in the document
      Display topBox = CharView.topBox;
      int maxCol = topBox.bound.width - 1;
      int maxRow = topBox.bound.height;
      topBox.cursorX = col < 0 ? 0 : col > maxCol ? maxCol : col;
      topBox.cursorY = row < 0 ? 0 : row > maxRow ? maxRow : row;
      Document document = this.parent.document;
      document.display.cursor.row = CharView.topBox.bound.y + row;
      document.display.cursor.column = CharView.topBox.bound.x + col;
    }
    else if(dangFileType == '3' || dangFileType == '4')
    {
      this.parent.putString(col, row, dangLabel);
      col += 4;
      this.parent.putString(col, row, dangValue);

      // place the top box cursor, clamped to its bounds, and mirror it in the document
      Display topBox = CharView.topBox;
      int maxCol = topBox.bound.width - 1;
      int maxRow = topBox.bound.height;
      topBox.cursorX = col < 0 ? 0 : col > maxCol ? maxCol : col;
      topBox.cursorY = row < 0 ? 0 : row > maxRow ? maxRow : row;
      Document document = this.parent.document;
      document.display.cursor.row = CharView.topBox.bound.y + row;
      document.display.cursor.column = CharView.topBox.bound.x + col;
    }

    return col;
  }

  /**
   * Copies a rows by columns block from the source arrays, starting at sourceRow and sourceCol,
   * into this box from cell (0,0). The block must fit the local arrays.
   */
  public void fillBox(  byte source[][],
                        long attributes[][],
                        int sourceRow, int sourceCol, int rows, int columns)
  {
    for(int row = 0; row < rows; row++)
    {
      System.arraycopy( source[sourceRow + row], sourceCol, charArray[row], 0, columns);
      System.arraycopy( attributes[sourceRow + row], sourceCol, charAttributes[row], 0, columns);
    }

    // A new buffer clears the wallpaper-colour flag, so a tile image is painted again.
    wpColorSet = false;
  }
    

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////// Start method: genButtons//////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
    Create buttons during the startup of a screen from option labels such as<br>
        <b>1) text</b> or <b>ENTER) text</b>,<br>
        either inside a highlighted attribute area or in a list of options<br>
     */
    public void genButtons() {

            // bail if running a non-GUI client
        if (!parent.guiEnabled || printOnScreen)
            return;

            // skip the title row if there is a title
        int titleOffset = 0;
        // Scans the text for option labels ending in ")" and a blank, with a digit or the last
        // letter of ENTER, RETURN, END or SCAN before it, and turns them into buttons through
        // create_button. The title row is skipped when there is one.
        if (hasTitle())
            titleOffset = 1;

            // look for an option label ending in ')'
        for (int x=1; x < bound.width-1; x++) {
            // Columns are the outer loop, so a vertical list of options in one column is found
            // from its top entry.
            for (int y=titleOffset; y < bound.height; y++) {

                if (charArray[y][x]   == ')'
                &&  charArray[y][x+1] == ' '
                &&  (Character.isDigit((char)charArray[y][x-1]) || charArray[y][x-1] == 'R' ||charArray[y][x-1] == 'D' || charArray[y][x-1] == 'N')) {
                    // buttonType stays -1 unless a named key or a one- or two-digit number is
                    // found; bStart marks where the key text begins.
                    int buttonType = -1;
                    int bStart = x-1;

                        // check for named key options
                    if      (x == 5 && new String(charArray[y], x-5, 5).startsWith("ENTER")
                    ||       x >  5 && new String(charArray[y], x-6, 6).startsWith(" ENTER"))
                        buttonType = Document.OPT_ENTER;

                    else if (x == 6 && new String(charArray[y], x-6, 6).startsWith("RETURN")
                    ||       x >  6 && new String(charArray[y], x-7, 7).startsWith(" RETURN"))
                        buttonType = Document.OPT_ENTER;

                    else if (x == 3 && new String(charArray[y], x-3, 3).startsWith("END")
                    ||       x >  3 && new String(charArray[y], x-4, 4).startsWith(" END"))
                        buttonType = Document.OPT_END;

                    else if (x == 4 && new String(charArray[y], x-4, 4).startsWith("SCAN")
                    ||       x >  4 && new String(charArray[y], x-5, 5).startsWith(" SCAN"))
                        buttonType = Document.OPT_SCAN;


                    else if (bStart > 0 && Character.isSpaceChar((char)charArray[y][x-2])) {
                            // single character option
                        bStart = bStart-2;
                    }
                    else if (bStart > 0 && Character.isDigit((char)charArray[y][x-2])) {
                            // double character option
                        bStart = bStart-3;
                    }

                        // check for a numeric option of length one or two
                    if (buttonType == -1) {
                        // Example: "  5) Exit" with ')' at 3: the cell at 1 is blank, so bStart
                        // drops to 0 and "  5" trims to 5; "12) ..." with two digits before ')'
                        // backs up one more cell.
                        if (bStart < 0) bStart = 0;
                            // parse for buttons called 10,  11,  etc.
                        String ss = new String(charArray[y], bStart, x-bStart).trim();

                        // Only one digit, or two characters whose second is a digit and first is a
                        // digit or blank, are parsed.
                        if (    ss.length() == 1 && Character.isDigit(ss.charAt(0))
                            ||  ss.length() == 2 && (Character.isDigit(ss.charAt(0)) || Character.isSpaceChar(ss.charAt(0)))
                                                 && Character.isDigit(ss.charAt(1)) ) {
                            try {
                                buttonType = Integer.parseInt(new String(charArray[y], bStart, x-bStart).trim());

                            } catch (Exception e) {
								System.err.println("view.Display.genButtons() Integer.parseInt() failed " +new String(charArray[y], bStart, x-bStart).trim());
                            }
                        }
                    }


                        // try layout of "Prev Page  ," format
                    if ((charAttributes[y][x] & (Document.CHR_REVERSE | Document.CHR_ULINE)) > 0
                            && (charAttributes[y][x-1] & (Document.CHR_REVERSE | Document.CHR_ULINE)) == (charAttributes[y][x] & (Document.CHR_REVERSE | Document.CHR_ULINE))) {
                        // Reverse or underlined options: the click area grows left and right over
                        // cells with the same reverse/underline bits, stopping at the next ')' to
                        // the right.
                        int clickStart = x;
                        int clickEnd   = x;

                            // add setting for clicking
                        while (clickStart > 0                                       && (charAttributes[y][clickStart] & (Document.CHR_REVERSE | Document.CHR_ULINE)) == (charAttributes[y][x] & (Document.CHR_REVERSE | Document.CHR_ULINE)))
                            clickStart--;
                        while (clickEnd   < bound.width-1                           && (charAttributes[y][clickEnd]   & (Document.CHR_REVERSE | Document.CHR_ULINE)) == (charAttributes[y][x] & (Document.CHR_REVERSE | Document.CHR_ULINE)) && (clickEnd == x || charArray[y][clickEnd] != ')'))
                            clickEnd++;

                            // reverse out of the closing parenthesis to avoid doing toggle
                        if (charArray[y][clickEnd] == ')')
                            while (charArray[y][clickEnd]   != ' ') clickEnd--;
                        // The area grows up and down over blank cells with the same bits, giving
                        // the top and bottom rows of the button.
                        int oldTop = y;
                        while (oldTop > 0                                           && (charAttributes[oldTop][x]     & (Document.CHR_REVERSE | Document.CHR_ULINE)) == (charAttributes[oldTop-1][x] & (Document.CHR_REVERSE | Document.CHR_ULINE)) && charArray[oldTop-1][x] == ' ')
                            oldTop--;
                        int oldBot = y;
                        while (oldBot < bound.height-2                               && (charAttributes[oldBot][x]     & (Document.CHR_REVERSE | Document.CHR_ULINE)) == (charAttributes[oldBot+1][x] & (Document.CHR_REVERSE | Document.CHR_ULINE)) && charArray[oldBot+1][x] == ' ')
                            oldBot++;
    // The button spans the inside of the click area, with its text taken from after the ')' up to
    // the area's end; the whole area is then blanked so the text is not drawn under the button.
    if(buttonType != -1) {
        create_button(oldTop, clickStart+1, oldBot-oldTop+1, clickEnd-clickStart-1, buttonType, new String(charArray[y], x+1, clickEnd-x).trim().trim());
                                        for(int tx = clickStart; tx <= clickEnd; tx++) {
                                            for(int ty = oldTop; ty <= oldBot; ty++) {
                                                charArray[ty][tx] = ' ';
                                                charAttributes[ty][tx] = 0;
                                            }
                                        }
    }
                        
                            // try layout of:
                            //      2) Enter Selection
                    } else if (buttonType != -1){
                            // get initial length of item we are looking for a number followed by a parenthesis
                        int oldLen = parse_but_len(y, x);

                        // List layout: rows below are measured with parse_but_len, keeping the
                        // longest label; the list ends at a row with no label followed by another
                        // such row or the last row. The outer loop's row variable is advanced past
                        // the list.
                        int oldY = y;
                        for(; y < bound.height; y++) {
                            int newLen = parse_but_len(y, x);
                            if (newLen > oldLen)
                                oldLen = newLen;
                            if (newLen == 0
                                && (y == bound.height-1 || parse_but_len(y+1, x) == 0)) {
                                break;
                            }
                        }

                            // now we have top for this button, bottom, and length
                        for (int ty=oldY; ty <= y; ty++) {
                            // Each row of the list with ')' in the same column becomes a button.
                            if (charArray[ty][x] == ')'
                                && oldLen > 0) {
                                String pstr = null;
                                int trailSpaces = 0;
                                int trailOffset = 0;
                                int strCurs     = 0;
                                int strLen      = -1;


                                    // looking for either one or two digit number as our key
                                if (x > 1)
                                    strLen = 2;
                                else
                                    strLen = 1;

                                // The key is the two characters before ')' when the second one
                                // back is not blank, otherwise one; a named key is tried when the
                                // number does not parse, and an unknown key is reported and
                                // skipped.
                                try {      
                                    if(x > 1 && charArray[ty][x-2] != ' ') {
                                        pstr = new String(charArray[ty], x-2, 2);
                                    } else {
                                        pstr = new String(charArray[ty], x-1, 1);
                                    }
                                    buttonType = new Integer(pstr).intValue();
                                } catch (NumberFormatException e) {
                                    if (x > 4 && new String(charArray[ty], x-5, 5).startsWith("ENTER")) {
                                        buttonType = Document.OPT_ENTER;
                                        strLen     = 5;
                                    } else if (x > 5 && new String(charArray[ty], x-6, 6).startsWith("RETURN")) {
                                        buttonType = Document.OPT_ENTER;
                                        strLen     = 6;
                                    } else if (x > 2 && new String(charArray[ty], x-3, 3).startsWith("END")) {
                                        buttonType = Document.OPT_END;
                                        strLen     = 3;
                                    } else if (x > 3 && new String(charArray[ty], x-4, 4).startsWith("SCAN")) {
                                        buttonType = Document.OPT_SCAN;
                                        strLen     = 4;
                                    } else {
                                        System.err.println("Parsing Screen for possible buttons and found '"+pstr+new String(charArray[ty], x, oldLen)+"' where '"+pstr+"' can't be converted to a valid numeric option.");
                                        buttonType = -1;
                                    }
                                }

                                // Counts blanks after ") " for the button's start offset.
                                for(int w = 2; ty < oldLen && x+w < bound.width && charArray[ty][x+w] == ' '; w++)
                                    trailSpaces++;

                                // Trims trailing blanks from the measured length to find where the
                                // label text ends.
                                int tempEnd = oldLen;
                                while (tempEnd > 0 && charArray[ty][x-strLen+tempEnd] == ' ')
                                    tempEnd--;
                                trailOffset = tempEnd;

                                try {
                                    if (buttonType == -1) {
                                        // don't add an unknown button
                                    } else {
                                        // The button starts at the key and spans the longest label
                                        // in the list; its text runs from after ") " to the end of
                                        // the trimmed label. The key's leading cells are then
                                        // blanked.
                                        create_button(ty, x-strLen+trailSpaces, 1, oldLen-trailSpaces+1, buttonType, new String(charArray[ty], x+2+trailSpaces, trailOffset+1-(strLen+2)-trailSpaces));
                                    }
                                    for (int c = 0; c < trailSpaces; c++) {
                                        charArray[ty][x-strLen+c] = ' ';
                                    }
                                } catch (Exception e) {
                                    System.err.println("Display.genButtons() exception e="+e);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
///////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////// End method: genButtons////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////// Start method: getActiveRegion ///////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
Lookup scrollable region in view. If none is active yet, it is derived from the cursor position.
 @return the rectangle defining the scrollable region or the rows/columns
 */
public Rectangle getActiveRegion() {

    // Derived regions are marked as fudged and seeded into scrollReg when it is empty; the result
    // is null when there is no scroller and no defined region covers the cursor.
    if (activeRegion == null) {
        regionFudged = true;
        activeRegion = getScrollingRegion(cursorX, cursorY, false);
        if (scrollReg.size() == 0)
            scrollReg.addElement(activeRegion);
    }

    return activeRegion;
}
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/////////////////////////////////// End method: getActiveRegion ///////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



////////////////////////////////////////////////////////////////////////////////////////////
/////////////////////// Start method: (misc methods)///////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////
/**
 * Get the attributes of the character at the given column and row.
 *
 * @param col
 *            the column of the character
 * @param row
 *            the row of the character
 *
 * @return returns the attributes
 */
    public long getAttributes(int col, int row) {
        // Arguments are column then row, while the array is indexed row first.
        return charAttributes[row][col];
    }
    

    /** @return Returns the boxId. */
    public short getBoxId() {
		return boxId;
	}
    
    
        /**
        return the boundary of the cell display
     */
    public Rectangle getCellBounds() {
        return bound;
    }
    
    

        /**
        @return the character at a given column and row
        @param  col the column of the character
        @param  row the row of the character
     */
    public byte getChar(int col, int row) {
        return charArray[row][col];
    }
    
    
    
        /**
        @return the number of columns in the display
     */
    public int getColumns() {
	    return bound.width;
    }
    
    

        /**
        Returns the current location of the cursor
        @return Point cursor location
     */
    public Point getCursorPos() {
        // A new Point on each call.
        return new Point(cursorX, cursorY);
    }
    
    

        /**
        @return reference to this boxe's default button for RETURN/ENTER; may be null
     */
    public JButton getDefaultButton() {
        return defaultButton;
    }
    
    

        /**
        return the margin insets between the edge of the screen and the character cells
     */
    public java.awt.Insets getInsets() {

        // Main box margins come from the parent; other boxes get one cell of margin on each side,
        // so 8 by 16 cells give insets of 16, 8, 16, 8.
        if (isMainBox) {
            return parent.boxInsets;
        } else {
            return new java.awt.Insets(CharView.charHeight, CharView.charWidth, CharView.charHeight, CharView.charWidth);
        }
    }
    
    

        /**
        @return the upper left coordinate of the Display
     */
    public java.awt.Point getLocation() {
        // Non-main boxes sit one cell up and left of their first cell, matching their one-cell
        // insets: bound.x 10 with 8-pixel cells gives x 72.
        if (isMainBox) {
            return new java.awt.Point(0, 0);
        } else {
            return new java.awt.Point((bound.x-1) * CharView.charWidth, (bound.y-1) * CharView.charHeight);
        }
    }
    
    /** Find the lowest defined scroll region in the given column, searching upward from the bottom of the scroll area. */
    private Rectangle getLowestRegion(int x) {
        // Scans the scroller rows from the bottom up and returns the first defined region
        // containing the column at that row, or null.
        Rectangle rect = null;

        int sY = scroller.y+scroller.height-1;
        while(rect == null && sY >= scroller.y) {
            rect = getScrollingRegion(x, sY, true);
            sY--;
        }
        return rect;
    }



    /**
     * Returns the minimum size of this component.
     */
    public java.awt.Dimension getMinimumSize() {
        return getPreferredSize();
    }



    /**
     * Returns the preferred size of this component.
     */
    public java.awt.Dimension getPreferredSize() {
        // Adds the insets to the shared Dimension from getSize, so the result is that same object.
        Dimension tmp = getSize();
        tmp.width += getInsets().left + getInsets().right;
        tmp.height += getInsets().top + getInsets().bottom;
        return tmp;
    }



    /**
     * Returns the number of rows in the display.
     */
    public int getRows() {
	    return bound.height;
    }
    


    /**
     * Find the scroll region containing a location.
     *
     * @param x The column relative to view.
     * @param y The row relative to view.
     * @param exactOnly if set, return null when no defined region contains the location;
     *                  otherwise return the row of the scroll area at this location
     *
     * @return returns a Rectangle defining the scroll region or null if its not a valid location
     */
    private Rectangle getScrollingRegion(int x, int y, boolean exactOnly) {

        // The active region wins, then defined regions from newest to oldest; without a match and
        // without exactOnly the result is the scroller's single row at y, or null when there is no
        // scroller.
        if (activeRegion != null && activeRegion.contains(x, y)) {
            return activeRegion;
        } else {
            Rectangle rect = null;
            if (scrollReg != null)
            for (int s = scrollReg.size(); s > 0; s--) {

                if (((rect = (Rectangle)scrollReg.elementAt(s-1)) != null) && (rect.contains(x, y))) {
                    return rect;
                }
            }

            if (exactOnly) return null;

                // fall back to the row of the scroll area
            if (scroller != null) {
                rect = new Rectangle(scroller.x, y, scroller.width, 1);
            }
            return rect;
        }
    }
    
    

    /**
     * Returns the AppxControl located at the given point relative to this panel.
     */
     public AppxControl getSelectableObject(Point p) {

        // Maps a pixel point to a cell: with insets 8 and 16 and 8 by 16 cells, (50, 70) is row 3,
        // column 5. Points outside the cells return null.
        int row = (p.y - getInsets().top) / CharView.charHeight;
        int col = (p.x - getInsets().left) / CharView.charWidth;

            //  must be in bounds for char cells
        if (row < 0 || col < 0 || row >= bound.height || col >= bound.width) {
            return null;
        }

            // no gui: look for cells marked in the attributes
        if ((charAttributes[row][col] & Document.CHR_PSEUDO) != 0L) {
            // On a pseudo-field cell the run of CHR_PSEUDO cells in that row is found; a run
            // reaching column 0 starts at 0.
            Rectangle newRect = new Rectangle();
            newRect.y = row;
            newRect.height = 1;

                // look for column boundaries
            for (int x = col; x >= 0; x--) {
                if ((charAttributes[row][x] & Document.CHR_PSEUDO) == 0L) {
                    newRect.x = x+1;
                    break;
                }
            }
            for (int x = newRect.x; x < bound.width; x++) {
                if ((charAttributes[row][x] & Document.CHR_PSEUDO) != 0L) {
                    newRect.width++;
                } else {
                    break;
                }
            }

                // now we have the screen's region
            return new AppxNonGuiElement(this, newRect.x, newRect.y, newRect.width, newRect.height);

                // with GUI get field this is under cursor
        } else {
            // Otherwise a recorded field covering the cell wins, wrapped in a non-GUI element when
            // it has no control; then non-box icon buttons by pixel rectangle; then boxes by their
            // outline cells.
            for (int i = 0; i < fields.size(); i++) {
                MFld field = (MFld)fields.elementAt(i);
                AppxControl comp = ((AppxControl)field.getGuiField());

                if (field.getCellBounds().contains(col, row)) {
                    if (comp == null) {
                        Rectangle fCellBound = field.getCellBounds();
                        comp = new AppxNonGuiElement(this, fCellBound.x, fCellBound.y, fCellBound.width, fCellBound.height);
                    }

                    return comp;
                }
            }

            for (int i = 0; i < iconButtons.size(); i++) {
                AppxControl comp = (AppxControl)iconButtons.elementAt(i);
                Rectangle compB = new Rectangle(comp.getLocation().x+getInsets().left, comp.getLocation().y+getInsets().top, comp.getPreferredSize().width, comp.getPreferredSize().height);

                if (comp instanceof AppxBox) {
                } else {
                    if (compB.contains(p))
                        return comp;
                }
            }

            for (int i = 0; i < iconButtons.size(); i++) {
                AppxControl comp = (AppxControl)iconButtons.elementAt(i);

                if (comp instanceof AppxBox) {

                    int topY  = comp.getCellBounds().y;
                    int leftX = comp.getCellBounds().x;
                    int botY  = topY + comp.getCellBounds().height;
                    int rightX= leftX + comp.getCellBounds().width - 1;

                    // A box is hit on rows topY and topY+height within its columns, or on its left
                    // and right columns between those rows.
                    if ((row == topY || row == botY) && col >= leftX && col <= rightX
                    ||  (col == leftX || col == rightX) && row >= topY && row <= botY)
                        return comp;
                }
            }

            return null;
        }
    }


    
    public Dimension getSize() { 
        if (bound == null) {
            getSize.width = 0;
            getSize.height = 0;
        } else {
            // Cell counts times cell size, without insets: 80 by 24 cells of 8 by 16 pixels give
            // 640 by 384.
            getSize.width  = bound.width  * CharView.charWidth;
            getSize.height = bound.height * CharView.charHeight;
        }
        return getSize;
    }
    
    

    /**
     * Return the current standard font for the view.
     */
    public java.awt.Font getStdFont() {

        if (parent.fixedFont) {
            return CharView.normalFont;

        } else {
            return parent.footerFont2;
        }
    }
    
    

    /**
     * Return the characters of one row of the Display as a String.
     *
     * @param col
     *            the column of the first character
     * @param row
     *            the row of the characters
     * @param count
     *            the number of characters to return
     *
     * @return returns a String of the characters.
     */
    public String getString(int col, int row, int count) {

        // Bytes are decoded with the platform default charset.
        return new String(charArray[row],  col, count);
    }
    
    

    /**
     * Return the vertical adjustment for a box with a title in GUI mode.
     */
    public int getVertAdj() {
        // With a title in GUI mode the adjustment is the negative difference between cell height
        // and width, so 16 by 8 cells give -8.
        if (hasTitle() && parent.guiEnabled)
            return (CharView.charHeight - CharView.charWidth) * -1;
        else
            return 0;
    }
    
    

	
        /**
    Return the Char View who owns this display
     */
    public CharView getView() {
	    return this.parent;
    }

    
    

////////////////////////////////////////////////////////////////////
//////// Start method: hasTitle( ) /////////////////////////////////
////////////////////////////////////////////////////////////////////
    /**
        Established if this BOX has a title<br>
        This is derived by three options in order:
        <ol>
        <li>check for a frameWidget defined and if so return true</li>
        <li>if neither upper corner character has the box flag then return false</li>
        <li>if upper left character does not have separator set return true</li>
        </ol>
     */
    public boolean hasTitle() {

        // Checked first: any frame setting makes a title regardless of the buffer.
        if (frameWidget != null
         && (frameWidget.wLabel         != null
          || frameWidget.wIconEnabled   != null
          || frameWidget.wShowClose     != null
          || frameWidget.wShowOk        != null
          || frameWidget.wDockable      != null
          || frameWidget.wColorBg       != null
          || frameWidget.wColorFg       != null)) {
            return true;
        }
        // Without reverse video in either top corner there is no title.
        if ((charAttributes[0][0] & Document.CHR_REVERSE) == 0L
        &&  (charAttributes[0][bound.width-1] & Document.CHR_REVERSE) == 0L) {
            return false;
        }

        // A reverse top corner counts as a title unless the first cell is a picture.
        if ((charAttributes[0][0] & Document.CHR_PICTURE) == 0L) {
            return true;
        } else {
            return false;
        }
    }
////////////////////////////////////////////////////////////////////
//////// End method: hasTitle( ) ///////////////////////////////////
////////////////////////////////////////////////////////////////////



//////////////////////////////////////////////////////////
////////////START METHOD: isCellEmpty ////////////////////
//////////////////////////////////////////////////////////
    /**
    Determine if a cell display is empty.
    @return is the display cell empty
    @param row the cell row (0 based)
    @param col the cell column (0 based)
     */
    private boolean isCellEmpty(int row, int col) {

            // rows and columns must be in range
        if (row < 0 || col < 0 || row >= bound.height || col >= bound.width) {
            // Cells out of range count as occupied, so isCellEmpty near the edges returns false.
            return false;
        }

            // cell character must be a space
        if (charArray[row][col] != ' ') {
            return false;
        }

            // do not include an editable space unless it is invisible
        if ((charAttributes[row][col] & Document.EDITABLE) == Document.EDITABLE && (charAttributes[row][col] & Document.INVISABLE) != Document.INVISABLE) {
            // Editable spaces count as occupied unless invisible.
            return false;
        }

            // do not include cells of a field element
        if ((charAttributes[row][col] & Document.CHR_ELEM_DEFINED) != 0L) {
            return false;
        }

            // do not include scroller cells since some encoding is still present
        if (scroller != null && scroller.contains(col,row) && (charAttributes[scroller.y-1][col] & Document.CHR_BORD_OLINE) == Document.CHR_BORD_OLINE) {
            // Inside the scroller, a column with a divider mark in the row above counts as
            // occupied.
            return false;
        }

        return true;
    }
//////////////////////////////////////////////////////////
////////////END METHOD: isCellEmpty //////////////////////
//////////////////////////////////////////////////////////



    /**
     * @return Returns the isFocusBox.
     */
    public boolean isFocusBox() {
        return isFocusBox;
    }



    public boolean isFocusTraversable() {
        // The panel itself is skipped by focus traversal; catchFocus and the field controls take
        // focus instead.
        return false;
    }

//////////////////////////////////////////////////////////////////////
//////////////// START METHOD: isGuiField ////////////////////////////
//////////////////////////////////////////////////////////////////////
/**
        Given a boxrow and boxcol, determine if we are at a gui field.<br>
        True is returned for a field even if it doesnt receive focus.<br>
        @param    boxcol a column converted to box position
        @param    boxrow a row converted to box position
        @param    getFocus if set, request focus for the field when no menu is selected
 */
    private boolean isGuiField(int boxcol, int boxrow, boolean getFocus) {

        // Only a focus box reports GUI fields. The first recorded field covering the cell decides;
        // if it has a control, focus is requested when asked, no menu is open and the control is
        // enabled and focusable.
        if (!isFocusBox) {
            return false;
        }

        boolean isField = false;
        for (int i = 0; i < fields.size(); i++) {
            try {
                MFld field = (MFld)fields.elementAt(i);

                if (field.getCellBounds().contains(boxcol, boxrow)) {

                    if (field.getGuiField() != null) {
                        isField = true;

                        // An open menu has a non-empty selection path; focus is left alone then.
                        if (javax.swing.MenuSelectionManager.defaultManager().getSelectedPath().length == 0) {
                            if (  getFocus && field.getGuiField().isEnabled() && field.getGuiField().isFocusTraversable()) {
                                                    field.getGuiField().requestFocus();
                            }
                        }
                    }
                    break;
                }

            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
        return isField;
    }
//////////////////////////////////////////////////////////////////////
//////////////// END METHOD: isGuiField //////////////////////////////
//////////////////////////////////////////////////////////////////////



    /**
    <p> return is this box assigned to handling of an ILF editor.</p>
     */
    public boolean isIlfEditor() {
        return ilfEditor;
    }



    /**
     * See if this panel manages focus between its children.
     */
    public boolean isManagingFocus() {
        // The panel manages focus among its children only in the ILF editor.
        return ilfEditor;
    }



    /**
     * Children may overlap, so optimized drawing is disabled.
     */
    public boolean isOptimizedDrawingEnabled() {
        return false;
    }

    /**
        @return is this printable version of a screen in list box format
     */
    public boolean isPrintOnScreen() {
	return printOnScreen;
    }
    
    

        /**
        @return is this printable version and is print enabled
     */
    public boolean isPrintSelected() {
        // The print flag is read from row 0 at column width-6, column 74 of an 80-column box,
        // through the parent's yes test.
        if (printOnScreen) {
            if (parent.isLogYes(charArray[0][bound.width-6])) {
		        return true;
            } else {
		        return false;
            }
	    } else {
		return false;
	    }
    }



    public void lockScreen() {
        screenLocked = true;
    }

    
    
    
    //////////////////////////////////////////////////
    //////////// BEGIN METHOD: lookupFieldExtents ////
    //////////////////////////////////////////////////
    /** given a row and column establish if this is part of field value and if so return extent of that field */
    public java.awt.Rectangle lookupFieldExtents(int y, int x) {

        // Screen coordinates are made box-relative; the loop keeps the last matching field, so
        // with overlapping fields the later one wins.
        x -= bound.x; // x and y made relative to the box
        y -= bound.y;
        java.awt.Rectangle rect = null;
        for(int i = 0; i < fields.size(); i++) {
            try {
                MFld field = (MFld)fields.elementAt(i);
                if(field.getCellBounds().contains(x,y)) {
                    rect = field.getCellBounds();
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
        return rect;
    }
    //////////////////////////////////////////////////
    //////////// END METHOD: lookupFieldExtents //////
    //////////////////////////////////////////////////



    public void loseFocus() {
        // Moves focus off the fields onto the title bar.
        titlebar.requestFocus();
    }



    /**
     * Returns the maximum size of this component.
     */
    public java.awt.Dimension maximumSize() {
        // Older AWT name for the maximum size; equal to the preferred size.
        return getPreferredSize();
    }



// mouse listener interface methods follow
    public void mouseClicked(java.awt.event.MouseEvent e) {
    }

    public void mouseEntered(java.awt.event.MouseEvent e) {
    }

    public void mouseExited(java.awt.event.MouseEvent e) {
    }

    public void mousePressed(java.awt.event.MouseEvent e) {
    }

    public void mouseReleased(java.awt.event.MouseEvent e) {
    }
 
    /**
     * Paints in order: background, tile image, scroller and editor areas, optional grid, then each
     * run of equal attributes with colours and text, field frames, separators, scroller decoration
     * and the cursor. The clip is converted to cells so only affected rows and columns are
     * redrawn.
     */
    public void paintComponent(Graphics g) {
        // The parent flag is set even when painting is locked.
        this.parent.paintComponents = true;
        FontMetrics fontMetrics = getFontMetrics(this.parent.footerFont);
        String encoding = this.parent.getEncoding();
        if (screenLocked || this.parent == null) {
            return;
        }
        String rowPrefix = null;
        String rowVerb = null;
        g.setFont(CharView.normalFont);
        // intersection becomes the cell version of the clip while clip keeps the pixel values for
        // fills.
        Rectangle intersection = g.getClipBounds();
        Rectangle clip = g.getClipBounds();
        // With insets 8 and 16 and 8 by 16 cells, a clip of (72, 48, 160, 32) becomes cells (8, 2,
        // 20, 2).
        intersection.x = intersection.x - getInsets().left;
        intersection.y = intersection.y - getInsets().top;
        intersection.x = intersection.x / CharView.charWidth;
        intersection.y = intersection.y / CharView.charHeight;
        intersection.height = intersection.height / CharView.charHeight;
        intersection.width = intersection.width / CharView.charWidth;
        // Rows may reach bound.height, including the extra row; columns stay within the box.
        intersection.y = (intersection.y < 0) ? 0 : (intersection.y > this.bound.height) ? this.bound.height : intersection.y;
        intersection.x = (intersection.x < 0) ? 0 : (intersection.x > this.bound.width - 1) ? this.bound.width - 1 : intersection.x;
        intersection.height = (intersection.height < 0) ? 0 : (intersection.height > this.bound.height - intersection.y + 1) ? this.bound.height - intersection.y + 1 : intersection.height;
        intersection.width = (intersection.width < 0) ? 0 : (intersection.width > this.bound.width - intersection.x) ? this.bound.width - intersection.x : intersection.width;
        // If the cell size does not reproduce the clip size exactly, the whole box plus its extra
        // row is repainted.
        if (intersection.width * CharView.charWidth != clip.width || intersection.height * CharView.charHeight != clip.height) {
            intersection.x = 0;
            intersection.y = 0;
            intersection.width = this.bound.width;
            intersection.height = this.bound.height + 1;
        }
        // A title row is skipped; the title bar covers it.
        if (this.parent.guiEnabled && (this.parent.windowsTitleBar || this.hasTitle())) {
            ++intersection.y;
            --intersection.height;
        }
        if (this.parent.isWebLook()) {
            g.setColor(this.parent.windowColor);
        } else {
            g.setColor(this.getBackground());
        }
        // The clip is first filled with the window colour in the web look, or the panel
        // background.
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        // Tile images are painted unless a wallpaper colour was set without a custom tile.
        if (this.tileImage != null && (!this.wpColorSet || this.customTileSet)) {
            int customWidth = this.tileImage.getWidth(null);
            int customHeight = this.tileImage.getHeight(null);
            int posX = 0;
            int posY = 0;
            int tiling = this.tilingMode;
            // When not connected or without a document and user id, the parent's base mode
            // replaces the box mode.
            if (!(this.parent.document != null && this.parent.userId != null) || !this.parent.document.isConnected()) {
                tiling = this.parent.basemode;
            }
            // Placement modes: 2 stretches over the whole panel, 3 centres, 4 top centre, 6 bottom
            // centre, 7 left middle, 5 right middle, 9 top-left, 8 top-right, 11 bottom-left, 10
            // bottom-right; mode 1 tiles below, and any other drawing is at (0,0) in natural size.
            // Panel size includes the parent's box insets.
            switch (tiling) {
                case 2: {
                    customWidth = this.getSize().width + this.parent.boxInsets.left + this.parent.boxInsets.right;
                    customHeight = this.getSize().height + this.parent.boxInsets.top + this.parent.boxInsets.bottom;
                    break;
                }
                case 4: {
                    customHeight = this.tileImage.getHeight(null);
                    // Centring example: a panel 656 pixels wide with a 200-pixel image gives x
                    // 228.
                    posX = (this.getSize().width + this.parent.boxInsets.left + this.parent.boxInsets.right - this.tileImage.getWidth(null)) / 2;
                    break;
                }
                case 6: {
                    customHeight = this.tileImage.getHeight(null);
                    posX = (this.getSize().width + this.parent.boxInsets.left + this.parent.boxInsets.right - this.tileImage.getWidth(null)) / 2;
                    posY = this.getSize().height + this.parent.boxInsets.top + this.parent.boxInsets.bottom - this.tileImage.getHeight(null);
                    break;
                }
                case 3: {
                    customHeight = this.tileImage.getHeight(null);
                    customWidth = this.tileImage.getWidth(null);
                    posY = (this.getSize().height + this.parent.boxInsets.top + this.parent.boxInsets.bottom - this.tileImage.getHeight(null)) / 2;
                    posX = (this.getSize().width + this.parent.boxInsets.left + this.parent.boxInsets.right - this.tileImage.getWidth(null)) / 2;
                    break;
                }
                case 7: {
                    customHeight = this.tileImage.getHeight(null);
                    customWidth = this.tileImage.getWidth(null);
                    posX = 0;
                    posY = (this.getSize().height + this.parent.boxInsets.top + this.parent.boxInsets.bottom - this.tileImage.getHeight(null)) / 2;
                    break;
                }
                case 5: {
                    customHeight = this.tileImage.getHeight(null);
                    customWidth = this.tileImage.getWidth(null);
                    posX = this.getSize().width + this.parent.boxInsets.left + this.parent.boxInsets.right - this.tileImage.getWidth(null);
                    posY = (this.getSize().height + this.parent.boxInsets.top + this.parent.boxInsets.bottom - this.tileImage.getHeight(null)) / 2;
                    break;
                }
                case 9: {
                    customHeight = this.tileImage.getHeight(null);
                    customWidth = this.tileImage.getWidth(null);
                    posX = 0;
                    posY = 0;
                    break;
                }
                case 8: {
                    customHeight = this.tileImage.getHeight(null);
                    customWidth = this.tileImage.getWidth(null);
                    posX = this.getSize().width + this.parent.boxInsets.left + this.parent.boxInsets.right - this.tileImage.getWidth(null);
                    posY = 0;
                    break;
                }
                case 11: {
                    customHeight = this.tileImage.getHeight(null);
                    customWidth = this.tileImage.getWidth(null);
                    posX = 0;
                    posY = this.getSize().height + this.parent.boxInsets.top + this.parent.boxInsets.bottom - this.tileImage.getHeight(null);
                    break;
                }
                case 10: {
                    customHeight = this.tileImage.getHeight(null);
                    customWidth = this.tileImage.getWidth(null);
                    posX = this.getSize().width + this.parent.boxInsets.left + this.parent.boxInsets.right - this.tileImage.getWidth(null);
                    posY = this.getSize().height + this.parent.boxInsets.top + this.parent.boxInsets.bottom - this.tileImage.getHeight(null);
                    break;
                }
            }
            if (tiling == 1) {
                customWidth = this.tileImage.getWidth(null);
                customHeight = this.tileImage.getHeight(null);
                // Mode 1 repeats the image from (0,0) until the panel width and height including
                // insets are covered.
                for (int loc = 0; loc * customHeight < this.getSize().height + this.parent.boxInsets.top + this.parent.boxInsets.bottom; ++loc) {
                   for (int a = 0; a * customWidth < this.getSize().width + this.parent.boxInsets.left + this.parent.boxInsets.right; ++a) { 
                       g.drawImage(this.tileImage, a * customWidth, loc * customHeight, this);
                   }
                }
                
            } else {
                g.drawImage(this.tileImage, posX, posY, customWidth, customHeight, this.getBackground(), this);
            }
        }
        // The scroller area is white; in the web look the heading rows above it are filled with
        // the button colour, 5 pixels wider on the left.
        if (this.scroller != null) {
            g.setColor(Color.white);
            g.fillRect(this.scroller.x * CharView.charWidth + this.getInsets().left, this.scroller.y * CharView.charHeight + this.getInsets().top, this.scroller.width * CharView.charWidth, this.scroller.height * CharView.charHeight);
            if (this.parent.isWebLook()) {
                g.setColor(this.parent.buttonBgColor);
                g.fillRect(this.scroller.x * CharView.charWidth + this.getInsets().left - 5, (this.scroller.y - this.headingDepth) * CharView.charHeight + this.getInsets().top, this.scroller.width * CharView.charWidth + 9, this.headingDepth * CharView.charHeight);
            }
        }
        // The ILF editor body, from row 1 through the row before the last two, is painted white.
        if (this.ilfEditor) {
            g.setColor(Color.white);
            g.fillRect(0 * CharView.charWidth + this.getInsets().left, CharView.charHeight + this.getInsets().top, this.bound.width * CharView.charWidth, (this.bound.height - 2) * CharView.charHeight);
        }
        // In print-on-screen mode the part of the clip over the cell area is white.
        if (this.printOnScreen) {
            Rectangle screen = new Rectangle(this.getInsets().left, this.getInsets().top, this.getSize().width, this.getSize().height);
            Rectangle used = clip.intersection(screen);
            g.setColor(Color.white);
            g.fillRect(used.x, used.y, used.width, used.height);
        }
        // The cyan grid draws one line per row and column boundary, including both ends.
        if (this.parent.gridEnabled) {
            // grid lines
            g.setColor(Color.cyan);
            for (int i = 0; i <= this.bound.height; ++i) {
                g.drawLine(this.getInsets().left - 1, this.getInsets().top + i * CharView.charHeight, this.getInsets().left + this.bound.width * CharView.charWidth - 1, this.getInsets().top + i * CharView.charHeight);
            }
            for (int i = 0; i <= this.bound.width; ++i) {
                g.drawLine(this.getInsets().left + i * CharView.charWidth - 1, this.getInsets().top, this.getInsets().left + i * CharView.charWidth - 1, this.getInsets().top + this.bound.height * CharView.charHeight);
            }
        }
        for (int row = intersection.y; row < intersection.height + intersection.y; ++row) {
            for (int col = intersection.x; col < intersection.width + intersection.x; ++col) {
                // A segment is a run of cells in one row whose attributes match once the tabbable,
                // element and null-allowed bits are forced on, so those bits do not split a run.
                // In the scroller's heading rows a run also stops at the scroller's left and right
                // edges.
                int width = 0;
                // attributes of the segment start, with the bits that don't split a segment masked in
                long rgn = this.charAttributes[row][col] | Document.TABABLE | Document.CHR_ELEM_DEFINED | Document.CHR_NULL_OK;
                for (; col + width < this.bound.width && (this.charAttributes[row][col + width] | Document.TABABLE | Document.CHR_ELEM_DEFINED | Document.CHR_NULL_OK) == rgn && (this.scroller == null || row < this.scroller.y - this.headingDepth || row >= this.scroller.y || (col >= this.scroller.x && col < this.scroller.x + this.scroller.width) == (col + width >= this.scroller.x && col + width < this.scroller.x + this.scroller.width)); ++width) {
                    // Control characters 0 to 31 are replaced with spaces in the buffer itself;
                    // negative bytes are kept.
                    if (this.charArray[row][col + width] < ' ' && this.charArray[row][col + width] >= 0) {
                        this.charArray[row][col + width] = ' ';
                    }
                }
                // Text is drawn two pixels above the cell baseline.
                int yOffset = -2;
                Color fgColor = null;
                Color bgColor = null;
                boolean ilfSpaceSegment = false;
                // Explicit colours are 1-based indices into colorTable, as in addField.
                if ((rgn & Document.CHR_COLOR_FG) != 0L) {
                    fgColor = CharView.colorTable[(int)((rgn & Document.CHR_COLOR_FG) >> 36) - 1];
                }
                if ((rgn & Document.CHR_COLOR_BG) != 0L) {
                    bgColor = CharView.colorTable[(int)((rgn & Document.CHR_COLOR_BG) >> 32) - 1];
                }
                // ILF editor rows below the title: editing background except on the last two rows,
                // and colours chosen by the line's prefix (columns 0 to 4) and verb (columns 6 to
                // 13), which are read once per row at its first segment.
                if (this.ilfEditor && row > 0) {
                    if (row < this.bound.height - 2) {
                        bgColor = this.parent.editBgColor;
                    }
                    String prefix;
                    String verb;
                    if (rowVerb == null || col == 0) {
                        verb = new String(this.charArray[row], 6, 8).trim();
                        prefix = new String(this.charArray[row], 0, 5).trim();
                        rowVerb = verb;
                        rowPrefix = prefix;
                    } else {
                        verb = rowVerb;
                        prefix = rowPrefix;
                    }
                    // Lines whose prefix contains 'C' or '*', or whose verb is * or **, get the
                    // comment colour. Otherwise labels (GOSUB at 15 or 19, GOTO at 15, any LABEL
                    // line), exits (RETURN or END at 6), literals (53 with 50 blank, or 19 with 15
                    // blank), the verb columns and editable or blinking cells get their own
                    // colours in that order.
                    if (prefix.indexOf('C') < 0 && prefix.indexOf('*') < 0 && !verb.equals("*") && !verb.equals("**")) {
                        if (verb.equals("GOSUB") && (col == 15 || col == 19) || verb.equals("GOTO") && col == 15 || verb.equals("LABEL")) {
                            fgColor = this.parent.ilfLabelColor;
                        } else if ((verb.equals("RETURN") || verb.equals("END")) && col == 6) {
                            fgColor = this.parent.ilfExitColor;
                        } else if (col == 53 && this.charArray[row][50] == ' ' || col == 19 && this.charArray[row][15] == ' ') {
                            fgColor = this.parent.ilfLitColor;
                        } else if (col >= 6 && col <= 13) {
                            fgColor = this.parent.ilfVerbColor;
                        } else if ((rgn & Document.EDITABLE) != 0L || (rgn & Document.CHR_BLINK) != 0L) {
                            fgColor = this.parent.ilfModColor;
                        }
                    } else {
                        fgColor = this.parent.ilfCommColor;
                    }
                    // Bright cells in the editor use the scan background.
                    if ((rgn & Document.CHR_BRIGHT) != 0L) {
                        bgColor = this.parent.scanBgColor;
                    }
                }
                // Without an explicit foreground, bold (outside the editor) uses the bold colour
                // and blink uses colorTable[5].
                if ((rgn & Document.CHR_COLOR_FG) == 0L) {
                    if ((rgn & Document.CHR_BOLD) != 0L && !this.ilfEditor) {
                        fgColor = this.parent.boldFgColor;
                    }
                    if ((rgn & Document.CHR_BLINK) != 0L) {
                        fgColor = CharView.colorTable[5];
                    }
                }
                // Protected pseudo-field cells use the panel foreground; editable blinking ones
                // use colorTable[7] on colorTable[5].
                if ((rgn & Document.CHR_PSEUDO) == Document.CHR_PSEUDO) {
                    if ((rgn & Document.EDITABLE) != Document.EDITABLE) {
                        fgColor = this.getForeground();
                    } else if ((rgn & Document.CHR_BLINK) != 0L) {
                        fgColor = CharView.colorTable[7];
                        bgColor = CharView.colorTable[5];
                    }
                }
                // Pseudo-field cells without a background get the scan, second editing or editing
                // background, depending on CHR_SCANNABLE and CHR_SCROLL.
                if (bgColor == null && (rgn & Document.CHR_COLOR_BG) == 0L) {
                    if ((rgn & Document.CHR_PSEUDO) == Document.CHR_PSEUDO && (rgn & Document.CHR_PICTURE) == 0L) {
                        if ((rgn & Document.CHR_SCANNABLE) != 0L) {
                            bgColor = this.parent.scanBgColor;
                        } else if ((rgn & Document.CHR_SCROLL) != 0L) {
                            bgColor = this.parent.editBgColor2;
                        } else {
                            bgColor = this.parent.editBgColor;
                        }
                    }
                }
                // Invisible and picture cells draw text in the background colour, and their text
                // is not drawn below.
                if ((rgn & Document.INVISABLE) != 0L || (rgn & Document.CHR_PICTURE) != 0L) {
                    fgColor = bgColor;
                }
                // Reverse video swaps foreground and background, filling in the panel colours
                // first.
                if ((rgn & Document.CHR_REVERSE) != 0L && (rgn & Document.CHR_PICTURE) == 0L) {
                    if (fgColor == null) {
                        fgColor = this.getForeground();
                    }
                    if (bgColor == null) {
                        bgColor = this.getBackground();
                    }
                    Color tempRgb;
                    tempRgb = fgColor;
                    fgColor = bgColor;
                    bgColor = tempRgb;
                    if (col == 0 && row == 0 || this.isMainBox) {
                        ilfSpaceSegment = true;
                    }
                }
                // Heading rows above the scroller use the button colours in the web look, else the
                // background with the bold colour.
                if (this.scroller != null && col >= this.scroller.x && col + width >= this.scroller.x && col < this.scroller.x + this.scroller.width && row >= this.scroller.y - this.headingDepth && row < this.scroller.y) {
                    if (this.parent.isWebLook()) {
                        bgColor = this.parent.buttonBgColor;
                        fgColor = this.parent.buttonFgColor;
                    } else {
                        bgColor = this.getBackground();
                        fgColor = this.parent.boldFgColor;
                    }
                }
                // The background is filled unless, in GUI mode, the first cell is a logic element.
                if (bgColor != null && (!this.parent.guiEnabled || (this.charAttributes[row][col] & Document.CHR_ELEM_DEFINED) == 0L || (this.charAttributes[row][col] & Document.CHR_ELEM_DEFINED) == Document.CHR_ELEM_ALP_CONT)) {
                    g.setColor(bgColor);
                    if ((rgn & Document.CHR_PSEUDO) == Document.CHR_PSEUDO && (rgn & Document.CHR_PICTURE) == 0L) {
                        // Pseudo-field backgrounds reach one pixel past each side and leave two
                        // pixels at the top.
                        g.fillRect(col * CharView.charWidth + this.getInsets().left - 1, row * CharView.charHeight + this.getInsets().top + 2, width * CharView.charWidth + 2, CharView.charHeight - 2);
                    } else {
                        // Row 1 under a title gets an extra fill moved up by the title adjustment.
                        if (row == 1 && this.parent.guiEnabled && (this.parent.windowsTitleBar || this.hasTitle()) && (this.scroller == null || this.scroller.y > 1)) {
                            g.fillRect(col * CharView.charWidth + this.getInsets().left, this.getInsets().top + (this.hasTitle() && this.parent.guiEnabled ? (CharView.charHeight - CharView.charWidth) * -1 : 0) - 1 + CharView.charHeight + 2, width * CharView.charWidth, CharView.charHeight);
                        }
                        // The last row extends by 1.5 cells plus 2 pixels (26 pixels with 16-pixel
                        // cells) to cover the bottom margin, unless the scroller reaches the last
                        // row or the editor is active.
                        if (!this.ilfEditor && this.parent.guiEnabled && row == this.bound.height - 1 && (this.scroller == null || this.scroller.y + this.scroller.height < this.bound.height)) {
                            g.fillRect(col * CharView.charWidth + this.getInsets().left, row * CharView.charHeight + this.getInsets().top, width * CharView.charWidth, CharView.charHeight + CharView.charHeight / 2 + 2);
                        } else {
                            g.fillRect(col * CharView.charWidth + this.getInsets().left, row * CharView.charHeight + this.getInsets().top, width * CharView.charWidth, CharView.charHeight);
                        }
                    }
                }
                if ((rgn & Document.INVISABLE) == 0L && (rgn & Document.CHR_PICTURE) == 0L) {
                    if (fgColor == null) {
                        fgColor = this.getForeground();
                    }
                    g.setColor(fgColor);
                    g.setFont(CharView.normalFont);
                    // Reverse text in GUI mode outside the scroller skips leading blanks and uses
                    // a proportional font if allowed.
                    if (this.parent.guiEnabled && (rgn & Document.CHR_REVERSE) != 0L && (this.scroller == null || !this.scroller.contains(col, row))) {
                        int textStart = col;
                        // At most width-1 blanks are skipped, so at least one character is drawn.
                        while (this.charArray[row][textStart] == ' ' && (textStart - col) < width - 1) { textStart++; }
                        Font font = this.parent.fixedFont ? CharView.normalFont : 
                            this.parent.footerFont2;

                        // Widths are measured with the footer font's metrics; when they exceed the
                        // segment, the second footer font is used.
                        if (!this.parent.fixedFont) {
                            if (fontMetrics.bytesWidth(this.charArray[row], col, width) > width * CharView.charWidth) {
                                font = this.parent.footerFont2;
                            }
                        }
                        g.setFont(font);
                        // A reverse segment starting at column 0 or after a non-reverse cell is
                        // drawn one cell to the right; a continuing segment starts at its own
                        // column.
                        if (col == 0 || (this.charAttributes[row][col - 1] & Document.CHR_REVERSE) == 0L) {
                            try {
                                g.drawString(new String(this.charArray[row], textStart, width - (textStart - col), encoding), (col + 1) * CharView.charWidth + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent + this.getInsets().top - 2 + yOffset);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                g.drawString(new String(this.charArray[row], textStart, width - (textStart - col), encoding), col * CharView.charWidth + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent + this.getInsets().top - 2 + yOffset);
                            } catch (Exception e) {
                            }
                        }
                        g.setFont(this.parent.footerFont2);
                    } else if (!this.parent.guiEnabled || this.printOnScreen || this.ilfEditor && (row <= this.bound.height - 3) || (rgn & Document.CHR_PSEUDO) != 0L) {
                        // Without GUI, in print-on-screen mode, on editor rows above the last two,
                        // or on pseudo-field cells, text is drawn as one monospaced string at its
                        // cell.
                        try {
                            g.drawString(new String(this.charArray[row], col, width, encoding), col * CharView.charWidth + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent + this.getInsets().top + yOffset);
                        } catch (Exception e) {
                        }
                    } else {
                        // Other text uses the footer font, the normal font when fixed fonts are
                        // on, or the second footer font when the footer font would overflow the
                        // segment.
                        Font font = this.parent.footerFont;
                        if (this.parent.fixedFont) {
                            font = CharView.normalFont;
                        } else if (fontMetrics.bytesWidth(this.charArray[row], col, width) > width * CharView.charWidth) {
                            font = this.parent.footerFont2;
                        }
                        g.setFont(font);
                        // leading and trailing blanks, counted over the whole segment
                        int leadBlanks = 0;
                        // Blank counts accumulate across all word runs of the segment.
                        int trailBlanks = 0;
                        // Each word run is drawn at its own starting column, so proportional text
                        // stays aligned to the cell grid.
                        if (width > 1) {
                            int pos = col;
                            // Runs end at two blanks in a row unless the first follows a '.', so
                            // "Name:  John" draws "Name:" and "John" separately while "A. B" stays
                            // one run.
                            while (pos < col + width) {
                                int runStart = pos;
                                while (pos < col + width && this.charArray[row][pos] == ' ') {
                                    ++leadBlanks;
                                    ++pos;
                                }
                                int wordStart = pos;
                                if (wordStart > col + width) {
                                    break;
                                }
                                // a word run ends at two blanks, unless the blank follows a '.'
                                while (pos < col + width && pos < this.bound.width && (this.charArray[row][pos] != ' ' || pos + 1 >= this.bound.width || this.charArray[row][pos + 1] != ' ' || pos <= 0 || this.charArray[row][pos - 1] == '.')) {
                                    ++pos;
                                }
                                while (pos < col + width && this.charArray[row][pos] == ' ') {
                                    ++pos;
                                    ++trailBlanks;
                                }
                                // runEnd is the last cell before the next run, counting its
                                // trailing blanks.
                                int runEnd = pos - 1;
                                int blankDiff = leadBlanks - trailBlanks;
                                // A full-width segment starting at column 0 with blanks on both
                                // sides that differ by less than 2 is centred, for example 30
                                // leading and 31 trailing blanks on an 80-column row.
                                if (runStart == 0 && width == this.bound.width && (blankDiff < 2 && blankDiff > -2) && leadBlanks > 0 && trailBlanks > 0) {
                                    // full-width line padded about evenly on both sides: center it
                                    FontMetrics fm = this.getFontMetrics(font);
                                    int textWidth;
                                    textWidth = fm.bytesWidth(this.charArray[row], wordStart, runEnd - wordStart - trailBlanks);
                                    // spanWidth is the pixel span from the first blank to runEnd;
                                    // the text is centred within it.
                                    int spanWidth = runEnd * CharView.charWidth - (wordStart - leadBlanks) * CharView.charWidth;
                                    try {
                                        g.drawString(new String(this.charArray[row], wordStart, runEnd - wordStart + 1, encoding), (spanWidth - textWidth) / 2 + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent + this.getInsets().top + yOffset);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    try {
                                        g.drawString(new String(this.charArray[row], wordStart, runEnd - wordStart + 1, encoding), wordStart * CharView.charWidth + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent + this.getInsets().top + yOffset);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else {
                            try {
                                // Single-cell segments are drawn directly.
                                g.drawString(new String(this.charArray[row], col, width, encoding), col * CharView.charWidth + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent + this.getInsets().top + yOffset);
                            } catch (Exception e) {
                            }
                        }
                        g.setFont(this.parent.footerFont2);
                    }
                }
                // Non-picture pseudo-field cells that are not element cells get a field frame.
                if ((this.charAttributes[row][col] & Document.CHR_PSEUDO) != 0L && (rgn & Document.CHR_PICTURE) == 0L && (this.charAttributes[row][col] & Document.CHR_ELEM_DEFINED) == 0L) {
                    this.drawField(g, col, row, width, 1);
                }
                // Underlines are drawn except on the row directly above the scroller within its
                // columns.
                if ((rgn & Document.CHR_ULINE) != 0L && (this.scroller == null || row + 1 != this.scroller.y || col < this.scroller.x || col > this.scroller.x + this.scroller.width)) {
                    g.drawLine(col * CharView.charWidth + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent / 2 + this.getInsets().top + yOffset, col * CharView.charWidth + width * CharView.charWidth - 1 + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent / 2 + this.getInsets().top + yOffset);
                }
                if ((rgn & Document.CHR_REVERSE) != 0L) {
                    g.setColor(fgColor);
                }
                // Jumps to the last cell of the segment; the loop increment then moves to the next
                // segment.
                col += width - 1;
                g.setFont(this.parent.footerFont2);
            }
        }
        // Without GUI the panel's own outline is drawn.
        if (!this.parent.guiEnabled) {
            this.drawBorder(g);
        }
        // Recorded fields without controls get frames from drawField.
        for (int row = 0; row < this.fields.size(); ++row) {
            try {
                MFld field = (MFld)this.fields.elementAt(row);
                if (field.getGuiField() != null) {
                    continue;
                }
                this.drawField(g, field);
            } catch (ArrayIndexOutOfBoundsException e1) {
                System.err.println("exception thrown");
            }
        }
        for (int row = 0; row < this.seps.size(); ++row) {
            try {
                Rectangle field = (Rectangle)this.seps.elementAt(row);
                this.drawSep(g, field.x, field.y, field.width, field.height);
            } catch (ArrayIndexOutOfBoundsException e1) {
            }
        }
        // The scroller is decorated after the cells so its frame lies on top.
        if (this.scroller != null) {
            this.drawScroller(g, this.scroller.x, this.scroller.y, this.scroller.width, this.scroller.height);
        }
        // The cursor is drawn last, without the location offset.
        this.drawCursor(g, false);
        g.setColor(this.getBackground());
    }

    /**
     * Measures an option label at row r with ')' at column c: from the start of its key to the end
     * of the label text, where two blanks in a row end it. Returns 0 if the row or column is out
     * of range, the cell is not ')', the key is preceded by a non-blank, or only blanks follow.
     * Example: "  3) Print list  " with ')' at 3 starts at 1 and ends at 15, giving 14.
     */
    private int parse_but_len(int r, int c)
    {
        int c0 = 0;
        int col = c;
        // genButtons calls this for rows past the end, which return 0.
        if ( r >= bound.height )
            return 0;

        if ( c >= bound.width - 2 )
            return 0;

        // Named keys are matched first, then one or two digits; a blank before a single digit is
        // taken into the key.
        if ( charArray[r][c] == ')' )
        {
            if ( (c > 4) && (new String(charArray[r], c-5, 5)).startsWith("ENTER")  )
            {
                c0 = c-5;
                c -= 5;
            }
            else if ( (c > 5) && (new String(charArray[r], c-6, 6)).startsWith("RETURN") )
            {
                c0 = c-6;
                c -= 6;
            }
            else if ( (c > 2) && (new String(charArray[r], c-3, 3)).startsWith("END") )
            {
                c0 = c-3;
                c -= 3;
            }
            else if ( (c > 3) && (new String(charArray[r], c-4, 4)).startsWith("SCAN") )
            {
                c0 = c-4;
                c -= 4;
            }
            else if ( (c > 0) && Character.isDigit( (char)charArray[r][c-1]) && charArray[r][c+1] == ' ' )
            {

                              // shortcut key number of one or two digits
                c0 = c-1;
                c--;
                if ( c > 1 && (Character.isDigit((char)charArray[r][c-1]) || charArray[r][c-1] == ' ') )
                {
                    c0--;
                    c--;
                }
            }

            // A key must start the word; a non-blank before it rejects the label.
            if ( (c > 0) && (charArray[r][c-1] != ' ') )
                return 0;

            int x = col;
            // Skips blanks after ')'; reaching the last column means there is no label.
            do x++; while( x < bound.width - 1 && charArray[r][x] == ' ' );
            if (x == bound.width -1 )
                return 0;

            // Advances until a blank followed by another blank, or the next-to-last column.
            do x++; while(x < bound.width - 1 && (charArray[r][x] != ' ' || charArray[r][x+1] != ' ') );
            return x-c0;
        }
        return 0;
    }


    /**
     * Finishes a pass started by updater: generates option buttons, replaces last pass's buttons
     * and pictures with this pass's, and in a focus box chooses the default button and focus.
     * Needs updater to have run so tempBtn and tempPic are set.
     */
    public void postUpdater()
    {
        // Buttons are generated before the swap so they join tempBtn.
        if ( parent.guiEnabled )
            genButtons();

        // Old buttons are removed and released, newest first, and tempBtn becomes the live list;
        // tempBtn is then null until the next updater or addTokenizedButton.
        if ( tempBtn != null )
        {        /* remove deleted buttons                  */
            for (int i=iconButtons.size()-1; i>=0; i--)
            {    /* end of loop provides safe update stage  */
                AppxControl b = (AppxControl) iconButtons.elementAt(i);
                remove( (Component) b);
                iconButtons.removeElementAt(i);
                releaseButton( b);
            }
            iconButtons = tempBtn;
            tempBtn = null;
        }

        // Old picture panels still in pictures were not reused this pass, so they are hidden and
        // removed.
        if ( tempPic != null )
        {            /* remove deleted pictures           */
            for (int i=pictures.size()-1; i>=0; i--)
            {        /* end of loop provides safe update  */
                ImgPanel p = (ImgPanel) pictures.elementAt(i);
                p.setVisible(false);
                remove(p);
                pictures.removeElementAt(i);
            }
            pictures = tempPic;
            tempPic = null;
        }

        if ( isFocusBox )
        {
            // Without a control at the cursor, the first enabled field's control becomes the focus
            // target.
            if ( defaultFocus == null && firstField != null )
                if ( firstField.getGuiField() != null )
                    defaultFocus = (AppxControl) firstField.getGuiField();
		        // A missing default button, or a MenuButton belonging to another box, is replaced
		        // by the title bar OK button when it is enabled.
		        if ( defaultButton == null
		                || (defaultButton instanceof MenuButton
                && ((MenuButton) defaultButton).parent != this))
            {
                JButton okButton = titlebar.getOkButton();
                if (okButton != null && okButton.isEnabled())
                    defaultButton = okButton;
            }

            // Image and ILF editors use no default button.
            if (parent.imageEditor || ilfEditor)
                defaultButton = null;

            // The default button takes focus, or catchFocus does when there is none.
            if (defaultButton != null)
            {
                parent.getRootPane().setDefaultButton( defaultButton);
                defaultButton.requestFocus();
            }

            else
            {
                catchFocus.setEnabled(true);
                catchFocus.requestFocus();
            }

            // A visible AppxControlItem focus target then takes focus over either, catchFocus is
            // disabled and the parent records it as current.
            if ( defaultFocus != null && defaultFocus.isVisible())
                if (defaultFocus instanceof AppxControlItem)
                {
                    defaultFocus.requestFocus();
                    catchFocus.setEnabled( false );
                    parent.currentComponent = (Component) defaultFocus;
                }
        } else
            catchFocus.setEnabled(false);

    } /* postUpdater */

    /**
     * Column then row; no bounds check.
     */
    public void putChar(int c, int r, byte ch)
    {
        charArray[r][c] = ch;
    }

    public void putCursor(int c, int r)
    {
        // Columns clamp to 0..width-1 and rows to 0..height, the extra row included: on 80 by 24,
        // (90, -1) becomes (79, 0).
        int x = c < 0 ? 0 :(c  > bound.width-1) ? bound.width-1 : c;
        int y = r < 0 ? 0 :(r  > bound.height) ? bound.height : r;
        cursorX = x;
        cursorY = y;
    }

    public void putCursor( boolean c )
    {
        cursor = c;
    }

    /**
     * Copies len characters and attributes from off into the row at column; rows past the box land
     * on the extra row.
     */
    public void putString(int column,int row,byte[] astring,int off, int len, long[] attrs)
    {
        if (row> bound.height)
            row = bound.height;

        System.arraycopy(astring, off, charArray[row], column, len);
        System.arraycopy(attrs, off, charAttributes[row], column, len);
    }

    public void redraw()
    {
        repaint();
    }
    /**
     * Repaints the pixel area of a cell rectangle, one pixel left and two pixels wider to include
     * the field frame edges.
     */
    public void redraw(int c,int r,int w,int h)
    {
        repaint( 0L,((c*CharView.charWidth)+getInsets().left)-1,
                ((r* CharView.charHeight)+getInsets().top),
                (w*CharView.charWidth)+2,( h* CharView.charHeight)
        );
    }
    public void refresh()
    {
        parent.refresh();
    }

    /**
     * Detaches the parent from menu buttons and returns pooled widgets to the parent.
     */
    private void releaseButton(AppxControl b)
    {
        if ( b instanceof MenuButton)
        {
            ((MenuButton) b).removeActionListener (parent);
            ((MenuButton) b).removeKeyListener (parent);
        }

        if (b instanceof AppxControlCache)
            parent.freeWidget( (AppxControlCache) b);
    }

    /**
     * Used by finalize; removes and releases icon buttons newest first.
     */
    private void removeButtons()
    {
        for (int i = iconButtons.size()-1; i>=0; i--)
        {
            AppxControl b = (AppxControl) iconButtons.elementAt(i);
            remove( (Component) b);
            iconButtons.removeElementAt( i );
            releaseButton( b);
        }
    }
    /**
     * Both repaint overrides do nothing while the screen is locked.
     */
    public void repaint()
    {
        if(!screenLocked)
            super.repaint();
    }

    public void repaint(int x,int y,int w,int h)
    {
        if(!screenLocked)
            super.repaint( x,y,w,h );
    }

    public boolean scrollerContains(int x, int y)
    {
        if ( scroller == null )
            return false;
        return scroller.contains(x,y);
    }

    /**
     * Sets the title bar background only; the panel background is changed by
     * setWallpaperBackground.
     */
    public void setBackground( Color c )
    {
        if ( titlebar != null )
            titlebar.setBackground( c );
    }

    public void setBorder( Border b )
    {
        // The main box of a non-embedded view gets a lowered bevel outside the given border.
        if ( isMainBox && !parent.embedded )
            super.setBorder( BorderFactory.createCompoundBorder(
                    BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white,Color.gray),b));
        else
            super.setBorder( b );
    }

    public void setBounds(int x, int y, int w, int h)
    {
        // The given width and height are ignored; the size is the cell grid plus insets.
        super.setBounds(x,y,getInsets().left + getSize().width + getInsets().right,
                getInsets().top + getSize().height + getInsets().bottom );
    }

    public void setBoxId(short i)
    {
        boxId = i;
    }

    /**
     * Changes bound in place; the character arrays keep their size.
     */
    public void setCellBounds(int x, int y, int w, int h)
    {
        bound.x = x;
        bound.y = y;
        bound.width = w;
        bound.height = h;
    }

    public void setCellBounds(Rectangle r)
    {
        setCellBounds(r.x,r.y,r.width,r.height);
    }

    public void setCloseable( boolean yes )
    {
        if ( titlebar != null )
            titlebar.setCloseable( yes );
    }

    /**
     * Focus-box state takes effect on the next updater and addField pass.
     */
    public void setFocusBox()
    {
        isFocusBox = true;
    }

    public void setFont (Font f)
    {
        if ( titlebar != null )
            titlebar.setFont( f );
    }

    /**
     * Does nothing.
     */
    public void setFontSize(int f)
    {	}

    public void setForeground( Color c )
    {
        if ( titlebar != null )
            titlebar.setForeground( c );
    }

    public void setFrameWidget( MWidget frm )
    {
        frameWidget = frm;
    }

    public void setHelpable( boolean yes )
    {
        if ( titlebar != null )
            titlebar.setHelpable( yes );
    }

    public void setHorizontalAlignment( int x )
    {
        if ( titlebar != null )
            titlebar.setHorizontalAlignment( x );
    }

    public void setHorizontalTextPosition( int x )
    {
        if ( titlebar != null )
            titlebar.setHorizontalTextPosition( x );
    }

    public void setIcon( Icon x )
    {
        titlebar.setIcon( x );
    }

    /**
     * Takes effect for later addField and addTokenizedButton calls.
     */
    public void setImageEditor( boolean yes )
    {
        imageEditor = yes;
    }

    public void setOKable( boolean yes )
    {
        if ( titlebar != null )
            titlebar.setOKable( yes );
    }

    public void setScrollActive(Rectangle sActive)
    {
              /*** Specifies an active scrolling region.
               Axes are translated to upper left of box
               relative coordinates. */

        activeRegion = new Rectangle (sActive.x - bound.x,
                sActive.y - bound.y,
                sActive.width,
                sActive.height);
    }

    /**
     * Sets the scroller from a rectangle in screen cells: clears regions first, drops it in
     * non-GUI mode, then makes it box-relative and clips it. updateScroller must run afterwards to
     * move the cell marks and scrollbar.
     */
    public void setScroller( Rectangle s )
    {
        regionFudged = false;
        activeRegion = null;
        scrollReg.removeAllElements();

        if ( !parent.guiEnabled )
        {
            scroller = null;
            return;
        }

        Rectangle r = null;

        if ( s != null )
        {
            r = new Rectangle(s.x, s.y,s.width,s.height );
                  /*
                  *   Coordinates of scroller, which is specified
                   *	 in full screen units, are translated to
                    *	coordinates relative to the box upper left
                     *	and clipped to the box region.
                       */
            r.x -= bound.x;
            // Example: a box at (5, 3) that is 60 by 20, with s = (5, 5, 80, 10), gives (0, 2, 60,
            // 10).
            r.y -= bound.y;
            if ( r.x<0 )
            {
                r.x=0;
            }
            if ( r.y<0 )
            {
                r.y=0;
            }
            if ( r.x+r.width>bound.width )
            {
                r.width = bound.width - r.x;
            }
            if ( r.y+r.height>bound.height )
            {
                r.height = bound.height - r.y;
            }

                  /*  Reject it if too narrow or if it starts on the first row */
            if ( r.width < 3 || r.y < 1 )
                r = null;
        }
        // A null scroller also results from a null argument.
        scroller = r;
    }

    /**
     * Changes bound only; arrays are not resized.
     */
    public void setSize(int w,int h)
    {
        bound.width = w;
        bound.height = h;
    }

    public void setText(String s)
    {
        titlebar.setText(s);
    }

    public void setTextFont (Font font)
    {
        super.setFont(font);               /* setFont is overridden to set the titlebar font */
    }

    /**
     * custom decides whether the tile is still painted after setWallpaperBackground.
     */
    public void setTileImage( Image i, boolean custom )
    {
        tileImage = i;
        customTileSet = custom;
    }

    public void setTilingMode( int m )
    {
        tilingMode = m;
    }

    public void setTitleVisible(boolean yes)
    {
        if ( titlebar != null )
            titlebar.setVisible( yes );
    }

    public void setTopBox()
    {
        isTopBox = true;
    }

    public void setVerticalAlignment( int x )
    {
        if ( titlebar != null )
            titlebar.setVerticalAlignment( x );
    }

    public void setVerticalTextPosition( int x )
    {
        if ( titlebar != null )
            titlebar.setVerticalTextPosition( x );
    }

    /*
     *	Sets the wallpaper background color.
     */
    public void setWallpaperBackground( Color c )
    {
        // The panel background is set through super because setBackground here is redirected to
        // the title bar.
        super.setBackground( c );
        wpColorSet = true;
    }

    /*
     *	Installs an image tile as wallpaper.
     */
    public void setWallpaperImage( Image i )
    {
        // Custom wallpaper images are painted even after a wallpaper colour is set.
        tileImage = i;
        customTileSet = true;
    }

    /**
     * Handles a string dropped at pixel point p. In the ILF editor the line's verb selects where
     * the file and field parts are written and where the cursor goes; in an image editor the drop
     * adds an image item at the cell. Finally focus returns to the parent view.
     */
    public void stringDrop(Point p, String s) {
	// get row and column
	int row = (p.y-getInsets().top) / CharView.charHeight - 2;
	// The row is two less than the pixel row's cell.
	int col = (p.x-getInsets().left) / CharView.charWidth;
	int x = col;
	// drop string: type at 1, op code at 2..5, file at 5..13, field definition at 13..35
	char dropType = s.charAt(1);
	// Parts of the drop string: type at index 1, op code at 2..4, file at 5..12, field definition
	// at 13..34; a short string leaves the later parts null.
	String dropOpCode = null, dropFile = null, fldDef = null;
	try {
	dropOpCode = s.substring(2, 5);
	dropFile = s.substring(5, 13);
	fldDef = s.substring(13, 35); } catch (Exception e) {}
	int cc = 0;
	if (ilfEditor)
	    {
		// The verb in columns 6 to 13 of the drop row gives the op code that picks the layout
		// below.
		IlfStatement is = new IlfStatement(new String(charArray[row], 6, 8).trim());
		int op = is.getOpCode();
		boolean isMsgId = false;
		boolean moveCursor = false;
		// A type-4 drop with op code 0LA, a blank file and a field definition under three
		// characters counts as a message id.
		if ((dropType=='4') && dropOpCode.equals("0LA") && dropFile.trim().length()==0 && fldDef.trim().length()<3)
		    isMsgId = true;
		switch (op)
		    {
		    case 0:
		    case 1:
		    case 37:
		    case 42:
		    case 54:
			// These op codes take the plain-text form of the drop plus a blank at the drop column,
			// with the cursor after it.
			cc = col+parent.putString(col, row, convertDropToPlainText(s)+" ");
			moveCursor = true;
			break;
		    case 2:
		    case 40:
		    case 44:
		    case 53:
		    case 58:
		    case 76:
		    case 87:
		    case 88:
		    case 89:
		    case 90:
		    case 91:
			if (dropType=='2')
			    {
				// These op codes only accept type-2 drops: the op code text goes to column 15 and
				// the cursor to 19.
				parent.putString(15, row, dropOpCode);
				cc = 19;
				moveCursor = true;
			    }
			break;
		    case 3:
		    case 4:
		    case 20:
		    case 23:
		    case 24:
		    case 38:
		    case 52:
		    case 71:
		    case 72:
		    case 78:
			// The slot is at 49 for drops right of column 46, else at 15; for type 4 the cursor
			// then moves to the first blank of columns 15, 19, 46, 49, or else 53.
			if (col>46)
			    cc = 49;
			else
			    cc = 15;
			dropAppFieldOcc(x, cc, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
			if (dropType=='4')
			    {
				if (charArray[row][15]==' ')
				    cc = 15;
				else if (charArray[row][19]==' ')
				    cc = 19;
				else if (charArray[row][46]==' ')
				    cc = 46;
				else if (charArray[row][49]==' ')
				    cc = 49;
				else
				    cc = 53;
				moveCursor = true;
			    }
			break;
		    case 5:
		    case 9:
		    case 10:
		    case 11:
		    case 25:
		    case 27:
		    case 28:
		    case 41:
		    case 46:
		    case 48:
		    case 49:
		    case 50:
		    case 56:
		    case 81:
		    case 82:
		    case 92:
		    case 93:
		    case 94:
		    case 95:
			// Three cells at 63 are cleared; message ids dropped right of 46 go to 63, others are
			// written as field references at 15.
			parent.putCharRepeat(63, row, (byte)' ', 3);
			if ((col>46)&&isMsgId)
			    {
				cc = 63;
				parent.putString(cc, row, fldDef);
				moveCursor = true;
			    }
			else
			    dropAppFieldOcc(x, 15, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
			break;
		    case 6:
		    case 30:
			// "IN" goes to column 28 if blank, the file at 15 and the field at 31; the cursor
			// follows the file or field, or goes to 28 for type 4.
			if (((charArray[row][28])==' ')&&!isMsgId)
			    parent.putString(28, row, "IN");
			cc = col;
			if (!isMsgId)
			    cc = dropAppFile(x, 15, row, dropType, dropOpCode, dropFile);
			if (dropType=='2')
			    dropAppFieldOcc(x, 31, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
			else if (dropType=='3'||dropType=='4')
			    {
				cc = dropAppFieldOcc(x, 31, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
				if (dropType=='4')
				    cc = 28;
			    }
			moveCursor = true;
			break;
		    case 7:
			// Message ids land in the slot at 15, 20, 27 or 37 chosen by drop column, and the
			// cursor moves to the next slot.
			if (isMsgId)
			    {
				if (col<19)
				    cc = 15;
				else if (col<25)
				    cc = 20;
				else if (col<33)
				    cc = 27;
				else
				    cc = 37;
				parent.putString(cc, row, fldDef);
				// the cursor goes to the next field
				if (cc<20)
				    cc = 20;
				else if (cc<27)
				    cc = 27;
				else
				    cc = 37;
				moveCursor = true;
			    }
			break;
		    case 8:
		    case 59:
		    case 60:
			// The file goes at 15; type 3 writes the file name again at 57, type 4 the field
			// definition at 57 with the cursor at 34.
			cc = dropAppFile(x, 15, row, dropType, dropOpCode, dropFile);
			if (dropType=='3')
			    {
				parent.putCharRepeat(57, row, (byte)' ', 22);
				cc = 57+parent.putString(57, row, dropFile)+1;
			    }
			else if (dropType=='4')
			    {
				parent.putCharRepeat(57, row, (byte)' ', 22);
				parent.putString(57, row, fldDef);
				cc = 34;
			    }
			moveCursor = true;
			break;
		    case 12:
			if (isMsgId)
			    {
				if (col<19)
				    {
					parent.putString(15, row, fldDef);
					cc = 20;
				    }
				else
				    cc = col+parent.putString(col, row, fldDef);
				moveCursor = true;
			    }
			break;
		    case 13:
			dropAppFieldOcc(x, 15, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
			cc = 56;
			moveCursor = true;
			break;
		    case 14:
		    case 34:
		    case 45:
		    case 83:
		    case 104:
			// A type-4 op code 0LA drop whose field definition starts with "TEMP " goes to column
			// 15; anything else is written as plain text at the drop column.
			if ((dropType=='4') && dropOpCode.equals("0LA") && fldDef.startsWith("TEMP "))
			    {
				cc = 15;
				parent.putString(cc, row, fldDef);
			    }
			else
			    cc = col+parent.putString(col, row, convertDropToPlainText(s))+1;
			moveCursor = true;
			break;
		    case 15:
			cc = dropAppFile(x, 15, row, dropType, dropOpCode, dropFile);
			if (dropType=='3'||dropType=='4')
			    cc = 44;
			moveCursor = true;
			break;
		    case 16:
		    case 18:
		    case 66:
		    case 69:
		    case 74:
			if (col>46)
			    cc = 49;
			else
			    cc = 15;
			// The cursor goes to 49 only for type-4 drops that stayed left of 46.
			cc = dropAppFieldOcc(x, cc, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
			if ((dropType=='4')&&(cc<46))
			    {
				cc = 49;
				moveCursor = true;
			    }
			break;
		    case 21:
		    case 36:
			parent.putCharRepeat(63, row, (byte)' ', 3);
			dropAppFieldOcc(x, 15, row, dropType, dropOpCode, "", "", isMsgId);
			break;
		    case 22:
		    case 51:
			cc = dropAppFile(x, 15, row, dropType, dropOpCode, dropFile);
			if (dropType=='3'||dropType=='4')
			    cc = 36;
			moveCursor = true;
			break;
		    case 26:
		    case 33:
			cc = dropAppFile(x, 15, row, dropType, dropOpCode, dropFile);
			moveCursor = true;
			break;
		    case 31:
			if (isMsgId)
			    {
				cc = 15;
				parent.putString(cc, row, fldDef);
				moveCursor = true;
			    }
			break;
		    case 39:
		    case 64:
		    case 67:
		    case 84:
			cc = dropAppFile(x, 15, row, dropType, dropOpCode, dropFile);
			if (dropType=='3'||dropType=='4')
			    cc = 44;
			moveCursor = true;
			break;
		    case 55:
		    case 61:
		    case 62:
		    case 75:
			dropAppFieldOcc(x, 15, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
			if (dropType=='4')
			    {
				cc = 46;
				moveCursor = true;
			    }
			break;
		    case 57:
			if ((col>46)&&isMsgId)
			    {
				if (col>64)
				    cc = 70;
				else if (col>54)
				    cc = 58;
				else
				    cc = 49;
				parent.putString(cc, row, fldDef);
			    }
			else
			    {
				dropAppFieldOcc(x, 15, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
				cc = 49;
			    }
			moveCursor = true;
			break;
		    case 63:
		    case 70:
			dropAppFieldOcc(x, 15, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
			break;
		    case 65:
			dropAppFieldOcc(x, 15, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
			cc = 64;
			moveCursor = true;
			break;
		    case 68:
			cc = dropAppFile(x, 15, row, dropType, dropOpCode, dropFile);
			if (dropType=='3')
			    {
				parent.putCharRepeat(57, row, (byte)' ', 22);
				cc = 57+parent.putString(57, row, dropFile)+1;
			    }
			else if (dropType=='4')
			    {
				cc = 57;
				parent.putCharRepeat(cc, row, (byte)' ', 22);
				parent.putString(cc, row, fldDef);
			    }
			moveCursor = true;
			break;
		    case 73:
			{
			    int fldCol;
			    // A "TEMP " field left of 46 is written without its prefix at 15; message ids pick
			    // the slot at 24, 32 or 41 by column; anything else is a field reference at 49.
			    if ((col<46) && (dropType=='4') && dropOpCode.equals("0LA") && fldDef.startsWith("TEMP "))
				{
				    fldCol = 15;
				    parent.putCharRepeat(fldCol, row, (byte)' ', 5);
				    parent.putString(fldCol, row, fldDef.substring(5));
				    cc = 24;
				}
			    else if (isMsgId && (col<30))
				{
				    fldCol = 24;
				    cc = 32;
				}
			    else if (isMsgId && (col<38))
				{
				    fldCol = 32;
				    cc = 36;
				}
			    else if (isMsgId && (col<46))
				{
				    fldCol = 41;
				    cc = 49;
				}
			    else
				{
				    fldCol = dropAppFieldOcc(x, 49, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
				    cc = fldCol;
				}
			    if (isMsgId && (fldCol<46))
				{
				    parent.putCharRepeat(fldCol, row, (byte)' ', 3);
				    parent.putString(fldCol, row, fldDef);
				}
			    moveCursor = true;
			    break;
			}
		    case 77:
			dropAppFieldOcc(x, 49, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
			break;
		    case 96:
			dropAppFieldOcc(x, 15, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
			cc = 51;
			moveCursor = true;
			break;
		    case 97:
			if (col>46)
			    {
				dropAppFile(x, 49, row, dropType, dropOpCode, dropFile);
				if (charArray[row][15]==' ')
				    cc = 15;
				else if (charArray[row][19]==' ')
				    cc = 19;
				else
				    cc = 62;
			    }
			else
			    cc = dropAppFieldOcc(x, 15, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
			moveCursor = true;
			break;
		    case 98:
			if (col<46)
			    {
				dropAppFile(x, 15, row, dropType, dropOpCode, dropFile);
				if (charArray[row][28]==' ')
				    cc = 28;
				else if (charArray[row][49]==' ')
				    cc = 49;
				else
				    cc = 53;
			    }
			else
			    cc = dropAppFieldOcc(x, 49, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
			moveCursor = true;
			break;
		    case 99:
			cc = dropAppFile(x, 15, row, dropType, dropOpCode, dropFile);
			if (dropType=='3'||dropType=='4')
			    cc = 28;
			moveCursor = true;
			break;
		    case 100:
			if (col<46)
			    {
				dropAppFile(x, 15, row, dropType, dropOpCode, dropFile);
				if (dropType=='3'||dropType=='4')
				    cc = 49;
				else
				    cc = 19;
			    }
			else
			    cc = dropAppFieldOcc(x, 49, row, dropType, dropOpCode, dropFile, fldDef, isMsgId);
			moveCursor = true;
			break;
		    case 101:
		    case 102:
		    case 103:
			if (col>46)
			    cc = 49;
			else
			    cc = 15;
			cc = dropAppFile(x, cc, row, dropType, dropOpCode, dropFile);
			if ((dropType=='3'||dropType=='4')&&(cc<46))
			    {
				cc = 49;
				moveCursor = true;
			    }
			break;
		    default:
			break;
		}
		// The cursor is clamped to the top box while the document cursor gets the top box origin
		// plus the unclamped column.
		if (moveCursor)
		    {
			// place the cursor, clamped to the top box
			Display topBox = CharView.topBox;
			int maxX = topBox.bound.width-1;
			topBox.cursorX = cc<0 ? 0 : cc>maxX ? maxX : cc;
			topBox.cursorY = row<0 ? 0 : row>topBox.bound.height ? topBox.bound.height : row;
			parent.document.display.cursor.row = topBox.bound.y+row;
			parent.document.display.cursor.column = topBox.bound.x+cc;
		    }
	repaint(); }
	else
	    if (imageEditor||parent.imageEditor)
	    {
		// Image editor item: op code plus everything from index 13 on, split back into its first
		// three characters and the rest.
		String ss = s.substring(2, 5)+s.substring(13);
		// place the cursor, clamped to the top box
		Display topBox = CharView.topBox;
		int maxX = topBox.bound.width-1;
		topBox.cursorX = col<0 ? 0 : col>maxX ? maxX : col;
		topBox.cursorY = row<0 ? 0 : row>topBox.bound.height ? topBox.bound.height : row;
		parent.document.display.cursor.row = topBox.bound.y+row;
		parent.document.display.cursor.column = topBox.bound.x+col;
		parent.document.addImageItem(ss.substring(0, 3), ss.substring(3), row, col);
		// The server is then called with request 101.
		parent.accessServer(101);
	}
	parent.requestFocus();
    }

  public void unlockScreen() {
    screenLocked = false;
  }

  public void unsetFocusBox() {
    isFocusBox = false;
  }

  public void unsetTopBox() {
    isTopBox = false;
  }

  /**
   * Moves the CHR_SCROLL marks from the previous scroller to the current one and sets up the
   * auto-hiding scrollbar for the top box; called by updater after setScroller.
   */
  private void updateScroller() {
  // Old marks are cleared only when the scroller changed or disappeared; cells outside the arrays
  // are skipped by the catch.
  if (scrollerSave != null && (scroller == null || 
  (scroller != null && ! scrollerSave.equals(scroller)))) { 
// remove highlights for last scroller
  for(int h = 0; h < scrollerSave.height; h++) {
    for (int w = 0; w < scrollerSave.width; w++) {
      try { 
      charAttributes[scrollerSave.y + h][scrollerSave.x + w] 
                                                     &= ~(Document.CHR_SCROLL | Document.CHR_SCROLL_REG | Document.CHR_SCROLL_ACT); }
      catch(Exception e) {}
    }
  }
  }
  // Remembered so the next call can clear these marks.
  scrollerSave = scroller;
  if (scroller != null) {
  scrollerReal = new Rectangle(getInsets().left + scroller.x * CharView.charWidth, 
                             getInsets().top + scroller.y * CharView.charHeight, 
                             scroller.width * CharView.charWidth,
                             scroller.height * CharView.charHeight);
  if (isTopBox == true) {
    scrollB.setActive(true);
    // The scrollbar covers the scroller's two rightmost columns.
    scrollB.setCellBounds(scroller.x + scroller.width - 2, scroller.y, 2, scroller.height);
    // The hit region is the scrollbar bounds grown by its preferred width on every side.
    int h = scrollB.getPreferredSize().width;
    scrollBReg = new Rectangle(
    scrollB.getLocation().x - h,
    scrollB.getLocation().y - h,
    scrollB.getPreferredSize().width  + (2 * h),
    scrollB.getPreferredSize().height + (2 * h));
    scrollB.setSpaceSaverMode(true);
    scrollB.doLayout();
    // In space-saver mode the bar starts hidden behind the timer; otherwise it is shown.
    if (scrollB.isSpaceSaverMode() == true) {
      scrollBT.start();
    } else {
      scrollB.setVisible(true);
    }
  } 
  else  {
    // Boxes other than the top box get no scrollbar or hit region.
    scrollB.setActive(false);
    scrollB.setVisible(false);
    scrollBReg = null;
  }
  // mark the cells of the current scroller
  for(int h = 0; h < scroller.height; h++) {
    // Only CHR_SCROLL is set here, although the clearing step also removes the region bits.
    for (int w = 0; w < scroller.width; w++) {
      try { 
      charAttributes[scroller.y + h][scroller.x + w] |= Document.CHR_SCROLL; }
      catch(Exception e) {}
    }
  }
  } else {
  scrollB.setActive(false);
  scrollB.setVisible(false);
  scrollBReg = null;
  } // if scroller == null
}

  // Rebuilds the fields, separators, headings and title bar from the character buffer.
  public void updater()
  {
  // Rebuilds per-screen state from the buffer: removes old field controls and scan buttons,
  // detects ILF editor and print-on-screen screens, places the scroller, turns '==' and underlined
  // runs into separators or table headings, and styles or hides the title bar. Must run before
  // addField and postUpdater, which rely on the vectors it resets.
  int h, w;
  int sp;
  // Separators and ILF mode start fresh on every pass.
  seps.removeAllElements();
  ilfEditor = false;
  setTextFont(parent.footerFont);
  // Titled boxes get a raised bevel and others an etched border; GUI styling below may replace it.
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
    // Old field controls are hidden, removed and returned to the pool before the fields list is
    // emptied.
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
  // Mnemonics, focus flag and the queued button and picture vectors start empty for the new pass.
  accelUsed = "";
  focusSet = false;
  tempBtn = new Vector();
  tempPic = new Vector();

  fields.removeAllElements();

  // The ILF editor is recognised from a title ending in ')' when the parent's database name is
  // blank: the word before '(' must end three columns before it and be one of the listed names.
  if (charArray[0][bound.width-1] == ')' && parent.dataBase.trim().length() == 0) {
    int endp = bound.width - 1;
    while (endp >= 0 && charArray[0][endp] != '(') endp--;
    int startp = endp - 1;
    while (startp >= 0 && charArray[0][startp] == ' ') startp--;
    int mstartp = startp;
    while (startp >= 0 && charArray[0][startp] != ' ') startp--;
    // endp - mstartp == 3 means exactly two cells between the word and '('.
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
    // The editor's second-to-last row loses its underline.
    for(w = 0; w < bound.width; w++) {
      charAttributes[bound.height-2][w] &= ~Document.CHR_ULINE;
    }
    }
    }
  }
  printOnScreen = false;
  // GUI screens wider than 8 columns whose row 0 has a blank, "Page " from column 1 are
  // print-on-screen listings.
  if (parent.guiEnabled && bound.width > 8 && charArray[0][1] == ' ' &&
  // see if 'Page '
  charArray[0][2] == 'P' &&
  charArray[0][3] == 'a' &&
  charArray[0][4] == 'g' &&
  charArray[0][5] == 'e' &&
  charArray[0][6] == ' ') {
    printOnScreen = true;
    // The panel's print flag follows isPrintSelected only when they differ.
    if (posPanel != null && isPrintSelected() && ! posPanel.getPrintFlag()) {
      posPanel.setPrintFlag(true);
    } else
    if (posPanel != null && ! isPrintSelected() && posPanel.getPrintFlag()) {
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
  // All scan buttons from the previous pass are removed, newest first.
  h = scans.size(); // remove the scan buttons
  while(h > 0) {
    try {
    AppxButton ab = (AppxButton)scans.elementAt(h - 1);
    ab.setVisible(false);
    remove(ab);
    scans.removeElementAt(h - 1);
    } catch(Exception e) {
    System.err.println("scan remove failed " + h);
    }
    h--;
  }
  // Dots at columns 44 and 48 of row 0 also mark the ILF editor, with a scroller from row 1
  // covering all but the last six rows.
  if (bound.width > 48 && charArray[0][44] == '.' && charArray[0][48] == '.') {
    ilfEditor = true;
    setScroller(new Rectangle(0, 1, bound.width, bound.height - 6));
  }
  // Runs before the heading scan, which tests CHR_SCROLL on the row below each '==' run.
  updateScroller();
  headingDepth = 0;
  boolean printedHeading = false;

  // In GUI mode each row is split into runs of equal attributes, ignoring the tabbable and
  // underline bits, with control characters blanked.
  if (parent.guiEnabled) {
    for(h = 0; h < bound.height; h++) {
    w = 0;
    while (w < bound.width) {
      int x = 0;
      long curAttr = charAttributes[h][w] | Document.TABABLE | Document.CHR_ULINE;
      // find the run of cells with the same attributes, blanking control characters
      while (w + x < bound.width && (charAttributes[h][w + x] | Document.TABABLE | Document.CHR_ULINE) == curAttr) {
        if (charArray[h][w + x] < ' ' && charArray[h][w + x] >= 0) {
          charArray[h][w + x] = (byte)' ';
        }
        x++;
      }
      // Outside print-on-screen and the editor, '==' runs and underlined cells become separators
      // or heading markers.
      if (!printOnScreen && !ilfEditor) {
        // turn '==' runs into separators and mark the headings above them
        for(int z = w; z < w + x - 1; z++) { 
            boolean isUnderlined = ((charAttributes[h][z] & Document.CHR_ULINE) == Document.CHR_ULINE);
            if (charArray[h][z] == '=' && charArray[h][z + 1] == '=' || isUnderlined) {
              // An underlined run is its own heading row; a '=' run's heading is the row above it.
              int h1 = h - 1;
              if (isUnderlined) {
                printedHeading = true;
                h1++;
              }
              sp = z;
              while (z < w + x - 1 && (charArray[h][z + 1] == '=' || (charAttributes[h][z + 1] & Document.CHR_ULINE) == Document.CHR_ULINE)) {
                z++;
              }
              boolean isHeading = true;
              // A '=' run with no scroller cell below it becomes a separator instead of a heading.
              if (! printedHeading && (h == bound.height - 1 || (charAttributes[h + 1][sp] & Document.CHR_SCROLL) == 0)) {
                if (parent.guiEnabled) seps.addElement(new Rectangle(sp, h, z - sp + 1, 1));
                isHeading = false;
              }
              // '=' characters are blanked so they are not drawn as text.
              if (parent.guiEnabled && ! printedHeading) {
                for (int i = z - sp; i >= 0; i--) {
                  charArray[h][sp + i] = (byte)' ';
                }
              }
              // Heading text in the row above gets a divider mark at the column before the run; a
              // second heading row above that raises headingDepth to 2.
              if (h > 0 && (sp == 0 || charArray[h1][sp - 1] == ' ')) {
                String head = new String(charArray[h1], w, sp - w);
                if (sp > 0 && head.trim().length() > 0) {
                  try {
                    charAttributes[h1][sp - 1] |= Document.CHR_BORD_OLINE;
                  } catch (Exception e) {
                    System.err.println("Exception=" + e);
                  }
                }
                if (isHeading && headingDepth < 1) headingDepth = 1;
                if (h > 1 && charArray[h1 - 1][sp] != ' '
                    && (sp == 0 || charArray[h1 - 1][sp - 1] == ' ')) {
                  if (sp > 0) {
                    charAttributes[h1 - 1][sp - 1] |= Document.CHR_BORD_OLINE;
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
  // With '=' headings, the heading rows are moved down so the last one sits directly above the
  // scroller, replacing the '=' row and blanking the row freed at the top.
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
  // Zero-attribute cells at the end of the title row take the first cell's attributes, so the
  // title fill spans the full width.
  if (hasTitle()) {
     w = bound.width - 1;
     if (charAttributes[0][w] == 0) {
       while(w >=0  && charAttributes[0][w] == 0)  {
         charAttributes[0][w--] = charAttributes[0][0];
       }
     }
  }
  if (parent.guiEnabled && hasTitle()) {

    // The web look uses frame colours and a 4-pixel frame border; otherwise the focus box gets a
    // navy title bar and other boxes grey.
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

    // Only the focus box has an enabled title bar.
    if (isFocusBox) titlebar.setEnabled(true);
    else titlebar.setEnabled(false);
    // The title text is the whole first row, trimmed, decoded with the default charset.
    titlebar.setText(new String(charArray[0]).trim());
    // Bold SansSerif one point smaller than the normal font.
    titlebar.setFont(parent.decodeFont("SansSerif-bold-" + (CharView.normalFont.getSize() - 1)));
    titlebar.setForeground(Color.white);
    // Frame widget settings are applied last so they override the defaults set here.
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
  // Without GUI there is no title bar and no border; paintComponent draws the outline instead.
  titlebar.setVisible(false);
  setBorder(null);
  }
} // void updater

/**
 * Converts a cell to a pixel corner, using the offsets of drawField's frame. With 8 by 16 cells
 * and insets 8 and 16, cell (row 2, column 3) has lower right (43, 66) and upper left (29, 49).
 */
public Point xlate_rc(int r, int c, boolean how_lower_right) {
Point corner = new Point();
if (how_lower_right) {
corner.x = c * CharView.charWidth + getInsets().left;
corner.y = r * CharView.charHeight + getInsets().top + 2;
corner.x += CharView.charWidth + 3;
corner.y += CharView.charHeight;
} else {
corner.x = c * CharView.charWidth + getInsets().left - 3;
corner.y = r * CharView.charHeight + getInsets().top + 2 - 1;
}
return corner;
}
   
}
