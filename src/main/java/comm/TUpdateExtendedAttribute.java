package comm;

import doc.Document;

import java.io.IOException;

/**
 * Command 27, cell attributes (high 32 bits, the Document CHR_* bits).  Server sends:
 *   width * height ints, row-major; -1 = cell unchanged.
 */
public class TUpdateExtendedAttribute extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TUpdateExtendedAttribute.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  public int[] data;

  public void start() throws IOException
  {
    data = new int[Document.siz.width * Document.siz.height];
    for (int i = 0; i < data.length; i++)
    {
      data[i] = in.readInt();
    }
  }
}
