package view;

import doc.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text class for appx.
 *
 */
public class AppxTextArea extends JScrollPane
    implements AppxControl, AppxControlItem, FocusListener, KeyListener, DocumentListener {
    /** Parent Display */
    Display parent;
    /** Cell bounds */
    Rectangle bounds;
    
    /** Text area */
    JTextArea text;
   
    /** Maximum text length */
    int maxSize;
    
    /** Turn "to upper case" on or off */
    private boolean upperCase = false;
    /** Touched flag */
    private boolean touched = false;
    /** Resizable flag */
    private boolean resizable = true;
    /** Background color save */
    private Color backgroundSave;
    /** Location offset */
    private Rectangle offset = AppxControlUtils.nullOffset;

    private AppxControlItemObj	appxControlItemObj = new AppxControlItemObj();
    
    /**
     * Constructor.
     *
     * @param	parent		The parent.
     * @param	x		The cursor column.
     * @param	y		The cursor row.
     * @param	width		Number of columns.
     * @param	height		Number of rows.
     * @param	upperCase	Upper case flag.
     */

	public AppxTextArea(Display parent, int x, int y, int width, int height, boolean upperCase) {
		// Height and width are passed as rows and columns in that order, so maxSize becomes height
		// times width: 3 rows of 40 give 120.
		this(parent, height, width, upperCase);
		setCellBounds(x, y, width, height);
	}
	
	/**
     * Constructor.
     *
     * @param	parent		The parent.
     * @param	rows		Number of rows.
     * @param	columns		Number of colums.
     * @param	upperCase	Upper case flag.
     */
    public AppxTextArea(Display parent, int rows, int columns, boolean upperCase) {
    	// The vertical scrollbar always shows and the horizontal one never does; word wrap below
    	// keeps lines within the width.
    	super(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    	this.upperCase = upperCase;
    	text = new JTextArea(rows, columns){		// anonymous inner class
			/**
			 * Override A superclass method for TAB key support between panel components
			 *
			 * @return	false.
			 */
    		public boolean isManagingFocus() {
    			return false;
    		}
    	};
		setViewportView(text);
	    setViewportBorder(null);
	    text.setLineWrap(true);
	    text.setWrapStyleWord(true);
	   
	    // parent must be set before the font line below reads its standard font.
	    this.parent = parent;
	    
	    maxSize = rows * columns;
		
	    text.setFont(this.parent.getStdFont());

    	// Listeners go on the inner area, which receives focus, keys and edits, not on the scroll
    	// pane.
    	text.addFocusListener(this);
		text.addKeyListener(this);
		text.getDocument().addDocumentListener(this);
		
    }

	/**
	 * Called when an action occurs.
	 * 
	 * @param	evt	action event.
	 */
	public void actionPerformed(ActionEvent evt) {
	}

    /**
     * Override superclass method.
     * 
     * @param	addTheButton	flag that indicates whether a scan button is to be added.
     */
    public void addScanButton(boolean addTheButton) {
    }

    /**
     * Called when a change occurs to the edit field text.
     * 
     * @param	evt	change event.
     */
    public void changedUpdate(DocumentEvent evt) {
        // Any edit marks the area touched, programmatic ones included, until setText clears the
        // flag.
        touched = true;
    }

    /**
     * Check if cell is contained in text field.
     *
     * @param	cColumn	The cursor column.
     * @param	cRow	The cursor row.
     */
    public boolean containsCell(int cColumn, int cRow) {
    	if(bounds.contains(new Point(cColumn, cRow)))
			return true;
		else
			return false;
    }

    /**
     * Called when focus is gained.
     * 
     * @param	evt	focus event.
     */
    public void focusGained(FocusEvent evt) {
	    JFrame frame = parent.getView();
	    JButton b = parent.defaultButton;
	    frame.getRootPane().setDefaultButton(b);
	    
    	// Same cursor rule as the slider, but applied even while the screen is locked: the
    	// document cursor is topBox's cell origin plus bounds.
    	CharView view = parent.getView();
    	int cursorColumn = bounds.x;
    	int cursorRow = bounds.y;
    	CharView.topBox.putCursor(cursorColumn, cursorRow);
    	Document doc = view.document;
    	doc.display.cursor.row = CharView.topBox.getCellBounds().y + cursorRow;
    	doc.display.cursor.column = CharView.topBox.getCellBounds().x + cursorColumn;
	    
		if(parent.getView().autoSelect) {
	    	text.selectAll();
		}
    	else {
			// getText has the same length as the area text, so the caret lands after the last
			// character.
			int length = getText().length();
        	text.setSelectionStart(length);
        	text.setSelectionEnd(length);
    	}
    }

    /**
     * Called when focus is lost.
     * 
     * @param	evt	focus event.
     */
    public void focusLost(FocusEvent evt) {
	    // Collapses the selection to the start when focus leaves.
	    text.setSelectionStart(0);
	    text.setSelectionEnd(0);
    }

    /**
     * Get appx text.
     * 
     * @return  string representation of the text field contents.
     */
    public String getAppxText() {
		return getText();
    }

    /**
     * Get cell bounds.
     *
     * @return cell bounds.
     */
    public Rectangle getCellBounds() {
    	return bounds;
    }
	   
    public Point getLocation() {
		return new Point(bounds.x * CharView.charWidth - 2, bounds.y * CharView.charHeight + 2);
	}
    
    public Rectangle getOffset() {
		return offset;
	}
    
    public Dimension getPreferredSize() {
		return new Dimension(bounds.width * CharView.charWidth + 4, bounds.height * CharView.charHeight);
    }
    
    /**
     * Gets tabable sequence number
     */
    public int getTabable() {
		return appxControlItemObj.getTabable(parent);
	}    

    /**
     * Get text.
     *
     * @return text.
     */
    public String getText() {
		if (text == null)
		    return null;
		// Each newline becomes '\266', and setText maps '\266' back, one character for one.
		// Lengths and offsets therefore match the area text. A '\266' typed by the user also comes
		// back as a newline.
		return text.getText().replace('\n', '\266');
    }

    /**
     * Called when text is inserted into the edit box.
     * 
     * @param	evt	insert event.
     */
    public void insertUpdate(DocumentEvent evt) {
       touched = true;
    }

    public boolean isFocusTraversable() {	
     	return appxControlItemObj.isFocusTraversable((isEnabled() == true ? super.isFocusTraversable() : false));
    }

    public boolean isResizable() {	
	return resizable;
    }
    
    public boolean isTouched() {	
	return touched;
    }
    /**
     * Called when a key is pressed.
     * 
     * @param	evt	key event.
     */
    public void keyPressed(KeyEvent evt) {
		if ((upperCase) && (evt.getKeyChar() >= 'a') && (evt.getKeyChar() <= 'z'))
		    evt.setKeyChar(Character.toUpperCase(evt.getKeyChar()));
		
		// Ctrl-Enter and Shift-Enter lose that modifier and are left unconsumed, going on to the
		// area as plain Enter. Plain Enter is consumed on press, so the area's key binding never
		// inserts a line break; keyReleased acts on it instead.
		if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
			if(evt.getKeyCode() == KeyEvent.VK_ENTER && evt.isControlDown()) {
				// this is usual user with Control-Enter as a special key
				evt.setModifiers(evt.getModifiers() & ~(evt.CTRL_MASK));
				return;
			}
			else
			if(evt.getKeyCode() == KeyEvent.VK_ENTER && evt.isShiftDown()) {
				// this is usual user with SHIFT-Enter as a special key
				evt.setModifiers(evt.getModifiers() & ~(evt.SHIFT_MASK));
				return; 
			}

			if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
				// plain Enter is handled on key release
				evt.consume();
			}
		} else {
			// The length limit applies only when AppxControlUtils.keyPressed returns true.
			if (AppxControlUtils.keyPressed(evt, parent)) {
				if(text.getText().length() == maxSize) {
					if (!evt.isActionKey() && evt.getKeyChar() >= KeyEvent.VK_SPACE) 
					    evt.consume();
				}				
		    }
		}
    }

    /**
     * Called when a key is released.
     * 
     * @param	evt	key event.
     */
    public void keyReleased(KeyEvent evt) {
	
		if ( (upperCase) && (Character.isLowerCase(evt.getKeyChar())) )
			evt.setKeyChar(Character.toUpperCase(evt.getKeyChar()));
	
		boolean appxEvStored = false;
		CharView view = parent.getView();
		
		// appxEvStored is always false. So any release that is not an AppxKeyEvent is buffered and
		// consumed while the document is locked or AWTEventStore holds events, and nothing below
		// runs.
		if( ( ( view.document.locked || ( view.AWTEventStore.size() > 0 // process the remaining AWTEvents
			&&
			!(evt instanceof AppxKeyEvent)
			&& appxEvStored == false ) ) ) && evt instanceof AppxKeyEvent == false ) {
			parent.getView().bufferAppxEvent(evt); 
			// make sure it does not happen again
			evt.consume();
			return;
		}		

		if(evt.getKeyCode() == KeyEvent.VK_ENTER && evt.isControlDown()) {
			// this is usual user with Control-Enter as a special key
			evt.setModifiers(evt.getModifiers() & ~(evt.CTRL_MASK));
		}
		else
		if(evt.getKeyCode() == KeyEvent.VK_ENTER && evt.isShiftDown()) {
			// this is usual user with SHIFT-Enter as a special key
			evt.setModifiers(evt.getModifiers() & ~(evt.SHIFT_MASK));
		}
		else if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
			// A released plain Enter clicks the parent's default button. Without one, it buffers
			// an action whose command is Document.OPT_ENTER.
			if(parent.defaultButton != null) {
				parent.defaultButton.doClick();
			}
			else {
				parent.getView().bufferAppxEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(Document.OPT_ENTER)));	
			}
			evt.consume();
		}
		
		if(text.getText().length() == maxSize) {
			if (!evt.isActionKey() && evt.getKeyChar() >= KeyEvent.VK_SPACE) 
			    evt.consume();
		}
	}
    
    /**
     * Called when key is typed.
     * 
     * @param	evt	key event.
     */
    public void keyTyped(KeyEvent evt) {
		if ((upperCase) && (evt.getKeyChar() >= 'a') && (evt.getKeyChar() <= 'z'))
		    evt.setKeyChar(Character.toUpperCase(evt.getKeyChar()));

		if (AppxControlUtils.keyTyped(evt, parent)) {
			if(evt.getKeyCode() == KeyEvent.VK_ENTER && evt.isControlDown()) {
				// this is usual user with Control-Enter as a special key
				evt.setModifiers(evt.getModifiers() & ~(evt.CTRL_MASK));
			}
			else
			if(evt.getKeyCode() == KeyEvent.VK_ENTER && evt.isShiftDown()) {
				// this is usual user with SHIFT-Enter as a special key
				evt.setModifiers(evt.getModifiers() & ~(evt.SHIFT_MASK));
			}
			else if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
				evt.consume();		// for "default" key behavior
			}
			// The text area inserts characters on key typed, so consuming here is what stops input
			// once the text holds exactly maxSize characters. Action keys and characters below
			// space still pass.
			if(text.getText().length() == maxSize) {
				if (!evt.isActionKey() && evt.getKeyChar() >= KeyEvent.VK_SPACE) 
				    evt.consume();
			}
    	}
    }

    /**
     * Called when text has been removed from the edit box.
     * 
     * @param	evt	remove event.
     */
    public void removeUpdate(DocumentEvent evt) {
       touched = true;
    }
    
    /**
     * Request focus for the text area.
     */
    public void requestFocus() {
		text.requestFocus();		
    }
    
    /**
     * Set text.
     *
     * @param	str	ASCII string.
     */
    public void setAppxText(String str) {
		setText(str);
    }

    /**
     * Set text area background color.
     *
     * @param	color	area background color.
     */
    public void setBackground(Color color) {
		// text is still null while the JScrollPane constructor runs, so calls made then go to the
		// scroll pane itself.
		if (text != null)
		    text.setBackground(color);
		else
		    super.setBackground(color);
    }

    /**
     * Set cell bounds.
     *
     * @param	x	X coordinate of the top left corner.
     * @param	y	Y coordinate of the top left corner.
     * @param	width	cell width.
     * @param	height	cell height.
     */
    public void setCellBounds(int x, int y, int width, int height) {
	bounds = new Rectangle( x, y, width, height);
    }

    /**
     * Relative to the parent's cell origin, stored as absolute, as in AppxSlider.
     */
    public void setCellLocation(int x, int y) {
		if (bounds != null) {
		    bounds.x = x + parent.getCellBounds().x;
		    bounds.y = y + parent.getCellBounds().y;
		}
	
    }

    public void setCellSize(int width, int height) {
		if (bounds != null) {
		    bounds.width = width;
		    bounds.height = height;
		}
	
    }

    /**
     * Set enabled flag.
     *
     * @param	enabled		flag that indicates whether the text field is to be enabled.
     */
    public void setEnabled(boolean enabled) {
	// The background is saved and swapped only on a real state change, so disabling twice cannot
	// overwrite the saved color with the disabled one. The inner area's enabled state is synced
	// either way.
	if (enabled != isEnabled()) {
	    super.setEnabled(enabled);
	    if (!enabled) {
		backgroundSave = text != null ? text.getBackground() : getBackground();
		setBackground((Color)UIManager.get("ComboBox.disabledBackground"));
	    }
	    else {
		setBackground(backgroundSave);
		backgroundSave = null;
	    }
	}
	if (text != null)
	    text.setEnabled(enabled);
    }
    
    /**
     * Set font size.
     *
     * @param	size	font size.
     */
    public void setFontSize(int size) {
	}
   
    /**
     * Set text area foreground color.
     *
     * @param	color	area foreground color.
     */
    public void setForeground(Color color) {
		if (text != null)
		    text.setForeground(color);
		else
		    super.setForeground(color);
    }

    /**
     * Set maximum length of text area content.
     *
     * @param	maxSize		maximum length.
     */
    public void setMaxLen(int maxSize) {
	// Replaces the rows times columns limit set by the constructor.
	this.maxSize = maxSize;
    }

    public void setOffset(Rectangle r) {
	offset = r;
    }
   
    /**
     * Set resizable flag.
     *
     * @param	value		flag that indicates whether the text area is resizable.
     */
    public void setResizable(boolean value) {
	resizable = value;
    }
    
    /**
     * Sets tabable sequence number
     */
    public void setTabable(int t) {
		appxControlItemObj.setTabable(t);
	}

    /**
     * Sets tabable flag
     */
    public void setTabable(boolean flag) {
		appxControlItemObj.setTabable(flag);
	}
    
    /**
     * Set text.
     *
     * @param	value		text.
     */
    public void setText(String value) {
		if (value != null)
	        text.setText(value.replace('\266', '\n'));
		// Runs after text.setText has fired its remove and insert events, which set touched, so
		// the reset must come last. A null value changes no text but still clears touched.
		setTouched(false);
    }
    
    /**
     * Set ToolTip text.
     *
     * @param	str		ToolTip text.
     */
    public void setToolTipText(String str) {
		if (text != null)
		    text.setToolTipText(str);
    }

    /**
     * Set touched flag.
     *
     * @param	value		flag that indicates whether the text area has been touched.
     */
    public void setTouched(boolean value) {
		touched = value;
    }
 
    /**
     * Update text area options.
     *
     * @param	ctrl		The control containing new options.
     */
    public void updateOptions(AppxControl ctrl) {
		// ctrl must be an AppxTextArea, or the cast throws. setEnabled comes after setBackground,
		// so disabling saves the color just copied. setText also clears touched.
		AppxTextArea t = (AppxTextArea)ctrl;
		setToolTipText(t.text.getToolTipText());
		setBackground(t.text.getBackground());
		setForeground(t.text.getForeground());
		setFont(t.getFont());
		setText(t.getText());
		setBorder(t.getBorder());
		setEnabled(t.isEnabled());

    }
}
