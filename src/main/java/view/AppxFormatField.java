/*
 * A masked text field placed on a Display's character grid. bounds holds cell units, which
 * getLocation and getPreferredSize turn into pixels with the display's character size. Any insert,
 * remove or change in the document marks the field as touched. Gaining focus makes the display's
 * default button current, sets the selection and moves the view's cursor to the field. Key
 * releases are buffered while the document is locked, and Enter clicks the default button or
 * buffers an OPT_ENTER action. setEnabled toggles editability rather than the enabled state, and
 * swaps in a light gray background while saving the old one.
 */
package view;

import comm.msg.MFld;
import doc.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AppxFormatField extends JMaskedTextField implements AppxControl, AppxControlItem, ActionListener, FocusListener, KeyListener, DocumentListener
{
  /**
   * Cell rectangle in character units. The first constructor leaves it null, so setCellBounds must
   * run before containsCell, focus handling or sizing.
   */
  Rectangle bounds;
  Display parent;

  private boolean touched = false;
  private boolean upperCase = false;
  private int maxLen;
  private boolean addScanButton = false;
  private MFld dataModel;
  /**
   * Background saved while the field is read-only and shown gray. Non-null means the gray is
   * showing; it is restored and cleared when the field becomes editable again.
   */
  private Color colorSave;
  private byte[] rawDate;
	private Rectangle offset = AppxControlUtils.nullOffset;
  private AppxControlItemObj appxControlItemObj = new AppxControlItemObj( );
  private AppxButton scanButton;

    public AppxFormatField( Display _parent, int columns, boolean _upperCase )
    {
      super( null, columns );
      setDocument(new FixedLengthPlainDocument(columns, _upperCase, this, parent ));
      getDocument().addDocumentListener(this);
      upperCase = _upperCase;
      maxLen = columns;
      // parent is assigned here, after the document above has been built.
      parent = _parent;
      setOpaque(true);
      setFont(parent.getStdFont());
      addFocusListener(this);
      addKeyListener(this);

		if( parent.getView().isWebLook( ) ) setBorder(BorderFactory.createLineBorder( Color.darkGray ));

    }

    public AppxFormatField( Display _parent, int _x, int _y, int _width, int _height, boolean _upperCase )
    {
    	this( _parent, _width, _upperCase );
  	  	setCellBounds( _x, _y, _width, _height );
    }

    public void addScanButton( boolean addTheButton ) {
    	addScanButton = addTheButton;
    }

    public void actionPerformed( ActionEvent e )
    {
    }

    public void changedUpdate( DocumentEvent e )
    {
      touched = true;
    }

    public boolean containsCell( int x, int y )
    {
      return bounds.contains( new Point( x, y ) );
    }

    // Makes the display's default button current, sets the selection and places the cursor on this field.
    public void focusGained( FocusEvent e )
    {
      try
      {
        parent.getView( ).getRootPane( ).setDefaultButton( parent.defaultButton );
        // A black border marks focus only for enabled fields whose cell lies inside the display's
        // scroller; focusLost puts back a light gray one.
        if(parent.scroller!= null &&
           parent.scroller.contains(bounds.x, bounds.y) &&
            isEnabled()) {
          setBorder(BorderFactory.createLineBorder(Color.black));
        }
        if (parent.getView( ).autoSelect) {
			    super.selectAll( );
        }
        else
        {
          // Without auto-select, the selection collapses to the length of getText, leaving the
          // caret after the text.
          int pos =  getText( ).length( );
          super.setSelectionStart( pos );
          super.setSelectionEnd( pos );
        }

        // While the screen is locked, the view's cursor is left where it is.
        if( parent.screenLocked ) return;

		    // set cursor
	      CharView editorView  = parent.getView( );
	      int c, r;
    	  int x = this.getCellBounds( ).x;
    	  int y = this.getCellBounds( ).y;

        editorView.topBox.putCursor( x, y );
    	  // The document cursor gets the absolute cell, which is the field cell plus the top box
    	  // origin. For example, a field at (5,3) in a top box at (2,1) gives column 7, row 4.
    	  r = y + editorView.topBox.getCellBounds( ).y;
    	  c = x + editorView.topBox.getCellBounds( ).x;
    	  editorView.document.display.cursor.row = r;
    	  editorView.document.display.cursor.column = c;
      }

      catch(Exception ex)
      {
        System.err.println("AppxFormatField.focusGained() exception=" + ex);
      }
    }

    public void focusLost( FocusEvent e )
    {
      try
      {
        if(parent.scroller!= null &&
          parent.scroller.contains(bounds.x, bounds.y) &&
          isEnabled()) {
          setBorder(BorderFactory.createLineBorder(Color.lightGray));
          this.repaint( );
        }
        super.setSelectionStart( 0 );
        super.setSelectionEnd( 0 );
      }

      catch(Exception ex)
      {
        System.err.println("AppxFormatField.focusLost() exception=" + ex);
      }
    }

    public String getAppxText( )
    {
      return getText( );
    }

    public Rectangle getCellBounds( )
    {
      return( bounds );
    }

    public MFld getFld( )
    {
      return( dataModel );
    }

    public Point getLocation( )
    {
    	// Plain look outside the scroller is offset by (-3,+2) pixels, otherwise by (-2,+3). For
    	// example, cell (10,2) with 8×16 characters gives (77,34) or (78,35).
    	if( !parent.getView( ).isWebLook( ) && ( parent.scroller == null || !parent.scroller.contains(bounds.x, bounds.y) ) ) {
    		return ( new Point( bounds.x * parent.charWidth() - 3, bounds.y * parent.charHeight() + 2) );
    	}

    	return ( new Point( bounds.x * parent.charWidth() - 2, bounds.y * parent.charHeight() + 3) );
    }

    public Rectangle getOffset( )
    {
    	return( offset );
    }

    public Dimension getPreferredSize( )
    {
    	if( !parent.getView( ).isWebLook( ) && ( parent.scroller == null || !parent.scroller.contains(bounds.x, bounds.y) ) ) {
    	    // Width gains 6 pixels in the plain look and 4 otherwise; the other case also loses 3
    	    // pixels of height.
    	    return ( new Dimension( bounds.width * parent.charWidth() + 6, bounds.height * parent.charHeight() ) );
    	}

      return ( new Dimension( bounds.width * parent.charWidth() + 4, bounds.height * parent.charHeight() - 3 ) );
    }

    public byte[] getRawDate( )
    {
      return( rawDate );
    }

    // Yields the tabable value for this AppxControl.
    public int getTabable(){
      return appxControlItemObj.getTabable(parent);
    }

    public String getText( )
    {
      // getAppxText and updateOptions read text through this, so they see getCleanText and not the
      // raw field text.
      return getCleanText( );
    }

    public void insertUpdate( DocumentEvent e )
    {
      touched = true;
    }

    public boolean isFocusTraversable( )
    {
      // A disabled field passes false; appxControlItemObj's tabable setting produces the final
      // answer.
      return appxControlItemObj.isFocusTraversable( isEnabled() ? super.isFocusTraversable( ) : false );
    }

    public boolean isManagingFocus( )
    {
      // Returning false lets AppxFocusManager handle Tab here without Ctrl being held.
      return false;
    }

    public boolean isTouched( )
    {
      return( touched );
    }

    public void keyPressed( KeyEvent e )
    {
      // Only when AppxControlUtils.keyPressed returns true does Right arrow at the last position
      // keep the caret there. For example, with maxLen 8 and the caret at 8, the selection
      // collapses to 8 and the event is consumed.
      if(    AppxControlUtils.keyPressed(e, parent)
          && e.getKeyCode() == KeyEvent.VK_RIGHT
          && getCaretPosition() == maxLen
      ) {
        super.setSelectionStart( maxLen );
        super.setSelectionEnd( maxLen );
        e.consume();
      }
    }

    public void keyReleased( KeyEvent e )
    {
      Display _parent = this.parent;
      CharView _editorView = _parent.getView( );

      // While the document is locked or events are queued, releases are buffered and consumed;
      // AppxKeyEvent instances are not buffered again.
      if( (_editorView.document.locked || (_editorView.AWTEventStore.size( ) > 0) ) && !(e instanceof AppxKeyEvent ) ) {

        _parent.getView( ).bufferAppxEvent( e );
        e.consume( );
        return;
      }
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        // Enter clicks the default button that focusGained installed; with none, an OPT_ENTER
        // action is queued on the view.
        AbstractButton button = parent.getView( ).getRootPane( ).getDefaultButton( );
        if (button != null) {
          button.doClick( );
        } 
        else {
          parent.getView( ).bufferAppxEvent( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, String.valueOf( Document.OPT_ENTER ) ) );
        }
        e.consume( );
      } 
    }

    public void keyTyped( KeyEvent e )
    {
        AppxControlUtils.keyTyped(e, parent);
    }

    public void removeUpdate( DocumentEvent e )
    {
      touched = true;
    }

    public void setAppxText( String text )
    {
      this.setText(text);
    }

    public void setCellBounds( int x, int y, int width, int height )
    {
      bounds = new Rectangle( x, y, width, height );
    }

    public void setEnabled( boolean flag )
    {
      // super.setEnabled is never called, so "disabling" only makes the field read-only and gray,
      // and it keeps its enabled state for focus traversal.
      if (this.isEditable() != flag )
        super.setEditable(flag);

      if(this.isEditable())
      {
        if( colorSave != null )
        {
          super.setBackground(colorSave);
          colorSave = null;
        }
      }

      else
      {
        // The background is saved only once, so disabling twice never records gray as the
        // original.
        if( colorSave == null )
          colorSave = super.getBackground();
        super.setBackground(Color.lightGray);
      }

      // Set scan button too
      if(scanButton != null) scanButton.setEnabled(flag);
    }

    public void setFld( MFld fld )
    {
      dataModel = fld;
    }

    public void setFontSize( int size )
    {
    }

    public void setMask( String format )
    {
      if ( upperCase ) {
			  format = ">" + format;
      }
      super.setMask(format);
    }

	  public void setOffset( Rectangle offset )
  	{
  		this.offset = offset;
  	}

  	public void setRawDate( byte[] date ) {
      rawDate = date;
    }

  	/**
  	 * Sets the tabable value for this AppxControl.
  	 * @param tabable the tabable value
  	 */
  	public void setTabable(int tabable){
  		appxControlItemObj.setTabable(tabable);
  	}

  	/**
  	 * Sets the tabable flag for this AppxControl.
  	 * @param tabable the tabable flag
  	 */
  	public void setTabable(boolean tabable){
  		appxControlItemObj.setTabable(tabable);
  	}


  	public void setScanButton( AppxButton button ) {
      scanButton = button;
    }

    public void setTouched( boolean flag )
    {
      touched = flag;
    }

    public void updateOptions( AppxControl model )
    {
    	// The model must be an AppxFormatField, or the cast throws ClassCastException. Text is
    	// copied in its getText form.
    	AppxFormatField oldOne = (AppxFormatField) model;
      this.setToolTipText(oldOne.getToolTipText());
      this.setBackground( oldOne.getBackground());
      this.setForeground( oldOne.getForeground());
      this.setFont( oldOne.getFont( ));
      this.setText( oldOne.getText( ));
      this.setBorder( oldOne.getBorder( ));
      this.setEnabled( oldOne.isEnabled( ));
      this.setHorizontalAlignment( oldOne.getHorizontalAlignment( ));
      this.setMargin( oldOne.getMargin( ));
    }
}
