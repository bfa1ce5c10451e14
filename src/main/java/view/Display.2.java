package view;

import comm.msg.MFld;
import comm.msg.MWidget;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class Display extends JPanel implements MouseListener {
	private Vector fields = new Vector();
	private MFld firstField;
	private CharView parent;
	private AppxControl defaultFocus;
	private MWidget workWidget;
	private Rectangle bound;
	protected Rectangle scroller;
	private Vector scans = new Vector();
	private Vector pictures = new Vector();
	private Vector tempPic = new Vector();
	private Image tileImage;
	private boolean isFocusBox = false;
	private boolean ilfEditor = false;
	private boolean customTileSet = false;
	private boolean imageEditor = false;
	private int cursorX;
	private int cursorY;
	public long[][] charAttributes;
	private byte[][] charArray;

	public void addField(final MFld field) {
		if (this.imageEditor) {
			this.charAttributes[field.getRow()][field.getCol()] |= 0x4L;
		}
		if (!this.imageEditor && !this.parent.imageEditor) {
			// Convert to zero-based cell coordinates and clip the field to the display bounds
			field.setRow(field.getRow() - 1 - this.bound.y);
			field.setCol(field.getCol() - 1 - this.bound.x);
			if (field.getRow() < 0) {
				field.setRow(0);
			}
			if (field.getRow() >= this.bound.height) {
				field.setRow(this.bound.height - 1);
			}
			if (field.getRow() + field.getRows() >= this.bound.height) {
				field.setRows(this.bound.height - field.getRow());
			}
			if (field.getCol() < 0) {
				field.setCol(0);
			}
			if (field.getCol() >= this.bound.width) {
				field.setCol(this.bound.width - 1);
			}
			if (field.getCol() + field.getCols() >= this.bound.width) {
				field.setCols(this.bound.width - field.getCol());
			}
			final int row = field.getRow();
			final int col = field.getCol();
			final int rows = field.getRows();
			final int cols = field.getCols();
			long attr = 0L;
			int offset = 0;
			final int fieldCols = field.getCols();
			attr = this.charAttributes[field.getRow()][field.getCol()];
			// Look for the first input-enabled cell of the field
			while (offset < cols && (attr & 0x3L) != 0x3L) {
				attr = this.charAttributes[field.getRow()][field.getCol() + offset];
				++offset;
			}
			final MWidget widgetData = field.getWidgetData();
			if (this.scroller != null && this.scroller.contains(col, row) && widgetData != null) {
				if (widgetData.wSepBefore != null && widgetData.wSepBefore && col - 1 > this.scroller.x) {
					this.charAttributes[this.scroller.y - 1][col - 1] |= 0x10000000L;
				}
				if (widgetData.wSepAfter != null && widgetData.wSepAfter && col + cols < this.scroller.x + this.scroller.width - 1) {
					this.charAttributes[this.scroller.y - 1][col + cols] |= 0x10000000L;
				}
			}
			try {
				if (!this.ilfEditor && this.parent.guiEnabled) {
					AppxControl control = null;
					field.setAttributes(attr);
					if (field.getData() == null && (attr & 0x100000L) == 0x0L) {
						field.setData(this.charArray);
					}
					if ((field.getAttributes() & 0x30L) != 0x0L || (attr & 0x100000L) != 0x0L) {
					}
					else {
						// Free cells after the field, used as room for widget decorations
						int padding = 0;
						System.err.print("");
						if (this.isCellEmpty(field.getRow(), field.getCol() + field.getCols())) {
							padding = 1;
							if (this.isCellEmpty(field.getRow(), field.getCol() + field.getCols() + 1)) {
								padding = 2;
							}
						}
						if (field.getCols() + padding < 5) {
							if (this.isCellEmpty(field.getRow(), field.getCol() + field.getCols() + padding)) {
								++padding;
							}
							else if (field.isScannable() && field.getFieldType() == 70) {
								field.setSpecial(field.getSpecial() ^ 0x2);
							}
						}
						switch (field.getFieldType()) {
						case 10: {
							switch (field.getWidgetType()) {
							case 3: {
								control = (AppxControl)this.parent.allocWidget("view.AppxLabel", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & 0x400L) != 0x0L);
								field.setData("");
								break;
							}
							case 50: {
								control = (AppxControl)this.parent.allocWidget("view.AppxPassword", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & 0x400L) != 0x0L);
								((AppxPassword)control).setMaxLen(field.getMaxLen());
								break;
							}
							case 51: {
								control = (AppxControl)this.parent.allocWidget("view.AppxField", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & 0x400L) != 0x0L);
								control.addScanButton(true);
								final AppxButton appxButton = new AppxButton(this, col + fieldCols, row, 8);
								appxButton.setField(control);
								this.scans.addElement(appxButton);
								appxButton.addActionListener(this.parent);
								appxButton.addKeyListener(this.parent);
								if (!this.isFocusBox) {
									appxButton.setEnabled(false);
								}
								this.add(appxButton);
								break;
							}
							case 52: {
								if (this.scroller != null && this.scroller.contains(field.getCol(), field.getRow()) && (field.getAttributes() & 0x3L) != 0x3L) {
									break;
								}
								control = new AppxColorBox(this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & 0x400L) != 0x0L, padding);
								if (field.getData() != null) {
									field.getWidgetData().wColorBg = field.getData().trim();
									break;
								}
								break;
							}
							}
							break;
						}
						case 20: {
							if (field.getWidgetType() != 80) {
								break;
							}
							if (this.scroller != null && this.scroller.contains(field.getCol(), field.getRow()) && (field.getAttributes() & 0x3L) != 0x3L) {
								break;
							}
							control = new AppxFormatField(this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & 0x400L) != 0x0L);
							int literalCount = 0;
							int maskPos = 0;
							for (int i = 0; i < field.getCols(); ++i) {
								if ((this.charAttributes[field.getRow()][field.getCol() + i] & 0x3L) != 0x3L) {
									++literalCount;
								}
							}
							// Build the mask: protected cells become escaped literals, input cells become 'C'
							final byte[] mask = new byte[field.getCols() + literalCount];
							for (int i = 0; i < field.getCols(); ++i) {
								if ((this.charAttributes[field.getRow()][field.getCol() + i] & 0x3L) != 0x3L) {
									mask[maskPos++] = 92;
									mask[maskPos++] = this.charArray[field.getRow()][field.getCol() + i];
								}
								else {
									mask[maskPos++] = 67;
								}
							}
							((AppxFormatField)control).setMask(new String(mask));
							((AppxFormatField)control).setRawDate(field.getRawDate());
							((AppxFormatField)control).setFld(field);
							if (field.getDateHi() > 5 && this.parent.document.checkForFeature(16384)) {
								control.addScanButton(true);
								final AppxButton appxButton2 = new AppxButton(this, col + fieldCols, row, 4);
								appxButton2.setField(control);
								this.scans.addElement(appxButton2);
								appxButton2.addActionListener(this.parent);
								appxButton2.addKeyListener(this.parent);
								((AppxFormatField)control).setScanButton(appxButton2);
								if (!this.isFocusBox) {
									appxButton2.setEnabled(false);
								}
								this.add(appxButton2);
								break;
							}
							break;
						}
						case 60: {
							switch (field.getWidgetType()) {
							case 60: {
								control = new AppxHtmlArea(this, field.getCol(), field.getRow(), field.getCols(), field.getRows());
								((AppxHtmlArea)control).setMaxLen(field.getMaxLen());
								break;
							}
							case 61: {
								control = new AppxRtfArea(this, field.getCol(), field.getRow(), field.getCols(), field.getRows());
								((AppxRtfArea)control).setMaxLen(field.getMaxLen());
								break;
							}
							case 3: {
								control = (AppxControl)this.parent.allocWidget("view.AppxLabel", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & 0x400L) != 0x0L);
								field.setData("");
								break;
							}
							default: {
								control = new AppxTextArea(this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & 0x400L) != 0x0L);
								((AppxTextArea)control).setMaxLen(field.getMaxLen());
								break;
							}
							}
							break;
						}
						case 40: {
							switch (field.getWidgetType()) {
							case 20: {
								break;
							}
							case 43: {
								control = (AppxControl)this.parent.allocWidget("view.AppxToggleButton", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & 0x400L) != 0x0L);
								break;
							}
							default: {
								control = (AppxControl)this.parent.allocWidget("view.AppxCheckBox", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & 0x400L) != 0x0L);
								if (!field.isNullOk()) {
									((AppxCheckBox)control).setNullOk(false);
									break;
								}
								((AppxCheckBox)control).setNullOk(true);
								break;
							}
							}
							break;
						}
						case 30: {
							switch (field.getWidgetType()) {
							case 31: {
								control = new AppxSlider(this, field.getCol(), field.getRow(), field.getCols(), field.getRows());
								break;
							}
							case 33: {
								control = new AppxProgressBar(this, field.getCol(), field.getRow(), field.getCols(), field.getRows());
								break;
							}
							}
							break;
						}
						case 70: {
							if (field.getWidgetType() != 20 && (this.scroller == null || !this.scroller.contains(field.getCol(), field.getRow()) || (field.getAttributes() & 0x3L) == 0x3L)) {
								control = new AppxComboBox(this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & 0x400L) != 0x0L, padding);
								if (!field.isNullOk()) {
									((AppxComboBox)control).setNullOk(false);
								}
								else {
									((AppxComboBox)control).setNullOk(true);
								}
								((AppxComboBox)control).setTokenKey(field.getAp(), field.getVer(), field.getId(), field.getSig(), field.getGroup());
								if (field.isTableValueRequired() && this.parent.document.checkForFeature(262144)) {
									((AppxComboBox)control).setEditable(true);
									break;
								}
								((AppxComboBox)control).setEditable(false);
								break;
							}
							field.setMaxLen(0);
							break;
						}
						}
						if (control == null) {
							int literalCount = 0;
							for (int i = 0; i < field.getCols(); ++i) {
								if ((this.charAttributes[field.getRow()][field.getCol() + i] & 0x3L) != 0x3L) {
									++literalCount;
								}
							}
							if (field.getWidgetType() == 2) {
								control = this.createLabel();
								control.setCellBounds(field.getCol(), field.getRow(), field.getCols(), field.getRows());
							}
							else if (literalCount > 0 && (attr & 0x3L) == 0x3L) {
								int maskPos = 0;
								control = new AppxFormatField(this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & 0x400L) != 0x0L);
								final byte[] mask = new byte[field.getCols() + literalCount];
								for (int i = 0; i < field.getCols(); ++i) {
									if ((this.charAttributes[field.getRow()][field.getCol() + i] & 0x3L) != 0x3L) {
										mask[maskPos++] = 92;
										mask[maskPos++] = this.charArray[field.getRow()][field.getCol() + i];
									}
									else {
										mask[maskPos++] = 67;
									}
								}
								((AppxFormatField)control).setMask(new String(mask));
							}
							else {
								control = (AppxControl)this.parent.allocWidget("view.AppxField", this, field.getCol(), field.getRow(), field.getCols(), field.getRows(), (field.getAttributes() & 0x400L) != 0x0L);
								((AppxField)control).setMaxLen(field.getMaxLen());
								final AppxField appxField = (AppxField)control;
							}
						}
						if (control != null) {
							field.setGuiField((JComponent)control);
							if ((attr & 0xF000000000L) != 0x0L) {
								((JComponent)control).setForeground(CharView.colorTable[(int)((attr & 0xF000000000L) >> 36) - 1]);
							}
							if ((attr & 0xF00000000L) != 0x0L) {
								((JComponent)control).setBackground(CharView.colorTable[(int)((attr & 0xF00000000L) >> 32) - 1]);
							}
							else if (!(control instanceof AppxSlider) && !(control instanceof AppxProgressBar) && !(control instanceof AppxLabel)) {
								((JComponent)control).setBackground(this.parent.editBgColor);
							}
							switch (field.getJustification()) {
							case 4:
							case 8: {
								MWidget.setProp(control, "setHorizontalAlignment", new Class[] { Integer.TYPE }, new Object[] { new Integer(4) });
								break;
							}
							case 16: {
								MWidget.setProp(control, "setHorizontalAlignment", new Class[] { Integer.TYPE }, new Object[] { new Integer(0) });
								break;
							}
							}
							if (control instanceof AppxControlItem && widgetData != null && (attr & 0x4L) != 0x0L) {
								widgetData.wTabable = new Boolean(true);
							}
							if (field.getWidgetData() != null) {
								field.getWidgetData().updateComponent(this.parent, control);
							}
							if ((field.getAttributes() & 0x3L) != 0x3L && !(control instanceof AppxLabel)) {
								((JComponent)control).setEnabled(false);
							}
							if (!this.isFocusBox) {
								((JComponent)control).setEnabled(false);
							}
							((JComponent)control).setVisible(true);
							if (field.isScannable() && ((field.getSpecial() & 0x2) == 0x0 || CharView.scanTokens) && fieldCols + col < this.bound.width && (this.charArray[row][fieldCols + col] == 32 || (this.charAttributes[row][fieldCols + col] & 0x30L) != 0x0L) && (fieldCols + col + 1 >= this.bound.width || ((this.charArray[row][fieldCols + col + 1] == 32 || (this.charAttributes[row][fieldCols + col + 1] & 0x30L) != 0x0L) && (this.charAttributes[row][fieldCols + col + 1] & 0x3L) != 0x3L))) {
								((AppxControl)field.getGuiField()).addScanButton(true);
								final AppxButton appxButton3 = new AppxButton(this, col + fieldCols, row, 2);
								this.scans.addElement(appxButton3);
								appxButton3.addActionListener(this.parent);
								appxButton3.addKeyListener(this.parent);
								appxButton3.setField(control);
								if (!this.isFocusBox) {
									appxButton3.setEnabled(false);
								}
								this.add(appxButton3);
							}
							control.setTouched(false);
							this.add((JComponent)control);
							if (control.containsCell(this.cursorX, this.cursorY) && ((JComponent)control).isFocusTraversable()) {
								this.defaultFocus = control;
							}
							if (this.scroller != null && this.scroller.contains(field.getCol(), field.getRow()) && field.getGuiField() instanceof AppxControlItem) {
								if ((field.getAttributes() & 0x3L) == 0x3L) {
									field.getGuiField().setBorder(BorderFactory.createLineBorder(Color.lightGray));
								}
								else {
									((JComponent)control).setBackground(Color.white);
									field.getGuiField().setBorder(BorderFactory.createLineBorder(Color.white));
								}
							}
							if (field.getData() != null) {
								final String data = field.getData();
								if (data.length() > 0 && Character.isWhitespace(data.charAt(0))) {
									// Keep leading whitespace, drop trailing whitespace
									final String trim = data.trim();
									control.setAppxText(data.substring(0, data.indexOf(trim) + trim.length()));
								}
								else {
									control.setAppxText(field.getData().trim());
								}
							}
							// Clear the character cells now covered by the widget
							for (int r = row; r < row + rows && r < this.bound.height; ++r) {
								for (int c = col; c < col + cols && c < this.bound.width; ++c) {
									this.charAttributes[r][c] &= 0xFFFFFFFFFFFFEFFFL;
									this.charArray[r][c] = 32;
								}
							}
						}
						if (control instanceof AppxControlItem) {
							((JComponent)control).removeMouseListener(CharView.view_2);
							((JComponent)control).addMouseListener(CharView.view_2);
						}
						if (this.firstField == null && ((JComponent)control).isEnabled()) {
							this.firstField = field;
						}
					}
				}
				if ((attr & 0x30L) != 0x0L && (attr & 0x100000L) == 0x0L) {
				}
				else {
					for (int r = 0; r < field.getRows(); ++r) {
						for (int c = 0; c < field.getCols(); ++c) {
							if (field.getType() == 11) {
								this.charAttributes[row + r][col + c] |= 0xB000000000000000L;
							}
							else {
								this.charAttributes[row + r][col + c] |= 0x1000000000000000L;
							}
							if (field.isNullOk()) {
								this.charAttributes[row + r][col + c] |= 0x800000000000000L;
							}
						}
					}
					if ((attr & 0x100000L) != 0x0L && field.getRows() > 0 && field.getCols() > 0) {
						if (field.getData() == null) {
							String s = new String(this.charArray[field.getRow()], field.getCol(), field.getCols());
							for (int r = 1; r < field.getRows(); ++r) {
								s = String.valueOf(s) + new String(this.charArray[field.getRow() + r], field.getCol(), field.getCols());
							}
							field.setData(s.trim());
						}
						final String picData = field.getData();
						if (picData != null && picData.startsWith("@")) {
							final int picRows = field.getRows();
							this.workWidget.setData(picData);
							this.addTokenizedButton(this.workWidget, row, col, picRows, fieldCols);
						}
						else {
							// A leading '$' names a background tile image
							if (picData != null && picData.startsWith("$")) {
								this.tileImage = this.parent.loadImage(picData.substring(1), true, true);
								this.customTileSet = true;
								return;
							}
							// Reuse an existing picture panel at the same position
							ImgPanel imgPanel = null;
							for (int i = this.pictures.size() - 1; i >= 0 && imgPanel == null; --i) {
								imgPanel = (ImgPanel)this.pictures.elementAt(i);
								if (col == imgPanel.getCellBounds().x && row == imgPanel.getCellBounds().y) {
									this.pictures.removeElementAt(i);
								}
								else {
									imgPanel = null;
								}
							}
							try {
								final Applet mainApplet = this.parent.getMainApplet();
								if (this.tempPic == null) {
									this.tempPic = new Vector();
								}
								if (imgPanel == null) {
									final ImgPanel newPanel = new ImgPanel(mainApplet, picData, col, row, fieldCols, field.getRows(), (attr & 0x100L) != 0x0L);
									this.add(newPanel);
									newPanel.setLocation(newPanel.getLocation().x + this.getInsets().left, newPanel.getLocation().y + this.getInsets().top);
									newPanel.setVisible(true);
									this.tempPic.addElement(newPanel);
								}
								else {
									this.tempPic.addElement(imgPanel);
									imgPanel.setURL(mainApplet, picData, (attr & 0x100L) != 0x0L);
								}
							}
							catch (Exception ex) {
								System.err.println("Display.addField() ImagePanel creation failed - Null Pointer");
								ex.printStackTrace();
							}
						}
					}
					else {
						this.fields.addElement(field);
						if (field.getType() == 11 && this.parent.guiEnabled) {
							this.charAttributes[row][col] |= 0x10L;
						}
					}
				}
			}
			catch (Exception ex) {
				System.err.println("Display.addField() Exception=" + ex);
				ex.printStackTrace();
			}
		}
	}
}
