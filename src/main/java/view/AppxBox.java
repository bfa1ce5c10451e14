package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * A box has no content of its own: its title text, font, color and justification all live in the
 * TitledBorder, and its position and size are kept in character cells, not pixels.
 */
public final class AppxBox extends JComponent implements AppxControl, AppxControlCache {
    /**
     * @serial
     * The box's cell bounds information as follows:
     *		x = characters from left window border
     *		y = characters from top window border
     *		width = characters wide
     *		height = lines occupied.
     */
    private Rectangle bounds;

    /** The 'owner' of this box - a Display control. */
    private Display		parent;

	/** The offset used to manipulate the pixel values. */
	private Rectangle	offset;

	/** Do nothing constructor for serialization. */
	public AppxBox()
	{
		// Leaves parent and bounds null, so initControl or setCellBounds must run before
		// getLocation or getPreferredSize.
		offset = AppxControlUtils.nullOffset;
		setOpaque(false);
	}

	/**
	 * AppxBox constructor.
	 * <p>
	 * @param parent The 'owner' of this GUI component (Display widget).
	 */
	public AppxBox(Display parent) {

		super ( );
		offset = AppxControlUtils.nullOffset;
		this.parent = parent;
		setOpaque(false);
	}

	/**
	 * AppxBox Constructor (from the Display container).
	 * <p>
	 * @param parent The 'owner' of this GUI component (Display widget).
	 * @param currentXCell x-origin in cells.
	 * @param currentYCell y-origin in cells.
	 * @param cellWidth width in cells.
	 * @param cellHeight height in cells.
	 */
	public AppxBox(Display parent,int currentXCell,int currentYCell,int cellWidth,int cellHeight) {

		this(parent);
		bounds = new Rectangle(currentXCell,currentYCell,cellWidth,cellHeight);
    }

	public void addScanButton(boolean pixelMode)
	{
		return;
	}

	/**
	 * Check if this graphic is in the cell rectangle
	 * @return       true if this component contains the cell.
	 */
    public boolean containsCell(int xCell,int yCell) {
			// Needs bounds to be set. Rectangle.contains includes the origin cell but excludes x +
			// width and y + height.
			if (bounds.contains(new Point(xCell,yCell))) {
				return true;
			}
		return false;
    }

    /**
     * @return the properties of current control as a string.
     */
    public String getAppxText() {
		return getText();
	}

    /**
     * @return the parent's background color, or the own one without a parent.
     */
    public java.awt.Color getBackground() {
		// Uses the Swing container, not the Display field, and requires that container to be a
		// JComponent.
		JComponent container = (JComponent) super.getParent();
		if (container == null)
			return super.getBackground();
		else
			return container.getBackground();
	}

	/**
	 * @return the cell bounds of this box.
	 */
    public Rectangle getCellBounds() {
			// Returns the live rectangle, so a caller that changes it moves or resizes this box.
			return bounds;
	}

	/**
	 * @return the current font.
	 */
	public java.awt.Font getFont() {

		// The cast holds because setBorder always wraps its argument in a TitledBorder. Before any
		// border is set, this is null.
		TitledBorder border = (TitledBorder) getBorder();
		if (border != null)
			return border.getTitleFont();
		if (parent != null)
			return parent.getStdFont();
		// With no border and no parent there is no font, and setFontSize would fail on it.
		return null;
	}

	/**
	 * Get the position of the upper left corner of the Component, pixel
	 * coordinates local to the parent Display container.
	 * @return Point the upper left location of the Component as coordinate
	 * pair.
	 */
    public java.awt.Point getLocation() {
		// Example with charWidth 8, charHeight 16, cell (10,5) and a zero offset: web look or
		// inside the scroller gives (78,83), otherwise (77,82).
		if (parent.getView().isWebLook() || parent.scroller != null && parent.scroller.contains(bounds.x,bounds.y))
			return new java.awt.Point(bounds.x * CharView.charWidth - 2 + offset.x,bounds.y * CharView.charHeight + 3 + offset.y);
		else
		// not web look and not positioned in the scroller
			return new java.awt.Point(bounds.x * CharView.charWidth - 3 + offset.x,bounds.y * CharView.charHeight + 2 + offset.y);
	}

	/**
	 * @return offset used to manipulate the pixel values.
	 */
	public Rectangle getOffset() {

		return offset;
	}

	/**
	 * @return the preferred pixel size of this control.
	 */
	public Dimension getPreferredSize () {

		// This test is the negation of the one in getLocation, so each pixel origin pairs with its
		// own size. For a 20x3 cell box with 8x16 cells this is 166x48, against 164x46 in web
		// look.
		if (!parent.getView().isWebLook() && !(parent.scroller != null && parent.scroller.contains(bounds.x,bounds.y)))
			return new Dimension((bounds.width * CharView.charWidth) + 6 + offset.width,(bounds.height * CharView.charHeight) + offset.height);
		else
			return new Dimension((bounds.width * CharView.charWidth) + 4 + offset.width,(bounds.height * CharView.charHeight) - 2 + offset.height);
	}

	/**
	 * @return the current text.
	 */
    public java.lang.String getText() {
		TitledBorder border = (TitledBorder) getBorder();
		if (border == null)
			return null;
		return border.getTitle();
	}

	/**
	* @param parent Initialize the container.
	* @param xcell Initialize the x-origin.
	* @param ycell Initialize the y-origin.
	* @param width Initialize the width
	* @param height Initialize the height
	* @param flag currently unused.
	*/
	public void initControl(Display parent,int xcell,int ycell,int width,int height,boolean flag)
	{	
		this.parent = parent;
		setOpaque(false);

		bounds = new Rectangle(xcell,ycell,width,height);
	}

	public boolean isTouched()
	{
		return false;
	}

	/**
	 * Set the text label for this control.
	 * @param newText control textual data - may be empty.
	 */
    public void setAppxText(String newText) {
		setText(newText);
	}

    /**
     * Set the color of the border if it is a line border,
     * else no action is taken.
     */
    public void setBackground(java.awt.Color color) {
		// Does not change the component's own background. Only a line border is replaced, by a new
		// line border in the given color; other border kinds stay as they are.
		TitledBorder frame = (TitledBorder) getBorder();
		if( frame != null ) {
			Border border = frame.getBorder();
			if (border != null) {
				if (border instanceof LineBorder)
					frame.setBorder(BorderFactory.createLineBorder(color));
			}
		}
	}

	/**
	 * Set the border, wrapped in a TitledBorder.
	 */
	public void setBorder(javax.swing.border.Border border)
	{
		// A null border is wrapped too, and a TitledBorder passed in gets nested inside a new one.
		super.setBorder(new TitledBorder(border));
	}

    /**
     * Set the cell bounds for this component.
     */
    public void setCellBounds(int xCell,int yCell,int width,int height) {
		bounds = new Rectangle(xCell,yCell,width,height);
	}

    /**
     * Adjust the cell bounds origin by value of changed parent.
     */
    public void setCellLocation(int newXLocation,int newYLocation) {

		if( bounds != null) {
			// Cell values are relative to the parent's cell origin. Each call recomputes from the
			// new values, so repeated calls do not accumulate.
			bounds.x = newXLocation + parent.getCellBounds().x;
			bounds.y = newYLocation + parent.getCellBounds().y;
		}
	}

    /**
     * Adjust the cell bounds size in columns by value of changed parent.
     */
    public void setCellSize(int newXSize,int newYSize) {
		if( bounds != null) {
			bounds.width = newXSize;
			bounds.height = newYSize;
		}
	}

    /**
     * setDisabledForeground.  Has no effect on a box.
     * @param newColor The color to set the foreground of the label if the
     *                 widget is disabled.
     */
	public void setDisabledForeground(Color newColor)
	{
	}

	/**
	 * @param font the title font.
	 */
	public void setFont(java.awt.Font font) {

		TitledBorder border = (TitledBorder) getBorder();
		if (border != null)
			border.setTitleFont(font);
	}
	/**
	 * @param size Set font the the same name and style but a smaller Size.
	 */
	public void setFontSize(int size) {
		java.awt.Font font = getFont();
		// Example: size 14 gives 12.04, which truncates to 12. Sizes of 1 or less give 0.
		setFont(new java.awt.Font(font.getName(),font.getStyle(),(int) (((float) size) * 0.86)));
	}

	public void setForeground( java.awt.Color  color) {
		TitledBorder border = (TitledBorder) getBorder();
		if (border != null)
			border.setTitleColor(color);
	}

	/*
	 Method setHorizontalAlignment.  Sets the title justification.
	 @param alignment
	*/
	public void setHorizontalAlignment(int alignment)
	{
		TitledBorder border = (TitledBorder) getBorder();
		if (border != null)
			switch(alignment) {
				// JLabel and TitledBorder use different constants for the same alignments, so each
				// value is translated. Unknown values fall back to the default.
				default:
					border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
					break;

				case JLabel.LEFT:
					border.setTitleJustification(TitledBorder.LEFT);
					break;
	
				case JLabel.CENTER:
					border.setTitleJustification(TitledBorder.CENTER);
					break;
	
				case JLabel.RIGHT:
					border.setTitleJustification(TitledBorder.RIGHT);
					break;
			}
	}

    /**
     * setOffset.
     */
    public void setOffset(Rectangle rectangle) {

		offset = rectangle;
	}

	public void setOpaque(boolean opaque)
	{
		// Always forced to false so the parent shows through inside the border.
		super.setOpaque(false);
	}

    /**
     * Accept the custom <code>text</code> and set the TitledBorder text.
     */
    public void setText(String text) {
		TitledBorder border = (TitledBorder) getBorder();
		if (border == null) {
			// Creates an etched border if none exists, because the title can only be stored on a
			// border.
			setBorder(BorderFactory.createEtchedBorder());
			border = (TitledBorder) getBorder();
		}
		border.setTitle(text);
	}

	public void setTouched(boolean touched)
	{
	}

	/*
     setVerticalAlignment.  Sets the title position.
     @param alignment
    */
	public void setVerticalAlignment(int alignment)
	{
		TitledBorder border = (TitledBorder) getBorder();
		if (border != null) {
			switch(alignment) {
				default:
				case JLabel.CENTER:
					border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
					break;
				case JLabel.TOP:
					border.setTitlePosition(TitledBorder.TOP);
					break;
				case JLabel.BOTTOM:
					border.setTitlePosition(TitledBorder.BOTTOM);
					break;
			}
		}
	}

	/*
     setVerticalTextPosition.  Moves the title above or below its line.
     @param position
    */
	public void setVerticalTextPosition(int position)
	{
		TitledBorder border = (TitledBorder) getBorder();
		if (border != null) {
			// The result depends on the current position, so call setVerticalAlignment first.
			// BOTTOM becomes ABOVE_BOTTOM or BELOW_BOTTOM; anything else becomes ABOVE_TOP or
			// BELOW_TOP.
			int current = border.getTitlePosition();

			switch(position) {
				default:
				case JLabel.CENTER:
					break;
				case JLabel.TOP:
					if (current == TitledBorder.BOTTOM)
						current = TitledBorder.ABOVE_BOTTOM;
					else
						current = TitledBorder.ABOVE_TOP;
					break;
				case JLabel.BOTTOM:
					if (current == TitledBorder.BOTTOM)
						current = TitledBorder.BELOW_BOTTOM;
					else
						current = TitledBorder.BELOW_TOP;
					break;
			}
			border.setTitlePosition(current);
		}
	}

    /**
     * @param color ignored.
     */
    public void setWallpaperBackground(java.awt.Color color) {

	}

	/**
	 * Copy the options of the box passed in as <code>cache</code> into this box.
	 */
	public void updateOptions(AppxControlCache cache) {
		// The cache must be an AppxBox. setBorder runs first because it creates a new
		// TitledBorder; the title, color and font are then applied to that new border. The offset
		// rectangle is shared, not copied.
		AppxBox box = (AppxBox) cache;
		TitledBorder border = (TitledBorder) box.getBorder();
		setBorder(border == null ? null : border.getBorder());
		if (border != null)
			setText(border.getTitle());
		setToolTipText(box.getToolTipText());
		setBackground(box.getBackground());
		setForeground(box.getForeground());
		setFont(box.getFont());
		offset = box.offset;	
	}
}
