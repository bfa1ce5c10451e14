package comm.msg;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The display state of a show (command 12).  Layout:
 *   byte mode, byte status, short option (unsigned), MRCBlock cursor,
 *   int timeout, short boxCount, boxCount x MBox.
 * mode bits: 2 repaint, 4 beep, 8 unlock after repaint, 0x20 compare,
 * 0x40 copy screen to cache after the answer (16 is set by Document).
 */
public class MDisplay extends Message {

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MDisplay.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    public byte mode;
    public int status;
    public int option;
    public MRCBlock cursor = new MRCBlock();
    public int timeout;
    public Vector boxBlock = new Vector();
    private boolean readWidgets;

    public MDisplay(boolean readWidgets) {
	this.readWidgets = readWidgets;
    }

    public int length() {
	// Returns 14 whatever the number of boxes.
	return 14;
    }

    public void read(DataInputStream in) throws IOException {
	mode = in.readByte();
	// status is read signed, so a byte above 127 gives a negative value.
	status = in.readByte();
	// option is read unsigned, 0 to 65535.
	option = in.readUnsignedShort();
	cursor.read(in);
	timeout = in.readInt();
	// Signed: a negative count makes new Vector throw IllegalArgumentException.
	int count = in.readShort();
	boxBlock = new Vector(count);
	for (int i = 0; i < count; i++) {
	    // Every box is read with the same readWidgets setting as this display.
	    MBox box = new MBox(readWidgets);
	    box.read(in);
	    boxBlock.addElement(box);
	}
    }
}
