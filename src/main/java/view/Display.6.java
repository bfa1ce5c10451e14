package view;

import comm.msg.MFld;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.util.Vector;
import javax.swing.JPanel;

public final class Display extends JPanel implements MouseListener {
    public boolean screenLocked = false;
    private CharView parent;
    private Dimension getSize = new Dimension(0, 0);
    private Rectangle bound;
    
    protected Rectangle scroller;
    private Image tileImage;

    private Vector fields = new Vector();
    private Vector seps = new Vector();

    // Display flags
    private boolean isMainBox = false;
    private boolean hasTitle = false;
    private boolean printOnScreen = false;
    private boolean ilfEditor = false;
    private boolean wpColorSet = false;
    private boolean customTileSet = false;

    // Heading metrics
    private int headingDepth;

    private byte[][] charArray;

    // Tiling mode and character attributes
    private int tilingMode;
    public long[][] charAttributes;
 
    public void paintComponent(Graphics g) {
        this.parent.paintComponents = true;
        FontMetrics fontMetrics = getFontMetrics(this.parent.footerFont);
        String encoding = this.parent.getEncoding();
        if (screenLocked || this.parent == null) {
            return;
        } // end if
        int step4 = 0;
        int step5 = 0;
        String temp = null;
        String temp2 = null;
        int x = 0;
        g.setFont(CharView.normalFont);
        Rectangle intersection = g.getClipBounds();
        Rectangle rect4 = g.getClipBounds();
        intersection.x = intersection.x - getInsets().left;
        intersection.y = intersection.y - getInsets().top;
        intersection.x = intersection.x / CharView.charWidth;
        intersection.y = intersection.y / CharView.charHeight;
        intersection.height = intersection.height / CharView.charHeight;
        intersection.width = intersection.width / CharView.charWidth;
        intersection.y = (intersection.y < 0) ? 0 : (intersection.y > this.bound.height) ? this.bound.height : intersection.y;
        intersection.x = (intersection.x < 0) ? 0 : (intersection.x > this.bound.width - 1) ? this.bound.width - 1 : intersection.x;
        intersection.height = (intersection.height < 0) ? 0 : (intersection.height > this.bound.height - intersection.y + 1) ? this.bound.height - intersection.y + 1 : intersection.height;
        intersection.width = (intersection.width < 0) ? 0 : (intersection.width > this.bound.width - intersection.x) ? this.bound.width - intersection.x : intersection.width;
        if (intersection.width * CharView.charWidth != rect4.width || intersection.height * CharView.charHeight != rect4.height) {
            intersection.x = 0;
            intersection.y = 0;
            intersection.width = this.bound.width;
            intersection.height = this.bound.height + 1;
        } // end if
        if (this.parent.guiEnabled && (this.parent.windowsTitleBar || this.hasTitle())) {
            ++intersection.y;
            --intersection.height;
        } // end if
        if (this.parent.isWebLook()) {
            g.setColor(this.parent.windowColor);
        } else {
            g.setColor(this.getBackground());
        } // end if
        g.fillRect(rect4.x, rect4.y, rect4.width, rect4.height);
        if (this.tileImage != null && (!this.wpColorSet || this.customTileSet)) {
            int customWidth = this.tileImage.getWidth(null);
            int customHeight = this.tileImage.getHeight(null);
            int posX = 0;
            int posY = 0;
            int tiling = this.tilingMode;
            if (!(this.parent.document != null && this.parent.userId != null) || !this.parent.document.isConnected()) {
                tiling = this.parent.basemode;
            } // end if
            switch (tiling) {
                case 2: {
                    customWidth = this.getSize().width + this.parent.boxInsets.left + this.parent.boxInsets.right;
                    customHeight = this.getSize().height + this.parent.boxInsets.top + this.parent.boxInsets.bottom;
                    break;
                }
                case 4: {
                    customHeight = this.tileImage.getHeight(null);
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
            } // end switch
            if (tiling == 1) {
                customWidth = this.tileImage.getWidth(null);
                customHeight = this.tileImage.getHeight(null);
                for (int loc = 0; loc * customHeight < this.getSize().height + this.parent.boxInsets.top + this.parent.boxInsets.bottom; ++loc) {
                   for (int a = 0; a * customWidth < this.getSize().width + this.parent.boxInsets.left + this.parent.boxInsets.right; ++a) { 
                       g.drawImage(this.tileImage, a * customWidth, loc * customHeight, this);
                   } // end for (a)
                } // end for (loc)
                
            } else {
                g.drawImage(this.tileImage, posX, posY, customWidth, customHeight, this.getBackground(), this);
            } // end if
        } // end if
        if (this.scroller != null) {
            g.setColor(Color.white);
            g.fillRect(this.scroller.x * CharView.charWidth + this.getInsets().left, this.scroller.y * CharView.charHeight + this.getInsets().top, this.scroller.width * CharView.charWidth, this.scroller.height * CharView.charHeight);
            if (this.parent.isWebLook()) {
                g.setColor(this.parent.buttonBgColor);
                g.fillRect(this.scroller.x * CharView.charWidth + this.getInsets().left - 5, (this.scroller.y - this.headingDepth) * CharView.charHeight + this.getInsets().top, this.scroller.width * CharView.charWidth + 9, this.headingDepth * CharView.charHeight);
            }
        } // end if
        if (this.ilfEditor) {
            g.setColor(Color.white);
            g.fillRect(0 * CharView.charWidth + this.getInsets().left, CharView.charHeight + this.getInsets().top, this.bound.width * CharView.charWidth, this.bound.height - 2 * CharView.charHeight);
        } // end if
        if (this.printOnScreen) {
            Rectangle screen = new Rectangle(this.getInsets().left, this.getInsets().top, this.getSize().width, this.getSize().height);
            Rectangle used = rect4.intersection(screen);
            g.setColor(Color.white);
            g.fillRect(used.x, used.y, used.width, used.height);
        } // end if
        if (this.parent.gridEnabled) {
            // grid lines
            g.setColor(Color.cyan);
            for (int b = 0; b <= this.bound.height; ++b) {
                g.drawLine(this.getInsets().left - 1, this.getInsets().top + b * CharView.charHeight, this.getInsets().left + this.bound.width * CharView.charWidth - 1, this.getInsets().top + b * CharView.charHeight);
            } // end for (b)
            for (int b = 0; b <= this.bound.width; ++b) {
                g.drawLine(this.getInsets().left + b * CharView.charWidth - 1, this.getInsets().top, this.getInsets().left + b * CharView.charWidth - 1, this.getInsets().top + this.bound.height * CharView.charHeight);
            } // end for (b)
        } // end if
        for (int row = intersection.y; row < intersection.height + intersection.y; ++row) {
            for (int col = intersection.x; col < intersection.width + intersection.x; ++col) {
                int width = 0;
                // attributes of the segment start, with the bits that don't split a segment masked in
                long rgn = this.charAttributes[row][col] | 0xCL | 0xF000000000000000L | 0x0800000000000000L;
                for (; col + width < this.bound.width && (this.charAttributes[row][col + width] | 0xCL | 0xF000000000000000L | 0x0800000000000000L) == rgn && (this.scroller == null || row < this.scroller.y - this.headingDepth || row >= this.scroller.y || (col >= this.scroller.x && col < this.scroller.x + this.scroller.width) == (col + width >= this.scroller.x && col + width < this.scroller.x + this.scroller.width)); ++width) {
                    if (this.charArray[row][col + width] < 32 && this.charArray[row][col + width] >= 0) {
                        this.charArray[row][col + width] = 32;
                    } // end if
                } // end for
                int attributes2 = -2;
                Color fgColor = null;
                Color bgColor = null;
                boolean ilfSpaceSegment = false;
                if ((rgn & 0xF000000000L) != 0L) {
                    fgColor = CharView.colorTable[(int)((rgn & 0xF000000000L) >> 36) - 1];
                } // end if
                if ((rgn & 0xF00000000L) != 0L) {
                    bgColor = CharView.colorTable[(int)((rgn & 0xF00000000L) >> 32) - 1];
                } // end if
                if (this.ilfEditor && row > 0) {
                    if (row < this.bound.height - 2) {
                        bgColor = this.parent.editBgColor;
                    } // end if
                    String str1;
                    String str2;
                    if (temp2 == null || col == 0) {
                        str2 = new String(this.charArray[row], 6, 8).trim();
                        str1 = new String(this.charArray[row], 0, 5).trim();
                        temp2 = str2;
                        temp = str1;
                    } else {
                        str2 = temp2;
                        str1 = temp;
                    } // end if
                    if (str1.indexOf(67) < 0 && str1.indexOf(42) < 0 && !str2.equals("*") && !str2.equals("**")) {
                        if (str2.equals("GOSUB") && (col == 15 || col == 19) || str2.equals("GOTO") && col == 15 || str2.equals("LABEL")) {
                            fgColor = this.parent.ilfLabelColor;
                        } else if ((str2.equals("RETURN") || str2.equals("END")) && col == 6) {
                            fgColor = this.parent.ilfExitColor;
                        } else if (col == 53 && this.charArray[row][50] == 32 || col == 19 && this.charArray[row][15] == 32) {
                            fgColor = this.parent.ilfLitColor;
                        } else if (col >= 6 && col <= 13) {
                            fgColor = this.parent.ilfVerbColor;
                        } else if ((rgn & 3L) != 0L || (rgn & 0x200L) != 0L) {
                            fgColor = this.parent.ilfModColor;
                        } // end if
                    } else {
                        fgColor = this.parent.ilfCommColor;
                    } // end if
                    if ((rgn & 0x40L) != 0L) {
                        bgColor = this.parent.scanBgColor;
                    } // end if
                } // end if
                if ((rgn & 0xF000000000L) == 0L) {
                    if ((rgn & 0x40L) != 0L && !this.ilfEditor) {
                        fgColor = this.parent.boldFgColor;
                    } // end if
                    if ((rgn & 0x200L) != 0L) {
                        fgColor = CharView.colorTable[5];
                    } // end if
                } // end if
                if ((rgn & 0x1000L) == 4096L) {
                    if ((rgn & 0x03L) != 0x03L) {
                        fgColor = this.getForeground();
                    } else if ((rgn & 0x200L) != 0L) {
                        fgColor = CharView.colorTable[7];
                        bgColor = CharView.colorTable[5];
                    } // end if
                } // end if
                if (bgColor == null && (rgn & 0xF00000000L) == 0L) {
                    if ((rgn & 0x1000L) == 4096L && (rgn & 0x100000L) == 0L) {
                        if ((rgn & 0x80000L) != 0L) {
                            bgColor = this.parent.scanBgColor;
                        } else if ((rgn & 0x10000L) != 0L) {
                            bgColor = this.parent.editBgColor2;
                        } else {
                            bgColor = this.parent.editBgColor;
                        } // end if
                    } // end if
                } // end if
                if ((rgn & 0x30L) != 0L || (rgn & 0x100000L) != 0L) {
                    fgColor = bgColor;
                } // end if
                if ((rgn & 0x80L) != 0L && (rgn & 0x100000L) == 0L) {
                    if (fgColor == null) {
                        fgColor = this.getForeground();
                    } // end if
                    if (bgColor == null) {
                        bgColor = this.getBackground();
                    } // end if
                    Color tempRgb;
                    tempRgb = fgColor;
                    fgColor = bgColor;
                    bgColor = tempRgb;
                    if (col == 0 && row == 0 || this.isMainBox) {
                        ilfSpaceSegment = true;
                    } // end if
                } // end if
                if (this.scroller != null && col >= this.scroller.x && col + width >= this.scroller.x && col < this.scroller.x + this.scroller.width && row >= this.scroller.y - this.headingDepth && row < this.scroller.y) {
                    if (this.parent.isWebLook()) {
                        bgColor = this.parent.buttonBgColor;
                        fgColor = this.parent.buttonFgColor;
                    } else {
                        bgColor = this.getBackground();
                        fgColor = this.parent.boldFgColor;
                    } // end if
                } // end if
                if (bgColor != null && (!this.parent.guiEnabled || (this.charAttributes[row][col] & 0xF000000000000000L) == 0L || (this.charAttributes[row][col] & 0xF000000000000000L) == 0x1000000000000000L)) {
                    g.setColor(bgColor);
                    if ((rgn & 0x1000L) == 4096L && (rgn & 0x100000L) == 0L) {
                        g.fillRect(col * CharView.charWidth + this.getInsets().left - 1, row * CharView.charHeight + this.getInsets().top + 2, width * CharView.charWidth + 2, CharView.charHeight - 2);
                    } else {
                        if (row == 1 && this.parent.guiEnabled && (this.parent.windowsTitleBar || this.hasTitle()) && (this.scroller == null || this.scroller.y > 1)) {
                            g.fillRect(col * CharView.charWidth + this.getInsets().left, this.getInsets().top + (this.hasTitle() && this.parent.guiEnabled ? (CharView.charHeight - CharView.charWidth) * -1 : 0) - 1 + CharView.charHeight + 2, width * CharView.charWidth, CharView.charHeight);
                        } // end if
                        if (!this.ilfEditor && this.parent.guiEnabled && row == this.bound.height - 1 && (this.scroller == null || this.scroller.y + this.scroller.height < this.bound.height)) {
                            g.fillRect(col * CharView.charWidth + this.getInsets().left, row * CharView.charHeight + this.getInsets().top, width * CharView.charWidth, CharView.charHeight + CharView.charHeight / 2 + 2);
                        } else {
                            g.fillRect(col * CharView.charWidth + this.getInsets().left, row * CharView.charHeight + this.getInsets().top, width * CharView.charWidth, CharView.charHeight);
                        } // end if
                    } // end if
                } // end if
                if ((rgn & 0x30L) == 0L && (rgn & 0x100000L) == 0L) {
                    if (fgColor == null) {
                        fgColor = this.getForeground();
                    } // end if
                    g.setColor(fgColor);
                    g.setFont(CharView.normalFont);
                    if (this.parent.guiEnabled && (rgn & 0x80L) != 0L && (this.scroller == null || !this.scroller.contains(col, row))) {
                        int tempX = col;
                        while (this.charArray[row][tempX] == 32 && (tempX - col) < width - 1) { tempX++; }
                        Font font = this.parent.fixedFont ? CharView.normalFont : 
                            this.parent.footerFont2;

                        if (!this.parent.fixedFont) {
                            if (fontMetrics.bytesWidth(this.charArray[row], col, width) > width * CharView.charWidth) {
                                font = this.parent.footerFont2;
                            } // end if
                        } // end if
                        g.setFont(font);
                        if (col == 0 || (this.charAttributes[row][col - 1] & 0x80L) == 0L) {
                            try {
                                g.drawString(new String(this.charArray[row], tempX, width - (tempX - col), encoding), (col + 1) * CharView.charWidth + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent + this.getInsets().top - 2 + attributes2);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                g.drawString(new String(this.charArray[row], tempX, width - (tempX - col), encoding), col * CharView.charWidth + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent + this.getInsets().top - 2 + attributes2);
                            } catch (Exception e) {
                            }
                        } // end if
                        g.setFont(this.parent.footerFont2);
                    } else if (!this.parent.guiEnabled || this.printOnScreen || this.ilfEditor && (row <= this.bound.height - 3) || (rgn & 0x1000L) != 0L) {
                        try {
                            g.drawString(new String(this.charArray[row], col, width, encoding), col * CharView.charWidth + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent + this.getInsets().top + attributes2);
                        } catch (Exception e) {
                        }
                    } else {
                        Font font = this.parent.footerFont;
                        if (this.parent.fixedFont) {
                            font = CharView.normalFont;
                        } else if (fontMetrics.bytesWidth(this.charArray[row], col, width) > width * CharView.charWidth) {
                            font = this.parent.footerFont2;
                        } // end if
                        g.setFont(font);
                        // leading and trailing blanks, counted over the whole segment
                        int tempX = 0;
                        int tempWidth = 0;
                        if (width > 1) {
                            int tempX2 = col;
                            while (tempX2 < col + width) {
                                int tempX3 = tempX2;
                                while (tempX2 < col + width && this.charArray[row][tempX2] == 32) {
                                    ++tempX;
                                    ++tempX2;
                                } // end while
                                int tempX4 = tempX2;
                                if (tempX4 > col + width) {
                                    break;
                                } // end if
                                // a word run ends at two blanks, unless the blank follows a '.'
                                while (tempX2 < col + width && tempX2 < this.bound.width && (this.charArray[row][tempX2] != 32 || tempX2 + 1 >= this.bound.width || this.charArray[row][tempX2 + 1] != 32 || tempX2 <= 0 || this.charArray[row][tempX2 - 1] == 46)) {
                                    ++tempX2;
                                } // end while
                                while (tempX2 < col + width && this.charArray[row][tempX2] == 32) {
                                    ++tempX2;
                                    ++tempWidth;
                                } // end while
                                int tempEnd = tempX2 - 1;
                                int tempX5 = tempX - tempWidth;
                                if (tempX3 == 0 && width == this.bound.width && (tempX5 < 2 && tempX5 > -2) && tempX > 0 && tempWidth > 0) {
                                    // full-width line padded about evenly on both sides: center it
                                    FontMetrics fm = this.getFontMetrics(font);
                                    int ofsX;
                                    ofsX = fm.bytesWidth(this.charArray[row], tempX4, tempEnd - tempX4 - tempWidth);
                                    int c = tempEnd * CharView.charWidth - (tempX4 - tempX) * CharView.charWidth;
                                    try {
                                        g.drawString(new String(this.charArray[row], tempX4, tempEnd - tempX4 + 1, encoding), (c - ofsX) / 2 + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent + this.getInsets().top + attributes2);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    try {
                                        g.drawString(new String(this.charArray[row], tempX4, tempEnd - tempX4 + 1, encoding), tempX4 * CharView.charWidth + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent + this.getInsets().top + attributes2);
                                    } catch (Exception e) {
                                    }
                                } // end if
                            } // end while
                        } else {
                            try {
                                g.drawString(new String(this.charArray[row], col, width, encoding), col * CharView.charWidth + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent + this.getInsets().top + attributes2);
                            } catch (Exception e) {
                            }
                        } // end if
                        g.setFont(this.parent.footerFont2);
                    } // end if
                } // end if
                if ((this.charAttributes[row][col] & 0x1000L) != 0L && (rgn & 0x100000L) == 0L && (this.charAttributes[row][col] & 0xF000000000000000L) == 0L) {
                    this.drawField(g, col, row, width, 1);
                } // end if
                if ((rgn & 0x100L) != 0L && (this.scroller == null || row + 1 != this.scroller.y || col < this.scroller.x || col > this.scroller.x + this.scroller.width)) {
                    g.drawLine(col * CharView.charWidth + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent / 2 + this.getInsets().top + attributes2, col * CharView.charWidth + width * CharView.charWidth - 1 + this.getInsets().left, (row + 1) * CharView.charHeight - this.parent.charDescent / 2 + this.getInsets().top + attributes2);
                } // end if
                if ((rgn & 0x80L) != 0L) {
                    g.setColor(fgColor);
                } // end if
                col += width - 1;
                g.setFont(this.parent.footerFont2);
            } // end for
        } // end for
        if (!this.parent.guiEnabled) {
            this.drawBorder(g);
        } // end if
        for (int row = 0; row < this.fields.size(); ++row) {
            try {
                MFld field = (MFld)this.fields.elementAt(row);
                if (field.getGuiField() != null) {
                    continue;
                } // end if
                this.drawField(g, field);
            } catch (ArrayIndexOutOfBoundsException e1) {
                System.err.println("exception thrown");
            }
        } // end for
        for (int row = 0; row < this.seps.size(); ++row) {
            try {
                Rectangle field = (Rectangle)this.seps.elementAt(row);
                this.drawSep(g, field.x, field.y, field.width, field.height);
            } catch (ArrayIndexOutOfBoundsException e1) {
            }
        } // end for
        if (this.scroller != null) {
            this.drawScroller(g, this.scroller.x, this.scroller.y, this.scroller.width, this.scroller.height);
        } // end if
        this.drawCursor(g, false);
        g.setColor(this.getBackground());
    } // end method
} // end class
