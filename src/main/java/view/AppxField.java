package view;

/**
 * The input field of a screen field: AppxPassword's one line field, with the
 * field's length limit and upper case shift, its text shown in clear. Made and
 * reused by CharView by class name.
 */
public class AppxField extends AppxPassword
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxField.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    public AppxField() {
        setEchoChar((char) 0);
        putClientProperty("JPasswordField.cutCopyAllowed", Boolean.TRUE);
    }

    /** The title of the file chooser of a file chooser widget; CharView gives it to the dialog. */
    String dialogTitle;
    public void setDialogTitle(String title) {
        dialogTitle = title;
    }
}
