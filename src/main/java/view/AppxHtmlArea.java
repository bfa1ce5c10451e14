package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class AppxHtmlArea extends JScrollPane implements AppxControl, AppxControlItem, FocusListener
{
  Rectangle bounds;
  Display parent;
  int maxSize;
  JEditorPane text;
  private boolean touched = false;
	private Rectangle offset = AppxControlUtils.nullOffset;
  private AppxControlItemObj appxControlItemObj = new AppxControlItemObj( );

  public AppxHtmlArea( Display _parent, int x, int y, int columns, int rows )
  {
    // The second constructor takes rows before columns, so the arguments swap order here.
    this( _parent, rows, columns );
    setCellBounds( x, y, columns, rows );
  }

  public AppxHtmlArea( Display _parent, int rows, int columns )
  {
    text = new JEditorPane( "text/html", "" );
    text.setEditable( false );
    setViewportView( text );
    setViewportBorder( null );
    parent = _parent;
    // For example, 40 columns by 5 rows gives 200; setMaxLen later replaces this with the column
    // count alone.
    maxSize = columns * rows;
  }

  public void actionPerformed( ActionEvent e ){
  	// null implementation
	}

  public void addScanButton( boolean addTheButton ) {
  	// null implementation
  }

  public boolean containsCell( int x, int y )
  {
    return bounds.contains( new Point( x, y ) );
  }

  // Makes the display's default button the root pane's default button.
  public void focusGained( FocusEvent e )
  {
    parent.getView( ).getRootPane( ).setDefaultButton( parent.defaultButton );
  }

  public void focusLost( FocusEvent e )
  {
  }

  public String getAppxText()
  {
    return getText( );
  }

  public Rectangle getCellBounds( )
  {
    return( bounds );
  }

  public Point getLocation( )
  {
    // Pixel origin is the cell times the character size, offset by (-2,+2).
    return ( new Point( bounds.x * parent.charWidth() - 2, bounds.y * parent.charHeight() + 2) );
  }

  public Rectangle getOffset( ){
  	return( offset );
  }

  public Dimension getPreferredSize( )
  {
    return ( new Dimension( bounds.width * parent.charWidth() + 4, bounds.height * parent.charHeight() ) );
  }

  // Yields the tabable value for this AppxControl.
  public int getTabable(){
    return appxControlItemObj.getTabable(parent);
  }

  public String getText( )
  {
    if( text == null ) return( null );
    // The editor pane's text, HTML markup included, comes back with each newline as a pilcrow, so
    // "a\nb" becomes "a¶b".
    return( text.getText( ).replace('\n', '\u00b6') );
  }

  public boolean isFocusTraversable( )
  {
    return appxControlItemObj.isFocusTraversable( isEnabled() ? super.isFocusTraversable( ) : false );
  }

  public boolean isTouched( )
  {
    return( touched );
  }

  public void keyPressed( KeyEvent e )
  {
  }

  public void keyReleased( KeyEvent e )
  {
  }

  public void keyTyped( KeyEvent e )
  {
  }

  public void requestFocus()
  {
  }

  public void setAppxText( String text )
  {
    this.setText(text);
  }

  public void setBackground(Color c){
  	// text is still null while the JScrollPane constructor runs, so any colour set then goes to
  	// the scroll pane itself.
  	if(text!=null){
  		text.setBackground(c);
  	} else {
  		super.setBackground(c);
  	}
  }

  public void setCellBounds( int x, int y, int width, int height )
  {
    bounds = new Rectangle( x, y, width, height );
  }

  public void setCellSize( int width, int height )
  {
    // Needs bounds to exist already, from setCellBounds or the five-argument constructor.
    bounds.width = width;
    bounds.height = height;
  }

  /**
   * Ignoring fonts also makes the font copy in updateOptions have no effect.
   */
  public void setFont(Font f){
  	// null implementation
  }

  public void setForeground(Color c){
  	if(text!=null){
  		text.setForeground(c);
  	} else {
  		super.setForeground(c);
  	}
  }

  public void setMaxLen( int columns )
  {
    maxSize = columns;
  }

  public void setOffset( Rectangle offset ) {
  	this.offset = offset;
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

  public void setText( String text )
  {
  	// A null text leaves the current content unchanged.
  	if(text!=null){
    	if( text.startsWith( "http://" ) ) {
  	      try {
  	        this.text.setPage( text );

  	      } catch (Exception ex){
  	        System.err.println( "HTML Exception = " + ex );
  	      }
    	} else {
    		this.text.setText( text.replace( '\u00b6', '\n' ) );
    	}
  	}
  }

  public void setTouched( boolean flag )
  {
    touched = flag;
  }

  public void updateOptions( AppxControl model )
  {
    // The model must be an AppxHtmlArea. Its pilcrow text goes through setText, which turns the
    // pilcrows back into newlines, so content survives the copy.
    AppxHtmlArea oldOne = (AppxHtmlArea) model;
    this.setToolTipText(oldOne.getToolTipText());
    this.setBackground( oldOne.getBackground());
    this.setForeground( oldOne.getForeground());
    this.setFont( oldOne.getFont( ));
    this.setText( oldOne.getText( ));
    this.setBorder( oldOne.getBorder( ));
    this.setEnabled( oldOne.isEnabled( ));
  }
}
