package comm;

import doc.Document;

import java.io.IOException;

/**
 * Command 21, TUpdateScreen(): server sends width * height bytes, row-major;
 *   0 = cell unchanged, else the new character.
 * Show answer, TUpdateScreen(screen) (after TCommand(2, 12)): client sends
 *   width * height bytes the same way (0 = unchanged since the last show).
 */
public class TUpdateScreen extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TUpdateScreen.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  public byte[] data;
  private boolean request;

  public TUpdateScreen()
  {
  }

  public TUpdateScreen(byte[] data)
  {
    this.data = data;
    this.request = true;
  }

  public void start() throws IOException
  {
    if (request)
    {
      out.write(data);
    }
    else
    {
      data = new byte[Document.siz.width * Document.siz.height];
      in.readFully(data);
    }
  }
}
