package view;

import javax.swing.JTable;

/**
 * A table on a box.
 */
public class AppxTable extends JTable
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxTable.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";
}
