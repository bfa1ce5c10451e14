package view;

import doc.Document;
import doc.IlfStatement;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import javax.swing.JPanel;

final public class Display extends JPanel implements MouseListener
{
    private CharView parent;
    private boolean cursor = false;
    private boolean ilfEditor = false;
    private boolean imageEditor = false;
    private int cursorX;
    private int cursorY;
    private byte[][] charArray;
    private Rectangle bound;

    public void stringDrop(Point p, String s) {
	// get row and column
	int row = (p.y-getInsets().top) / CharView.charHeight - 2;
	int col = (p.x-getInsets().left) / CharView.charWidth;
	int x = col;
	// drop string: type at 1, op code at 2..5, file at 5..13, field definition at 13..35
	char dropType = s.charAt(1);
	String dropOpCode = null, dropFile = null, fldDef = null;
	try {
	dropOpCode = s.substring(2, 5);
	dropFile = s.substring(5, 13);
	fldDef = s.substring(13, 35); } catch (Exception e) {}
	int cc = 0;
	if (ilfEditor)
	    {
		IlfStatement is = new IlfStatement(new String(charArray[row], 6, 8).trim());
		int op = is.getOpCode();
		boolean isMsgId = false;
		boolean moveCursor = false;
		if ((dropType=='4') && dropOpCode.equals("0LA") && dropFile.trim().length()==0 && fldDef.trim().length()<3)
		    isMsgId = true;
		switch (op)
		    {
		    case 0:
		    case 1:
		    case 37:
		    case 42:
		    case 54:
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
		String ss = s.substring(2, 5)+s.substring(13);
		// place the cursor, clamped to the top box
		Display topBox = CharView.topBox;
		int maxX = topBox.bound.width-1;
		topBox.cursorX = col<0 ? 0 : col>maxX ? maxX : col;
		topBox.cursorY = row<0 ? 0 : row>topBox.bound.height ? topBox.bound.height : row;
		parent.document.display.cursor.row = topBox.bound.y+row;
		parent.document.display.cursor.column = topBox.bound.x+col;
		parent.document.addImageItem(ss.substring(0, 3), ss.substring(3), row, col);
		parent.accessServer(101);
	}
	parent.requestFocus();
    }
}
