package view;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * The best way I could think to avoid a lot of repeat code seems to be to provide a set
 * of utility methods. There was just too much common code spread over several controls.
 */
public abstract class AppxControlUtils {

  //---------------------------------------------------------------------------
  // Constants
  //---------------------------------------------------------------------------

  /**
   * Constant definition for no offset used by scrollable panels
   */
  public static Rectangle nullOffset = new Rectangle(0, 0, 0, 0);

  //---------------------------------------------------------------------------
  // Methods
  //---------------------------------------------------------------------------

  /**
   * Changes the default button of the parent display frame
   *
   * @param disp the parent display object
   */
    public static void focusGained(Display disp) {
    	JFrame frame = disp.getView();
    	JButton button = disp.defaultButton;
      frame.getRootPane().setDefaultButton(button);
    }

  /**
   * Adds a key pressed event onto the event stack
   *
   * @param e KeyEvent event being processed
   * @param disp the parent Display window
   *
   * @return whether or not this key event should be processed
   */
  public static boolean keyPressed(KeyEvent e, Display disp) {
    // View
    CharView view = disp.getView();

    // If this KeyEvent did not originate from our keyboard handeler. Now is a good
    // time to either add to the keystore or process directly based on the state of the stack
    if ((view.document.locked || view.AWTEventStore.size() > 0) && !(e instanceof AppxKeyEvent)) {
      // Add the event onto the stack to be processed
      disp.getView().bufferAppxEvent(e);

      // Now that we've handled it, consume the event so it cant be processed by anyone else
      e.consume();

      // Return false so calling method knows not to process
      return false;
    }

    // Pass the special option key on to the view
    if (disp.getView().optionSpecialKeyId > 0 && disp.getView().optionSpecialKeyId == e.getKeyCode()) {
      disp.getView().bufferAppxEvent(e);
      e.consume();
    }
    return true;
  }

  /**
   * Adds a key released event onto the event stack
   *
   * @param e KeyEvent event being processed
   * @param disp the parent Display window
   *
   * @return whether or not this key event should be processed
   */
  public static boolean keyReleased(KeyEvent e, Display disp) {
    // View
    CharView view = disp.getView();

    // If this KeyEvent did not originate from our keyboard handeler. Now is a good
    // time to either add to the keystore or process directly based on the state of the stack
    if ((view.document.locked || view.AWTEventStore.size() > 0) && !(e instanceof AppxKeyEvent)) {
      // Add the event onto the stack to be processed
      disp.getView().bufferAppxEvent(e);

      // Now that we've handled it, consume the event so it cant be processed by anyone else
      e.consume();

      // Return false so calling method knows not to process
      return false;
    }

    return true;
  }

  /**
   * Adds a key typed event onto the event stack
   *
   * @param e KeyEvent event being processed
   * @param disp the parent Display window
   *
   * @return whether or not this key event should be processed
   */
  public static boolean keyTyped(KeyEvent e, Display disp) {
    // View
    CharView view = disp.getView();

    // If this KeyEvent did not originate from our keyboard handeler. Now is a good
    // time to either add to the keystore or process directly based on the state of the stack
    if ((view.document.locked || view.AWTEventStore.size() > 0) && !(e instanceof AppxKeyEvent)) {
      // Add the event onto the stack to be processed
      disp.getView().bufferAppxEvent(e);

      // Now that we've handled it, consume the event so it cant be processed by anyone else
      e.consume();

      // Return false so calling method knows not to process
      return false;
    }

    // Pass the option key on to the view when no special option key is set
    if (e.getKeyChar() == disp.getView().optionKey && disp.getView().optionSpecialKey.length() == 0) {
      disp.getView().bufferAppxEvent(e);
      e.consume();
    }
    // Re-route the digits back onto the stack while a sequence is in progress
    else if (disp.getView().seqIdx > 0 && e.getKeyChar() >= '0' && e.getKeyChar() <= '9') {
      disp.getView().bufferAppxEvent(e);
      e.consume();
    }
    return true;
  }
}
