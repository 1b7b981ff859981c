/*
 * Builds a preferences panel with two bordered groups: an ordered list of up to ten peer servers
 * kept as "port:host" entries, and the ports and client count this server receives on. The
 * constructor fills every field from the shared settings object, reading ServerPort0..9 with
 * ServerAddress0..9, Port, RequestDataPort and NumberofConcurrentClient, and keeps the two loaded
 * port values in OldPort and OldPort1. actionPerformed dispatches on the clicked button's command
 * to add, reorder, delete, edit or test-connect list entries. Nothing in this class writes the
 * settings back. setSendEnabled and setReceiveEnabled switch each group on or off as a whole.
 */
import com.rallanix.art.common.KEG_BorderPanel;
import com.rallanix.art.common.KEG_ETESettings;
import com.rallanix.art.common.KEG_NLS;
import com.rallanix.art.common.KEG_ResolveHostname;

import java.awt.Button;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 *  This class provides the host address and port # that
 *  enable this instance of eBA Manager Server to communicate
 *  with other servers, along with the ports it receives data on.
 */
class KEGS_Server2ServerSettings extends Panel
                                implements ActionListener {

   public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_Server2ServerSettings.java,v 1.2 2005/05/17 07:24:52 asmith Exp $";
   public static String MAINT = "@(#) 1-5C1NP,1-13157407,909.000";

   private static final String SERVER_NAME = "Server Name:";         // NLS_EXEMPT
   private static final String SERVER_PORT = "Server Port:";         // NLS_EXEMPT
   private static final String SERVER_LIST = "Server List:";         // NLS_EXEMPT
   /**
    * These labels also serve as the action commands that actionPerformed compares against, because
    * an AWT Button with no explicit action command reports its label; renaming a label changes the
    * command that is matched.
    */
   private static final String ADD = "Add";                          // NLS_EXEMPT
   private static final String UP = "Up";                            // NLS_EXEMPT
   private static final String DOWN = "Down";                        // NLS_EXEMPT
   private static final String DELETE = "Delete";                    // NLS_EXEMPT
   private static final String EDIT = "Edit";                        // NLS_EXEMPT
   private static final String PING = "Ping";                        // NLS_EXEMPT
   private static final String DATA_RECEIVE_PORT_NUMBER = "Data Receive Port Number:"; // NLS_EXEMPT
   private static final String REQUEST_DATA_PORT_NUMBER = "Request Data Port Number:"; // NLS_EXEMPT
   private static final String NUMBER_OF_CONCURRENT_CLIENTS = "Number of Concurrent Clients:"; // NLS_EXEMPT
   private static final String SEND_TCPIP_SETTINGS = "Send TCP/IP Settings"; // NLS_EXEMPT
   private static final String RECEIVE_TCPIP_SETTINGS = "Receive TCP/IP Settings"; // NLS_EXEMPT

   //
   //  Warning messages to alert conditions based on user input
   //
   private static final String PING_WARNING1 = "Connected to %1 successfully"; //NLS_EXEMPT
   /**
    * The server name typed in ServerName is passed as the substitution argument for %1 when the
    * ping result is shown.
    */
   private static final String PING_WARNING2 = "Can not connect to %1"; //NLS_EXEMPT

   /**
    * This member is used as a reference to the settings of the
    * manager server.
    */
   private KEG_ETESettings settings;

   /**
    * These members hold the server name and port entry fields,
    * the server list and the buttons that manage it.
    */
   private Label ServerLabel = new Label(SERVER_NAME);
   /**
    * In actionPerformed the text of ServerName is read as the host and the text of PortName as the
    * port number.
    */
   TextField ServerName = new TextField(30);
   private Label PortLabel = new Label(SERVER_PORT);
   TextField PortName = new TextField(10);
   private Label ServerListLabel = new Label(SERVER_LIST);
   /**
    * Holds entries as "port:host", shows five rows and allows single selection; Add stops
    * accepting entries at ten, matching the ten property slots the constructor reads.
    */
   List ServerList = new List(5, false);
   private Button Add = new Button(ADD);
   private Button Up = new Button(UP);
   private Button Down = new Button(DOWN);
   private Button Delete = new Button(DELETE);
   private Button Edit = new Button(EDIT);
   private Button ping = new Button(PING);
   KEGS_ReceiverSettings parent;

   //
   // port  - Data Receive
   // port1 - Request Data
   //
   TextField port;
   private Label portLabel = new Label(DATA_RECEIVE_PORT_NUMBER);
   /**
    * Set once in the constructor from the same keys as port and port1; this class never changes
    * them afterwards.
    */
   String OldPort;
   TextField port1;
   private Label portLabel1 = new Label(REQUEST_DATA_PORT_NUMBER);
   String OldPort1;
   private Label NumClientLabel = new Label(NUMBER_OF_CONCURRENT_CLIENTS);
   TextField NumClient;

   /**
    * This constructor builds the AWT components for entering
    * the send and receive TCP/IP settings.
    */
   public KEGS_Server2ServerSettings(KEGS_ReceiverSettings prnt) {
     parent = prnt;
     settings = prnt.parent.settings;

     // set the font used to write to the screen.
     setFont(new Font("SansSerif", Font.PLAIN, 12)); // NLS_EXEMPT

     // arrange for the server list buttons
     // to generate events for us to handle.
     Add.addActionListener(this);
     Up.addActionListener(this);
     Down.addActionListener(this);
     Delete.addActionListener(this);
     Edit.addActionListener(this);
     ping.addActionListener(this);

     //  load the list members from properties and put them in the list box
     for (int x=0; x<10; x++) {
     String item = new String(
                   settings.getProperty("ServerPort"+x)+":"+ //NLS_EXEMPT
                   settings.getProperty("ServerAddress"+x)); //NLS_EXEMPT
                   if (!item.equals(":")) ServerList.add(item); //NLS_EXEMPT
     }

     NumClient = new TextField(settings.getProperty("NumberofConcurrentClient"), 20); //NLS_EXEMPT
     port = new TextField(settings.getProperty("Port"), 20); //NLS_EXEMPT
     port1= new TextField(settings.getProperty("RequestDataPort"), 20); //NLS_EXEMPT
     OldPort=settings.getProperty("Port"); //NLS_EXEMPT
     OldPort1=settings.getProperty("RequestDataPort"); //NLS_EXEMPT


     GridBagLayout gridbag = new GridBagLayout();
     setLayout (gridbag);

     GridBagConstraints c = new GridBagConstraints();
     c.weightx = 0.0;
     c.weighty = 0.0;

     // Set-up the send settings group
         GridBagLayout gridbag1 = new GridBagLayout();
         // The send group layout: row 0 holds the two labels, row 1 the two entry fields with Add
         // in column 2, row 2 the list label with Ping, and rows 3 onward hold the list with Up,
         // Down, Delete and Edit stacked in column 1.
         Panel ServerPanel = new KEG_BorderPanel(SEND_TCPIP_SETTINGS);
         ServerPanel.setLayout(gridbag1);
         GridBagConstraints c1 = new GridBagConstraints();
     c1.insets = new Insets(0,0,0,0);
         c1.anchor = GridBagConstraints.WEST;
         c1.gridx = 0;
         c1.gridy = 0;
     gridbag1.setConstraints(ServerLabel, c1);
     ServerPanel.add(ServerLabel);

     c1.anchor = GridBagConstraints.WEST;
         c1.gridx = 0;
         c1.gridy = 1;
     gridbag1.setConstraints(ServerName, c1);
     ServerPanel.add(ServerName);

     c1.anchor = GridBagConstraints.WEST;
         c1.gridx = 1;
         c1.gridy = 0;
     gridbag1.setConstraints(PortLabel, c1);
     ServerPanel.add(PortLabel);

     c1.anchor = GridBagConstraints.WEST;
         c1.gridx = 1;
         c1.gridy = 1;
     gridbag1.setConstraints(PortName, c1);
     ServerPanel.add(PortName);

     c1.anchor = GridBagConstraints.CENTER;
         c1.gridx = 2;
         c1.gridy = 2;
     gridbag1.setConstraints(ping, c1);
     ServerPanel.add(ping);

     c1.anchor = GridBagConstraints.CENTER;
         c1.gridx = 2;
         c1.gridy = 1;
     gridbag1.setConstraints(Add, c1);
     ServerPanel.add(Add);

     // c1 is reused, so the horizontal fill and the 35-pixel left inset set here also apply to
     // every later component in the send group.
     c1.insets = new Insets(2,35,0,0);
     c1.fill = GridBagConstraints.HORIZONTAL;
         c1.anchor = GridBagConstraints.WEST;
         c1.gridx = 0;
         c1.gridy = 2;
     gridbag1.setConstraints(ServerListLabel, c1);
     ServerPanel.add(ServerListLabel);

         c1.anchor = GridBagConstraints.WEST;
         c1.gridx = 0;
         c1.gridy = 3;
     // The list spans rows 3 to 7 beside the four buttons; gridheight must go back to 1 before the
     // buttons are placed, or each button would also span five rows.
     c1.gridheight = 5;
     gridbag1.setConstraints(ServerList, c1);
     ServerPanel.add(ServerList);

     c1.gridheight = 1;
     c1.anchor = GridBagConstraints.CENTER;
     c1.gridx = 1;
     c1.gridy = 3;
     gridbag1.setConstraints(Up, c1);
     ServerPanel.add(Up);

     c1.anchor = GridBagConstraints.CENTER;
     c1.gridx = 1;
     c1.gridy = 4;
     gridbag1.setConstraints(Down, c1);
     ServerPanel.add(Down);

     c1.anchor = GridBagConstraints.CENTER;
     c1.gridx = 1;
     c1.gridy = 5;
     gridbag1.setConstraints(Delete, c1);
     ServerPanel.add(Delete);

     c1.anchor = GridBagConstraints.CENTER;
     c1.gridx = 1;
     c1.gridy = 6;
     gridbag1.setConstraints(Edit, c1);
     ServerPanel.add(Edit);


     //   Add the two groups to the main container using gridbag layout
     c.fill = GridBagConstraints.HORIZONTAL;
         add(ServerPanel, gridbag, c, 0, 0, 1, 5);

         GridBagLayout gridbag2 = new GridBagLayout();
         Panel RecvPanel = new KEG_BorderPanel(RECEIVE_TCPIP_SETTINGS);
         RecvPanel.setLayout(gridbag2);
         GridBagConstraints c2 = new GridBagConstraints();
     c2.insets = new Insets(0,0,0,0);
         c2.anchor = GridBagConstraints.EAST;
         c2.gridx = 0;
         c2.gridy = 0;
     gridbag2.setConstraints(portLabel, c2);
     RecvPanel.add(portLabel);

     c2.anchor = GridBagConstraints.WEST;
         c2.gridx = 1;
         c2.gridy = 0;
     gridbag2.setConstraints(port, c2);
     RecvPanel.add(port);

     // The rows on screen run data receive port (0), concurrent clients (1), request data port
     // (2), which is not the order the components are added in.
     c2.anchor = GridBagConstraints.EAST;
         c2.gridx = 0;
         c2.gridy = 2;
     gridbag2.setConstraints(portLabel1, c2);
     RecvPanel.add(portLabel1);

     c2.anchor = GridBagConstraints.WEST;
         c2.gridx = 1;
         c2.gridy = 2;
     gridbag2.setConstraints(port1, c2);
     RecvPanel.add(port1);

     c2.anchor = GridBagConstraints.EAST;
         c2.gridx = 0;
         c2.gridy = 1;
     gridbag2.setConstraints(NumClientLabel, c2);
     RecvPanel.add(NumClientLabel);

     c2.anchor = GridBagConstraints.WEST;
         c2.gridx = 1;
         c2.gridy = 1;
     gridbag2.setConstraints(NumClient, c2);
     RecvPanel.add(NumClient);

     c.fill = GridBagConstraints.BOTH;
         // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the receive group fills the rest
         // of row 6 and is two rows tall.
         add(RecvPanel, gridbag, c, 0, 6, 0, 2);

   }

   /**
    * This method responds to user action within this
    * panel. The user has selected something.
    */
   public void actionPerformed(ActionEvent e) {
     String command = e.getActionCommand();

     if (command.equals(ADD)) {

     // Once the list holds ten entries, Add does nothing.
     if (ServerList.getItemCount() < 10) {

         String portNumber = new String();
         String hostName = new String();
         String name = new String();
         String host = new String();
         host = ServerName.getText().trim();
         name = PortName.getText().trim();
         String localName="";
         String localHost = new String();


         // getLocalHost can throw UnknownHostException, an IOException; localName then stays
         // empty.
         try {
           InetAddress localhost = InetAddress.getLocalHost();
           localName = localhost.getHostName().trim();
           localHost = localhost.getHostAddress();
         }
         catch (IOException ioErr) {
           localName = "";
         }
             // make sure the Port Name is not blank, make sure the
             // Host Name is not blank
             if (!name.equals("") && !host.equals("")) {

                 if ((host.equalsIgnoreCase(localName) ||
                     host.equalsIgnoreCase("localhost") ||
                     host.startsWith("127.") ||
                     (host.equals(localHost))) &&
                     name.equals(port.getText())) {
                     KEGS_HostNameConflict conflict = new KEGS_HostNameConflict(parent.parent);
                     return;
                 }

                 // Only the first dot-separated label of each name is compared, without regard to
                 // case; for example "srv1.example.com" and "SRV1" both give "srv1", which with
                 // the same port opens KEGS_PossibleHostNameConflict.
                 StringTokenizer local = new StringTokenizer(localName, ".");
                 String local1 = local.nextToken();
                 StringTokenizer host1 = new StringTokenizer(host, ".");
                 String host2 = host1.nextToken();
                 if ( name.equals(port.getText()) &&
                    local1.equalsIgnoreCase(host2))
                       {
                       KEGS_PossibleHostNameConflict conflict2 =
                       new KEGS_PossibleHostNameConflict(this);
                       return;
                   }

                 // localName is used for scanning actual host name
                 // make sure the primary name for the local host is
                 // registered with DNS or at least in the hosts file
                 try{
                   // localName is recomputed by reverse-looking-up the local address and
                   // lowercasing the result; any failure gives "unknown". The value goes to the
                   // resolver below.
                   InetAddress addr2 = InetAddress.getLocalHost();
                   InetAddress addr=InetAddress.getByName(addr2.getHostAddress());
                   localName =addr.getHostName().toLowerCase();
                 } catch(Exception e1){
                   localName="unknown";
                 }

                 // The resolver receives the host, port, current list and local name; only a
                 // non-empty resolved name leads to an entry being added.
                 KEG_ResolveHostname rslv = new KEG_ResolveHostname(
                         parent.parent,
                         parent.parent.getFrame(),
                         host, name, ServerList, localName );

                 hostName = rslv.getResolvedHostname();
                 if (hostName.length() > 0) {
                     // The host is resolved before the port is checked, so a port with non-digits
                     // can still reach the resolver and only then produce KEGS_NotDigitWarning.
                     if (isNumber(name)){
                         portNumber = new StringBuffer().append(name)
                                        .append(":").append(hostName).toString();  //NLS_EXEMPT
                         // New entries go to index 0, the top of the list, and both entry fields
                         // are cleared for the next one.
                         ServerList.add(portNumber,0);
                         PortName.setText("");
                         ServerName.setText("");
                     }
                     else {
                        KEGS_NotDigitWarning warning = new KEGS_NotDigitWarning(this);
                     }
                 }
             }
       }
     }
         else if (command.equals(UP)) {
         // Up swaps the selected entry with the one above and moves the selection with it; with
         // curSel 2, entries 1 and 2 trade places and index 1 becomes selected. No selection (-1)
         // or the top entry (0) does nothing.
         int curSel = ServerList.getSelectedIndex();
         if (curSel > 0) {
             String thisItem = new String(ServerList.getItem(curSel - 1));
             ServerList.replaceItem(ServerList.getItem(curSel), (curSel - 1));
             ServerList.replaceItem(thisItem, curSel);
             ServerList.select(curSel - 1);
             return;
         }
     }
         else if (command.equals(DOWN)) {
         int curSel = ServerList.getSelectedIndex();
         // Down mirrors Up; nothing happens with no selection or when the last entry is selected.
         if (curSel >= 0 && curSel < (ServerList.getItemCount() - 1)) {
             String thisItem = new String(ServerList.getItem(curSel + 1));
             ServerList.replaceItem(ServerList.getItem(curSel), (curSel + 1));
             ServerList.replaceItem(thisItem, curSel);
             ServerList.select(curSel + 1);
             return;
         }
     }
         else if (command.equals(DELETE)) {
         int curSel = ServerList.getSelectedIndex();
         if (curSel != -1) {
             // Before removal a neighbour is selected: the previous entry when the last one is
             // deleted, otherwise the next one.
             if (curSel == (ServerList.getItemCount() - 1)){
                 ServerList.select(curSel - 1);
             } else {
                 ServerList.select(curSel + 1);
             }
             ServerList.delItem(curSel);
             return;
         }
     }
         else if (command.equals(EDIT))
     {
         int curSel = ServerList.getSelectedIndex();
         if (curSel >= 0)
        {
         // Edit splits the entry at the colon back into the two fields and removes it from the
         // list; for "5000:hostA" PortName gets "5000" and ServerName gets "hostA". Pressing Add
         // afterwards inserts it again at the top.
         String thisItem = new String(ServerList.getSelectedItem());
         StringTokenizer edit = new StringTokenizer(thisItem, ":");
         PortName.setText(edit.nextToken());
         ServerName.setText(edit.nextToken());
         ServerList.delItem(curSel);
         return;
         }
     } else if (command.equals(PING)) {

         // Ping runs only when both fields are filled and the port is all digits; the result
         // appears in KEGS_PingWarning using the connected or failed message.
         if ( (ServerName.getText().length() > 0) &&
                 (PortName.getText().length() > 0) &&
                 isNumber(PortName.getText())) {
             if (pingHost(ServerName.getText(), Integer.parseInt(PortName.getText())) ) {
                 KEGS_PingWarning warning = new KEGS_PingWarning(
                                                 parent.parent,
                                                 parent.parent.getFrame(),
                                                 KEG_NLS.getStringFrom(PING_WARNING1, ServerName.getText()));
             } else {
                 KEGS_PingWarning warning = new KEGS_PingWarning(
                                                 parent.parent,
                                                 parent.parent.getFrame(),
                                                 KEG_NLS.getStringFrom(PING_WARNING2, ServerName.getText()));
             }
         }
     }
   }

   /**
    * This method adds a Component 'c' to a GridBagLayout.
    */
   private void add(Component c, GridBagLayout g, GridBagConstraints gb,
                 int x, int y, int w, int h) {
     gb.gridx      = x;
     gb.gridy      = y;
     gb.gridwidth  = w;
     gb.gridheight = h;
     g.setConstraints(c, gb);
     add(c);
   }

   /**
    * Enables or disables every control in the send group, the list and all its buttons included.
    */
   public void setSendEnabled(boolean enab){
      ServerName.setEnabled(enab);
      PortName.setEnabled(enab);
      ServerList.setEnabled(enab);
      Add.setEnabled(enab);
      Up.setEnabled(enab);
      Down.setEnabled(enab);
      Delete.setEnabled(enab);
      Edit.setEnabled(enab);
      ping.setEnabled(enab);
   }

   /**
    * Enables or disables the three receive-side fields together.
    */
   public void setReceiveEnabled(boolean enab){
      port.setEnabled(enab);
      port1.setEnabled(enab);
      NumClient.setEnabled(enab);
   }

   /**
    * Check if the data is already in server list or not
    */
   public boolean isInList(String s) {
     // Compares whole "port:host" entries regardless of case, so "5000:HostA" matches
     // "5000:hosta".
     for (int i=0; i<ServerList.getItemCount(); i++)
     if (ServerList.getItem(i).equalsIgnoreCase(s)) return true;
     return false;
   }

   /**
    * This method returns TRUE if the string parameter
    * is actually a number.
    */
   public boolean isNumber(String s1) {
    // Returns true for an empty string; Character.isDigit also accepts digit characters from
    // non-Latin scripts.
    for ( int i = 0; i < s1.length(); i++) {
     if (Character.isDigit(s1.charAt(i)) == false){
       return false;
     }
    }
    return true;
   }

   /**
    * Success means a TCP connection opened and was closed at once; the socket is bound to the
    * local address from parent.parent.getInetAddr() with local port 0, letting the system pick a
    * free port. Any exception, including unknown host or refused connection, yields false.
    */
   private boolean pingHost(String address, int port) {
         boolean ret = true;

         try
         {
            Socket s = new Socket(address, port, parent.parent.getInetAddr(), 0);
            
            s.close();
         }
         catch(Exception e)
         {
            ret = false;
         }
         
         return(ret);
   }

}
