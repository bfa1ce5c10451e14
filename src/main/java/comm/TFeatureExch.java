package comm;

import java.io.IOException;

/**
 * Command 68, feature exchange.  First start: server sends int serverMask.
 * Second start: client answers int clientMask.
 */
public class TFeatureExch extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TFeatureExch.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private int srvMask;
  private int cliMask;
  private boolean received;

  public int getSrvMask()
  {
    return srvMask;
  }

  public void setCliMask(int mask)
  {
    cliMask = mask;
  }

  public void start() throws IOException
  {
    if (!received)
    {
      srvMask = in.readInt();
      received = true;
    }
    else
    {
      out.writeInt(cliMask);
    }
  }
}
