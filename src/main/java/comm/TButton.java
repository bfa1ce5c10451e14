package comm;

import comm.msg.MButton;

import java.io.IOException;

/**
 * Command 75, the buttons.  Server sends MButton: short count, count x MBtn.
 */
public class TButton extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TButton.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  public MButton button;

  public void start() throws IOException
  {
    button = new MButton();
    button.read(in);
  }
}
