package view;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * One sunken cell of the StatusBar (message, user, database, application, mode).
 */
public class StatusBarItem
   extends JLabel
{
    public static final String
        what_str = "@(#)Appx $Header: /src/cvs/appx/client/view/StatusBarItem.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    //------------------------------------
    public StatusBarItem()
    //------------------------------------
    {
        this.setBorder(BorderFactory.createLoweredBevelBorder());
    }
}
