package comm.msg;

import comm.TMenu;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A menu item (in MMenu).  Layout: MWidget (short n, n bytes), which
 * carries the item's label (ST=), command (SAC=), group (SGN=) ...
 */
public class MMnu extends Message {

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MMnu.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    public MWidget widgetData;
    public TMenu parent;		// the menu made from this item's group
    public TMenu definesTMenu;		// the menu this item opens

    public int length() {
	return 2;
    }

    public void read(DataInputStream in) throws IOException {
	widgetData = new MWidget();
	widgetData.read(in);
    }
}
