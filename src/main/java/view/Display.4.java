package view;

import comm.msg.MFld;

import doc.Document;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public final class Display extends JPanel implements MouseListener
{
  protected AppxScrollbar scrollB;
  private CharView parent;              // containing CharView
  private Rectangle activeRegion;       // highlighted scroll region, if any
  private Rectangle bound;              // display bounds in characters
  protected Rectangle scroller;         // location of scroll bar display region
  private Vector scrollReg            = new Vector();
  private boolean isMainBox         = false;
  private boolean isTopBox          = false;
  private boolean isFocusBox        = false;
  private boolean cursor            = false;
  private boolean ilfEditor         = false;
  private boolean wpColorSet        = false;
  private boolean regionFudged      = false;
  private int cursorX;
  private int cursorY;
  private int headingDepth;
  public long charAttributes[ ][ ];
  private byte charArray[ ][ ];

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
        parent.document.checkForFeature(128))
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
      if( (charAttributes[cursorY][cursorX] & 0xcL) != 0L )
        g.setXORMode(Color.white);
      else
        g.setXORMode(getBackground());

      // top four attribute bits select the outlined cursor form
      if( parent.guiEnabled &&
          ((charAttributes[cursorY][cursorX] & 0xf000000000000000L) == 0xb000000000000000L) )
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

  private void drawField(Graphics g, int x, int y, int w, int h)
  {
     int minx = x * CharView.charWidth + getInsets().left - 3 ;
     int miny = y * CharView.charHeight + getInsets().top + 2 - 1 ;
     int maxx = x * CharView.charWidth + getInsets().left + w * CharView.charWidth + 2;
     int maxy = (y + h) * CharView.charHeight + getInsets().top;

      // if not a WP region and the GUI is enabled
      if( (charAttributes[y][x] & 0x10000L) == 0  &&
            parent.guiEnabled)
      {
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

  private void drawField(Graphics g, MFld fld)
  {
    if( (charAttributes[fld.getRow()][fld.getCol()] & 0x1000L) != 0)
      drawField(g, fld.getCol(), fld.getRow(), fld.getCols(), fld.getRows());
  }

  private void drawScroller(Graphics g,
                              int x, int y,
                              int w, int h)
  {

     int minx = x * CharView.charWidth + getInsets().left - 5 - 0;
     int miny = (y - headingDepth) * CharView.charHeight + getInsets().top + 2 - 3;
     int maxx = x * CharView.charWidth + getInsets().left + w * CharView.charWidth + 4;
     int maxy = (y + h) * CharView.charHeight + getInsets().top + 3;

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

     if(activeRegion == null)
        activeRegion = getActiveRegion();


     // draw field separators
     for(int i=0; i<w; i++)
     {
       if( (charAttributes[y-1][ x+i ] & 0x10000000L) != 0x10000000L) continue;

       int xbegin = (x+i+1) * CharView.charWidth + getInsets().left - 4;
       int ybegin = miny + 2;
       int xend   = xbegin;
       int yend   = maxy;

       if( !regionFudged && activeRegion != null && scrollReg != null && scrollReg.size() > 0 )
       {
         Rectangle lowestReg = getLowestRegion(x + i);

         if( lowestReg != null && x + i <= lowestReg.x + lowestReg.width)
           yend = (lowestReg.y + lowestReg.height) * CharView.charHeight + getInsets().top + 2 + 1;
         else
           yend = appFieldTableBottom;
       }

        if( headingDepth > 1 && charArray[y - 2][ x + i ] != ' ')
          ybegin += CharView.charHeight;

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
    Rectangle scrollingRegion = getScrollingRegion(cursorX, cursorY, false);
    if(scrollingRegion != null)
      drawSlider(g, isAOI, true, scrollingRegion.y - scroller.y, scrollingRegion.x - scroller.x,
                 scrollingRegion.height, scrollingRegion.width);
  }

  public void drawSlider(Graphics g, boolean isAOI, boolean justDough, int y, int x, int h, int w)
  {

    if( ilfEditor && ((charAttributes[1][0] & 3) == 3  || (charAttributes[1][15] & 3) == 3))return;
    if(scroller == null || x >= scroller.width || y >= scroller.height )return;

     // adjust for origin AND size of scroller JPanel
     int px = (scroller.x + x) * CharView.charWidth  + getInsets().left - 3;
     int py = (scroller.y + y) * CharView.charHeight + getInsets().top + 1;

     int pw = w * CharView.charWidth + 7;
     int ph = h * CharView.charHeight + 2;

     if(!justDough) {py--;ph++;}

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

  public void finalize()
  {
    removeButtons();
  }

  private int dropAppFieldOcc(int x, int col, int row, char fieldType,
                              String dangLabel, String dangValue,
                              String dangLabel2, boolean shorter)
  {
    int  stop = x - col;

    if (fieldType == '2')
    {
      this.parent.putCharRepeat(col, row, (byte)32, 3);
      this.parent.putCharRepeat(col + 4, row, (byte)32, 22);
      this.parent.putCharRepeat(col + 4 + 23, row, (byte)32, 3);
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
    else if (fieldType == '3')
    {
      this.parent.putCharRepeat(col, row, (byte)32, 3);
      this.parent.putCharRepeat(col + 4, row, (byte)32, 22);
      this.parent.putCharRepeat(col + 4 + 23, row, (byte)32, 3);
      this.parent.putString(col, row, dangLabel);
      col += 4;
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
        col += 27;
        this.parent.putString(col, row, dangLabel2);
      }
      else
      {
        this.parent.putCharRepeat(col, row, (byte)32, 3);
        this.parent.putCharRepeat(col + 4, row, (byte)32, 22);
        this.parent.putCharRepeat(col + 4 + 23, row, (byte)32, 3);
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

  private int dropAppFile(int x, int col, int row, char dangFileType,
                            String dangLabel, String dangValue)
  {
    this.parent.putCharRepeat(col, row, (byte)32, 3);
    this.parent.putCharRepeat(col + 4, row, (byte)32, 8);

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

  public void fillBox(  byte source[][],
                        long attributes[][],
                        int sourceRow, int sourceCol, int rows, int columns)
  {
    for(int row = 0; row < rows; row++)
    {
      System.arraycopy( source[sourceRow + row], sourceCol, charArray[row], 0, columns);
      System.arraycopy( attributes[sourceRow + row], sourceCol, charAttributes[row], 0, columns);
    }

    wpColorSet = false;
  }

}
