package comm.msg;

import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.JComponent;

import doc.Document;

/**
 message class for a field message
 */
public class MFld extends Message {

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MFld.java,v 1.15.2.4 2001/04/02 14:11:37 devuser Exp $";

    public static final int ELEM_NONE = 0x00;  // Plain alpha (non-keyed)
    public static final int ELEM_ALP_CONTIG = 0x01;  // Keyed alpha with contiguous
    // subelements.
    public static final int ELEM_ALP_NON_CONTIG = 0x02;  // Keyed alpha, non-contig.
    public static final int ELEM_ALP_JUL_DATE = 0x03;  // Alpha Julian date
    public static final int ELEM_ALP_GREG_DATE = 0x04;  // Alpha Gregorian date
    public static final int ELEM_BIN = 0x05;  // Plain binary numeric
    public static final int ELEM_BIN_JUL_DATE = 0x06;  // Binary Julian date
    public static final int ELEM_BIN_GREG_DATE = 0x07;  // Binary Gregorian date
    public static final int ELEM_PD_FIX = 0x08;  // PD Plain fixed
    public static final int ELEM_PD_JUL_DATE = 0x09;  // PD Julian date
    public static final int ELEM_PD_GREG_DATE = 0x0A;  // PD Gregorian date
    public static final int ELEM_LOG = 0x0B;  // Logical element
    public static final int ELEM_PD_VAR = 0x0C;  // PD var len_hi at end
    public static final int ELEM_ALP_SUBSTR = 0x0D;  // Alpha from an array
    public static final int ELEM_ALP_CMPRS = 0x0E;  // Alpha from an array
    public static final int ELEM_UNIVERSAL_DATE = 0x0F; //Universal Date

    /**
     * Bit flags combined in special. Test them with a mask, not with equality.
     */
    public static final byte FLD_SPEC_NONE = 0;
    public static final byte FLD_SPEC_PICTURE = 1;    // numeric with decimal places
    public static final byte FLD_SPEC_TOKEN = 2;    // token field
    public static final byte FLD_SPEC_REQ_VAL = 4;    // per-field reqd val

    // internal field types
    public static final int FIELD_TYPE_NONE = 0;
    public static final int FIELD_TYPE_ALPHA = 10;
    public static final int FIELD_TYPE_DATE = 20;
    public static final int FIELD_TYPE_NUMERIC = 30;
    public static final int FIELD_TYPE_LOGIC = 40;
    public static final int FIELD_TYPE_TEXT = 60;
    public static final int FIELD_TYPE_TOKEN = 70;

    // translated attributes to the client
    public static final int AFMT_JUST_NOT = 0x01;
    public static final int AFMT_JUST_L = 0x02;    // left justify
    public static final int AFMT_JUST_RAGGED_L = 0x04;    // ragged-left justify
    public static final int AFMT_JUST_R = 0x08;    // right justify
    public static final int AFMT_JUST_CENTER = 0x10;    // center
    public static final int AFMT_JUST_WRAP = 0x80;    // word wrap

    private int fieldType;		// see above, internal use only
    private byte row; 			//location of top left
    private byte col;			//location of top left
    private byte rows;			// number of rows
    private byte cols;			// number of cols
    private byte type;
    private byte just;			// justification
    private byte hi;
    private byte lo;
    private byte nullOk;		// can field be null
    private byte special;		// field special characteristic
    private short dataLen;		//data length
    private byte data[];		// field data
    private JComponent guiField;	// the actual component for this field
    private long attr;			// field attributes
    private MWidget widgetData;	// non-null if this field has a widget
    private byte rawDate[];		// non-null if a date field came with 16 bytes of data
    private short maxLen;		// max data

    // extension:  if there is a special on the head the following are avail

    private boolean req_val = true;	// is table value required?
    private byte cacheId[] = new byte[8];	// cache id
    private byte cacheSig[] = new byte[8];	// cache sig
    private short group;		// group number
    private byte ap[] = new byte[3];
    private byte ver[] = new byte[2];	// version
    private byte filler;

    // extension: if fieldWidgets are being used

    private boolean readFldWidgets = false;

    private int originalRow;
    public int originalCol;

    public MFld(boolean readFldWidgets) {
	this.readFldWidgets = readFldWidgets;
    }

    public String getAp() {
	return new String(ap);
    }

    public long getAttributes() {
	return attr;
    }

    /**
     * The name is 13 bytes: ap (3), ver (2) and cacheId (8). It is null when group is 0, which is
     * also the case for any field read without the token block.
     */
    public String getCacheName() {
	if (group == 0) {
	    return (null);
	} else {
	    byte b[] = new byte[13];
	    System.arraycopy(ap, 0, b, 0, 3);
	    System.arraycopy(ver, 0, b, 3, 2);
	    System.arraycopy(cacheId, 0, b, 5, 8);
	    return (new String(b));
	}
    }

    public Rectangle getCellBounds() {
	return(new Rectangle(col, row, cols, rows));
    }

    public int getCol() {
	return col;
    }

    public int getCols() {
	return cols;
    }

    public String getData() {
	String s = null;
	if (dataLen > 0) {
	    s = new String(data);
	}
	return(s);
    }

    public int getDataLen() {
	return dataLen;
    }
    public int getDateHi() {
	return hi;
    }

    public int getDateLow() {
	return lo;
    }

    public int getFieldType() {
	return fieldType;
    }

    public int getGroup() {
	return group;
    }

    public JComponent getGuiField() {
	return guiField;
    }

    public String getId() {
	return new String(cacheId);
    }

    public int getJustification() {
	return just;
    }

    public int getMaxLen() {
	// A maxLen of 0 means no explicit limit was set, and the on-screen area is used instead. For
	// example, 3 rows by 40 cols gives 120.
	if (maxLen == 0) {
	    return(rows*cols);
	} else {
	    return (maxLen);
	}
    }

    public int getOriginalCol() {
	return originalCol;
    }

    public int getOriginalRow() {
	return originalRow;
    }


    public byte[] getRawDate() {
	return rawDate;
    }

    public int getRow() {
	return row;
    }

    public int getRows() {
	return rows;
    }

    public String getSig() {
	return new String(cacheSig);
    }

    public int getSpecial() {
	return special;
    }

    public int getType() {
	return type;
    }

    public String getVer() {
	return new String(ver);
    }

    public MWidget getWidgetData() {
	return widgetData;
    }

    public int getWidgetType() {
	// Returns 0 when there is no widget or no widget type.
	if ((widgetData != null) && (widgetData.wWidgetType != null)) {
	    return widgetData.wWidgetType;
	}
	else {
	    return 0;
	}
    }

    /**
     * Any non-zero byte counts as true.
     */
    public boolean isNullOk() {
	return nullOk==0?false:true;
    }

    public boolean isScannable() {
	return ((attr & Document.CHR_SCANNABLE) == Document.CHR_SCANNABLE);
    }

    public boolean isTableValueRequired() {
	return req_val;
    }

    public int length() {
	return 8;
    }

    /**
     * Reads one field in a fixed wire order: row, col, rows, cols, just, hi, lo, nullOk, type,
     * special, a 2-byte dataLen, then dataLen data bytes. After that come the 24-byte token block,
     * only when the token flag is set in special, and then the widget block, only when
     * readFldWidgets is true. Reordering any read misaligns everything after it in the stream.
     */
    public void read(DataInputStream dis) throws IOException {
	this.row = dis.readByte();
	this.col = dis.readByte();
	this.rows = dis.readByte();
	this.cols = dis.readByte();
	just = dis.readByte();
	// Bytes of 0x80 and above read as negative and are stored as 0, so any justification byte with
	// the high bit set ends up with no justification flags.
	if (just < 0) {
	    just = 0;
	}
	hi = dis.readByte();
	lo = dis.readByte();
	this.nullOk = dis.readByte();
	this.type = dis.readByte();
	this.special = dis.readByte();
	dataLen = dis.readShort();
	// The position is captured as read, before setRow or setCol can move the field.
	setOriginalRow(row);
	setOriginalCol(col);
	// Read field data
	if (dataLen > 0) {
	    data = new byte[dataLen];
	    dis.readFully(data);
	}

	// Read Special field if present
	if ((special & FLD_SPEC_TOKEN) == FLD_SPEC_TOKEN) {
	    dis.readFully(cacheId);
	    dis.readFully(cacheSig);
	    group = dis.readShort();
	    dis.readFully(ap);
	    dis.readFully(ver);
	    filler = dis.readByte();
	}

	// If we're using field widgets, create a new widget and read data
	if (readFldWidgets) {
	    widgetData = new MWidget();
	    widgetData.read(dis);

	    // if the widget data from the host is empty, default to no widget
	    // information.
	    if (widgetData.widgetLen == 0) {
		widgetData = null;
	    }
	}

	switch (type) {
	case ELEM_ALP_CONTIG:
	case ELEM_ALP_NON_CONTIG:
	case ELEM_ALP_SUBSTR:
	case ELEM_ALP_CMPRS:

	    // req_val stays true unless a keyed alpha field carries the required-value flag. All other
	    // types keep the default.
	    if ((special & FLD_SPEC_REQ_VAL) != 0) {
		req_val = false;
	    }

	    if ((special & FLD_SPEC_TOKEN) != 0) {
		// a token field
		fieldType = FIELD_TYPE_TOKEN;
	    } else if (rows > 1) {
		fieldType = FIELD_TYPE_TEXT;
	    } else {
		fieldType = FIELD_TYPE_ALPHA;
	    }

	    // determine the max length.  combine the 2 bytes as unsigned
	    // values into a 16 bit length.
	    int lowByte = lo;
	    int highByte = hi;
	    if (lowByte < 0) {
		lowByte += 256;
	    }
	    if (highByte < 0) {
		highByte += 256;
	    }
	    maxLen = (short) (highByte * 256 + lowByte);
	    break;
	case ELEM_ALP_JUL_DATE:
	case ELEM_ALP_GREG_DATE:
	case ELEM_BIN_JUL_DATE:
	case ELEM_BIN_GREG_DATE:
	case ELEM_PD_JUL_DATE:
	case ELEM_PD_GREG_DATE:
	case ELEM_UNIVERSAL_DATE:
	    fieldType = FIELD_TYPE_DATE;
	    // if the date came as 16 bytes, save them as raw data.  At this
	    //presentation layer we have no way of dealing with it.
	    if (dataLen == 16) {
		// save a copy of the raw date
		rawDate = new byte[16];
		System.arraycopy(data, 0, rawDate, 0, 16);
	    }
	    dataLen = 0;
	    data = null;
	    break;
	case ELEM_BIN:
	case ELEM_PD_FIX:
	case ELEM_PD_VAR:
	    fieldType = FIELD_TYPE_NUMERIC;
	    break;
	case ELEM_LOG:
	    fieldType = FIELD_TYPE_LOGIC;
	    break;
	}
    }

    public void setAp(byte ap[]) {
	this.ap = ap;
    }

    public void setAttributes(long attr) {
	this.attr = attr;
    }

    public void setCol(int col) {
	this.col = (byte) col;
    }

    public void setCols(int cols) {
	this.cols = (byte) cols;
    }

    /**
     * dataLen is cast to short, so strings longer than 32767 chars wrap negative, and getData then
     * returns null. Bytes use the platform default charset.
     */
    public void setData(String s) {
	dataLen = (short) s.length();
	data = s.substring(0,dataLen).getBytes();
    }

    public void setData(byte frame[][]) {

	String value = null;
	switch (fieldType) {
	case FIELD_TYPE_NUMERIC:
	case FIELD_TYPE_LOGIC:
	case FIELD_TYPE_TOKEN:
	    value = new String(frame[row], col, cols);
	    break;
	case FIELD_TYPE_TEXT:
	    value = new String(frame[row], col, cols).trim();
	    for (int cx = 1 ; cx < rows ; cx++) {
		StringBuffer fBuild;
		fBuild = new StringBuffer(value);
		// Rows are joined with a space unless the text so far is empty or ends in a pilcrow, in
		// which case the next row is appended directly.
		if ((value.length() == 0) ||
			(value.charAt(value.length()- 1) == '\u00b6')) {
		    fBuild.append(new String(frame[row+cx], col,
					     cols).trim());
		} else {
		    fBuild.append(" ").append(new String(frame[row+cx], col,
							 cols).trim());
		}

		value = fBuild.toString();
	    }
	    break;
	default:
	    // Non-text fields concatenate rows untrimmed, so padding inside each row is kept. frame
	    // must have at least row+rows rows, each with at least col+cols bytes, or the String
	    // constructor throws.
	    value = new String(frame[row], col,cols);
	    for (int cx = 1 ; cx < rows ; cx++) {
		StringBuffer fBuild;
		fBuild = new StringBuffer(value);
		fBuild.append(new String(frame[row+cx], col, cols));
		value = fBuild.toString();
	    }
	    break;
	}
	setData(value);
    }

    public void setGroup(short i) {
	group = i;
    }

    public void setGuiField(JComponent c) {
	guiField = c;
    }

    public void setMaxLen(int len) {
	maxLen = (short) len;
    }

    public void setOriginalCol(int col) {
	originalCol = col;
    }

    public void setOriginalRow(int row) {
	originalRow = row;
    }

    public void setRow(int row) {
	this.row = (byte) row;
    }

    public void setRows(int rows) {
	this.rows = (byte) rows;
    }

    public void setSpecial(byte b) {
	special=b;

	// Clearing the token flag also resets maxLen, so getMaxLen falls back to rows*cols. Setting
	// the flag only promotes plain alpha fields. Text, date and numeric fields keep their type.
	if ((fieldType == FIELD_TYPE_TOKEN) &&
	    ((special & FLD_SPEC_TOKEN) != FLD_SPEC_TOKEN)) {
	    // no longer a token field, fall back to plain alpha
	    fieldType = FIELD_TYPE_ALPHA;
	    maxLen = 0;
	} else if ((fieldType == FIELD_TYPE_ALPHA) &&
	    ((special & FLD_SPEC_TOKEN) == FLD_SPEC_TOKEN)) {
	    fieldType = FIELD_TYPE_TOKEN;
	}

    }

    public void setSpecial(int i) {
	setSpecial((byte) i);
    }

    public void setVer(byte ver[]) {
	this.ver = ver;
    }

    public String toString() {
	return("MFld[pos/size=" + row + "," + col + "/" + rows + "," + cols + ", " +
	    "type=" + type +  ", just=" + just + ", " +
	    "hi/lo=" + hi + "," + lo + ", " +
	    "nullOk=" + nullOk + ", "  +
	    "special=" + special + ", "  +
	    "dataLen=" + dataLen + ", " +
	    "data=" + getData() + ", " + "wdgt=" + widgetData + "]");
    }

    public void write(DataOutputStream dos) throws IOException {
    }

}
