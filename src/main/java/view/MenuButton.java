/*
 * A Swing button positioned on a terminal-style character grid: its cell rectangle, scaled by
 * CharView.charWidth and charHeight and adjusted by a pixel offset, gives its location and
 * preferred size. Three color sets (enabled, rollover, disabled) are swapped on mouse enter and
 * exit and on enable changes, and the overridden setForeground and setBackground record the
 * enabled pair. The Icon setters rescale ImageIcons according to tilingMode before handing them to
 * JButton. initControl must run before sizing, painting or offset changes, because bounds and
 * offset stay null until then. updateOptions copies a whole appearance from another MenuButton.
 */
package view;

import doc.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class MenuButton extends JButton
	implements
		AppxControl,
		AppxControlCache {
	public static final String what_str =
		"@(#)Appx $Header: /src/cvs/appx/Joe/view/MenuButton.java,v 1.34.2.3 2001/04/19 17:38:13 jdoe Exp $";

	/**
	 * Values held in widgetType; nothing in this class reads them apart from the getter.
	 */
	public static final int WIDGET_TYPE_BUTTON = 1;
	public static final int WIDGET_TYPE_LABEL = 2;
	public static final int WIDGET_TYPE_PICTURE = 3;

	private static MenuButton template;
	private static int counter;

	/**
	* The parent into which this object is displayed.
	*/
	public Display parent;

	/**
	 * Pixel adjustment added to the cell-derived location (x, y) and size (width, height); created
	 * as all zeros by initControl and changed in place by setOffset.
	 */
	private Rectangle offset;
	
	//
	// This is the rectangle of character (cell) coordinates 
	// used by the terminal emulator.
	//
	private Rectangle bounds;

	//
	// Colors used while the mouse is over the button.
	// They are set by the setRolloverForeground/Background() methods.
	// 
	private Color rolloverFg;
	private Color rolloverBg;
	
	//
	// Colors used while the button is disabled.
	// They are set by the setDisabledForeground/Background() methods.
	// 
	private Color disabledFg;
	private Color disabledBg;
	
	//
	// Colors used while the button is enabled.
	// They are set by the setForeground/Background() methods and are
	// restored when the button is enabled or the mouse leaves it.
	// 
	private Color enabledFg;
	private Color enabledBg;

	boolean contentAreaFilled = true;
     
	/**
	 * Selects how the Icon setters scale an ImageIcon: 2 stretches it to the preferred size, 1
	 * scales it proportionally and centers the text over it, and any other value uses the view's
	 * scaleImageIcon.
	 */
	private int tilingMode;    

	int widgetType = WIDGET_TYPE_BUTTON;

	/**
	 * Click state shared across mouse events: 1 after the mouse enters, 0 after a press, release
	 * or exit, and 2 only briefly, after a click this class turned into doClick.
	 */
	int mouseTracker;

	public MenuButton() {
		super ();
		// Lets the button act as a root pane's default button.
		setDefaultCapable (true); 
	}

	/**
	* This is a no-op method.
	*/
	public void addScanButton( boolean scan ) {}

	/**
	 * Cell coordinates, not pixels; Rectangle.contains includes the left and top edges but not the
	 * right and bottom, so bounds (2, 1, 10, 1) accept x from 2 to 11 on row 1 only.
	 */
	public boolean containsCell( int x, int y ) {
		if( bounds.contains( new Point( x, y ) ) ) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	* Draws a numeric shortcut label in the lower-right corner of the 
	* widget/control.
	*/
	private void drawNumericShortcut( Graphics g ) {
		// The label goes in the footnote font at x = preferred width - text width - 3 and y =
		// preferred height - ascent + 5, so it ends 3 pixels from the right edge and sits close to
		// the bottom.
		Font f = parent.getView().footnoteFont;
		FontMetrics fm = getFontMetrics( f );
		g.setFont( f );
		g.setColor( getForeground() );
		g.drawString( 
			getActionCommand(), 
			getPreferredSize().width - fm.stringWidth(	getActionCommand() ) - 3,
			getPreferredSize().height - fm.getAscent() + 5 
		);
	}

	public String getAppxText() {
		return getText();
	}

	public Rectangle getCellBounds() {
		return bounds;
	}

	public Color getDisabledBackground() {
		return disabledBg;
	}

	public Color getDisabledForeground() {
		return disabledFg;
	}

   /**
    * Pixel position from cell position plus offset, with 4 extra pixels down; for example bounds.x
    * 10, charWidth 8 and offset.x 2 give x = 82.
    */
   public java.awt.Point getLocation(){
		return new Point( 
			bounds.x * CharView.charWidth + offset.x,
			bounds.y * CharView.charHeight + 4 + offset.y
		);
   }

	public Rectangle getOffset() {
		return offset;
	}

	public Dimension getPreferredSize() {
		/*
		 * A button sized as a 1 x 1 cell uses the default Swing
		 * preferred size.
		 */
		if( bounds.width == 1 && bounds.height == 1 ) {
			return super.getPreferredSize ();
		}

		// Cells times character size plus the offset size; web look takes one pixel off each side,
		// so 10 cells of width 8 with no offset give 80, or 79 in web look.
		if( parent.getView().isWebLook() ) {
			return new Dimension(
				( ( bounds.width * CharView.charWidth ) + offset.width ) - 1,
				( ( bounds.height * CharView.charHeight ) + offset.height ) - 1
			);
		}
		else {
			return new Dimension(
				( bounds.width * CharView.charWidth ) + offset.width,
				( bounds.height * CharView.charHeight ) + offset.height
			);
		}
	}

	public Color getRolloverBackground() {
		return rolloverBg;
	}

	public Color getRolloverForeground() {
		return rolloverFg;
	}

  	public int getTilingMode() {
		return tilingMode;
  	}

	public int getWidgetType() {
		return widgetType;
	}

	public void initControl(
		Display parent,
		int x,
		int y,
		int width,
		int height,
		boolean multiLine) {

		this.parent = parent;

		setDoubleBuffered( true );

		setOpaque( true );
		
		// Cell rectangle and zero offset are created fresh here; getPreferredSize, getLocation and
		// setOffset dereference them, so calling them before this throws.
		bounds = new Rectangle( x, y, width, height );
		offset = new Rectangle( 0, 0, 0, 0 );

		tilingMode = 0;

		/*
		* In web look, copy the button colors from the view.
		*/
		if( this.parent != null ) {
			if( this.parent.getView().isWebLook() ) {
				// An empty border also turns off focus painting through the overridden setBorder.
				setBorder( BorderFactory.createEmptyBorder() );
				setBackground( this.parent.getView().buttonBgColor );
				setForeground( this.parent.getView().buttonFgColor );
			}
		}
	}

   public boolean isFocusTraversable(){
		return true;
   }

 	public boolean isManagingFocus() {
		return false;
  	}

	public boolean isTouched() {
		return false;
	}

	public void paintComponent( Graphics g ) {
		// Runs first so the shortcut label is drawn on top of the normal button painting.
		super.paintComponent( g );
		try {
			if(
				parent.getView().optNumEnabled
				&&
				Integer.parseInt( getActionCommand() ) < Document.OPT_BASE
			) {
				drawNumericShortcut( g );
			}
		}
		catch( Exception e ) {
			System.err.println(
				"MenuButton.paintComponent() Exception=" + e
			);
		}
	}

	public void processMouseEvent( MouseEvent e ){
		// If we're disabled, we do not want to receive events
		if( !isEnabled() ) {
			e.consume();
			return;
		}

		int eventID = e.getID();
		switch( eventID ){
			case MouseEvent.MOUSE_CLICKED:
				JMenuBar menuBar = parent.getView().getJMenuBar();
				/*
					If the menu bar currently has a selection, consume the
					click and hand the menu bar selection to the view.
				*/
				if( menuBar != null && menuBar.isSelected() ) {
					e.consume();
					menuBar.setSelected( parent.getView() );	
					return;
				}

				// Only a click that comes with no press or release since the mouse entered has its
				// action fired here; a normal press and release resets the tracker to 0 and leaves
				// firing to JButton's own handling.
				if( mouseTracker == 1 ) {
					doClick();
					// Marks the click as handled so the check after the switch returns without
					// passing it on, which would otherwise fire the action a second time.
					mouseTracker = 2;
				}
			   break;
			case MouseEvent.MOUSE_PRESSED:
				mouseTracker = 0;
				break;
			case MouseEvent.MOUSE_RELEASED:
				mouseTracker = 0;
				break;
			case MouseEvent.MOUSE_ENTERED:
				/*
				* Temporarily use the rollover fg/bg while enabled.  These revert
				* to the enabled values when the mouse leaves.
				*/
				mouseTracker = 1;
				if( isEnabled() && rolloverFg != null ) {
				   super.setForeground( rolloverFg );
				}
				if( isEnabled() && rolloverBg != null ) {
					super.setBackground( rolloverBg );
				}
				break;
			case MouseEvent.MOUSE_EXITED:
				mouseTracker = 0;
				// Restores the colors recorded by setForeground and setBackground; with none
				// recorded the rollover colors stay in place.
				if( enabledFg != null )
				super.setForeground( enabledFg );
				if( enabledBg != null )
				super.setBackground( enabledBg );
				break;
		}

		// Runs after the switch so every event, including enter and exit, first updates the
		// tracker and colors.
		if( mouseTracker == 2 ) {
			mouseTracker = 0;
			return;
		}
		else if(
			(
				eventID == MouseEvent.MOUSE_CLICKED
				|| eventID == MouseEvent.MOUSE_PRESSED
				|| eventID == MouseEvent.MOUSE_RELEASED
			)
			&& !contains( e.getX(), e.getY() )
		) {
			return;
		}
		else {
		 	super.processMouseEvent( e );
		}
	}

	public void setActionCommand( String actionCommand ) {
		/*
		* Only modify the command if it isn't the same.
		*/
		if( getActionCommand() == null || !getActionCommand().equals( actionCommand ) ) {
			super.setActionCommand( actionCommand );
		}
	}

	public void setAppxText( String text ) {
		setText( text );
	}

	public void setBackground(Color bg) {
		//Cache these settings so that we can save them in case the control gets
		//disabled
		this.enabledBg = bg;
		super.setBackground(bg);
	}

	public void setBorder(Border border) {
		super.setBorder(border);
		// An empty border leaves nothing to show focus on, so focus painting is switched off with
		// it.
		if(border instanceof EmptyBorder)
			setFocusPainted( false );
	}

	public void setBorderPainted(boolean borderPainted) {
		if(borderPainted != isBorderPainted())
			super.setBorderPainted( borderPainted );
		// Focus painting always follows the border flag, whether or not the border flag itself
		// changed.
		setFocusPainted( borderPainted );
	}

	/**
	 * Absolute cell coordinates, unlike setCellLocation, which adds the parent's cell origin.
	 */
	public void setCellBounds( int x, int y, int width, int height ) {
		bounds = new Rectangle( x, y, width, height );
	}

	/**
	 * Position is relative to the parent's cell bounds: a parent at (5, 3) and x = 2, y = 1 give
	 * cell (7, 4). Ignored before initControl, while bounds is null.
	 */
	public void setCellLocation( int x, int y ) {
		if( bounds != null ) {
			bounds.x = x + parent.getCellBounds().x;
			bounds.y = y + parent.getCellBounds().y;
		}
	}	
 
	public void setCellSize( int width, int height ) {
		if( bounds != null ) {
			bounds.width = width;
			bounds.height = height;
		}
	}

	/**
	 * Delegates to the overridden setOpaque, which sets both opacity and content-area filling, so
	 * the two cannot drift apart.
	 */
	public void setContentAreaFilled( boolean contentAreaFilled ) {
		if( isOpaque() != contentAreaFilled ) {
			setOpaque( contentAreaFilled );
		}
	}

	public void setDisabledBackground( Color disabledBg ) {
		this.disabledBg = disabledBg;
		// If no enabled background was recorded yet, the current one is saved so setEnabled(true)
		// has a color to go back to.
		if( enabledBg == null ) {
			enabledBg = getBackground();
		}
	}

	public void setDisabledForeground( Color disabledFg ) {
		this.disabledFg = disabledFg;
		if( enabledFg == null ) {
			enabledFg = getForeground();
		}
	}

	public void setDisabledIcon( Icon disIcon ){
		if( disIcon instanceof ImageIcon ) {
			// Each branch of this method mirrors setIcon(Icon): the mode picks stretch,
			// proportional or default scaling, always sized from getPreferredSize, which needs
			// bounds.
			if( tilingMode == 2 ) {
				CharView view = parent.getView();
				ImageIcon originalIcon = (ImageIcon) disIcon;
				int width = getPreferredSize().width;
				int height = getPreferredSize().height;
				ImageIcon scaledIcon = null;
				if( originalIcon == null ) {
					scaledIcon = originalIcon;
				}
				else {
					scaledIcon = new ImageIcon( view.scaleImage(
							originalIcon.getImage(),
							width,
							height
						) 
					);
				}
				super.setDisabledIcon( scaledIcon );
			}
			else if( tilingMode == 1 ) {
				setHorizontalTextPosition( JButton.CENTER );
				setVerticalTextPosition( JButton.CENTER );
				CharView view = parent.getView();
				ImageIcon originalIcon = (ImageIcon) disIcon;
				int width = getPreferredSize().width;
				int height = getPreferredSize().height;
				ImageIcon scaledIcon = null;
				if( originalIcon == null ) {
					scaledIcon = originalIcon;
				}
				else {
					scaledIcon = new ImageIcon( view.scaleImageProp(
						originalIcon.getImage(),
						width,
						height
						) 
					);
				}
				super.setDisabledIcon( scaledIcon );
			}
			else {
				super.setDisabledIcon( 
					parent.getView().scaleImageIcon( (ImageIcon) disIcon ) 
				);
			}
		}
		else {
			super.setDisabledIcon( disIcon );
		}
	}

	/**
	 * Colors are reapplied even when the enabled state is unchanged, so calling this after
	 * changing a color set applies that set.
	 */
	public void setEnabled( boolean b ) {
		if( isEnabled() != b ) {
			super.setEnabled( b );
		}

		if( isEnabled() ) {
			if( enabledFg != null ) {
				super.setForeground( enabledFg );
			}
			if( enabledBg != null ) {
				super.setBackground( enabledBg );
			}
		}
		else{
			if( disabledFg != null ) {
				super.setForeground( disabledFg );
			}
			if( disabledBg != null ) {
				super.setBackground( disabledBg );
			}
		}
	}

	public void setFocusPainted( boolean focusPainted ) {
		if( isFocusPainted() != focusPainted )
			super.setFocusPainted( focusPainted );
	}

	/**
	 * The point size is scaled by 0.86 and truncated, so 14 becomes 12.
	 */
	public void setFontSize( int size ) {
		Font f = getFont();
		setFont( 
			new Font(
				f.getName(), f.getStyle(), (int) ( size * 0.86 )
			) 
		);
	}

	public void setForeground( Color fg ){
		// Records the enabled foreground, as setBackground does for the background.
		this.enabledFg = fg;
		super.setForeground( fg );
	}

	public void setIcon( Icon icon ){
		if( icon instanceof ImageIcon ) {
   		// Stretches the image to exactly the preferred pixel size, ignoring its aspect ratio.
   		if( tilingMode == 2 ) {
				CharView view = parent.getView();
				ImageIcon originalIcon = (ImageIcon) icon;
				int width = getPreferredSize().width;
				int height = getPreferredSize().height;
				ImageIcon scaledIcon = null;
				if( originalIcon == null ) {
					scaledIcon = originalIcon;
				}
				else {
					scaledIcon = new ImageIcon( view.scaleImage(
						originalIcon.getImage(),
						width,
						height
						) 
					);
				}
	      	super.setIcon( scaledIcon );
			}
			else if( tilingMode == 1 ) {
				setHorizontalTextPosition( JButton.CENTER );
				setVerticalTextPosition( JButton.CENTER );
				CharView view = parent.getView();
				ImageIcon originalIcon = (ImageIcon) icon;
				int width = getPreferredSize().width;
				int height = getPreferredSize().height;
				ImageIcon scaledIcon = null;
				if( originalIcon == null ) {
					scaledIcon = originalIcon;
				}
				else {
					scaledIcon = new ImageIcon( view.scaleImageProp(
							originalIcon.getImage(),
							width,
							height
						) 
					);
				}
      		super.setIcon( scaledIcon );
			}
			else {
				super.setIcon( parent.getView().scaleImageIcon( (ImageIcon) icon ) );
			}
		}
		else{
			super.setIcon( icon );
   	}
	}

	/**
	 * Chosen by the compiler only when the argument's static type is ImageIcon; it scales by cell
	 * size instead of tiling mode.
	 */
	public void setIcon( ImageIcon icon ) {
		boolean iconScaled = false;

		// If the current character cell size equals the base cell size,
		// no scaling is necessary.
		if(
			CharView.charWidth != parent.getView().baseWidth
			|| parent.getView().charHeight != parent.getView().baseHeight
		) {
			iconScaled = true;
			Image origImage = icon.getImage();
			origImage.getWidth( null );
			origImage.getHeight( null );
			// Both dimensions are multiplied by charWidth / baseWidth; for example a 32-pixel-wide
			// image with base width 8 and charWidth 10 becomes 40 pixels wide.
			int scaledWidth = (int) (
				( (float) origImage.getWidth( null ) / parent.getView().baseWidth )
				* parent.getView().charWidth
			);
			int scaledHeight = (int) (
				( (float) origImage.getHeight( null ) / parent.getView().baseWidth )
				* parent.getView().charWidth
			);
			ImageFilter filter = 
				new AreaAveragingScaleFilter( scaledWidth, scaledHeight );
			ImageProducer prod = 
				new FilteredImageSource(
					origImage.getSource(), 
					filter
				);
			Image scaledImage = createImage( prod );
			// If loading the scaled image fails, the unscaled icon is kept; because iconScaled is
			// already true, it is still installed below.
			if( CharView.loadTheImage( scaledImage ) ) {
				icon = new ImageIcon( scaledImage, icon.getDescription() );
			}
			else {
				System.err.println(
					"MenuButton.setIcon() image scaling failed!"
				);
			}
		}

		// When no scaling happened, the icon is replaced only if the current one is missing, has
		// no description or has a different description; icons are matched by description, not by
		// their image.
		ImageIcon currentIcon = (ImageIcon) getIcon();

		// Update the image if the type is different, or if the image parameter 
		// has been scaled.
		if( iconScaled || currentIcon == null || currentIcon.getDescription() == null || !currentIcon.getDescription().equals( icon.getDescription() ) ) {
			/*
			 * Call the superclass method so that the tiling logic of
			 * setIcon( Icon ) is bypassed.
			 */
			super.setIcon( icon );
		}
	}

	public void setMargin( Insets margins ) {
		// The margin is replaced only when none is set or the new one differs.
		if( getMargin() != null && !getMargin().equals( margins ) ) {
   		super.setMargin( margins );
		}
		else if( getMargin() == null ){
   		super.setMargin( margins );
		}
	}

	/**
	 * Writes into the existing offset rectangle, so it needs initControl to have run; the caller's
	 * values are copied, never shared.
	 */
	public void setOffset( int x, int y, int width, int height ) {
		offset.x = x;
		offset.y = y;
		offset.width = width;
		offset.height = height;
	}

	public void setOffset( Rectangle offset ) {
		// Null resets the offset to zeros; otherwise the fields are copied, so later changes to
		// the argument do not move the button.
		if( offset == null ) {
			setOffset( 0, 0, 0, 0 );
		}
		else {
			setOffset( offset.x, offset.y, offset.width, offset.height );
		}
	}

	/**
	* Sets the opacity of this button and whether its content area
	* is filled.
	*/
	public void setOpaque( boolean opaque ) {
		super.setOpaque( opaque );

		/*
			Keep the content-area painting in step with the opacity.
		*/
		super.setContentAreaFilled( opaque );
	}
	
	public void setPressedIcon( Icon icon ) {
		if( icon instanceof ImageIcon ) {
			if( tilingMode == 2 ) {
				CharView view = parent.getView();
				ImageIcon originalIcon = (ImageIcon) icon;
				int width = getPreferredSize().width;
				int height = getPreferredSize().height;
				ImageIcon scaledIcon = null;
				if( originalIcon == null ) {
					scaledIcon = originalIcon;
				}
				else {
					scaledIcon = new ImageIcon( view.scaleImage(
							originalIcon.getImage(),
							width,
							height
						) 
					);
				}
				super.setPressedIcon( scaledIcon );
			}
			else if( tilingMode == 1 ) {
				setHorizontalTextPosition( JButton.CENTER );
				setVerticalTextPosition( JButton.CENTER );
				CharView view = parent.getView();
				ImageIcon originalIcon = (ImageIcon) icon;
				int width = getPreferredSize().width;
				int height = getPreferredSize().height;
				ImageIcon scaledIcon = null;
				if( originalIcon == null ) {
					scaledIcon = originalIcon;
				}
				else {
					scaledIcon = new ImageIcon( view.scaleImageProp(
							originalIcon.getImage(),
							width, 
							height
						) 
					);
				}
				super.setPressedIcon( scaledIcon );
			}
			else {
				super.setPressedIcon( 
					parent.getView().scaleImageIcon( (ImageIcon) icon )
				);
			}
		}
		else {
			super.setPressedIcon( icon );
		}
	}

	/**
	 * Records the current background as the enabled one if none was set, so leaving the button has
	 * a color to restore.
	 */
	public void setRolloverBackground( Color rolloverBg ) {
		this.rolloverBg = rolloverBg;
		if( enabledBg == null ) {
			enabledBg = getBackground();
		}
	}

	public void setRolloverForeground( Color rolloverFg ) {
		this.rolloverFg = rolloverFg;
		if( enabledFg == null ) {
			enabledFg = getForeground();
		}
	}

	/**
	 * Same three-way tiling-mode scaling as setIcon(Icon), applied to the rollover icon.
	 */
	public void setRolloverIcon( Icon icon ) {
		if( icon instanceof ImageIcon ) {
			if( tilingMode == 2 ) {
				CharView view = parent.getView();
				ImageIcon originalIcon = (ImageIcon) icon;
				int width = getPreferredSize().width;
				int height = getPreferredSize().height;
				ImageIcon scaledIcon = null;
				if( originalIcon == null ) {
					scaledIcon = originalIcon;
				}
				else {
					scaledIcon = new ImageIcon( view.scaleImage(
						originalIcon.getImage(),
						width,
						height
						) 
					);
				}
				super.setRolloverIcon( scaledIcon );
			}
			else if( tilingMode == 1 ) {
				setHorizontalTextPosition( JButton.CENTER );
				setVerticalTextPosition( JButton.CENTER );
				CharView view = parent.getView();
				ImageIcon originalIcon = (ImageIcon) icon;
				int width = getPreferredSize().width;
				int height = getPreferredSize().height;
				ImageIcon scaledIcon = null;
				if( originalIcon == null ) {
					scaledIcon = originalIcon;
				}
				else {
					scaledIcon = new ImageIcon( view.scaleImageProp(
						originalIcon.getImage(),
						width, 
						height
						) 
					);
				}
				super.setRolloverIcon( scaledIcon );
			}
			else {
				super.setRolloverIcon( 
					parent.getView().scaleImageIcon( (ImageIcon) icon )
				);
			}
		}
		else{
			super.setRolloverIcon( icon );
		}
	}

	/**
	 * Same three-way tiling-mode scaling as setIcon(Icon), applied to the rollover-selected icon.
	 */
	public void setRolloverSelectedIcon( Icon icon ) {
		if( icon instanceof ImageIcon ) {
			if( tilingMode == 2 ) {
				CharView view = parent.getView();
				ImageIcon originalIcon = (ImageIcon) icon;
				int width = getPreferredSize().width;
				int height = getPreferredSize().height;
				ImageIcon scaledIcon = null;
				if( originalIcon == null ) {
					scaledIcon = originalIcon;
				}
				else {
					scaledIcon = new ImageIcon( view.scaleImage(
						originalIcon.getImage(),
						width,
						height
						) 
					);
				}
				super.setRolloverSelectedIcon( scaledIcon );
			}
			else if( tilingMode == 1 ) {
				setHorizontalTextPosition( JButton.CENTER );
				setVerticalTextPosition( JButton.CENTER );
				CharView view = parent.getView();
				ImageIcon originalIcon = (ImageIcon) icon;
				int width = getPreferredSize().width;
				int height = getPreferredSize().height;
				ImageIcon scaledIcon = null;
				if( originalIcon == null ) {
					scaledIcon = originalIcon;
				}
				else {
					scaledIcon = new ImageIcon( view.scaleImageProp(
						originalIcon.getImage(),
						width, 
						height
						) 
					);
				}
				super.setRolloverSelectedIcon( scaledIcon );
			}
			else {
				super.setRolloverSelectedIcon( 
					parent.getView().scaleImageIcon( (ImageIcon) icon )
				);
			}
		}
		else {
			super.setRolloverSelectedIcon( icon );
		}
	}

 	/**
 	 * Same three-way tiling-mode scaling as setIcon(Icon), applied to the selected icon.
 	 */
 	public void setSelectedIcon( Icon icon ){
		if( icon instanceof ImageIcon ){
			if( tilingMode == 2 ) {
				CharView view = parent.getView();
				ImageIcon originalIcon = (ImageIcon) icon;
				int width = getPreferredSize().width;
				int height = getPreferredSize().height;
				ImageIcon scaledIcon = null;
				if( originalIcon == null ) {
					scaledIcon = originalIcon;
				}
				else {
					scaledIcon = new ImageIcon( view.scaleImage(
						originalIcon.getImage(),
						width,
						height
						) 
					);
				}
				super.setSelectedIcon( scaledIcon );
			}
			else if( tilingMode == 1 ){
				setHorizontalTextPosition( JButton.CENTER );
				setVerticalTextPosition( JButton.CENTER );
				CharView view = parent.getView();
				ImageIcon originalIcon = (ImageIcon) icon;
				int width = getPreferredSize().width;
				int height = getPreferredSize().height;
				ImageIcon scaledIcon = null;
				if( originalIcon == null ) {
					scaledIcon = originalIcon;
				}
				else {
					scaledIcon = new ImageIcon( view.scaleImageProp(
						originalIcon.getImage(),
						width,
						height
						) 
					);
				}
				super.setSelectedIcon( scaledIcon );
			}
			else {
      		super.setSelectedIcon( 
					parent.getView().scaleImageIcon( (ImageIcon) icon )
				);
			}
		}   
		else {
			super.setSelectedIcon( icon );
    	}
  	}

	public void setTilingMode( int tilingMode ) {
		this.tilingMode = tilingMode;
	}

	public void setTouched( boolean touched ) {}

	public void setWallpaperImage( Image image ) {
		Thread.dumpStack();
	}

	public void setWidgetType( int widgetType ) {
		this.widgetType = widgetType;
	}

    /**
     * The cache must be a MenuButton, or the cast throws ClassCastException. The plain colors are
     * copied before the rollover and disabled ones, so the enabled pair is recorded from the
     * source instead of snapshotted from this button, and setEnabled comes after all colors so the
     * matching set is applied. Icons are rescaled by this button's own tiling mode and size.
     */
    public void updateOptions( AppxControlCache cache ) {
		MenuButton button = (MenuButton) cache;
		setActionCommand( button.getActionCommand () );
		setToolTipText( button.getToolTipText() );
		setBackground( button.getBackground () );

		setForeground( button.getForeground () );
		setRolloverBackground( button.getRolloverBackground () );
		setRolloverForeground( button.getRolloverForeground () );
		setDisabledBackground( button.getDisabledBackground () );
		setDisabledForeground( button.getDisabledForeground () );
		setFont( button.getFont() );

		setRolloverEnabled( button.isRolloverEnabled() );

		setRolloverIcon( button.getRolloverIcon () );
		setDisabledIcon( button.getDisabledIcon () );
		setRolloverSelectedIcon( button.getRolloverSelectedIcon() );
		setPressedIcon( button.getPressedIcon () );
		setSelectedIcon( button.getSelectedIcon () );
		setIcon( button.getIcon () );
		setText( button.getText () );
		setSelected( button.isSelected () );
		setBorder( button.getBorder () );
		setBorderPainted( button.isBorderPainted () );
		setFocusPainted( button.isFocusPainted () );
		setEnabled( button.isEnabled () );
		// The source's opacity drives both opacity and content filling here.
		setContentAreaFilled( button.isOpaque () );
		setHorizontalAlignment( button.getHorizontalAlignment () );
		setVerticalAlignment( button.getVerticalAlignment () );
		setHorizontalTextPosition( button.getHorizontalTextPosition () );
		setVerticalTextPosition( button.getVerticalTextPosition () );
		setMnemonic( button.getMnemonic () );
		setMargin( button.getMargin () );
		setOffset( button.getOffset () );

		/*
			Reset the rollover state so that a button which was being
			rolled over when it was copied doesn't stay rolled over.
		*/
		getModel().setRollover( false );
   }   
}
