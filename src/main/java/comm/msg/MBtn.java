package comm.msg;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A button (in MButton).  Layout:
 *   short box (the id of its box), MRCBlock begin, MRCBlock end,
 *   MWidget (short n, n bytes; n = 0: no widget data).
 */
public class MBtn extends Message {

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MBtn.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    public int box;
    public MRCBlock begin = new MRCBlock();
    public MRCBlock end = new MRCBlock();
    public MWidget widgetData;		// null if none came

    public int length() {
	return 10;
    }

    public void read(DataInputStream in) throws IOException {
	box = in.readShort();
	begin.read(in);
	end.read(in);
	widgetData = new MWidget();
	widgetData.read(in);
	if (widgetData.widgetLen == 0) {
	    widgetData = null;
	}
    }
}
