package view;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * The document of a one line field: it holds at most maxLength characters and,
 * for an upper case field, shifts what is typed to upper case.
 */
public class FixedLengthPlainDocument extends PlainDocument
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/FixedLengthPlainDocument.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    private int maxLength;
    private boolean upperCaseOnly;

    // the field and its box are those of the caller; the limits are all this document keeps
    public FixedLengthPlainDocument(int maxLength, boolean upperCaseOnly, JTextComponent field, Display parent)
    {
        this.maxLength = maxLength;
        this.upperCaseOnly = upperCaseOnly;
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null)
            return;
        if (upperCaseOnly)
            str = str.toUpperCase();
        int room = maxLength - getLength();
        if (room <= 0)
            return;
        if (str.length() > room)
            str = str.substring(0, room);
        super.insertString(offs, str, a);
    }

    public void setMaxLength(int maxLength)
    {
        this.maxLength = maxLength;
    }

    public void setUpperCaseOnly(boolean upperCaseOnly)
    {
        this.upperCaseOnly = upperCaseOnly;
    }
}
