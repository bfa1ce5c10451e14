/*
 * Runs the client side of a socket session with a server. connect opens the link, either directly
 * with a login or by launching a local process that connects back. serverLoop, run on its own
 * thread through run, then reads one TCommand at a time and dispatches on its code to a
 * Transaction subtype that exchanges the rest of that message and updates the Document and
 * CharView. The other public methods send requests the other way, most as a TCommand header
 * followed by a payload transaction, and all go through initiate, which binds each transaction to
 * the one shared pair of data streams. serverLoop must start before sendShow, because it allocates
 * localCache and answer, and a show command must arrive first so that show is set.
 */
package comm;

import comm.msg.MGuiEditCmd;
import comm.msg.MStatus;
import comm.msg.MToken;

import doc.Document;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;

import netscape.security.PrivilegeManager;

import view.CharView;
import view.UserDialog;

public class IOHandler implements Runnable
{
	public static final String what_str =
		"@(#)Appx $Header: /src/cvs/appx/Joe/comm/IOHandler.java,v 1.48.2.7 2001/03/26 20:42:48 devuser Exp $";

	private Socket socket;
	private Document doc;
	public CharView view;
	private InputStream in;
	private OutputStream out;
	private DataInputStream inStr;
	private DataOutputStream outStr;
	/**
	 * Copy of doc.screen taken each time a show command (12) arrives; sendShow compares against it
	 * so that only cells changed since then are sent. serverLoop allocates it with the
	 * Document.siz dimensions.
	 */
	private byte[][] localCache;
	/**
	 * Flat row-major buffer of width times height bytes, reused by every sendShow, in which a zero
	 * byte marks a cell unchanged since localCache.
	 */
	private byte[] answer;
	private byte serverVersion;
	private int srvFeatureMask;
	private int cliFeatureMask = MAX_FEATURE_MASK;	
	/**
	 * Flags that both sides support, set to srvFeatureMask & cliFeatureMask by command 68. It
	 * starts at zero, so every flag check fails until then unless setComFeatureMask is called.
	 */
	private int comFeatureMask;
	/**
	 * Long values queued by addLongData; sendShow sends them and drops the object when
	 * FEATURE_LONG_DATA is agreed.
	 */
	private TLongData longData;
	/**
	 * Static, so every IOHandler shares one protocol version: connect clamps it to 2..VERSION, and
	 * a login reply can lower it further.
	 */
	protected static int vers;
	/**
	 * Last TShow read for command 12; sendShow fills in its success flag and starts it again.
	 */
	public TShow show;
	public static String module = new String("comm.IOHandler");

	public static final int E_IO_ERROR = 1;
	public static final int E_CONNECTION_REFUSED = 2;
	public static final int E_LOGIN_INCORRECT = 3;
	public static final int E_SERVER_ERROR = 4;
	public static final int E_HOSTNAME_ERROR = 5;

	/**
	 * 524283 is 0x7FFFB: every flag from 1 through 262144 is set except 4,
	 * FEATURE_LOAD_KEYMAP_FROM_SERVER.
	 */
	public static final int MAX_FEATURE_MASK = 524283;
	/**
	 * 0x2472 is 8192 + 1024 + 64 + 32 + 16 + 2, i.e. FILTER_BOXES, CLI_PRINT, UPLOAD_FILE,
	 * DOWNLOAD_FILE, DATA_PALETTE_SUPPORT and PASS_PROC_ID_ON_INIT.
	 */
	public static final int MIN_FEATURE_MASK = 0x2472;
    public static final int FEATURE_CLI_TOKEN_SCANLIST = 1;
    public static final int FEATURE_PASS_PROC_ID_ON_INIT = 2;
	public static final int FEATURE_LOAD_KEYMAP_FROM_SERVER = 4;
	public static final int FEATURE_RUN_VIA_RT_LOAD = 8;
	public static final int FEATURE_DATA_PALETTE_SUPPORT = 16;
	public static final int FEATURE_DOWNLOAD_FILE = 32;
	public static final int FEATURE_UPLOAD_FILE = 64;
	public static final int FEATURE_ADD_FIELD = 128;
	public static final int FEATURE_GET_LANG_BLK = 256;
	public static final int FEATURE_BUTTONS = 512;
	public static final int FEATURE_CLI_PRINT = 1024;
	public static final int FEATURE_REL41P1_SELECT = 2048;
	public static final int FEATURE_REL41P2_TOKENS = 4096;
	public static final int FEATURE_FILTER_BOXES = 8192;
	public static final int FEATURE_DATE_CHOOSER = 16384;
	public static final int FEATURE_AUTO_MENUS = 32768;
	public static final int FEATURE_BOX_ITM_WDGT = 65536;
	public static final int FEATURE_GUI_EDIT_CMD = 131072;
	public static final int FEATURE_LONG_DATA = 262144;

	public static final int VERSION = 4;

	/**
	 * Read by xlateMessage at index code minus one, so the order must match E_IO_ERROR through
	 * E_HOSTNAME_ERROR.
	 */
	private static final String[] errorMessage =
	{
		"Network I/O error",
		"Connection refused by host",
		"Incorrect login information",
		"Network server error",
		"Unknown Host error"
	};

  public IOHandler(Document doc, CharView view)
  {
  	this(doc, view, VERSION);
  }

  /**
   * Registers with the document and stores the view in Transaction's static field, so the view of
   * the most recently built handler is the one transactions see. The version is only checked
   * later, in connect.
   */
  public IOHandler(Document doc, CharView view, int version)
  {
		this.doc = doc;
		this.view = view;
		this.vers = version;
		this.doc.registerIOHandler(this);
		Transaction.view = view;
	}

	public void addImageItem(String family, String name, int id, int flags)
	{
	  TAddItem addItem = new TAddItem(family, name, id, flags);

		try
		{
      // Request shape used throughout: a TCommand carrying the request code, then the payload. An
      // IOException is only printed, so the caller never learns of a failure.
      initiate(new TCommand(3, (byte) 70));
      initiate(addItem);
		}
		catch(IOException e)
		{
			System.err.println("comm.IOHandler.addImageItem() IOException = "+e);
		}
	}

	/**
	 * Creates the queue on first use; sendShow later sends it and sets it back to null.
	 */
	public void addLongData(int renderId, int token, String value)
	{
		if(longData == null)
		{
			longData = new TLongData();
		}
		longData.add(renderId, token, value);
	}

	/**
	 * True only when every bit of feature is in comFeatureMask, so an OR of two flags needs both.
	 * A feature of 0 always passes.
	 */
	public boolean checkForFeature(int feature)
	{
		if((comFeatureMask & feature) == feature)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns 0 on success or one of the E_ codes, which xlateMessage turns into text.
	 */
	public int connect(String host, int port, String userType, String user, String password, String group, String domain, String locale, boolean isSSL, UserDialog userDialog)
	{
		// When browserID is 1, asks PrivilegeManager for the two named privileges. A failure is
		// only printed, and the connection still goes ahead.
		if (CharView.browserID == 1)
		{
			try 
			{
				Class.forName("netscape.security.PrivilegeManager");
				PrivilegeManager.enablePrivilege("TerminalEmulator");
				PrivilegeManager.enablePrivilege("DatabaseAccess");
			}
			catch(Exception e) 
			{
				System.err.println("oops e="+e);
			}
		}
		// Example: a version of 1 or 7 becomes VERSION, 4; a version of 3 is kept.
		if((vers < 2) || (vers > VERSION))
		{
			vers = VERSION;
		}
		// The host name "invoke" means: launch userType as a local command and wait for it to
		// connect back, instead of dialling host:port.
		if(host.equals("invoke"))
		{
			try
			{
				// Port 0 lets the system pick any free port, which is then passed to the command;
				// 5 is the backlog of pending connections.
				ServerSocket ss = new ServerSocket(0, 5);
				Runtime.getRuntime().exec(userType + " -x=localhost:" + ss.getLocalPort());
				socket = ss.accept();
				ss.close();
				// Setting TCP_NODELAY to false leaves Nagle's algorithm on, so small writes may be
				// coalesced.
				socket.setTcpNoDelay(false);
				in = socket.getInputStream();
				out = socket.getOutputStream();
				inStr = new DataInputStream(in);
				outStr = new DataOutputStream(out);							
				MStatus status = new MStatus();
				// The launched process opens with a status message, which is read and not
				// examined. This branch sends no TLogin, so vers stays as clamped.
				status.read(in);
			}
			catch(IOException e)
			{
				System.err.println(Thread.currentThread()+" "+module+".connect(): Unknown Host");
				e.printStackTrace();
				return(E_CONNECTION_REFUSED);
			}
		}
		else
		{
			try
			{
				socket = new Socket(host, port);
				socket.setTcpNoDelay(false);
				in = socket.getInputStream();
				out = socket.getOutputStream();
				inStr = new DataInputStream(in);
				outStr = new DataOutputStream(out);
			}
			catch(UnknownHostException e)
			{
				System.err.println(Thread.currentThread()+" "+module+".connect(): Unknown Host");
				return(E_HOSTNAME_ERROR);
			}
			catch(IOException e)
			{
				System.err.println(Thread.currentThread()+" "+module+".connect(): Connection Error");
				e.printStackTrace();
				return(E_CONNECTION_REFUSED);
			}

			TLogin loginPacket;

			try
			{
				// initiate returns the object it was given, so the cast gives back the TLogin
				// whose reply fields the exchange filled in.
				loginPacket = (TLogin)initiate(new TLogin( userType, user, password, group, domain, locale, isSSL, vers, userDialog));

				if(!loginPacket.loginOK)
				{
					return(E_LOGIN_INCORRECT);
				}
				else
				{
					if(!loginPacket.serverOK)
					{
						return(E_SERVER_ERROR);
					}
					// Settles on the lower of the two versions. Example: client 4, server 3 gives
					// vers 3 for the rest of the session.
					if(loginPacket.remote_version < vers)
					{
						vers = loginPacket.remote_version;
					}
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
				return(E_IO_ERROR);
			}
		}
		return 0;
	}

	public boolean connected()
	{
		// False before connect succeeds or after disconnect, and also while the shared vers is 0.
		if((in == null) || (vers == 0))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public void deferEdit(int row, int col, int start, int caret, int length)
	{
    TDeferEdit deferEdit = new TDeferEdit(row, col, start, caret, length);

		try
		{
			initiate(new TCommand(3, (byte) 78));
			initiate(deferEdit);
		}
		catch(IOException e)
		{
			System.err.println("comm.IOHandler.deferEdit() IOException = "+e);
		}
	}

	/**
	 * Streams and socket are nulled after closing so that connected() reports false. Calling it
	 * again before a new connect would dereference null.
	 */
	public void disconnect() throws IOException
	{
		in.close();
		out.close();
		socket.close();
		in = null;
		out = null;
		socket = null;
	}

	/**
	 * Reuses the return handle and return error slots to carry objectId and type, and is sent
	 * without a TCommand header, unlike the other requests.
	 */
	public void fireObjectEvent(int objectId, int type)
	{
    TObjectEvent event = new TObjectEvent();

		event.setReturnHandle(objectId);
		event.setReturnError(type);

		try
		{
			initiate(event);
		}
		catch(IOException e)
		{
			System.err.println("comm.IOHandler.filreObjectEvent() IOException = "+e);
		}
	}

	public void formatDate(int row, int col, byte[] date)
	{
	  TFormatDate formatDate = new TFormatDate(row, col, date);
		try
		{
			initiate(new TCommand(3, (byte) 84));
			initiate(formatDate);
		}
		catch(IOException e)
		{
			System.err.println("IOHandler.formatDate(): IOException "+e);
		}
	}

	public void getAppList()
	{
		try
		{
			initiate(new TCommand(0, (byte) 28));
		}
		catch(IOException e)
		{
			System.err.println("sendAppListReq(): IOException "+e);
		}
	}

	public int getCliFeatureMask()
	{
		return(cliFeatureMask);
	}

	public int getComFeatureMask()
	{
		return(comFeatureMask);
	}

	public void getFieldList(String table, String db)
	{
		try
		{
			initiate(new TCommand(3, (byte) 49));
			initiate(new TFieldList(table, db));
		}
		catch(IOException e)
		{
			System.err.println("sendFieldListReq(): IOException "+e);
		}
	}

	public void  getFileList(String path)
	{
		try
		{
			initiate(new TCommand(3, (byte) 29));
			initiate(new TFileList(path));
		}
		catch(IOException e)
		{
			System.err.println("sendFileListReq(): IOException "+e);
		}
	}

	/**
	 * Returns null when the exchange throws, so a null result cannot tell a failed request apart
	 * from whatever TResource itself returns.
	 */
	public String getResource(String signature, String itemRef, String path)
	{
		TResource resource =  new TResource(signature, itemRef, path);

		try
		{
			initiate(new TCommand(3, (byte) 83));
			initiate(resource);
			return(resource.getResource());
		}
		catch(IOException e)
		{
			System.err.println("sendResourceReq(): IOException "+e);
		}
		return(null);
	}

	public int getSrvFeatureMask()
	{
		return(srvFeatureMask);
	}

  /**
   * After the command and the request token, a second, empty TToken is started, and its token is
   * the result. Returns null on an IOException.
   */
  public MToken getToken(int length, int handle, int type)
	{
	TToken token = new TToken(length, handle, type);
		try
		{
			initiate(new TCommand(3, (byte) 79));
			initiate(token);
			{
				TToken token2 = new TToken();
				initiate(token2);
				return(token2.getToken());
			}
		}
		catch(IOException e)
		{
			System.err.println("sendTokenReq(): IOException "+e);
		}
		return(null);
	}

	/**
	 * Every transaction is bound to the same inStr and outStr, and the same object is returned so
	 * callers can cast it to the subtype they passed in.
	 */
	public Transaction initiate(Transaction transaction) throws IOException
	{
		transaction.setStreams(inStr, outStr);
		transaction.start();
		return(transaction);
	}

	public void moveImageItem(int id, int x, int y, int flags)
	{
  TMoveItem moveItem = new TMoveItem(id, x, y, flags);

		try
		{
			initiate(new TCommand(3, (byte) 76));
			initiate(moveItem);
		}
		catch(IOException e)
		{
			System.err.println("comm.IOHandler.moveImageItem() IOException = "+e);
		}
	}

	public void resizeImageItem(int id, int x, int y, int width, int height, int flags)
	{
    TResizeItem resizeItem = new TResizeItem(id, x, y, width, height, flags);

		try
		{
			initiate(new TCommand(3, (byte) 77));
			initiate(resizeItem);
		}
		catch(IOException e)
		{
			System.err.println("comm.IOHandler.resizeImageItem() IOException = "+e);
		}
	}

  /**
   * Thread entry point; it returns only when serverLoop ends, on command 14 or a lost connection.
   */
  public void run()
  {
  	serverLoop();
  }

	public void sendGuiEditCmd(int cmd, int id, int arg, int arg2, int arg3, int arg4, int arg5, int arg6, String arg7, String arg8)
	{
		sendGuiEditCmd(new MGuiEditCmd(cmd, id, arg, arg2, arg3, arg4, arg5, arg6, arg7, arg8));
	}

	/**
	 * Dropped silently when FEATURE_GUI_EDIT_CMD has not been agreed with the server.
	 */
	public void sendGuiEditCmd(MGuiEditCmd editCmd)
	{
		if(checkForFeature(FEATURE_GUI_EDIT_CMD))
		{
		  TGuiEditCmd cmd = new TGuiEditCmd(editCmd);
			try
			{
				initiate(new TCommand(3, (byte) 82));
				initiate(cmd);
			}
			catch(IOException e)
			{
				System.err.println("comm.IOHandler.sendGuiEditCmd() IOException = "+e);
			}
		}
	}

	/**
	 * Replies to the last show command. It builds a diff of doc.screen against localCache, then
	 * sends command 12, the screen update and the show transaction, in that order.
	 */
	public void sendShow()
	{
		doc.locked = true;
		// With display bit 0x20 set, success starts false and becomes true only if some cell
		// outside the last three rows differs from doc.cache.
		if((doc.display.mode & 0x20) != 0)
		{
			show.success = false;
			for(int row=0 ; row < Document.siz.height ; row++)
			{
				for(int col=0 ; col < Document.siz.width ; col++)
				{
					if(doc.screen[row][col] == localCache[row][col])
					{
						// A cell equal to the snapshot is sent as 0. Example: with width 80, row 2
						// column 5 lands at index 2*80+5 = 165.
						answer[(row * Document.siz.width) + col] = 0;
					}
					else
					{
						answer[(row * Document.siz.width) + col] = doc.screen[row][col];
					}
					if(!show.success && row < (Document.siz.height-3))
					{
						if(doc.screen[row][col] != doc.cache[row][col])
						{
							show.success = true;
						}
					}
				}
			}
		}
		else
		{
			// Without bit 0x20, success is reported true unconditionally, and only the diff is
			// built.
			show.success = true;

			for(int row=0 ; row < Document.siz.height ; row++)
			{
				for(int col=0 ; col < Document.siz.width ; col++)
				{
					if(doc.screen[row][col] == localCache[row][col])
					{
						answer[(row * Document.siz.width) + col] = 0;
					}
					else
					{
						answer[(row * Document.siz.width) + col] = doc.screen[row][col];
					}
				}
			}
		}
		try
		{
			initiate(new TCommand(2, (byte) 12));
			initiate(new TUpdateScreen(answer));
			initiate(show);
		}
		catch(IOException e)
		{
			System.err.println("sendShow(): IOException "+e);
		}
		// Bit 0x40 makes the screen just sent the new doc.cache baseline for the next 0x20
		// comparison.
		if((doc.display.mode & 0x40) != 0)
		{
			for(int row=0 ; row < Document.siz.height ; row++)
			{
				System.arraycopy(doc.screen[row], 0, doc.cache[row], 0, Document.siz.width);
			}
		}
		if(checkForFeature(FEATURE_LONG_DATA))
		{
			try
			{
				initiate(new TCommand(2, (byte) 86));
				if(longData == null)
				{
					longData = new TLongData();
				}
				initiate(longData);
				// An empty TLongData is sent even when nothing was queued; nulling it starts the
				// next batch fresh.
				longData = null;
			}
			catch(IOException e)
			{
				System.err.println("sendShow(): IOException "+e);
			}
		}
		doc.resetMenus();
	}

  /**
   * Reads and dispatches commands until command 14 arrives or any exchange throws an IOException.
   */
  public void serverLoop()
  {
  	TCommand com;
  	boolean finished = false;

		// Sized from Document.siz once per loop, so sendShow depends on the loop having started.
		localCache = new byte[Document.siz.height][Document.siz.width];
		answer = new byte[Document.siz.height * Document.siz.width];

  	while(!finished)
  	{
  		try
  		{
  			com = (TCommand)initiate(new TCommand());
				// Each command locks the document. Only the cases below that set locked to false
				// release it; the others leave it locked for a later command or for sendShow.
				doc.locked = true;

				switch(com.command)
				{
					case 10:
						{
							view.setStatusText("Negotiating GUI Interface options...");
							view.repaint();
							initiate(new TInit());
						}
						break;
					case 12:
						// The TShow is built with the box-widget feature flag and the current
						// doc.button.
						show = (TShow)initiate(new TShow(checkForFeature(FEATURE_BOX_ITM_WDGT), doc.button));
						// Display bit 4 triggers a beep before the display is applied.
						if((show.display.mode & 4) == 4)
						{
							Toolkit.getDefaultToolkit().beep();
						}
						doc.display = show.display;
						// Snapshot taken before doc.update, so sendShow later sends only what
						// changed after this point.
						for(int row=0 ; row < Document.siz.height ; row++)
						{
							System.arraycopy(doc.screen[row], 0, localCache[row], 0, Document.siz.width);
						}
						// Redraws when bit 2 is set or the mode is exactly 32, the 0x20 bit alone.
						if(((doc.display.mode & 2) != 0) ||
							 (doc.display.mode == 32))
						{
							doc.update();
							// Bit 8 unlocks under Document.syncLock and replays keys buffered
							// while the document was locked.
							if((doc.display.mode & 8) != 0)
							{
								synchronized(Document.syncLock)
								{
									doc.locked = false;
									view.processTypeaheadBuffer();
								}
							}
						}
						break;
					case 14:
						doc.finish = true;
						disconnect();
						finished = true;
						break;
					case 17:
						view.setStatusText("Attaching GUI interface to server session...");
						view.repaint();
						initiate(new TAttach(Document.siz));
						break;
					case 19:
						view.setStatusText("Loading Initialization data from server...");
						view.repaint();
						// Keymaps are keyed by their id, so a repeated id replaces the earlier
						// map.
						if(doc.keymap == null)
						{
							doc.keymap = new Hashtable();
						}
						TKeymap map = (TKeymap)initiate(new TKeymap());
						doc.keymap.put(map.map.id, map.map);
						// Once more than three keymaps are stored, one extra TCommand is started
						// before the loop continues.
						if(doc.keymap.size() > 3)
						{
							initiate(new TCommand());
						}
						break;
					case 21:
						TUpdateScreen update = (TUpdateScreen)initiate(new TUpdateScreen());
						for(int row = 0 ; row < Document.siz.height ; row++)
						{
							// Schanges receives each raw row, zeros included, while screen keeps
							// the old byte wherever the update holds 0.
							System.arraycopy(update.data, row * Document.siz.width, doc.Schanges[row], 0, Document.siz.width);
							for(int col = 0 ; col < Document.siz.width ; col++)
							{
								if(update.data[(row * Document.siz.width) + col] != 0)
								{
									doc.screen[row][col] = update.data[(row * Document.siz.width) + col];
								}
							}	
						}
						break;
					case 22:
						// Replaces only the low 32 bits of each cell, and -1 means unchanged.
						// Example: 0x0000000500000003 updated with 7 becomes 0x0000000500000007;
						// the mask 0xffffffffL keeps the new value out of the high half.
						TUpdateAttribute updateAttribute = (TUpdateAttribute)initiate(new TUpdateAttribute());
						for(int row = 0 ; row < Document.siz.height ; row++)
						{
							for(int col = 0 ; col < Document.siz.width ; col++)
							{
								if(updateAttribute.data[(row * Document.siz.width) + col] != -1)
								{
									doc.attributes[row][col] =
										doc.attributes[row][col] &  0xffffffff00000000L |
										updateAttribute.data[(row * Document.siz.width) + col] & 0xffffffffL;
								}
							}	
						}
						for (int col = 0; col < Document.siz.width; col++)
						{
							/*
							 * clear the underline bit on the
							 * fourth row from the bottom
							 */
							doc.attributes[Document.siz.height - 4][col]
								&= ~Document.CHR_ULINE;
						}
						break;

					case 25:

						// A ping is answered and releases the lock at once.
						initiate(new TPing());
						doc.locked = false;
						break;

					case 26:

						TLoadUrl loadUrl = new TLoadUrl();
						initiate( loadUrl );
						doc.loadUrl( loadUrl.url() );
						break;

					case 27:

						// Mirror of command 22 for the high 32 bits: the value is shifted left by
						// 32 and the low half is kept. A value of -1 again means unchanged.
						TUpdateExtendedAttribute updateExtendedAttribute = (TUpdateExtendedAttribute)initiate(new TUpdateExtendedAttribute());
						for(int row = 0 ; row < Document.siz.height ; row++)
						{
							for(int col = 0 ; col < Document.siz.width ; col++)
							{
								if(updateExtendedAttribute.data[(row * Document.siz.width) + col] != -1)
								{
									doc.attributes[row][col] =
										doc.attributes[row][col] & 0xffffffffL |
										((long)(updateExtendedAttribute.data[(row * Document.siz.width) + col]) << 32) & 0xffffffff00000000L;
								}
							}	
						}
						break;

					case 28:
						view.setStatusText("Downloading App List...");
						view.repaint();
						TAppList appList = new TAppList();
						initiate(appList);
						doc.loadAppList(appList.getList());
						view.setStatusText("");
						view.repaint();
						doc.locked = false;
						break;
					case 29:
						view.setStatusText("Downloading File List...");
						view.repaint();
						TFileList fileList = new TFileList();
						initiate(fileList);
						doc.loadFileList(fileList.getList());
						view.setStatusText("");
						view.repaint();
						doc.locked = false;
						break;
					case 49:
						view.setStatusText("Downloading Field List...");
						view.repaint();
						TFieldList fieldList = new TFieldList();
						initiate(fieldList);
						doc.loadFieldList(fieldList.getList());
						view.setStatusText("");
						view.repaint();
						doc.locked = false;
						break;
					case 64:
						// The same object is started a second time after the document has acted on
						// it; command 65 follows the same pattern.
						TCreateObject createObject = new TCreateObject();
						initiate(createObject);
						doc.createLocalObject(createObject);
						initiate(createObject);
						doc.locked = false;
						break;
					case 65:
						TInvokeMethod invokeMethod = new TInvokeMethod();
						initiate(invokeMethod);
						doc.invokeLocalMethod(invokeMethod);
						initiate(invokeMethod);
						doc.locked = false;
						break;
					case 66:
						TDestroyObject destroyObject = new TDestroyObject();
						initiate(destroyObject);
						doc.destroyLocalObject(destroyObject);
						doc.locked = false;
						break;
					case 68:
						// The same transaction is started twice: first to obtain the server mask,
						// then again after the client mask is stored in it. Example: server
						// 0x7FFFF and client 524283 give comFeatureMask 0x7FFFB.
						TFeatureExch featureExch = new TFeatureExch();
						initiate(featureExch);
						srvFeatureMask = featureExch.getSrvMask();
						comFeatureMask = srvFeatureMask & cliFeatureMask;
						featureExch.setCliMask(cliFeatureMask);
						initiate(featureExch);
						break;
					case 69:
						TProcId procId = new TProcId();
						initiate(procId);
						doc.setProcId(procId.pid());
						break;
					case 71:
						view.setStatusText("Downloading File...");
						view.repaint();
						TSendFile sendFile = new TSendFile();
						initiate(sendFile);
						view.setStatusText("");
						view.repaint();
						doc.locked = false;
						break;
					case 72:
						TAddField addField = new TAddField(checkForFeature(FEATURE_BOX_ITM_WDGT));
						initiate(addField);
						doc.addField(addField.getList());
						doc.locked = false;
						break;
					case 73:
						view.setStatusText("uploading File...");
						view.repaint();
						TRecvFile recvFile = new TRecvFile();
						initiate(recvFile);
						view.setStatusText("");
						view.repaint();
						doc.locked = false;
						break;
					case 74:
						doc.langId = (TUpdateLangId)initiate(new TUpdateLangId());
						break;
					case 75:
						TButton button = (TButton) initiate(new TButton());
						doc.button = button.button;
						break;
					case 81:
						doc.addMenu((TMenu) initiate(new TMenu()));
						break;
					case 85:
						TSetField setField = new TSetField();
						initiate(setField);
						doc.setField(setField.getRow(), setField.getCol(), setField.getValue());
						doc.locked = false;
						break;

					default:
						// Unknown codes are ignored and leave the document locked.
						break;
				}
			}
			catch(IOException e)
			{
				// Any I/O failure ends the loop after showing a notice for five seconds; the
				// socket is not closed here.
				e.printStackTrace();
				view.setStatusText("Network connection to server lost. Client exiting ...", Color.white, Color.red);
				try
				{
					Thread.sleep(5000);
				}
				catch(InterruptedException i){}
				finished = true;
			}
		}
	}

	public void setCliFeatureMask(int mask)
	{
		cliFeatureMask = mask;
	}

	public void setComFeatureMask(int mask)
	{
		comFeatureMask = mask;
	}

	public void setSrvFeatureMask(int srvFeatureMask)
	{
		this.srvFeatureMask = srvFeatureMask;
	}

	/**
	 * Valid only for the E_ codes 1 to 5; a 0, which connect returns on success, falls outside the
	 * table.
	 */
	public String xlateMessage(int message)
	{
		return(errorMessage[message-1]);
	}
}
