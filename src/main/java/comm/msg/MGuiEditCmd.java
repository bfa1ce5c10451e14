/*
 * Carries a GUI editor command as eight ints followed by two strings. The constructor fills every
 * field, write sends them in that order for request 82, and read parses the same order.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A GUI editor command (request 82).  Layout:
 *   int cmd, int id, int arg, int arg2, int arg3, int arg4, int arg5,
 *   int arg6, str arg7, str arg8.
 */
public class MGuiEditCmd extends Message {

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MGuiEditCmd.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    public int cmd;
    public int id;
    public int arg;
    public int arg2;
    public int arg3;
    public int arg4;
    public int arg5;
    public int arg6;
    public String arg7;
    public String arg8;

    public MGuiEditCmd(int cmd, int id, int arg, int arg2, int arg3, int arg4,
		       int arg5, int arg6, String arg7, String arg8) {
	this.cmd = cmd;
	this.id = id;
	this.arg = arg;
	this.arg2 = arg2;
	this.arg3 = arg3;
	this.arg4 = arg4;
	this.arg5 = arg5;
	this.arg6 = arg6;
	this.arg7 = arg7;
	this.arg8 = arg8;
    }

    /**
     * Counts only the eight ints, 8 x 4 = 32 bytes. The two strings vary in size and are not
     * included.
     */
    public int length() {
	return 32;
    }

    public void read(DataInputStream in) throws IOException {
	cmd = in.readInt();
	id = in.readInt();
	arg = in.readInt();
	arg2 = in.readInt();
	arg3 = in.readInt();
	arg4 = in.readInt();
	arg5 = in.readInt();
	arg6 = in.readInt();
	arg7 = readString(in);
	arg8 = readString(in);
    }

    /**
     * The order here must match read exactly, because the stream has no tags and fields are known
     * only by their position.
     */
    public void write(DataOutputStream out) throws IOException {
	out.writeInt(cmd);
	out.writeInt(id);
	out.writeInt(arg);
	out.writeInt(arg2);
	out.writeInt(arg3);
	out.writeInt(arg4);
	out.writeInt(arg5);
	out.writeInt(arg6);
	writeString(out, arg7);
	writeString(out, arg8);
    }
}
