/*
 * Shares its values with AppxMain through AppxMain's static host, port, user, pass and path
 * fields. The constructor fills the fields from them and shows the dialog; each Login click (or
 * Enter) writes the fields back and then calls main.connect(this). The dialog is not modal, so the
 * constructor returns while it is still shown, and the login runs in actionPerformed.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** The login dialog: AppxMain.start() opens it when the parameters lack the
user or the password. It asks for the host, port, user and password (in the
local mode, for the server program that is run instead), puts them where
AppxMain reads them and calls AppxMain.connect(). When that fails the reason
stays shown and the user can try again; when it succeeds the dialog goes.
*/

public class UserDialog extends JDialog implements ActionListener{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/UserDialog.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

    private AppxMain main;
    private boolean local;
    private JTextField hostField = new JTextField(20);
    private JTextField portField = new JTextField(6);
    private JTextField userField = new JTextField(20);
    private JPasswordField passField = new JPasswordField(20);
    private JLabel reason = new JLabel(" ");
    private JButton login = new JButton("Login");

    public UserDialog(AppxMain main, String look, String mode){
        super((java.awt.Frame)null, "APPX Login", false);
        this.main = main;
        // Uses equals on the literal, so a null mode counts as the remote mode.
        local = "local".equals(mode);
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        // In the local mode only userField is added, labelled as the server program; the host,
        // port and password fields are made but never shown.
        if (local){
            fields.add(new JLabel("Server program"));
            fields.add(userField);
        }else{
            fields.add(new JLabel("Host"));
            fields.add(hostField);
            fields.add(new JLabel("Port"));
            fields.add(portField);
            fields.add(new JLabel("User"));
            fields.add(userField);
            fields.add(new JLabel("Password"));
            fields.add(passField);
        }
        if (AppxMain.host != null)
            hostField.setText(AppxMain.host);
        // An unset port (0) is shown as 8060, so a bad port that actionPerformed stored as 0 comes
        // back as 8060 on the next open.
        portField.setText(Integer.toString(AppxMain.port == 0 ? 8060 : AppxMain.port));
        if (AppxMain.user != null)
            userField.setText(AppxMain.user);
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
        reason.setForeground(Color.red);
        reason.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
        JPanel buttons = new JPanel();
        buttons.add(login);
        login.addActionListener(this);
        // Makes Enter in any field press Login.
        getRootPane().setDefaultButton(login);
        getContentPane().add(fields, BorderLayout.NORTH);
        getContentPane().add(reason, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
    public void actionPerformed(ActionEvent e){
        if (local){
            AppxMain.user = userField.getText().trim();
            // The local mode stores the program name in both user and path.
            AppxMain.path = AppxMain.user;
        }else{
            AppxMain.host = hostField.getText().trim();
            try{
                AppxMain.port = Integer.parseInt(portField.getText().trim());
            }catch(NumberFormatException ex){
                // An empty or non-numeric port is stored as 0 rather than failing the click.
                AppxMain.port = 0;
            }
            AppxMain.user = userField.getText().trim();
            AppxMain.pass = new String(passField.getPassword());
        }
        reason.setText(" ");
        // Login stays disabled while connect runs and is enabled again only when it fails.
        login.setEnabled(false);
        if (main.connect(this)){
            dispose();
            return;
        }
        reason.setText(main.getStatusText());
        login.setEnabled(true);
        // Packs again because the failure text can be wider than the blank label was.
        pack();
    }
}
