package view;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class AboutDialog extends JFrame {

	/** Release version of the client. */
	static public final String clientVersion = "4.1.4(a)";

	/** Current process id for the server. */
	private String serverPid = "Unknown";

	/**
	 * AboutDialog constructor.  Uses the default label.
	 */
	public AboutDialog() {

		this("About APPX");
	}

	/**
	 * AboutDialog constructor.
	 * @param label label for the About dialog box.
	 */
	public AboutDialog(String label) {

		super(label);
		setVisible(false);
	}

	/**
	 * Method setServerPid.  Stores the server process id shown in the About box.
	 * @param newServerPid - The server's process id.
	 */
	public void setServerPid(String newServerPid) {
		serverPid = newServerPid;
	}

	/**
	 * Bring up the About box.
	 */
	public void showIt() {
		String[][] arrayData = new String[2][2];
		String[] columnNames = new String[] {
											"Label",
											"Value" };

		arrayData[0][0] = new String("Client Version");
		arrayData[0][1] = clientVersion;

		arrayData[1][0] = new String("Server Process");
		arrayData[1][1] = serverPid;

		getContentPane().setLayout(new BorderLayout());

		JTable aboutInfo = new JTable(arrayData, columnNames);
		aboutInfo.setRowSelectionAllowed(false);
		aboutInfo.setColumnSelectionAllowed(false);
		aboutInfo.setCellSelectionEnabled(false);
		aboutInfo.clearSelection();
		JScrollPane js = new JScrollPane(aboutInfo);
		getContentPane().add("Center", js);
		setSize(250, 150);
		setVisible(true);
	}

}
