/*
 * Builds an AWT panel for editing client socket settings: a list of up to ten port:address server
 * entries, fields for entering a server name and send-data port, an accept-request port field and
 * a move-to-top checkbox. The constructor reads the initial values from the settings object, lays
 * out two bordered sub-panels with GridBagLayout, and registers the panel as the listener for its
 * six buttons. actionPerformed then edits the list in place, by adding, reordering, deleting or
 * pulling an entry back into the fields, and can test a host by opening and closing a TCP socket.
 * This panel never writes changes back to the settings object itself.
 */
import com.rallanix.art.common.KEG_BorderPanel;
import com.rallanix.art.common.KEG_ETESettings;
import com.rallanix.art.common.KEG_Format;
import com.rallanix.art.common.KEG_IntegerTextField;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResolveHostname;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.Socket;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
  * This class displays panel of client socket settings.
  */
public class KEGS_ClientSocketSettings extends java.awt.Panel implements java.awt.event.ActionListener, KEG_ResourceTable
{
  public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ClientSocketSettings.java,v 1.2 2005/05/17 07:24:52 devuser Exp $";
  public static String MAINT = "@(#) 1-32LKA,862.007,1-5C1O2,1-5C1NP,1-13157407";

  private KEG_ETESettings settings;

  KEG_IntegerTextField port;
  private java.awt.Label portLabel;
  KEG_IntegerTextField Aport;
  private java.awt.Label AportLabel;

  private java.awt.Label Server;
  java.awt.TextField ServerName;

  private java.awt.Button Add;
  private java.awt.Button ping;

  private java.awt.Button Up;

  private java.awt.Button Down;

  private java.awt.Button Delete;

  private java.awt.Button Edit;

  /**
   * Rows have the form port:address; their order is the order shown to the user and changed by Up
   * and Down.
   */
  java.awt.List ServerList;
  private java.awt.Label ServerListLabel;

  java.awt.Checkbox moveServer;

  private String OldAPort;

  KEGS_Server parent;

  public KEGS_ClientSocketSettings(KEG_ETESettings aSettings, KEGS_Server parent, java.awt.Frame ParentFrame, String ClientHostname)
  {
    super();

    settings = aSettings;
    this.parent = parent;
    this.parentFrame = ParentFrame;

    // Only the text before the first underscore is kept as the client host; for example "alpha_2"
    // gives "alpha". ClientHostname must contain at least one character other than an underscore,
    // or nextToken throws.
    StringTokenizer stok = new StringTokenizer(ClientHostname, "_");
    clientHost = stok.nextToken();

    port = new KEG_IntegerTextField("", 10);
    Aport = new KEG_IntegerTextField("", 10);

    setFont(new java.awt.Font("Serif",0,12));

    portLabel = new java.awt.Label(res.getString("RES_SEND_DATA_PORT_NUMBER"));
    AportLabel = new java.awt.Label(res.getString("RES_ACCEPT_REQUEST_PORT_NUMBER"));

    Server = new java.awt.Label(res.getString("CENTRAL_SERVER_ADDRESS"));
    ServerName = new java.awt.TextField(30);

    Add = new Button(res.getString("ADD"));
    ping = new Button(res.getString("PING"));

    Up = new Button(res.getString("UP"));

    Down = new Button(res.getString("DOWN"));

    Delete = new Button(res.getString("DELETE"));

    Edit = new Button(res.getString("EDIT"));

    ServerList = new java.awt.List(5, false);
    ServerListLabel = new java.awt.Label(res.getString("SERVER_PORT_AND_ADDRESS_LIST"));

    moveServer = new java.awt.Checkbox(res.getString("MOVE_CONNECTED_SERVER_TO_THE_TOP"));

    // Reads the slots ServerPort0..9 and ServerAddress0..9 into rows; for example, port "9100"
    // with address "hostA" becomes "9100:hostA".
    for (int i=0; i<10; i++)
    {
      String line = new String(
         new StringBuffer(String.valueOf(settings.getProperty(new StringBuffer("ServerPort").append(i).toString())))
         .append(":")
         .append(settings.getProperty(new StringBuffer("ServerAddress").append(i).toString()))
         .toString());
      // A slot is skipped only when both the port and the address are empty strings; a slot with
      // just one of them is still listed, for example ":hostA".
      if (line.equals(":"))
        continue;

      ServerList.add(line);
    };

    OldAPort = settings.getProperty("AcceptRequestPort");

    Aport.setText(OldAPort);

    // The comparison ignores case; any value other than yes leaves the checkbox at its default,
    // unchecked.
    if ( settings.getProperty("MoveServer").equalsIgnoreCase("Yes"))
      moveServer.setState(true);

    java.awt.GridBagLayout mainGridbag = new java.awt.GridBagLayout();
    setLayout(mainGridbag);
    java.awt.GridBagConstraints mainConstraints = new java.awt.GridBagConstraints();
    mainConstraints.weightx = 0.0;
    mainConstraints.weighty = 0.0;

    //
    //Send Data Port Number Panel
    //
    java.awt.GridBagLayout gridbag = new java.awt.GridBagLayout();
    // Column 0 holds the server label, name field, list label, list (rows 3 to 6) and checkbox;
    // column 1 holds the port label and field, then Up, Down, Delete and Edit beside the list;
    // column 2 holds Add and Ping.
    KEG_BorderPanel southpanel = new KEG_BorderPanel( res.getString("SERVER_AND_PORT_SETTINGS"));
    southpanel.setLayout(gridbag);
    java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
    c.insets = new java.awt.Insets(0,0,0,0);

    //
    //Server Name
    //
    c.anchor = java.awt.GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 0;
    gridbag.setConstraints(Server, c);
    southpanel.add(Server);

    c.anchor = java.awt.GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 1;
    gridbag.setConstraints(ServerName, c);
    southpanel.add(ServerName);

    //
    //Send Data Port Number
    //
    c.anchor = java.awt.GridBagConstraints.WEST;
    c.gridx = 1;
    c.gridy = 0;
    gridbag.setConstraints(portLabel, c);
    southpanel.add(portLabel);

    c.anchor = java.awt.GridBagConstraints.WEST;
    c.gridx = 1;
    c.gridy = 1;
    gridbag.setConstraints(port,c);
    southpanel.add(port);

    //
    //ADD BUTTON
    //
    c.anchor = java.awt.GridBagConstraints.WEST;
    c.gridx = 2;
    c.gridy = 1;
    gridbag.setConstraints(Add, c);
    southpanel.add(Add);

    //
    //PING BUTTON
    //
    c.anchor = java.awt.GridBagConstraints.WEST;
    c.gridx = 2;
    c.gridy = 2;
    gridbag.setConstraints(ping, c);
    southpanel.add(ping);

    //
    //Server and Port List
    //
    c.insets = new java.awt.Insets(2, 10, 2, 10);
    c.fill = java.awt.GridBagConstraints.HORIZONTAL;
    c.anchor = java.awt.GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 2;
    gridbag.setConstraints(ServerListLabel, c);
    southpanel.add(ServerListLabel);

    c.anchor = java.awt.GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 3;
    // setConstraints copies the constraints, so resetting gridheight to 1 right afterwards leaves
    // the list spanning four rows while keeping later components to a single row.
    c.gridheight = 4;
    gridbag.setConstraints(ServerList, c);
    c.gridheight = 1;
    southpanel.add(ServerList);

    c.anchor = java.awt.GridBagConstraints.CENTER;
    c.gridx = 1;
    c.gridy = 3;
    gridbag.setConstraints(Up, c);
    southpanel.add(Up);

    c.anchor = java.awt.GridBagConstraints.CENTER;
    c.gridx = 1;
    c.gridy = 4;
    gridbag.setConstraints(Down,c);
    southpanel.add(Down);

    c.anchor = java.awt.GridBagConstraints.CENTER;
    c.gridx = 1;
    c.gridy = 5;
    gridbag.setConstraints(Delete,c);
    southpanel.add(Delete);

    c.anchor = java.awt.GridBagConstraints.CENTER;
    c.gridx = 1;
    c.gridy = 6;
    gridbag.setConstraints(Edit,c);
    southpanel.add(Edit);

    c.anchor = java.awt.GridBagConstraints.CENTER;
    c.gridx = 0;
    c.gridy = 7;
    gridbag.setConstraints(moveServer,c);
    southpanel.add(moveServer);

    mainConstraints.fill = java.awt.GridBagConstraints.BOTH;
    // A width of 0 is GridBagConstraints.REMAINDER, so this panel ends its row; it starts at
    // column 0, row 3, with a height of 6.
    add(southpanel, mainGridbag, mainConstraints, 0, 3, 0, 6);

    //
    //Accept Request Port Number Panel
    //
    gridbag = new java.awt.GridBagLayout();
    KEG_BorderPanel accept = new KEG_BorderPanel(res.getString("PORT_SETTINGS"));
    accept.setLayout(gridbag);
    c = new java.awt.GridBagConstraints();
    c.insets = new java.awt.Insets(0,0,0,0);

    c.anchor = java.awt.GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 0;
    gridbag.setConstraints(AportLabel, c);
    accept.add(AportLabel);

    c.anchor = java.awt.GridBagConstraints.WEST;
    c.gridx = 1;
    c.gridy = 0;
    gridbag.setConstraints(Aport, c);
    accept.add(Aport);

    mainConstraints.fill = java.awt.GridBagConstraints.BOTH;
	  // Placed at column 1, row 10, with a height of 4 and a width of REMAINDER.
	  add(accept, mainGridbag, mainConstraints, 1, 10, 0, 4);

    // All six buttons share this listener, and actionPerformed tells them apart by the event
    // source.
    Add.addActionListener(this);
    Up.addActionListener(this);
    Down.addActionListener(this);
    Delete.addActionListener(this);
    Edit.addActionListener(this);
    ping.addActionListener(this);
  };

  /**
   * Field initializers run before the constructor body, so res is already set when the constructor
   * reads its labels.
   */
  ResourceBundle res = KEG_Resource.localResources;
  private java.awt.Frame parentFrame;

  private String clientHost;

  /**
   * Called by AWT when an action is performed.
   * Handles the server list buttons and the ping button.
   * @param event Event that occured.
   */
  public void actionPerformed(ActionEvent event)
  {
    event.getActionCommand();
    Object target = event.getSource();

    if (target == Add)
    {
      // An entry is added only when the list holds fewer than ten rows, matching the ten slots
      // read at construction, and both fields are non-blank after trimming.
      if (
           ((ServerList.getItemCount() < 10))
           &&
           ((port.getText().trim().length() > 0) && (ServerName.getText().trim().length() > 0))
         )
      {
        String server = ServerName.getText().trim();
        String portString = port.getText().trim();

        //resolve the hostname
        KEG_ResolveHostname insHost = new KEG_ResolveHostname(parent, parentFrame, server, portString, ServerList,clientHost);

        String hostnameIP = insHost.getResolvedHostname();

        // An empty result adds nothing and leaves both fields as typed.
        if (hostnameIP.length() > 0)
        {
          String noChange = new StringBuffer(String.valueOf(portString)).append(":").append(hostnameIP).toString();
          // New entries go to the top, so port "9100" with the name resolved to "hostA" becomes
          // row 0 as "9100:hostA".
          ServerList.add(noChange, 0);

          ServerName.setText("");
          port.setText("");
        };
      }
    }
    else if (target == Up)
    {
      // getSelectedIndex returns -1 when nothing is selected, so i > 0 rules out both no selection
      // and the top row; after the swap, the selection follows the moved row.
      int i = ServerList.getSelectedIndex();
      if (i > 0)
      {
        String oldValue = new String(ServerList.getItem(i-1));
        ServerList.replaceItem(ServerList.getItem(i), i-1);
        ServerList.replaceItem(oldValue, i);
        ServerList.select(i-1);
      }
    }
    else if (target == Down)
    {
      int i = ServerList.getSelectedIndex();
      // This mirrors Up, ruling out the last row and no selection.
      if (i >= 0 && i < ServerList.getItemCount()-1)
      {
        String oldValue = new  String(ServerList.getItem(i+1));
        ServerList.replaceItem(ServerList.getItem(i), i+1);
        ServerList.replaceItem(oldValue, i);
        ServerList.select(i+1);
      }
    }
    else if (target == Delete)
    {
      int i = ServerList.getSelectedIndex();
      if (i != -1)
      {
        // Moves the selection to a neighbour before removing the row: the next row, or the
        // previous one when the last row is deleted. For example, deleting row 2 of 5 selects row
        // 3, which becomes row 2 after the removal.
        if (i == ServerList.getItemCount() - 1)
        {
          ServerList.select(i-1);
        }
        else
        {
          ServerList.select(i+1);
        }
        ServerList.remove(i);
      }
    }
    else if (target == Edit)
    {
      int i = ServerList.getSelectedIndex();
      if (i >= 0)
      {
        // Splits the row at the colon into the port and server fields, then removes it, so
        // pressing Add puts it back at the top. The row needs a non-empty part on each side of the
        // colon for both nextToken calls to succeed.
        String line = new String(ServerList.getSelectedItem());
        java.util.StringTokenizer stok = new java.util.StringTokenizer(line,":");
        port.setText(stok.nextToken());
        ServerName.setText(stok.nextToken());
        ServerList.delItem(i);
      }
    }
    else if (target == ping)
    {
      // The raw field text is used without trimming, and parseInt expects the port field to hold
      // an integer.
      if (port.getText().length() > 0 && ServerName.getText().length()>0)
      {
        if (pingHost(ServerName.getText(), Integer.parseInt(port.getText())))
        {
          // Either outcome shows a KEGS_PingWarning with a formatted message, and the result is
          // logged only in debug mode.
          new KEGS_PingWarning(parent, parentFrame, KEG_Format.format(res, "SCS_TXT001",  ServerName.getText()));
          if (parent.isDebug())
            KEG_Message.putLog("MSG_SCS001", ServerName.getText());
        }
        else
        {
          new KEGS_PingWarning(parent, parentFrame, KEG_Format.format(res, "SCS_TXT002", ServerName.getText()));
          if (parent.isDebug())
            KEG_Message.putLog("MSG_SCS002", ServerName.getText());
        };
      }
    }
  }

  /**
   * Places a component in this panel's outer grid by overwriting the position and span on the
   * shared gbc; reusing gbc is fine because setConstraints copies it.
   */
  private void add(Component c, java.awt.GridBagLayout gb, java.awt.GridBagConstraints gbc,
                   int x, int y, int w, int h)
  {
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gb.setConstraints(c,gbc);
    this.add(c);
  }

  /**
   * Toggles the child controls only; moveServer is left as it is, and because super is not called,
   * the panel's own enabled state does not change.
   */
  public void setEnabled(boolean bool)
  {
    port.setEnabled(bool);
    Aport.setEnabled(bool);
    Add.setEnabled(bool);
    Up.setEnabled(bool);
    Down.setEnabled(bool);
    Delete.setEnabled(bool);
    Edit.setEnabled(bool);
    ServerName.setEnabled(bool);
    ServerList.setEnabled(bool);
    ping.setEnabled(bool);
  };


  /**
   * Reports a host as reachable when a TCP connection to hostname:port succeeds. The socket binds
   * locally to parent.getInetAddr() on port 0, meaning any free port, and is closed at once. Any
   * exception, such as an unknown host or a refused connection, gives false, and the stack trace
   * is printed only in debug mode.
   */
  private boolean pingHost(String hostname, int port)
  {
    boolean rc;
    try
    {
      Socket connection = new Socket(hostname, port, parent.getInetAddr(), 0);
	    connection.close();
      rc = true;
    }
    catch (Exception e)
    {
      if (parent.isDebug())
        parent.putStackTrace(e);
      rc = false;
    }; // end try;

    return rc;
  }

  }
