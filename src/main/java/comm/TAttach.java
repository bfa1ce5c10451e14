package comm;

import java.awt.Dimension;
import java.io.IOException;

/**
 * Command 17, attach.  Client answers: short width (columns), short height
 * (rows, the three footer lines included).
 */
public class TAttach extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TAttach.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private Dimension size;

  public TAttach(Dimension size)
  {
    this.size = size;
  }

  public void start() throws IOException
  {
    out.writeShort(size.width);
    out.writeShort(size.height);
  }
}
