package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * mnu_data is a collection of strings separated by '@'. It indicates
 * the label, shortcut, etc., for the option.
 */
public class MMenu extends Message {

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MMenu.java,v 1.6.2.2 2001/04/16 17:30:52 devuser Exp $";

    public static final byte type = 0x51;

    public byte menuType = -1;		// mnu_type
    public int mnuCount;		// mnu_cnt
    public int dataLen;			// mnu_dat_len
    public byte[] data;
    public Vector mnuBlock;

    // this is the stuff from the data after we parse it.
    public String menuLabel;		// ST or nothing
    public char menuShortcut;		// SMN  shortcut
    public int menuNo;			// SMT or -1
    public boolean menuUse;		// USE
    private String menuCommand;		// SAC

    public MMenu duplicate() {
	MMenu newMnu = new MMenu();
	newMnu.menuType = menuType;		// mnu_type
	newMnu.mnuCount = mnuCount;		// mnu_cnt
	newMnu.dataLen = dataLen;		// mnu_dat_len
	newMnu.data = data;
	newMnu.mnuBlock = (Vector) (mnuBlock.clone());

	newMnu.menuLabel = menuLabel;		// ST or nothing
	newMnu.menuShortcut = menuShortcut;	// SMN
	newMnu.menuNo = menuNo;			// SMT or -1
	newMnu.menuUse = menuUse;		// USE
	newMnu.menuCommand = menuCommand;	// SAC

	return newMnu;
    }

    public String getMenuCommand() { return menuCommand; }

    public int length() {
	return 4;
    }


    private void parseData() {

	menuLabel = null;			// ST or nothing
	menuShortcut = ' ';			// SMN
	menuNo = -1;				// SMT or -1
	menuUse = false;			// USE
	menuCommand = null;			// SAC

	// no point doing anything fancier unless there's data
	if (dataLen > 0) {
	    StringTokenizer st = new StringTokenizer(new String(data), "@");
	    while (st.hasMoreTokens()) {
		String nxt = st.nextToken();
		if (nxt.startsWith("ST=")) {
		    menuLabel = new String(nxt.substring(3));
		} else if (nxt.startsWith("SMN=")) {
		    menuShortcut = nxt.charAt(4);
		} else if (nxt.startsWith("SMT=")) {
		    menuNo = Integer.parseInt(nxt.substring(4));
		} else if (nxt.startsWith("USE=")) {
		    if (nxt.charAt(4) == 'T')
			menuUse = true;
		} else if (nxt.startsWith("SAC=")) {
		    menuCommand = nxt.substring(4);
		}
	    }
	}
    }


    public void read(DataInputStream s) throws IOException {
	// read the header
	menuType = s.readByte();
	s.readByte();	// filler
	mnuCount = s.readShort();
	dataLen = s.readShort();

	// handle the data
	if (dataLen > 0) {
	    data = new byte[dataLen];
	    s.readFully(data);
	} else {
	    data = new byte[0];
	}

	// loop through the data blocks
	MMnu nxtMnu = null;
	mnuBlock = new Vector(mnuCount);
	for (int cnt = 0; cnt < mnuCount; cnt++) {
	    // read in the element
	    nxtMnu = new MMnu();
	    nxtMnu.read(s);

	    // store it
	    mnuBlock.addElement(nxtMnu);
	}

	parseData();
    }

  public void setMenuCommand(String command) {
    menuCommand = command;
  }

public void write(DataOutputStream s) throws IOException {
    }
}
