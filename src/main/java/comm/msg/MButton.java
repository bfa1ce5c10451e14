/*
 * Reads the screen's buttons: a short count, then that many MBtn records, each reading itself,
 * kept in order in btnBlock.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The buttons of the screen (command 75).  Layout: short count, count x MBtn.
 */
public class MButton extends Message {

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MButton.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    public Vector btnBlock;

    public int length() {
	return 2;
    }

    /**
     * Each read replaces btnBlock, and a negative count makes the Vector constructor throw.
     */
    public void read(DataInputStream in) throws IOException {
	int count = in.readShort();
	btnBlock = new Vector(count);
	for (int i = 0; i < count; i++) {
	    MBtn btn = new MBtn();
	    btn.read(in);
	    btnBlock.addElement(btn);
	}
    }
}
