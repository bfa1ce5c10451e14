package comm;

import java.io.IOException;

/**
 * Command 74, the language.  Server sends:
 *   3 bytes language id, byte YES, byte yes, byte NO, byte no
 *   (the characters that stand for yes and no).
 */
public class TUpdateLangId extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TUpdateLangId.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  public String langId;
  public char ucsYes;
  public char lcsYes;
  public char ucsNo;
  public char lcsNo;

  public TUpdateLangId()
  {
  }

  public TUpdateLangId(String langId, char ucsYes, char lcsYes, char ucsNo, char lcsNo)
  {
    this.langId = langId;
    this.ucsYes = ucsYes;
    this.lcsYes = lcsYes;
    this.ucsNo = ucsNo;
    this.lcsNo = lcsNo;
  }

  public void start() throws IOException
  {
    byte[] id = new byte[3];
    in.readFully(id);
    langId = new String(id, "ISO-8859-1");
    ucsYes = (char) in.readUnsignedByte();
    lcsYes = (char) in.readUnsignedByte();
    ucsNo = (char) in.readUnsignedByte();
    lcsNo = (char) in.readUnsignedByte();
  }
}
