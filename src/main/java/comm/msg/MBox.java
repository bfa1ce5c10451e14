package comm.msg;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A box of the screen (in MDisplay).  Layout:
 *   short boxId, MRCBlock begin (top-left), MRCBlock end (bottom-right),
 *   MWidget (short n, n bytes) only when the box/item widget feature is on.
 */
public class MBox extends Message {

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MBox.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    public int boxId;
    public MRCBlock begin = new MRCBlock();
    public MRCBlock end = new MRCBlock();
    public MWidget widgetData;		// null if none came
    private boolean readWidgets;

    public MBox(boolean readWidgets) {
	this.readWidgets = readWidgets;
    }

    public int length() {
	return 10;
    }

    public void read(DataInputStream in) throws IOException {
	boxId = in.readShort();
	begin.read(in);
	end.read(in);
	if (readWidgets) {
	    widgetData = new MWidget();
	    widgetData.read(in);
	    if (widgetData.widgetLen == 0) {
		widgetData = null;
	    }
	}
    }
}
