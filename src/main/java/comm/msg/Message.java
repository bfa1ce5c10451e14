package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of the messages. Strings on the wire ("str"): int n, n bytes
 * ISO-8859-1; null is sent as n = 0 and n = 0 reads as "".
 */
public abstract class Message {

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/Message.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    /** Size of the fixed part of the message, in bytes. */
    public abstract int length();

    public abstract void read(DataInputStream in) throws IOException;

    public void write(DataOutputStream out) throws IOException {
    }

    public static String readString(DataInputStream in) throws IOException {
	byte[] b = new byte[in.readInt()];
	in.readFully(b);
	return new String(b, "ISO-8859-1");
    }

    public static void writeString(DataOutputStream out, String s) throws IOException {
	if (s == null) {
	    s = "";
	}
	out.writeInt(s.length());
	out.writeBytes(s);
    }
}
