/*
 * Wraps a menu message read from the stream: start fills menu from the input stream unless one is
 * already set, and the getters and setMenuCommand read from or delegate to that menu, so they need
 * start or duplicate to have set it first.
 */
package comm;

import comm.msg.MMenu;
import comm.msg.MMnu;

import java.io.IOException;
import java.util.Enumeration;

public class TMenu extends Transaction
{
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TMenu.java,v 1.6.2.2 2001/04/16 17:24:12 pete Exp $";

  public static final byte type = 'Q';
  public MMenu menu;
  public MMnu tmenuMnu;	


  //--------------------------------------------------------------------------
  // duplicate - This method returns a copy of this TMenu object with its
  // own copy of the menu.
  //--------------------------------------------------------------------------
  public TMenu duplicate()
  {
	TMenu copy = new TMenu();
	// The copy gets its own menu through MMenu.duplicate, but tmenuMnu is the same reference in
	// both objects.
	copy.menu = this.menu.duplicate();
	copy.tmenuMnu = this.tmenuMnu;
	return copy;
  }

  public String getLabel()
  {
    String label = null;
    
    // A label from the menu wins, trimmed; otherwise menu numbers 0, 1 and 2 map to fixed names,
    // and any other number returns null.
    if (this.menu.menuLabel != null)
    {
      label = this.menu.menuLabel.trim();
    }
    else
    {
      switch (this.menu.menuNo)
      {
      case 0:
        label = "Process";
        break;

      case 1:
        label = "Application";
        break;
      
      case 2:
        label = "System";
        break;

      }
    }
	
    return label;
  }

  public String getMenuCommand()
  {
    return menu.getMenuCommand();
  }

  public Enumeration getMenuItems()
  {
    // Returns null rather than an empty enumeration when there is no menu or no item block.
    if (menu != null && menu.mnuBlock != null)
      return menu.mnuBlock.elements();
    else
      return null;
  }

  public int getMenuNo()
  {
    return menu.menuNo;
  }

  public int getMenuType()
  {
    return this.menu.menuType;
  }

  public boolean getMenuUse()
  {
    return this.menu.menuUse;
  }


  public char getShortcut()
  {
    return this.menu.menuShortcut;
  }


  public void setMenuCommand(String cmd)
  {
    this.menu.setMenuCommand(cmd);
  }

  
  public void start() throws IOException
  {
    // Reads from the stream only when no menu is present, so a TMenu that already holds one
    // consumes nothing.
    if (this.menu == null)
    {
      this.menu = new MMenu();
      this.menu.read(in);
    }
  }
}
