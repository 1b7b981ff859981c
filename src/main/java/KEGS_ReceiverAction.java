import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//------------------------------------------------------------------------------
//  Class:  KEGS_ReceiverAction
//
//  Abstract:
//  Action listener for the main window's menu items and toolbar.  Each
//  listener is built with the code of the job it runs:
//     0 settings dialog          1 help topics          2 about
//     3 exit                     4 tips                 7 receive data now
//     8 toolbar (the button's command picks one of the other codes)
//     9 authors (the server's ID string)
//    10 purge data              11 update clients
//    13 mirror data now         14 maintenance list (the server's MAINT string)
//------------------------------------------------------------------------------
public class KEGS_ReceiverAction implements ActionListener
{
   private int code;
   private KEGS_Server parent;

   //===========================================================================
   //  Constructor
   //===========================================================================
   public KEGS_ReceiverAction(int code, KEGS_Server parent)
   {
      this.code = code;
      this.parent = parent;
   }

   //===========================================================================
   //  actionPerformed: runs the job of this listener's code; for the toolbar
   //  the job is picked by the command of the button pressed
   //===========================================================================
   public void actionPerformed(ActionEvent e)
   {
      int action = code;
      // Only the toolbar listener reads the command; an unknown command leaves action at 8, which
      // no case handles, so the press does nothing.
      if (code == 8)
      {
         String command = e.getActionCommand();
         if (command.equals("SENDTCPIP"))
            action = 13;
         else if (command.equals("CHECKDATA"))
            action = 7;
         else if (command.equals("PURGE"))
            action = 10;
         else if (command.equals("UPDATE_CLIENTS"))
            action = 11;
         else if (command.equals("SETUP"))
            action = 0;
         else if (command.equals("EXIT"))
            action = 3;
      }

      // Codes with no case here (5, 6, 8, 12) do nothing.
      switch (action)
      {
         case 0:
            // Only one settings dialog at a time; the dialog is modal, so the
            // constructor returns when it is closed.
            if (parent.SettingsDialogActive(true))
            {
               new KEGS_ReceiverSettings(parent);
               // Releases the single-dialog guard once the modal dialog is closed.
               parent.SettingsDialogActive(false);
            }
            break;
         case 1:
            // Help runs on its own thread, so the event thread is not held.
            new KEGS_HelpIndex(parent, "kegsindx").start();
            break;
         case 2:
            new KEGS_AboutETEWatchManagerServer(parent);
            break;
         case 3:
            parent.processExit();
            break;
         case 4:
            new KEGS_HelpIndex(parent, "kegstips").start();
            break;
         case 7:
            // Check now with each receiver that is on: wake the mail receiver
            // from its wait, and run one pass over the file transfer directory.
            if (parent.byMail)
               parent.Mailer.wake();
            // Each press starts a new thread for one pass over the directory.
            if (parent.byFileTransfer)
               new KEGS_ReceiveFileTransfer(parent, true, true).start();
            break;
         case 9:
            parent.putText(KEGS_Server.ID);
            break;
         case 10:
            new KEGS_ResetTable(parent);
            break;
         case 11:
            new KEGS_UpdateClients(parent);
            break;
         case 13:
            parent.sgw.LoadSave("all", 0);
            break;
         case 14:
            parent.putText(KEGS_Server.MAINT);
            break;
      }
   }
}
