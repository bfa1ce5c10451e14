package comm;

import comm.msg.MButton;
import comm.msg.MDisplay;

import java.io.IOException;

/**
 * Command 12, show the screen.
 * First start, server sends MDisplay:  byte mode, byte status, short option,
 *   MRCBlock cursor, int timeout, short boxCount, boxCount x MBox.
 * Later starts (IOHandler.sendShow, after TCommand(2, 12) and TUpdateScreen),
 * client answers what the user did:
 *   byte status (display.status), byte success, short option (display.option,
 *   the option key), MRCBlock cursor (display.cursor).
 */
public class TShow extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TShow.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  public MDisplay display;
  public boolean success;
  private boolean readWidgets;

  // the buttons (MButton) are matched to the boxes by Document
  public TShow(boolean readWidgets, MButton button)
  {
    this.readWidgets = readWidgets;
  }

  public void start() throws IOException
  {
    if (display == null)
    {
      display = new MDisplay(readWidgets);
      display.read(in);
    }
    else
    {
      out.writeByte(display.status);
      out.writeByte(success ? 1 : 0);
      out.writeShort(display.option);
      display.cursor.write(out);
    }
  }
}
