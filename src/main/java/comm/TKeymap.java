package comm;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Command 19, a keymap.  Server sends:
 *   short id, short count, count x { int keyCode, int modifiers, int option }
 * keyCode: java.awt.event.KeyEvent VK_ code; modifiers: the AWT mask
 * (shift 1, ctrl 2, meta 4, alt 8); option: the APPX option (Document.OPT_*).
 */
public class TKeymap extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TKeymap.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  public Keymap map;

  public void start() throws IOException
  {
    map = new Keymap();
    map.id = in.readShort();
    int count = in.readShort();
    for (int i = 0; i < count; i++)
    {
      int keyCode = in.readInt();
      int modifiers = in.readInt();
      map.keys.put(Integer.valueOf((modifiers << 16) | (keyCode & 0xffff)),
        Integer.valueOf(in.readInt()));
    }
  }

  public static class Keymap
  {
    public int id;
    public Hashtable keys = new Hashtable();	// (modifiers << 16 | keyCode) -> option

    /** The option bound to the key, or -1. */
    public int getOption(int keyCode, int modifiers)
    {
      Integer option = (Integer) keys.get(Integer.valueOf((modifiers << 16) | (keyCode & 0xffff)));
      return (option == null) ? -1 : option.intValue();
    }
  }
}
