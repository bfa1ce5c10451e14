package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A status.  Layout: byte type, byte ok (0 = false, 1 = true).
 * Sent by the server first in local mode; written by the client in the
 * file transfers (type 3).
 */
public class MStatus extends Message {

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MStatus.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    public byte type;
    public boolean ok;

    public MStatus() {
    }

    public MStatus(byte type, boolean ok) {
	this.type = type;
	this.ok = ok;
    }

    public int length() {
	return 2;
    }

    public void read(InputStream in) throws IOException {
	read(new DataInputStream(in));
    }

    public void read(DataInputStream in) throws IOException {
	type = in.readByte();
	ok = in.readByte() != 0;
    }

    public void write(DataOutputStream out) throws IOException {
	out.writeByte(type);
	out.writeByte(ok ? 1 : 0);
    }
}
