package comm;

import doc.Document;

import java.io.IOException;

/**
 * Command 22, cell attributes (low 32 bits, the Document CHR_* bits).  Server sends:
 *   width * height ints, row-major; -1 = cell unchanged.
 */
public class TUpdateAttribute extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TUpdateAttribute.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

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
