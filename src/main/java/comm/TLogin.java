package comm;

import comm.msg.Message;

import java.io.IOException;

import view.UserDialog;

/**
 * Login (remote mode).  Client sends:
 *   byte version, byte ssl (0/1), str user, str password, str application,
 *   str database, str processType, str process.
 * Server answers:  byte loginOK, byte serverOK (0 = false), byte remoteVersion.
 */
public class TLogin extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TLogin.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  public boolean loginOK;
  public boolean serverOK;
  public int remote_version;
  private String[] fields;
  private boolean isSSL;
  private int version;

  public TLogin(String user, String password, String application, String database,
                String processType, String process, boolean isSSL, int version,
                UserDialog userDialog)
  {
    fields = new String[] { user, password, application, database, processType, process };
    this.isSSL = isSSL;
    this.version = version;
  }

  public void start() throws IOException
  {
    out.writeByte(version);
    out.writeByte(isSSL ? 1 : 0);
    for (int i = 0; i < fields.length; i++)
    {
      Message.writeString(out, fields[i]);
    }
    loginOK = in.readByte() != 0;
    serverOK = in.readByte() != 0;
    remote_version = in.readByte();
  }
}
