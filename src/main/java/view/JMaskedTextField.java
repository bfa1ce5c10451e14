package view;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * A text field with a mask. Each character of the mask is one cell of the
 * field: a backslash makes the character after it a literal, shown and kept
 * in its cell; '>' shifts the cells after it to upper case; any other
 * character ('C') is an input cell that takes any character. Typing
 * overwrites the input cells and steps over the literals, deleting blanks
 * them. getCleanText gives the input cells alone.
 */
public class JMaskedTextField extends JTextField
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/JMaskedTextField.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    private char[] literals;    // per cell: the literal, or 0 for an input cell
    private boolean[] upper;    // per cell: shift to upper case

    public JMaskedTextField(String mask, int columns)
    {
        super(columns);
        if (mask != null)
            setMask(mask);
    }

    // the text of the input cells, without the literals
    public String getCleanText()
    {
        Document doc = getDocument();
        String text;
        try {
            text = doc.getText(0, doc.getLength());
        } catch (BadLocationException e) {
            return "";
        }
        if (literals == null)
            return text;
        StringBuffer clean = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (i >= literals.length || literals[i] == 0)
                clean.append(text.charAt(i));
        }
        return clean.toString();
    }

    public void setDocument(Document doc)
    {
        super.setDocument(doc);
        if (literals != null && doc instanceof AbstractDocument)
            ((AbstractDocument)doc).setDocumentFilter(new MaskFilter());
    }

    public void setMask(String mask)
    {
        String text = getCleanText();
        char[] lit = new char[mask.length()];
        boolean[] up = new boolean[mask.length()];
        boolean shift = false;
        int n = 0;
        for (int i = 0; i < mask.length(); i++) {
            char c = mask.charAt(i);
            if (c == '>') {
                shift = true;
            } else {
                if (c == '\\' && i + 1 < mask.length())
                    lit[n] = mask.charAt(++i);
                up[n++] = shift;
            }
        }
        literals = new char[n];
        upper = new boolean[n];
        System.arraycopy(lit, 0, literals, 0, n);
        System.arraycopy(up, 0, upper, 0, n);
        if (getDocument() instanceof AbstractDocument)
            ((AbstractDocument)getDocument()).setDocumentFilter(new MaskFilter());
        setText(new String(lay(text)));
    }

    // the cells with the given text laid over the blank mask
    private char[] lay(String text)
    {
        char[] cells = new char[literals.length];
        for (int i = 0; i < cells.length; i++)
            cells[i] = literals[i] != 0 ? literals[i] : ' ';
        put(cells, 0, text);
        return cells;
    }

    // Lays text over the cells from the given cell on: a character equal to
    // the literal of its cell is that literal, any other goes to the next
    // input cell. Returns the cell after the last one written.
    private int put(char[] cells, int p, String text)
    {
        for (int j = 0; text != null && j < text.length(); j++) {
            char c = text.charAt(j);
            while (p < cells.length && literals[p] != 0 && literals[p] != c)
                p++;
            if (p >= cells.length)
                break;
            if (literals[p] == 0)
                cells[p] = upper[p] ? Character.toUpperCase(c) : c;
            p++;
        }
        return p;
    }

    class MaskFilter extends DocumentFilter
    {
        public void insertString(FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException
        {
            replace(fb, offs, 0, str, a);
        }

        public void remove(FilterBypass fb, int offs, int len) throws BadLocationException
        {
            replace(fb, offs, len, null, null);
        }

        public void replace(FilterBypass fb, int offs, int len, String str, AttributeSet a) throws BadLocationException
        {
            Document doc = fb.getDocument();
            char[] cells = lay(doc.getText(0, doc.getLength()));

            // blank the input cells replaced, then write the new text
            for (int i = offs; i < offs + len && i < cells.length; i++) {
                if (literals[i] == 0)
                    cells[i] = ' ';
            }
            int p = offs;
            if (str != null && str.length() > 0) {
                p = put(cells, offs, str);
                while (p < cells.length && literals[p] != 0)
                    p++;
            }
            fb.replace(0, doc.getLength(), new String(cells), a);
            setCaretPosition(Math.min(p, cells.length));
        }
    }
}
