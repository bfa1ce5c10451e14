/*
 * Holds a screen cell's row and column, read and written as two shorts, and compares by value so
 * cells can serve as hash keys.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A screen cell (0-based).  Layout: short row, short column.
 */
public class MRCBlock extends Message {

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MRCBlock.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    public int row;
    public int column;

    public boolean equals(Object o) {
	return (o instanceof MRCBlock) && ((MRCBlock) o).row == row
	    && ((MRCBlock) o).column == column;
    }

    /**
     * Packs row into the high half: row 2, column 5 gives (2 << 16) + 5 = 131077, and equal cells
     * give equal codes.
     */
    public int hashCode() {
	return (row << 16) + column;
    }

    public int length() {
	return 4;
    }

    public void read(DataInputStream in) throws IOException {
	row = in.readShort();
	column = in.readShort();
    }

    public void write(DataOutputStream out) throws IOException {
	out.writeShort(row);
	out.writeShort(column);
    }
}
