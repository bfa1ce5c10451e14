/*
 * Sends a local file over the output stream. The path comes from the input stream, or from an Open
 * dialog when its length is zero. start then writes a success status, the size, the data in
 * length-prefixed chunks ending with a zero length, the path and a second success status. A Swing
 * timer shares the running total, size and path with the loop to refresh the status text every 750
 * ms, and any exception stops the timer, closes the file and writes a failure status.
 */
package comm;

import comm.msg.MStatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.Timer;

import view.AppxFileSystemView;

public class TRecvFile extends Transaction
{
  public static final String what_str =
   "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TRecvFile.java,v 1.4.2.3 2001/04/27 20:05:47 pete Exp $";

  public static final byte type = 'I';
  private int			fileSize;
  private String src;
  /**
   * Running total of bytes sent, read by the timer; start's local bytesRead holds only the current
   * chunk size.
   */
  protected int bytesRead;
  private Timer updateTimer;
  private String sizeString;
  private int pctComplete;


  public void start() throws IOException
  {
    byte buf[] = new byte[2048];
    
    int pathNameLen = in.readInt();

    if (pathNameLen == 0)
    {
      javax.swing.JFileChooser chooser =
	new javax.swing.JFileChooser(
	  AppxFileSystemView.getFileSystemView() );

      chooser.rescanCurrentDirectory();
      
      // If the dialog is not approved, src is not assigned, so opening the file fails and the
      // catch sends a failure status.
      int retval = chooser.showDialog(view,"Open");
          
      if (retval == JFileChooser.APPROVE_OPTION)
      {
	src = chooser.getSelectedFile().toString();
      }
      
    }
    else
    {
      byte pathNameBuf[] = new byte[pathNameLen];
      
      in.readFully(pathNameBuf);
      src = new String(pathNameBuf);
    }
      
    FileInputStream fis = null;
    try
    {
      File f = new File(src);

      // The long length is narrowed to int, which keeps only its low 32 bits.
      fileSize = new Long(f.length()).intValue();

      // Size text uses decimal units and integer division, e.g. 2,500,000 gives "2M", 1,500 gives
      // "1K" and exactly 1,000 stays "1000".
      if (fileSize > 1000000)
	sizeString = new String(Integer.toString(fileSize/1000000) + "M");
      else
	if (fileSize > 1000)
	  sizeString = new String(Integer.toString(fileSize/1000) + "K");
	else
	  sizeString = new String(Integer.toString(fileSize));

      fis = new FileInputStream(src);

      MStatus status = new MStatus((byte) 3,true);

      status.write(out);

      out.writeInt(fileSize);
      
      view.setStatusText("send: "+src+", 0% of "+
	sizeString + " bytes sent",0);
      view.repaint();
      
      int bytesRead = fis.read(buf);
      
      this.updateTimer = new Timer(750,new TRecvFileTimer());
      this.updateTimer.start();

      // FileInputStream.read returns -1 at end of file, which ends the loop; each chunk is at most
      // 2048 bytes.
      while (bytesRead > 0)
      {
	out.writeInt(bytesRead);
	out.write(buf,0,bytesRead);
	this.bytesRead += bytesRead;
	bytesRead = fis.read(buf);
      }

      // send a "0" length to indicate end of data
      out.writeInt(0);

      this.updateTimer.stop();
      
      view.setStatusText("send: "+src+", 100% of "+
	sizeString + " bytes sent",100);
      view.repaint();

      fis.close();

      // writeBytes writes one byte per char, so src.length() matches the byte count that follows.
      out.writeInt(src.length());
      out.writeBytes(src);

      status = new MStatus((byte) 3,true);

      status.write(out);
    }
    catch (Exception e)
    {
      if (updateTimer != null)
	updateTimer.stop();
      if (fis != null)
	fis.close();

      MStatus status = new MStatus((byte) 3,false);

      status.write(out);
    }
  }

  class TRecvFileTimer implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      try
      {
	// Example: 1,024 of 4,096 bytes gives 25; with fileSize 0 the float division yields NaN, which
	// casts to 0.
	pctComplete = (int) (((float)bytesRead / (float)fileSize)*100);
	
	view.setStatusText("send: "+src+", "+pctComplete+"% of "+
		sizeString + " bytes sent",pctComplete);
	view.repaint();
      }
      catch (Exception e)
      {
      }
    }
  }
}
