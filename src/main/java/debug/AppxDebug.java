/*
 * Static debug helper that writes masked log messages and byte-traffic accounting to standard
 * error. Shared static state (the reading/writing flags, bytePtr, offset and totalBytes) records
 * which direction is currently being logged. Switching direction, or calling log, ends the current
 * run: any pending hex line and a "bytes logged" summary are printed, then the count and dump
 * offset are reset. Read and write counters rise by one per byte or four per int. startSystemLog
 * and stopSystemLog wrap SaveOutput when debugCaptureSystem is set.
 */
package debug;

public abstract class AppxDebug
    {
    public static final String what_str = "@(#)Appx " + "$" +
                                          "Header: /src/cvs/appx/Joe/debug/AppxDebug.java,v 1.12.2.2 2001/03/26 20:43:27 devuser Exp " + "$";

	    // to use debug flags, call debug methods as follows:
	    //
	    //		if (AppxDebug.debugEnabled)
	    //		    AppxDebug.log(AppxDebug.SERVER_REQUEST, "blah blah");
	    //

    public static final		boolean		debugEnabled = false;
    public static final		boolean		debugBytes = false;
    public static 		boolean		debugCountBytes = false;

    /**
     * Gates both startSystemLog and stopSystemLog.
     */
    public static boolean	debugCaptureSystem = true;

    /**
     * Each flag is a distinct power of two, so flags combine with bitwise OR; a debugMask of 255
     * has all eight bits set and lets every flag through.
     */
    public static final	int	T_CLASS_CREATION = 1;
    public static final int	SERVER_REQUEST   = 2;
    public static final int	FIRE_OBJECT_EVENT= 4;
    public static final int	TOKEN_SCAN_LIST	 = 8;
    public static final int	GET_FILE_LIST	 = 16;
    public static final int	GET_FIELD_LIST	 = 32;
    public static final int	BITS_SEND	 = 64;
    public static final int	BITS_RECV	 = 128;

    public static int	debugMask = 255;

    /********** bytes input and output ************/

    private static int		totalBytes = 0;
    /**
     * The per-run and total counters are incremented together; nothing in this class resets either
     * of them.
     */
    public static 		int		bytesWritten = 0;
    public static 		int		bytesRead = 0;
    public static 		int		totalBytesWritten = 0;
    public static 		int		totalBytesRead = 0;
    private static int		bytePtr = 0;
    private static int		offset = 0;
    private static boolean	reading = false;
    private static boolean	writing = false;
    private static byte[]	bytes = new byte[16];

    private static void flushBytes()
	{
	// Same close-out as in log, except that the reading and writing flags are left as they are.
	if (bytePtr > 0)
	    {
	    printLine();
	    }

	System.err.println("[[ bytes logged = " + totalBytes + " ]]");
	totalBytes = 0;
	offset = 0;
	}

    /********** normal debug logging ************/

    public static void log(int mask, String s)
	{
	// Any log call ends an open byte run before the message is printed.
	if (reading || writing)
	    {
	    if (bytePtr > 0)
		{
		printLine();
		}

	    System.err.println("[[ bytes logged = " + totalBytes + " ]]");
	    totalBytes = 0;
	    offset = 0;
	    }

	reading = false;
	writing = false;

	// Prints only when every bit of mask is enabled; for example, mask 66
	// (SERVER_REQUEST|BITS_SEND) against debugMask 2 gives 2, not 66, so nothing is printed, while
	// a mask of 0 always prints.
	if ((mask & debugMask) == mask)
	    {
	    System.err.println(Thread.currentThread() + ": " + s);
	    }
	}

    /********** debug for reading bytes ************/

    public static void logInByte(byte b)
	{
	// Switching from writing to reading closes the write run and clears its flag, so the next
	// write prints its banner again.
	if (writing)
	    {
	    if (bytePtr > 0)
		{
		printLine();
		}

	    System.err.println("[[ bytes logged = " + totalBytes + " ]]");
	    totalBytes = 0;
	    offset = 0;
	    writing = false;
	    }

	// The banner prints once at the start of each read run.
	if (!reading)
	    {
	    System.err.println("***** Reading Bytes <<<<<");
	    reading = true;
	    }

	bytesRead++;
	totalBytesRead++;
	}

    public static void logInBytes(byte[] b)
	{
	// A null array throws NullPointerException here at b.length.
	logInBytes(b, 0, b.length);
	}

    public static void logInBytes(byte[] b, int offset, int len)
	{
	// Here offset is the parameter and shadows the static field, so the dump offset is unaffected;
	// offset+len past the array end throws ArrayIndexOutOfBoundsException.
	for (int i = 0; i < len; i++)
	    {
	    logInByte(b[offset + i]);
	    }
	}

    public static void logInInt(int set)
	{
	if (writing)
	    {
	    if (bytePtr > 0)
		{
		printLine();
		}

	    System.err.println("[[ bytes logged = " + totalBytes + " ]]");
	    totalBytes = 0;
	    offset = 0;
	    writing = false;
	    }

	if (!reading)
	    {
	    System.err.println("***** Reading Bytes <<<<<");
	    reading = true;
	    }

	// Splits the int big-endian: 0x12345678 gives b3=0x12 and b0=0x78, because each cast keeps
	// only the low eight bits.
	byte b3 = (byte) (set >> 24);
      	byte b2 = (byte) (set >> 16);
      	byte b1 = (byte) (set >> 8);
      	byte b0 = (byte) (set);

	// An int always counts as four bytes, whatever its value.
	bytesRead += 4;
	totalBytesRead += 4;
	}

    /********** debug for writing bytes *************/

    public static void logOutByte(byte b)
	{
	if (reading)
	    {
	    if (bytePtr > 0)
		{
		printLine();
		}

	    System.err.println("[[ bytes logged = " + totalBytes + " ]]");
	    totalBytes = 0;
	    offset = 0;
	    reading = false;
	    }

	if (!writing)
	    {
	    System.err.println("***** Writing Bytes >>>>>");
	    writing = true;
	    }

	bytesWritten++;
	totalBytesWritten++;
	}

    public static void logOutBytes(byte[] b)
	{
	logOutBytes(b,0,b.length);
	}

    public static void logOutBytes(byte[] b, int offset, int len)
	{
	for (int i = 0; i < len; i++)
	    {
	    logOutByte(b[offset + i]);
	    }
	}

    public static void logOutInt(int set)
	{
	if (reading)
	    {
	    if (bytePtr > 0)
		{
		printLine();
		}

	    System.err.println("[[ bytes logged = " + totalBytes + " ]]");
	    totalBytes = 0;
	    offset = 0;
	    reading = false;
	    }

	if (!writing)
	    {
	    System.err.println("***** Writing Bytes >>>>>");
	    writing = true;
	    }

	byte b3 = (byte) (set >> 24);
      	byte b2 = (byte) (set >> 16);
      	byte b1 = (byte) (set >> 8);
      	byte b0 = (byte) (set);

	bytesWritten += 4;
	totalBytesWritten += 4;
	}

    /********** common print routines ************/

    private static void print(String s)
	{
	System.err.print(s);
	}
    
    private static void printByte(byte b)
	{
	}

    private static void printInt(int set)
	{
	byte b3 = (byte) (set >> 24);
      	byte b2 = (byte) (set >> 16);
      	byte b1 = (byte) (set >> 8);
      	byte b0 = (byte) (set);
	}

    private static void printLine()
	{
	// The offset is left-padded to eight hex digits, e.g. 32 becomes "00000020".
	String offs = Integer.toHexString(offset);
	while (offs.length() < 8)
	    {
	    offs = "0" + offs;
	    }

	System.err.print(offs + ": ");

	// Always prints 16 columns; slots at or beyond bytePtr show ".." so that short lines stay
	// aligned.
	for (int i = 0; i < 16; i++)
	    {
	    String str = "..";

	    if (i < bytePtr)
		{
		str = Integer.toHexString(bytes[i]);

		// A small value such as 5 gives "5" and is padded to "05".
		if (str.length() < 2)
		    {
		    str = "0" + str;
		    }

		if (str.length() > 2)
		    {
		    // HexString's that come out as ffffffcc
		    // need to be truncated to the last two chars.
		    //

		    str = str.substring(str.length() - 2);
		    }
		}

	    System.err.print(str + " ");
	    }

        System.err.print("|");

	for (int i = 0; i < 16; i++)
	    {
	    String ascii = null;

            if (i < bytePtr)
                {
 		// Control characters are shown as "~" so that the text column stays one character per
 		// byte.
 		if (Character.isISOControl((char) bytes[i]))
		    {
		    System.err.print("~");
		    }
		else
		    {
		    ascii = new String(bytes,i,1);
		    System.err.print(ascii);
		    }
		}
	    else
		{
		System.err.print("~");
		}
	    }

        System.err.println("|");

	// Empties the line buffer and moves the dump offset on by one 16-byte line.
	bytePtr = 0;
	offset += 16;
	}

    private static void println(String s)
	{
	System.err.println(s);
	}

    /********** system logging ************/

    public static void startSystemLog()
	{
	if (debugCaptureSystem)
	    {
	    // Any Exception from SaveOutput.start is ignored, so startSystemLog never throws it to the
	    // caller.
	    try
		{
		SaveOutput.start("appxlog.txt");
		}
	    catch (Exception e)
		{}
	    }
	}

    public static void stopSystemLog()
	{
	if (debugCaptureSystem)
	    {
	    SaveOutput.stop();
	    }
	}
    }
