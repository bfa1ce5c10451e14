package view;

import javax.swing.filechooser.FileSystemView;

/**
 * The file system view of the file choosers: on Windows the
 * WindowsFileSystemView (drives and floppy as roots), elsewhere the default.
 */
public abstract class AppxFileSystemView extends FileSystemView
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxFileSystemView.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    public static FileSystemView getFileSystemView()
    {
        if (System.getProperty("os.name").startsWith("Windows"))
            return new WindowsFileSystemView();
        return FileSystemView.getFileSystemView();
    }
}
