package comm.msg;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A token list (body of the answer frame 79).  Layout:
 *   int length, int handle, int type (echo of the request),
 *   short count, count x str (the token values).
 */
public class MToken extends Message {

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MToken.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    public int tokenLength;
    public int handle;
    public int type;
    public Vector elements = new Vector();

    public int length() {
	return 14;
    }

    public void read(DataInputStream in) throws IOException {
	tokenLength = in.readInt();
	handle = in.readInt();
	type = in.readInt();
	int count = in.readShort();
	elements = new Vector(count);
	for (int i = 0; i < count; i++) {
	    elements.addElement(readString(in));
	}
    }
}
