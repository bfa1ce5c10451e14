/*
 * Wraps a Swing slider so it can sit on the character grid as an Appx control. Its cell bounds are
 * kept in columns and rows and are turned into a pixel location and size using CharView's
 * character width and height plus an offset. Its value is exchanged as text: getText gives the
 * integer value, and setText parses a number into it. The slider listens to its own focus, key and
 * change events. Gaining focus sets the parent's default button, records the current component and
 * moves the document cursor to the slider's cell. When a value change ends, it buffers an
 * ActionEvent carrying the stored action command to the view.
 */
package view;

import doc.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JSlider wrapper class for Appx compatibility.
 */
public class AppxSlider extends JSlider implements
                AppxControl,
                AppxControlItem,
                ActionListener,
                FocusListener,
                KeyListener,
                ChangeListener {

        /**
         * Grid units (column, row, columns wide, rows high), not pixels; getLocation and
         * getPreferredSize scale them by the character size.
         */
        Rectangle bounds;
        /**
         * Parent Display
         */
        Display parent;
        private boolean touched = false;
        private int maxLen;
        /**
         * When non-null, stateChanged buffers an ActionEvent with this command once the user
         * finishes adjusting; when null, no event is sent.
         */
        private String actionCommand;
        /**
         * Pixel correction added to every computed location and size; it starts as the shared
         * AppxControlUtils.nullOffset.
         */
        private Rectangle offset = AppxControlUtils.nullOffset;
        /**
         * Holds the tab sequence and tab flag; getTabable, both setTabable overloads and
         * isFocusTraversable delegate to it.
         */
        private AppxControlItemObj appxControlItemObj = new AppxControlItemObj();

        /**
         * Constructor.
         *
         * @param parent The parent.
         * @param maxLen Maximum length.
         */
        public AppxSlider(Display parent, int maxLen) {
                super();

                this.maxLen = maxLen;
            
                this.parent = parent;

                // Starts as a one-row cell maxLen columns wide at the origin; the positioned
                // constructor replaces it right after.
                setCellBounds(0, 0, maxLen, 1);

                addFocusListener(this);
                addKeyListener(this);
                // The slider is its own listener, so focus, key and value changes all arrive at
                // the methods below.
                addChangeListener(this);
        }

        /**
         * Constructor.
         *
         * @param parent The parent.
         * @param x      X coordinate of the top left corner.
         * @param y      Y coordinate of the top left corner.
         * @param width  Slider width.
         * @param height Slider height.
         */
        public AppxSlider(Display parent, int x, int y, int width, int height) {
                // Passes width as maxLen, then overwrites the provisional one-row bounds with the
                // real cell rectangle.
                this(parent, width);
                setCellBounds(x, y, width, height);
        }

        /**
         * Called when an action occurs.
         *
         * @param event action event.
         */
        public void actionPerformed(ActionEvent event) {
            // The event is forwarded only when the view holds a pending special option key whose
            // id is VK_HOME; any other action is ignored. The forwarded event keeps source, id and
            // modifiers but carries the command "222".
            if(parent.getView().optionSpecialKey.length() > 0) {
                if(parent.getView().optionSpecialKeyId == KeyEvent.VK_HOME) {
                    ActionEvent newEvent = new ActionEvent(
                                        event.getSource() // source
                                        , event.getID() // id
                                        , "222" // command text
                                        , event.getModifiers() // modifiers
                                        );
                    parent.getView().bufferAppxEvent(newEvent);
                }		
            }
        }

        /**
         * Override superclass method.
         */
        public void addScanButton(boolean addTheButton) {
        }

        /**
         * Check if cell is contained.
         *
         * @param cColumn Column.
         * @param cRow    Row.
         * @return true if cell is contained, false otherwise.
         */
        public boolean containsCell(int cColumn, int cRow) {
                if (bounds.contains(new Point(cColumn, cRow))) {
                        return true;
                } else {
                        return false;
                }
        }

        /**
         * Called when focus is gained.
         *
         * @param evt focus event.
         */
        public void focusGained(FocusEvent evt) {
            JFrame frame = parent.getView();
            JButton b = parent.defaultButton;
            // Points the frame's root pane at the parent display's default button, so that button
            // follows the display that owns the focused control.
            frame.getRootPane().setDefaultButton(b);        

            // remember the current component
            parent.getView().currentComponent = this;

            // The black focus border is drawn only for enabled sliders whose cell origin lies
            // inside the parent's scroller; focusLost puts back a light gray one.
            if(parent.scroller != null && parent.scroller.contains(bounds.x,bounds.y)) {
                if(this.isEnabled()) {
                    setBorder(BorderFactory.createLineBorder(Color.black));
                    repaint();
                }
            }

            // While the screen is locked, the cursor is left where it is.
            if(!parent.screenLocked) {
                CharView view = parent.getView();

                int cursorColumn = getCellBounds().x;
                int cursorRow = getCellBounds().y;

                // The cursor goes in relative to topBox, while the document cursor is absolute:
                // with topBox at cell (2,1) and the slider at (10,5), the document cursor becomes
                // column 12, row 6.
                CharView.topBox.putCursor(cursorColumn, cursorRow);
                Document doc = view.document;
                doc.display.cursor.row = CharView.topBox.getCellBounds().y + cursorRow;
                doc.display.cursor.column = CharView.topBox.getCellBounds().x + cursorColumn;
            }
        }

        /**
         * Called when focus is lost.
         *
         * @param evt focus event.
         */
        public void focusLost(FocusEvent evt) {
            // Cleared on every focus loss; the next control's focusGained sets it again.
            parent.getView().currentComponent = null;
            if(parent.scroller != null && parent.scroller.contains(bounds.x,bounds.y)) {
                if(this.isEnabled()) {
                    setBorder(BorderFactory.createLineBorder(Color.lightGray));
                    repaint();
                }
            }
        }

        public String getActionCommand() {
                return actionCommand;
        }

        /**
         * Get appx text.
         *
         * @return the slider value as text.
         */
        public String getAppxText() {
                return getText();
        }

        /**
         * Get cell bounds.
         *
         */
        public Rectangle getCellBounds() {
                return bounds;
        }

        public Point getLocation() {
                int x = bounds.x;
                int y = bounds.y;
                // Web look, or a cell inside the scroller, shifts by -2/+3 pixels instead of
                // -3/+2. For example, with charWidth 8 and bounds.x 5 and a zero offset, x is 38
                // in the first case and 37 otherwise.
                if( parent.getView().isWebLook() || ( (parent.scroller != null) && parent.scroller.contains(x,y) ) ) {
                    return new Point(
                    (bounds.x * CharView.charWidth - 2) + offset.x,
                    (bounds.y * CharView.charHeight + 3) + offset.y
                    );
                }
                else {
                    return new Point(
                    (bounds.x * CharView.charWidth - 3) + offset.x,
                    (bounds.y * CharView.charHeight + 2) + offset.y
                    );
                }
        }

        public Rectangle getOffset() {
                return offset;
        }

        public Dimension getPreferredSize() {
                super.getPreferredSize();
                int x = bounds.x;
                int y = bounds.y;
                // The same condition as getLocation picks a +4 or +6 pixel width. With 10 columns,
                // charWidth 8, charHeight 16, one row and a zero offset, the size is 84x16 or
                // 86x16.
                if( parent.getView().isWebLook() || ( (parent.scroller != null) && parent.scroller.contains(x,y) ) ) {
                        return new Dimension(
                        (bounds.width * CharView.charWidth + 4) + offset.width,
                        (bounds.height * CharView.charHeight) + offset.height
                        );
                }
                else {
                        return new Dimension(
                        (bounds.width * CharView.charWidth + 6) + offset.width,
                        (bounds.height * CharView.charHeight) + offset.height
                        );
                }
        }

        public int getTabable() {
                return appxControlItemObj.getTabable(parent);
        }

        /**
         * Get text.
         *
         * @return Text.
         */
        public String getText() {
                // The integer value as decimal text, for example 42 gives "42"; setText turns it
                // back.
                return String.valueOf(getValue());
        }

        public String getValueAdjustedCommand() {
                return getActionCommand();
        }

        public boolean isFocusTraversable() {
                // A disabled slider passes false, and appxControlItemObj then makes the final
                // decision using its tab state.
                return appxControlItemObj.isFocusTraversable((isEnabled() == true ? super.isFocusTraversable() : false));
        }

        /**
         * Override of superclass method for TAB key support between panel components
         */
        public boolean isManagingFocus() {
                return false;
        }

        public boolean isTouched() {
                return touched;
        }

        /**
         * Called when key is pressed.
         *
         * @param event key event.
         */
        public void keyPressed(KeyEvent event) {
            // Shared handling with the parent display; its boolean result is not used here.
            AppxControlUtils.keyPressed(event, parent);
        }

        /**
         * Called when key is released.
         *
         * @param event key event.
         */
        public void keyReleased(KeyEvent event) {

            CharView view = parent.getView();
            boolean appxEvStored = false;

            // appxEvStored is false at this point, so the test reduces to: the event is not an
            // AppxKeyEvent, and either the document is locked or stored AWT events are waiting.
            // Replayed AppxKeyEvents pass through, so they are not buffered a second time.
            if( ( ( view.document.locked || ( view.AWTEventStore.size() > 0 // process the remaining AWTEvents
                &&
                !(event instanceof AppxKeyEvent)
                && appxEvStored == false ) ) ) && event instanceof AppxKeyEvent == false ) {
                parent.getView().bufferAppxEvent(event); 
                // make sure it does not happen again
                event.consume();
            }
        }

        /**
         * Called when key is typed.
         *
         * @param event key event.
         */
        public void keyTyped(KeyEvent event) {
            AppxControlUtils.keyTyped(event, parent);
        }

        public void setActionCommand(String actionCommand) {
                this.actionCommand = actionCommand;
        }

        /**
         * Set appx text.
         *
         * @param str the text.
         */
        public void setAppxText(String str) {
                setText(str);
        }

        /**
         * Set cell bounds.
         *
         * @param x      X coordinate of the top left corner.
         * @param y      Y coordinate of the top left corner.
         * @param width  cell width.
         * @param height cell height.
         */
        public void setCellBounds(int x, int y, int width, int height) {
                bounds = new Rectangle(x, y, width, height);
        }

        public void setCellLocation(int x, int y) {
                if (bounds != null) {
                        // The given position is relative to the parent display's cell origin: with
                        // the parent at (3,2), a call with (4,1) stores (7,3). It does nothing
                        // while bounds is null.
                        bounds.x = x + parent.getCellBounds().x;
                        bounds.y = y + parent.getCellBounds().y;
                }

        }

        public void setCellSize(int width, int height) {
                if (bounds != null) {
                        // Changes only the width and height in cells; the origin stays.
                        bounds.width = width;
                        bounds.height = height;
                }

        }

        public void setOffset(Rectangle offset) {
                this.offset = offset;
        }

        /**
         * Sets tabable sequence number
         */
        public void setTabable(int tabable) {
                appxControlItemObj.setTabable(tabable);
        }

        /**
         * Sets tabable flag
         */
        public void setTabable(boolean isTabable) {
                appxControlItemObj.setTabable(isTabable);
        }

        /**
         * Set text.
         *
         * @param text Text.
         */
        public void setText(String text) {
            Float fl;
            // Null or empty text sets 0. Otherwise the text is parsed as a float and truncated
            // toward zero, so "12.7" gives 12 and "-3.9" gives -3. Non-numeric text makes the
            // Float constructor throw NumberFormatException.
            if(text == null || text.length() == 0)
                setValue(0);
            else {
                fl = new Float(text);
                int vl = fl.intValue();
                System.err.println("str=[" + text + "], fl=[" + fl + "], vl=[" + vl + "]" );
                // JSlider.setValue keeps the value within the slider's minimum and maximum, and a
                // real change fires stateChanged below.
                setValue(vl);
            }
        }

        public void setTouched(boolean value) {
                touched = value;
        }

        public void setValueAdjustedCommand(String command) {
                setActionCommand(command);
        }

        public void stateChanged(ChangeEvent event) {
            // While the screen is locked, changes, including those made through setText, neither
            // mark the slider touched nor buffer events.
            if( !parent.screenLocked ) {
                touched = true;
                // During a drag, only the bare value is shown in the status line; the action event
                // waits for the final value.
                if(getValueIsAdjusting()) {
                        parent.getView().setStatusText(""+getValue());
                }
                else {
                    parent.getView().setStatusText("new value = "+getValue());
                    if (actionCommand != null) {
                        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                            getActionCommand(),
                            0 // modifiers
                            );
                        // The event is queued on the view's buffer rather than dispatched
                        // directly, so it is processed in order with other buffered input.
                        parent.getView().bufferAppxEvent(e);
                    }
                }           	
            }
        }
};
