package debug;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

class SaveOutput extends java.io.PrintStream
    {
    /**
     * Log file shared by both wrappers; start opens it and stop closes it, so every write in
     * between goes to the same file.
     */
    static OutputStream logfile;
    /**
     * These hold the streams that were current when start ran, so stop can restore them.
     */
    static PrintStream oldStdout;
    static PrintStream oldStderr;

    SaveOutput(PrintStream out)
	{ super(out); }

    public static void start(String logfile_name) throws IOException
	{
	oldStdout=System.out;
	oldStderr=System.err;
	logfile=new PrintStream(new BufferedOutputStream(
				new FileOutputStream(logfile_name)));

	// Each wrapper forwards to the stream it replaced, so output still appears on the console as
	// well as in the log.
	System.setOut(new SaveOutput(System.out));
	System.setErr(new SaveOutput(System.err));
	}

    public static void stop()
	{
	System.setOut(oldStdout);
	System.setErr(oldStderr);

	try
	    { logfile.close(); }
	catch (Exception e)
	    { e.printStackTrace(); }
	}

    public void write(int i)
	{
	// The log is flushed on each write so its contents stay current despite the buffer; a log
	// failure sets this stream's error flag but the bytes still reach the original stream below.
	try
	    {
	    logfile.write(i);
	    logfile.flush();
	    }
	catch (Exception e)
	    {
	    e.printStackTrace();
	    setError();
	    }
	super.write(i);
	super.flush();
	}

    public void write(byte buf[], int off, int len)
	{
	try
	    {
	    logfile.write(buf,off,len);
	    logfile.flush();
	    }
	catch (Exception e)
	    {
	    e.printStackTrace();
	    setError();
	    }
	super.write(buf,off,len);
	super.flush();
	}
    }
