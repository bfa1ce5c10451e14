/*
 * A Windows-style file system view that supplies drive-letter roots, a root test and numbered "New
 * Folder" creation, and reports no file as hidden. getRoots lists a fixed A: floppy entry first,
 * then every drive from C: to Z: that currently exists.
 */
package view;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

class WindowsFileSystemView extends AppxFileSystemView
{

    /**
     * A File for A:\ that always reports itself as a directory, whatever the state of the drive.
     */
    static class WindowsFloppy extends File
    {
        private final WindowsFileSystemView fileSystemView;

        public WindowsFloppy(
                final WindowsFileSystemView fileSystemView
        )
        {
            super("A:\\");
            this.fileSystemView = fileSystemView;
        }

        public boolean isDirectory()
        {
            // floppies always appear as directories (to the ui)
            return true;
        }

    } // end class WindowsFloppy

    public boolean isRoot(File f)
    {
        if (!f.isAbsolute())
        {
            // Invalid path syntax.
            return false;
        }
        // A root has no parent, e.g. "C:\" yields null and so true; a path whose parent equals
        // itself also counts as a root.
        String parentPath = f.getParent();
        if (parentPath == null)
        {
            return true;
        }
        else
        {
            return (new File(parentPath)).equals(f);
        }
    }

    public boolean isHiddenFile(File f)
    {
        return false;
    }

    public File createNewFolder(
            File containingDir
    ) throws IOException
    {
        if (containingDir == null)
        {
            throw new IOException(
                    "Containing directory is null:");
        }

        File newFolder = null;

        // Create a name for the new folder
        String baseName = "New Folder";
        // Candidates run "New Folder", then "New Folder (2)" up to "New Folder (99)"; the loop
        // stops once n reaches 100.
        int n = 2;
        int maxTries = 100;


        newFolder = createFileObject(containingDir, baseName);
      
        while (newFolder.exists() && (n < maxTries))
        {
            newFolder = createFileObject(containingDir, baseName + " (" + n + ")");
            n++;
        }

        // If even the last candidate exists, creation fails rather than overwriting.
        if (newFolder.exists())
        {
            throw new IOException("Directory already exists:"
                                  + newFolder.getAbsolutePath());
        }
        else if (!newFolder.mkdirs())
        {
            throw new IOException("Could not create directory:"
                                  + newFolder.getAbsolutePath());
        }

        return newFolder;
    }

    public File[] getRoots()
    {
        Vector roots = new Vector();

        // Floppy drive
        roots.addElement(new WindowsFloppy(this));

        // local drive(s)
        for (char c = 'C'; c <= 'Z'; c++)
        {
            char deviceName[] = { c, ':', '\\' };
            String deviceNameS = new String(deviceName);
            // exists() probes each letter, so only drives present at call time are listed.
            File deviceF = new File(deviceNameS);
            if ((deviceF != null) && deviceF.exists())
            {
                roots.addElement(deviceF);
            }
        }

        // The array keeps the insertion order: A: first, then the existing drives from C: upward.
        File[] fRoots = new File[roots.size()];
        roots.copyInto(fRoots);

        return fRoots;
    }

} // end class WindowsFileSystemView
