package view;

import comm.msg.MFld;
import comm.msg.MWidget;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public final class Display extends JPanel implements MouseListener
{
    public boolean screenLocked = false;

    private MFld firstField;
    private CharView parent;
    private AppxFocus catchFocus;
    private AppxControl defaultFocus;
    public JButton defaultButton;
    private MWidget frameWidget;
    private AppxTitlebar titlebar;

    private Rectangle activeRegion;	// bounds of active scrolling region


    private Dimension getSize = new Dimension(0,0);
    private Rectangle bound;
    protected Rectangle scroller;	// bounds of the scroller, relative to the box


    private Image tileImage;

    private Vector pictures        = new Vector();
    private Vector iconButtons     = new Vector();
    private Vector tempPic         = new Vector();
    private Vector tempBtn         = new Vector();
    private Vector scrollReg       = new Vector();

    private boolean isMainBox      = false;
    private boolean isTopBox       = false;
    private boolean isFocusBox     = false;
    private boolean cursor         = false;
    private boolean ilfEditor      = false;

    private boolean wpColorSet    = false;
    private boolean customTileSet = false;
    private boolean imageEditor   = false;
    private boolean regionFudged  = false;

    private short boxId    = -1;
    private int cursorX;
    private int cursorY;
    private int tilingMode;
    public long[][] charAttributes;
    private byte[][] charArray;

    private int parse_but_len(int r, int c)
    {
        int c0 = 0;
        int col = c;
        if ( r >= bound.height )
            return 0;

        if ( c >= bound.width - 2 )
            return 0;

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

            if ( (c > 0) && (charArray[r][c-1] != ' ') )
                return 0;

            int x = col;
            do x++; while( x < bound.width - 1 && charArray[r][x] == ' ' );
            if (x == bound.width -1 )
                return 0;

            do x++; while(x < bound.width - 1 && (charArray[r][x] != ' ' || charArray[r][x+1] != ' ') );
            return x-c0;
        }
        return 0;
    }


    public void postUpdater()
    {
        if ( parent.guiEnabled )
            genButtons();

        if ( tempBtn != null )
        {        /* remove deleted buttons                  */
            for (int i=iconButtons.size()-1; i>=0; i--)
            {    /* end of loop provides safe update stage  */
                AppxControl b = (AppxControl) iconButtons.elementAt(i);
                remove( (Component) b);
                iconButtons.removeElementAt(i);
                if ( b instanceof MenuButton)
                    releaseButton( (MenuButton) b);
            }
            iconButtons = tempBtn;
            tempBtn = null;
        }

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
            if ( defaultFocus == null && firstField != null )
                if ( firstField.getGuiField() != null )
                    defaultFocus = (AppxControl) firstField.getGuiField();
		        if ( defaultButton == null
		                || (defaultButton instanceof MenuButton
                && ((MenuButton) defaultButton).parent != this))
            {
                JButton okButton = titlebar.getOkButton();
                if (okButton != null && okButton.isEnabled())
                    defaultButton = okButton;
            }

            if (parent.imageEditor || ilfEditor)
                defaultButton = null;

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

    public void putChar(int c, int r, byte ch)
    {
        charArray[r][c] = ch;
    }

    public void putCursor(int c, int r)
    {
        int x = c < 0 ? 0 :(c  > bound.width-1) ? bound.width-1 : c;
        int y = r < 0 ? 0 :(r  > bound.height) ? bound.height : r;
        cursorX = x;
        cursorY = y;
    }

    public void putCursor( boolean c )
    {
        cursor = c;
    }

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
    public void redraw(int c,int r,int w,int h)
    {
        repaint( 0L,((int)(c*CharView.charWidth)+getInsets().left)-1,
                ((int) (r* CharView.charHeight)+getInsets().top),
                (int) (w*CharView.charWidth)+2,(int)( h* CharView.charHeight)
        );
    }
    public void refresh()
    {
        parent.refresh();
    }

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

    private void removeButtons()
    {
        for (int i = iconButtons.size()-1; i>=0; i--)
        {
            AppxControl b = (AppxControl) iconButtons.elementAt(i);
            remove( (Component) b);
            iconButtons.removeElementAt( i );
            releaseButton( (MenuButton) b);
        }
    }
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

    public void setBackground( Color c )
    {
        if ( titlebar != null )
            titlebar.setBackground( c );
    }

    public void setBorder( Border b )
    {
        if ( isMainBox && !parent.embedded )
            super.setBorder( BorderFactory.createCompoundBorder(
                    BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white,Color.gray),b));
        else
            super.setBorder( b );
    }

    public void setBounds(int x, int y, int w, int h)
    {
        super.setBounds(x,y,getInsets().left + getSize().width + getInsets().right,
                getInsets().top + getSize().height + getInsets().bottom );
    }

    public void setBoxId(short i)
    {
        boxId = i;
    }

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

    public void setFocusBox()
    {
        isFocusBox = true;
    }

    public void setFont (Font f)
    {
        if ( titlebar != null )
            titlebar.setFont( f );
    }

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
        scroller = r;
    }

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
        super.setBackground( c );
        wpColorSet = true;
    }

    /*
     *	Installs an image tile as wallpaper.
     */
    public void setWallpaperImage( Image i )
    {
        tileImage = i;
        customTileSet = true;
    }



} /* of class Display */
