/*
 * Shows five text items in one row along the bottom of a Display: message, user, database,
 * application and mode. The constructor places each item with GridBagLayout, and each setter
 * passes its string to the matching item. Position and preferred size come from the parent's size,
 * not from the items, so the bar must be inside a Display before layout asks for them.
 */
package view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.JPanel;

public class StatusBar
   extends JPanel
{
    public static final String
        what_str = "@(#)Appx $Header: /src/cvs/appx/client/view/StatusBar.java,v 1.7 2000/07/07 22:17:02 builder Exp $";

    private GridBagLayout layout = new GridBagLayout();

    private StatusBarItem message;
    private StatusBarItem user;
    private StatusBarItem appl;
    private StatusBarItem db;
    private StatusBarItem mode;

    //------------------------------------
    public StatusBar()
    //------------------------------------
    {
        this.setLayout(this.layout);

        // One constraints object is reused for every item; setConstraints keeps its own copy, so
        // later changes to gridx and gridwidth leave earlier items where they are.
        GridBagConstraints g =
            new GridBagConstraints();

        // Non-zero weights with fill BOTH let the items stretch into extra room instead of
        // clustering in the centre.
        g.weightx = 100;
        g.weighty = 100;

        g.gridx = 0;
        g.gridy = 0;
        g.gridwidth = 1;
        g.gridheight = 1;
        g.fill = GridBagConstraints.BOTH;

        this.message = new StatusBarItem();
        this.layout.setConstraints(this.message, g);
        this.add(this.message);

        // Items take consecutive column runs: message 0, user 1 to 3, database 4 to 6, application
        // 7 to 12, mode 13 to 19, twenty columns in all.
        g.gridx = 1;
        g.gridwidth = 3;

        this.user = new StatusBarItem();
        this.layout.setConstraints(this.user, g);
        this.add(this.user);

        g.gridx = 4;
        g.gridwidth = 3;

        this.db = new StatusBarItem();
        this.layout.setConstraints(this.db, g);
        this.add(this.db);

        g.gridx = 7;
        g.gridwidth = 6;

        this.appl = new StatusBarItem();
        this.layout.setConstraints(this.appl, g);
        this.add(this.appl);

        g.gridx = 13;
        g.gridwidth = 7;

        this.mode = new StatusBarItem();
        this.layout.setConstraints(this.mode, g);
        this.add(this.mode);
    }

    //------------------------------------
    public Point getLocation()
    //------------------------------------
    {
        // Assume the StatusBar is maxed out!
        // This is a bit of a hack...

        Display parent = (Display)this.getParent();
        // The y value is the parent's full height, so the bar sits just below the parent's area; a
        // parent that is not a Display makes the cast throw.
        return(new Point(0,parent.getSize().height));
    }

    //------------------------------------
    public Dimension getPreferredSize()
    //------------------------------------
    {
        // Assume the StatusBar is maxed out!
        // This is a bit of a hack...

        Display parent = (Display)this.getParent();
        // As wide as the parent and one character row high.
        return(new Dimension(parent.getSize().width,CharView.charHeight));
    }

    //------------------------------------
    public void setApplication(String str)
    //------------------------------------
    {
        this.appl.setText(str);
    }

    //------------------------------------
    public void setDatabase(String str)
    //------------------------------------
    {
        this.db.setText(str);
    }

    //------------------------------------
    public void setMessage(String str)
    //------------------------------------
    {
        this.message.setText(str);
    }

    //------------------------------------
    public void setMode(String str)
    //------------------------------------
    {
        this.mode.setText(str);
    }

    //------------------------------------
    public void setUser(String str)
    //------------------------------------
    {
        this.user.setText(str);
    }
}
