/*
 * Starts a client session. Parameters from the command line or an applet are read into static
 * settings, and a Document grid, a CharView and an IOHandler are built around them. Control runs
 * getStarted, then start. start either connects at once or opens a login dialog when user or
 * password is missing. connect launches a background thread whose run method drives the IO loop
 * until the session ends. The settings live in static fields, so all instances read and write the
 * same values.
 */
package view;

import comm.IOHandler;

import debug.AppxDebug;

import doc.Document;

import java.util.Hashtable;

import javax.swing.JApplet;

/** The <code>AppxMain</code> class is the top level class that ties the rest of the
functionality together by creating the CharView, Document and IOHandler.
This also handles the modes in which it operates (Standalone, Applet, Embedded),
and implements the Runnable interface so that IO can be run
in a thread separate from the GUI thread.
*/

public class AppxMain implements Runnable{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxMain.java,v 1.18.2.3 2001/03/05 20:37:24 jdoe Exp $";

    /**
     * Maps parameter names to string values; it must be filled before getStarted, which reads
     * every setting through getParameter.
     */
    public Hashtable params;
    protected static String path = null;
    protected static String user = null;
    protected static String pass = null;
    /**
     * Zero means unset; connect substitutes 8060.
     */
    protected static int port;
    protected static String host = null;
    protected static String look = "windows";
    protected static String mode = null;
    protected static int rows = 21;
    protected static int cols = 80;
    protected static int vers;
    protected static JApplet applet;
    private UserDialog loginBox;
    private static String browser = null;
    private static String startAP = null;
    private static String startDB = null;
    private static String startTY = null;
    private static String startPR = null;
    private Document doc;
    private IOHandler io;
    private CharView view;
    private Thread t;
    private ThreadGroup tGroup;

    // Thread that ran getStarted().
    private Thread guiThread;

    // Thread that runs the IO server loop.
    private Thread comThread;

    public AppxMain(){}

    public AppxMain(JApplet env){
        applet = env;
    }
    /**
     * Returns false and shows the translated error when io.connect reports a nonzero code. The
     * comm thread is created only once, in the thread group captured by start, so a later
     * successful connect starts no second thread.
     */
    public boolean connect(UserDialog who){
        if (port == 0)
            port = 8060;
        view.setStatusText("Logging into host " + host + ":" + Integer.toString(port));
        view.repaint();
        int ans = io.connect(host, port, user, pass, startAP, startDB, startTY, startPR, false, who);
        if (ans != 0){
            view.setStatusText(io.xlateMessage(ans));
            return false;
        }
        view.setTitle("APPX - " + host + ":" + port);
        if (t == null){
            t = new Thread(tGroup, this, "CommHandler");
            t.setPriority(Thread.MIN_PRIORITY);		// run IO In background
            t.start();
        }
        view.guiEnabled=true;
        view.requestFocus();
        view.repaint();
        return true;
    }
    public String getParameter(String id) {
        return (String)params.get(id);
    }
    public void getStarted(JApplet env){
        try{
            // Integer.parseInt throws NumberFormatException for a missing or malformed value, so
            // each numeric setting keeps its default: 21 rows, 80 columns, or port 0.
            AppxDebug.debugMask=Integer.parseInt(getParameter("debug"));
        }catch(NumberFormatException e){}
        try{
            port=Integer.parseInt(getParameter("port"));
        }catch(NumberFormatException e){}
        try{
            rows=Integer.parseInt(getParameter("rows"));
        }catch(NumberFormatException e){}
        try{
            cols=Integer.parseInt(getParameter("cols"));
        }catch(NumberFormatException e){}
        try{
            vers=Integer.parseInt(getParameter("version"));
        }catch(NumberFormatException e){}

        applet = env;
        host = getParameter("host");
        user = getParameter("user");
        pass = getParameter("password");
        String lookName = getParameter("look");
        if (lookName != null)
            look = lookName;
        mode = getParameter("mode");
        if (mode == null)
            mode = "both";
        path = getParameter("pathname");
        // Local mode overrides the user, password, host and port settings: the pathname becomes
        // the user, the host name is fixed, and the port is 8060.
        if (mode.equals("local")){
            user = getParameter("pathname");
            pass = "any";
            host = "invoke";
            port = 8060;
        }
        startAP = getParameter("application");
        startDB = getParameter("database");
        startTY = getParameter("ptype");
        startPR = getParameter("process");

        // The grid is sized from cols and rows, so those must be parsed first; the view and the IO
        // handler both wrap this same document.
        doc = new Document(cols, rows);
        if (getParameter("embed") != null)
            view = new CharView(doc, applet, true);
        else
            view = new CharView(doc, applet);
        io = new IOHandler(doc, view, vers);
        // Runs after the view exists, so the look is forwarded to it as well as stored.
        setLook(look);

        if (getParameter("datescan") != null){
            System.err.println("Enabling Date Chooser");
            // force the date chooser feature on
            doc.addForceFeature(IOHandler.FEATURE_DATE_CHOOSER);
        }

        if (getParameter("font") != null){
            if (getParameter("font").equals("fixed"))
                view.fixedFont = true;
            else if (getParameter("font").equals("prop"))
                view.fixedFont = false;
        }
        String bmode = getParameter("bmode");
        if (bmode != null) view.setBaseMode(bmode);

        String str = getParameter("splash");
        if (str != null) view.setSplash(str);
        else view.setSplash(view.theme+"splash.jpg");
        str = getParameter("smode");
        if (str != null) view.setSplashMode(str);

        view.clearTiles();
        // Tiles are numbered from 1, and each uses the tileN parameter or the theme's tileN.jpg.
        // The loop stops at the first one addTile rejects, so a gap in the numbering ends the
        // list.
        int tnum = 1;
        str = getParameter("tile"+tnum);
        if (str==null) str = view.theme+"tile"+tnum+".jpg";
        while (view.addTile(str)){
            tnum++;
            str = getParameter("tile"+tnum);
            if (str==null) str = view.theme+"tile"+tnum+".jpg";
        }

        // set some colors if we have them
        String col = getParameter("colorStdFg");
        if (col != null)
            view.stdFgColor = view.xlateColor(col);
        col = getParameter("colorStdBg");
        // Unlike most colors here, this setter is called even when the value is null.
        view.setColorStdBg(col);
        col = getParameter("colorBoldFg");
        if (col != null)
            view.boldFgColor = view.xlateColor(col);
        col = getParameter("colorEditBg");
        view.setColorEditBg(col);
        col = getParameter("colorFrameFg");
        if (col != null)
            view.frameFgColor = view.xlateColor(col);
        col = getParameter("colorFrameBg");
        if (col != null)
            view.frameBgColor = view.xlateColor(col);
        col = getParameter("colorButtonFg");
        if (col != null)
            view.buttonFgColor = view.xlateColor(col);
        col = getParameter("colorButtonBg");
        if (col != null)
            view.buttonBgColor = view.xlateColor(col);
        col = getParameter("colorWindowBg");
        if (col != null)
            view.windowColor = view.xlateColor(col);
        col = getParameter("colorAppletBg");
        view.setColorAppletBg(col);

        // set shell string if present
        str = getParameter("shell");
        view.setShellCmd(str);

        // set optkey if present
        str = getParameter("optkey");
        view.setOptKey(str);

        view.setVisible(true);
        guiThread = Thread.currentThread();
    }
    /**
     * Returns an empty string before getStarted builds the view or after run has cleared it.
     */
    public String getStatusText(){
        if (view != null)
            return view.getStatusText();
        return new String("");
    }
    /**
     * Each argument of the form name=value is split at its first '=', so host=server maps host to
     * server; an argument with no '=' or one starting with '=' is skipped.
     */
    public static void main(String[] args){
        AppxDebug.startSystemLog();
        AppxMain appx = new AppxMain();
        appx.params = new Hashtable();
        for (int i = 0; i < args.length; i++){
            int eq = args[i].indexOf('=');
            if (eq > 0)
                appx.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        appx.getStarted(null);
        appx.start();
    }
    /**
     * Runs on the comm thread started by connect; serverLoop returns only once the session is
     * over.
     */
    public void run(){
        // store our id
        comThread = Thread.currentThread();

        // main io entered here
        io.serverLoop();

        // after a quit don't log
        AppxDebug.stopSystemLog();

        // since we terminated on our own get out of here
        if (applet == null){

            // kill the view
            view = null;

            // terminate totally
            System.exit(0);
            return;
        }

        // kill the view
        view = null;

        // stop the applet
        applet.stop();
    }
    /**
     * The look is stored even before the view exists, so getStarted can apply it later.
     */
    public void setLook(String newLook){
        look = newLook;
        if(view!=null)
            view.setLook(newLook);
    }
    public void start(){
        if (io == null || !io.connected()){
            // Captures the thread group that connect uses for the comm thread.
            tGroup = Thread.currentThread().getThreadGroup();
            // Without credentials, the login dialog is shown and start returns without connecting.
            if (user == null || pass == null){
                loginBox = new UserDialog(this, look, mode);
                return;
            }
            connect(null);
        }
    }
}
