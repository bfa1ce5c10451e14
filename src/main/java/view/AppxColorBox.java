package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A color field: its text is a color ("#RRGGBB"), its background that color.
 * The free cells after the field (padding) hold a button that opens a color
 * chooser; the color chosen becomes the text and the background.
 */
public class AppxColorBox extends AppxFormatField
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxColorBox.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    private int padding;
    private JButton chooser;

    public AppxColorBox(Display parent, int x, int y, int width, int height, boolean upperCase, int padding)
    {
        super(parent, x, y, width, height, upperCase);
        this.padding = padding;
        chooser = new JButton("...");
        chooser.setMargin(new Insets(0, 0, 0, 0));
        chooser.setFocusable(false);
        chooser.addActionListener(this);
        add(chooser);
    }

    public void actionPerformed(ActionEvent e)
    {
        Color color = JColorChooser.showDialog(this, null, getBackground());
        if (color != null) {
            setText("#" + Integer.toHexString(0x1000000 | (color.getRGB() & 0xFFFFFF)).substring(1).toUpperCase());
            setBackground(color);
        }
    }

    public void doLayout()
    {
        super.doLayout();
        int w = padding * CharView.charWidth;
        chooser.setBounds(getWidth() - w, 0, w, getHeight());
    }

    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        d.width += padding * CharView.charWidth;
        return d;
    }

    public void setEnabled(boolean flag)
    {
        super.setEnabled(flag);
        if (chooser != null)
            chooser.setEnabled(flag);
    }
}
