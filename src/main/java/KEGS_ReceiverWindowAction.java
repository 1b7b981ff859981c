/*
 * Window listener for the receiver window that passes a close request to the server's exit
 * handling; it ignores every other window event.
 */
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class KEGS_ReceiverWindowAction implements WindowListener {

  private final static String SERVER_SETTING_FILE = "server.set";
  private final static String CON_ERROR_MESSAGE1 = "Error :   %1";
  private final static String CON_MESSAGE1 = "Send or receive in progress. No new data being accepted.";


  KEGS_Server parent;

  public KEGS_ReceiverWindowAction(KEGS_Server mainClass) {
    parent = mainClass;
  }


  /*****	Receiver Window Events */

  public void windowClosed(WindowEvent evt) {
  }

  public void windowActivated(WindowEvent evt) {
  }

  /**
   * Closing the window runs the server's exit handling instead of disposing the window here.
   */
  public void windowClosing(WindowEvent evt) {
    processExit();
  }

  public void windowDeactivated(WindowEvent evt) {
  }

  public void windowDeiconified(WindowEvent evt) {
  }


  public void windowIconified(WindowEvent evt) {
  }

  public void windowOpened(WindowEvent evt) {
  }

  private void processExit() {
    parent.processExit();
  }


}
