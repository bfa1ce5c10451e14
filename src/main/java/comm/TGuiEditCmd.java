package comm;

import comm.msg.MGuiEditCmd;

import java.io.IOException;

/**
 * Request 82 (after TCommand(3, 82)), a GUI editor command.  Client sends
 * MGuiEditCmd: int cmd, int id, 6 x int arg, str arg7, str arg8.
 */
public class TGuiEditCmd extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TGuiEditCmd.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private MGuiEditCmd cmd;

  public TGuiEditCmd(MGuiEditCmd cmd)
  {
    this.cmd = cmd;
  }

  public void start() throws IOException
  {
    cmd.write(out);
  }
}
