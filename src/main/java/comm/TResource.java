/*
 * Fetches a resource in one request and reply. The constructor parses a dot-separated signature
 * and item reference into fixed-width fields, and start writes them as a request and then reads
 * the reply. getResource then returns either a locator string taken from the reply or the path of
 * a local .dat file that the payload was saved to.
 */
package comm;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

public class TResource extends Transaction {
    public static final String what_str =
      "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TResource.java,v 1.4.2.1 2000/10/31 14:48:48 pete Exp $";

    public static final byte type = 'S';
    public static final byte RES_LOC_CLI_URL = 1;
    public static final byte RES_LOC_CLI_FI = 2;
    public static final byte RES_LOC_DIRECT = 3;
    public static final byte RES_LOC_SRV_URL = 4;
    public static final byte RES_LOC_SRV_FI = 5;
    public static final byte RES_LOC_DSGN = 6;
    public static final byte RES_EXT_JPG = 1;
    public static final byte RES_EXT_GIF = 2;
    String sig;
    String path;

    byte[] ap = new byte[3];
    byte[] ver = new byte[2];
    byte[] cacheId = new byte[8];
    byte state;
    int ctx;
    short id;
    byte res_type;
    byte loc_type;
    byte ext;
    int len;
    String data;

    public TResource(String signature, String itemRef, String path) {
	sig = signature;
	// The signature needs four dot-separated tokens and the item reference three hex tokens; fewer
	// makes nextElement throw NoSuchElementException.
	StringTokenizer st = new StringTokenizer(sig,".");
	fillBytes(ap, (String) st.nextElement());
	fillBytes(ver, (String) st.nextElement());
	fillBytes(cacheId, (String) st.nextElement());
	// Each hex token must fit its signed type, so a state of "7f" decodes but "80" throws
	// NumberFormatException.
	state = Byte.decode("0x" + (String) st.nextElement())
		  .byteValue();
	st = new StringTokenizer(itemRef,".");
	ctx =
	  Integer.decode("0x" + (String) st.nextElement())
	    .intValue();
	id =
	  Short.decode("0x" + (String) st.nextElement())
	    .shortValue();
	res_type =
	  Byte.decode("0x" + (String) st.nextElement())
	    .byteValue();
	this.path = path;
    }

    /**
     * Copies chars as single bytes into the fixed-size array, truncating long strings and
     * space-padding short ones, e.g. "AB" in three bytes becomes 'A','B',' '.
     */
    private void fillBytes(byte[] b, String s) {
	int len = b.length;
	int slen = s.length();

	for (int i = 0; i < len; i++) {
	    if (i < slen) {
		b[i] = (byte) s.charAt(i);
	    } else {
		b[i] = ' ';	// space fill
	    }
	}
    }

    public String getResource() {
	return data;
    }

    private void read() throws IOException {
	try {
	    // The reply repeats the identifying fields and overwrites the values the constructor set.
	    in.readFully(ap);
	    in.readFully(ver);
	    in.readFully(cacheId);
	    state = in.readByte();
	    loc_type = in.readByte();
	    ext = in.readByte();
	    len = in.readInt();

	    switch (loc_type) {
	    case RES_LOC_CLI_URL :
	    case RES_LOC_CLI_FI :
	    {
		byte[] buf = new byte[len];

		in.readFully(buf);
		data = new String(buf);
		break;
	    }
	    case RES_LOC_DIRECT :
	    case RES_LOC_SRV_URL :
	    case RES_LOC_SRV_FI :
	    case RES_LOC_DSGN :
	    {
		// The file name is path plus the raw padded fields, lowercased, so any padding spaces stay
		// in the name; every ext value ends in ".dat".
		String s =
		  path
		    + (new String(ap))
		    + (new String(ver))
		    + (new String(cacheId));

		s = s.toLowerCase();
		switch (ext) {
		    case RES_EXT_JPG :
			s += ".dat";
			break;
		    case RES_EXT_GIF :
			s += ".dat";
			break;
		    default :
			s += ".dat";
		}
		data = s;

		byte[] buf = new byte[2048];
		FileOutputStream fo = new FileOutputStream(s);
		int count = len;

		try {
		    // Copies exactly len bytes in chunks of at most 2048, e.g. 5000 arrives as 2048, 2048
		    // and 904.
		    while (count != 0) {
			int amount =
			  ((count >= buf.length) ? buf.length : count);

			in.readFully(buf, 0, amount);
			fo.write(buf, 0, amount);
			count -= amount;
		    }
		} finally {
		    fo.close();
		}
		break;
	    }
	    default :
	    {
		// For an unknown location type the payload is read and dropped so the stream is left past
		// the reply; data keeps its previous value.
		int count = len;

		while (count != 0) {
		    in.readByte();
		    count--;
		}
		break;
	    }
	    }
	} catch (Exception e) {
	    System.err.println("TResource.read Error, e=" + e);
	    throw e;
	}
    }

    public void start() throws IOException {
	write();
	read();
    }

    /**
     * The request is 24 bytes and sends id before ctx, the reverse of the order in which the
     * constructor parses them.
     */
    private void write() throws IOException {
	try {
	    out.write(ap);
	    out.write(ver);
	    out.write(cacheId);
	    out.write(state);
	    out.writeShort(id);
	    out.writeInt(ctx);
	    out.write(res_type);
	    // three bytes of space padding
	    out.write(' ');
	    out.write(' ');
	    out.write(' ');
	} catch (Exception e) {
	    System.err.println("TResource.write Error, e=" + e);
	    throw e;
	}
    }
}
