/*
 * Receives a file from the input stream into a local file. start reads the size and target path,
 * asking with a Save dialog when the path is empty, and sends a success status once the file is
 * open. It then writes each length-prefixed chunk until a zero length and replies with the path
 * and a second success status. A Swing timer shares the running total, size and path to refresh
 * the status text every 750 ms; any exception stops the timer, closes the file and sends a failure
 * status.
 */
package comm;

import comm.msg.MStatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.Timer;

import view.AppxFileSystemView;

public class TSendFile extends Transaction
{
  public static final String what_str =
   "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TSendFile.java,v 1.4.2.2 2001/03/05 20:28:14 pete Exp $";

  public static final byte type = 'G';
  private int			fileSize;
  private String dst;
  private int bytesRead;
  private Timer updateTimer;
  private String sizeString;
  private int pctComplete;

  public void start() throws IOException
  {
    byte buf[] = new byte[2048];
    
    fileSize = in.readInt();

    if (fileSize > 1000000)
      sizeString = new String(Integer.toString(fileSize/1000000) + "M");
    else
      if (fileSize > 1000)
	sizeString = new String(Integer.toString(fileSize/1000) + "K");
      else
	sizeString = new String(Integer.toString(fileSize));

    int pathNameLen = in.readInt();
    byte pathNameBuf[] = new byte[pathNameLen];
    
    // A zero length reads nothing here, and the dialog below supplies the path instead.
    in.readFully(pathNameBuf);

    dst = new String(pathNameBuf);
    
    if (pathNameLen == 0)
    {
      javax.swing.JFileChooser chooser =
        new javax.swing.JFileChooser(
	  AppxFileSystemView.getFileSystemView() );

      chooser.rescanCurrentDirectory();
      
      int retval = chooser.showDialog(view,"Save");
          
      if (retval == JFileChooser.APPROVE_OPTION)
      {
	dst = chooser.getSelectedFile().toString();
      }
      
    }
      
    FileOutputStream fos = null;
    try
    {
      fos = new FileOutputStream(dst);

      MStatus status = new MStatus((byte) 3,true);

      status.write(out);

      int bytesRead = in.readInt();
      
      view.setStatusText("recv: "+dst+", 0% of "+
	sizeString + " bytes read",0);
      view.repaint();
      
      this.updateTimer = new Timer(750,new TSendFileTimer());
      this.updateTimer.start();

      while (bytesRead != 0)
      {
	// Each chunk length must be at most 2048 to fit buf; a larger one throws and is answered with
	// a failure status.
	in.readFully(buf,0,bytesRead);
	// Running total read by the timer; the local bytesRead is only the current chunk length.
	this.bytesRead += bytesRead;
	fos.write(buf,0,bytesRead);
	bytesRead = in.readInt();
      }

      this.updateTimer.stop();
      
      view.setStatusText("recv: "+dst+", 100% of "+
	sizeString + " bytes read",100);
      view.repaint();

      fos.close();

      // writeBytes sends one byte per char, matching the length written before it.
      out.writeInt(dst.length());
      out.writeBytes(dst);

      status = new MStatus((byte) 3,true);

      status.write(out);
    }
    catch (Exception e)
    {
      if (updateTimer != null)
	updateTimer.stop();
      if (fos != null)
	fos.close();

      MStatus status = new MStatus((byte) 3,false);

      status.write(out);
    }
  }
    class TSendFileTimer implements ActionListener
    {
	public void actionPerformed(ActionEvent evt)
	{
	    try
	    {
		// Example: 512 of 2,048 bytes gives 25 percent.
		pctComplete = (int) (((float)bytesRead / (float)fileSize)*100);

		view.setStatusText("recv: " + dst + ", " +
		  pctComplete + "% of " + sizeString + " bytes read",
		  pctComplete);

		view.repaint();
	    }
	    catch ( Exception e )
	    {
	    }
	}
    }

}
