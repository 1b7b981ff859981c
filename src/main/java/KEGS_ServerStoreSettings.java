import com.rallanix.art.common.KEG_BorderPanel;
import com.rallanix.art.common.KEG_IntegerTextField;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Store settings for the KEG server
 *
 * <br>Features:<br>
 * <ul compact><li>Support a purge at application startup as well as purge daily.</li>
 * <li>Force the number of days entered into the KEG_IntegerTextField not to start with a zero.</li>
 * <li>Support for forcing UTF-8 encoded output.</li>
 * </ul>
 */
public class KEGS_ServerStoreSettings extends Panel implements ItemListener
{
	// revision information
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ServerStoreSettings.java,v 1.1.1.1 2004/09/03 16:36:09 devuser Exp $";
	public static String MAINT = "@(#) 1-EOYU,1-2CQE9,862.004,1-3424T,862.007,1-5KJ2B,909.000";

    //# START CONSTANTS
    private static final String WRITE_DATA_TO_DATABSE = "Write data to database";
    private static final String USE_ODBC = "Use ODBC";
    private static final String DRIVER_NAME = "Driver name";
    private static final String LOGIN_NAME = "Login name:";
    private static final String PASSWORD = "Password:";
    private static final String DELETE_RECORDS_OLDER_THAN = "Delete records older than:";
    private static final String DAYS = "Day(s)";
    private static final String PURGE = "Purge data";
    private static final String PURGE_DATABASE_AT_STARTUP = "Purge at startup";
    /**
     * The trailing spaces pad the label so the two purge radio buttons line up in the grid.
     */
    private static final String PURGE_DATABASE_DAILY = "Purge daily       "; // length used for spacing
    private static final String WRITE_DATA_TO_FLAT_FILES = "Write data to flat files";
    private static final String JDBC_SETTINGS = "JDBC Settings";
    private static final String FLAT_FILE_SETTINGS = "Flat File Settings";
    private static final String DELETE_RECORD_SETTINGS = "Delete Record Settings";
    private static final String DATA_SOURCE_NAME = "Data Source Name: ";
    private static final String DATABASE_CONNECTION = "Database connection: ";
	private static final String WRITE_DEFAULT_DATA = "Write default locale encoded data";
	private static final String WRITE_UTF8_DATA = "Write UTF-8 encoded data";
    //# END CONSTANTS


	KEGS_Settings settings;		 		// store settings
	KEGS_Server parent;					// reference for server

	/**
	 * Despite the field name, this checkbox turns on writing to a database; its label text is also
	 * what itemStateChanged matches on.
	 */
	Checkbox JDBCOnly = new Checkbox(WRITE_DATA_TO_DATABSE);
	Checkbox ODBCBridge = new Checkbox(USE_ODBC);
	Label JDBCDriver = new Label(DRIVER_NAME);
	Label JDBCURL = new Label ();
	TextField JDBCURLName = new TextField (30);
	TextField JDBCDriverName = new TextField (30);
	Label LoginLabel = new Label (LOGIN_NAME);
	TextField LoginName = new TextField (30);
	Label PasswordLabel = new Label(PASSWORD);
	TextField Password = new TextField (30);
	Label NumDayLabel = new Label  (DELETE_RECORDS_OLDER_THAN);
	Label NumDayLabel1 = new Label  (DAYS);

	KEG_IntegerTextField NumDay;

	CheckboxGroup PurgeFileMethod = new CheckboxGroup ();
	Checkbox Purge = new Checkbox(PURGE);
	/**
	 * Startup and daily purge share one group, so exactly one is selected; startup is the default
	 * when no setting says otherwise.
	 */
	Checkbox PurgeStartup = new Checkbox(PURGE_DATABASE_AT_STARTUP,
										   PurgeFileMethod, true);
	Checkbox PurgeDaily = new Checkbox(PURGE_DATABASE_DAILY,
										 PurgeFileMethod, false);
	Checkbox TextOnly = new Checkbox(WRITE_DATA_TO_FLAT_FILES);

	CheckboxGroup encoding_cbGroup;
	Checkbox cbDefault;
	Checkbox cbUTF8;
	boolean bUTF8 = false;


	// SymKey
	// Key listener that filters the input of the number of days field
	class SymKey extends java.awt.event.KeyAdapter
	{
		private KEGS_ServerStoreSettings owner;

		public void keyTyped(KeyEvent event)
		{
			Object object = event.getSource();
			// Only keystrokes from the number of days field are filtered; any other source is
			// ignored.
			if (object == owner.NumDay)
				owner.integerField_KeyPress(event);
		}

		SymKey (KEGS_ServerStoreSettings t)
		{
			owner = t;
		}
	}


	// KEGS_ServerStoreSettings
	// The constructor
	public KEGS_ServerStoreSettings(KEGS_Server s, KEGS_Settings set)
	{
		// Init vars
		parent = s;
		settings = set;
		String temp;

		// Set Font
		setFont(new Font("SansSerif", Font.PLAIN, 12));

		// Create integer text field
		NumDay = new KEG_IntegerTextField(settings.getProperty("PurgeDatabase"), 10);
		SymKey symKey = new SymKey(this);
		NumDay.addKeyListener(symKey);

		// Check for Text Only setting
		temp = settings.getProperty("TextOnly");
		// A value other than "Yes" or "No" leaves the checkbox at its default unchecked state; a
		// missing property with no default would fail here.
		if (temp.equals("Yes"))
			TextOnly.setState(true);
		else if (temp.equals("No"))
			TextOnly.setState(false);

		// Check for Purge Data setting
		String temp1 = settings.getProperty("Purge", "No");
		String temp2 = settings.getProperty("PurgeDataDaily", "No");
		// Any value but "Yes" turns purging off and disables the purge method and day count
		// controls.
		if (temp1.equals("Yes"))
		{
			// Purge is on
			Purge.setState(true);
			PurgeStartup.setEnabled(true);
			PurgeDaily.setEnabled(true);
			enableNumDayFields(true);

			// Determine if we are doing the daily purge
			boolean daily = temp2.equals("Yes");
			PurgeDaily.setState(daily);
			// The daily flag decides both radio buttons, so a missing "PurgeDataDaily" setting
			// selects purge at startup.
			PurgeStartup.setState(!daily);
		}
		else
		{
			// Purge is off
			Purge.setState(false);
			PurgeStartup.setEnabled(false);
			PurgeDaily.setEnabled(false);
			enableNumDayFields(false);
		}

		// Set Text Fields
		JDBCURLName = new TextField(settings.getProperty("ODBCDataSourceName", ""), 30);
		JDBCDriverName = new TextField(settings.getProperty("JDBCDriverName", ""), 30);
		LoginName = new TextField(settings.getProperty("LoginName"), 30);
		Password = new TextField(settings.getProperty("Password"), 30);
		Password.setEchoChar('*');

		// Check for ODBC settings
		temp1 = settings.getProperty("ODBCOnly", "No");
		temp2 = settings.getProperty("ODBCBridge", "No");
		// When the database is off, every connection field is disabled, but the driver label stays
		// enabled.
		if (temp1.equals("Yes"))
		{
			// ODBC on
			JDBCOnly.setState(true);
			JDBCURLName.setEnabled(true);
			LoginName.setEnabled(true);
			Password.setEnabled(true);
			if (temp2.equals("Yes"))
			{
				// ODBC Bridge
				ODBCBridge.setState(true);
				JDBCDriver.setEnabled(false);
				JDBCDriverName.setEnabled(false);
				JDBCURL.setText(DATA_SOURCE_NAME);
			}
			else
			{
				// Pure JDBC
				ODBCBridge.setState(false);
				JDBCDriver.setEnabled(true);
				JDBCDriverName.setEnabled(true);
				JDBCURL.setText("Database Connection: ");
			}
		}
		else
		{
			// ODBC off
			JDBCOnly.setState(false);
			ODBCBridge.setEnabled(false);
			JDBCDriverName.setEnabled(false);
			JDBCURLName.setEnabled(false);
			LoginName.setEnabled(false);
			Password.setEnabled(false);
			ODBCBridge.setEnabled(false);
			JDBCDriverName.setEnabled(false);
		}

        // Layout the containers
		GridBagLayout gbLayout = new GridBagLayout();
		setLayout(gbLayout);

		GridBagConstraints gbConstraints = new GridBagConstraints();
		gbConstraints.weightx = 0;
		gbConstraints.weighty = 0;

		// JDBC container
		GridBagLayout gbInnerLayout3 = new GridBagLayout();
		Container panel3 = new KEG_BorderPanel(JDBC_SETTINGS);
		panel3.setLayout(gbInnerLayout3);
		GridBagConstraints gbConstraints3 = new GridBagConstraints();
		gbConstraints3.insets = new Insets(0,0,0,0);

		gbConstraints3.anchor = GridBagConstraints.WEST;
		gbConstraints3.gridx = 1;
		gbConstraints3.gridy = 0;
		gbInnerLayout3.setConstraints(JDBCOnly,gbConstraints3);
		panel3.add(JDBCOnly);

		gbConstraints3.gridx = 1;
		gbConstraints3.gridy = 1;
		gbInnerLayout3.setConstraints(ODBCBridge,gbConstraints3);
		panel3.add(ODBCBridge);

		gbConstraints3.anchor = GridBagConstraints.EAST;
		gbConstraints3.gridx = 0;
		gbConstraints3.gridy = 2;
		gbInnerLayout3.setConstraints(JDBCDriver,gbConstraints3);
		panel3.add(JDBCDriver);

		gbConstraints3.anchor = GridBagConstraints.WEST;
		gbConstraints3.gridx = 1;
		gbConstraints3.gridy = 2;
		gbInnerLayout3.setConstraints(JDBCDriverName,gbConstraints3);
		panel3.add(JDBCDriverName);

		gbConstraints3.anchor = GridBagConstraints.EAST;
		gbConstraints3.gridx = 0;
		gbConstraints3.gridy = 3;
		// The label text is set again from the bridge setting even when the database is off, so it
		// always names the bridge or direct connection form.
		if (temp2.equals("Yes"))
			JDBCURL.setText(DATA_SOURCE_NAME);
		else
			JDBCURL.setText("Database Connection: ");
		gbInnerLayout3.setConstraints(JDBCURL,gbConstraints3);
		panel3.add(JDBCURL);

		gbConstraints3.anchor = GridBagConstraints.WEST;
		gbConstraints3.gridx = 1;
		gbConstraints3.gridy = 3;
		gbInnerLayout3.setConstraints(JDBCURLName,gbConstraints3);
		panel3.add(JDBCURLName);

		gbConstraints3.anchor = GridBagConstraints.EAST;
		gbConstraints3.gridx = 0;
		gbConstraints3.gridy = 4;
		gbInnerLayout3.setConstraints(LoginLabel,gbConstraints3);
		panel3.add(LoginLabel);

		gbConstraints3.anchor = GridBagConstraints.WEST;
		gbConstraints3.gridx = 1;
		gbConstraints3.gridy = 4;
		gbInnerLayout3.setConstraints(LoginName,gbConstraints3);
		panel3.add(LoginName);

		gbConstraints3.anchor = GridBagConstraints.EAST;
		gbConstraints3.gridx = 0;
		gbConstraints3.gridy = 5;
		gbInnerLayout3.setConstraints(PasswordLabel,gbConstraints3);
		panel3.add(PasswordLabel);

		gbConstraints3.anchor = GridBagConstraints.WEST;
		gbConstraints3.gridx = 1;
		gbConstraints3.gridy = 5;
		gbInnerLayout3.setConstraints(Password,gbConstraints3);
		panel3.add(Password);

		gbConstraints.fill = GridBagConstraints.BOTH;
		// The three group panels stack in one column at rows 0, 16 and 18; a zero width makes each
		// span the rest of its row.
		add(panel3, gbLayout, gbConstraints, 0, 0, 0, 2);

		// Flat file container
		GridBagLayout gbInnerLayout4 = new GridBagLayout();
		Container panel4 = new KEG_BorderPanel(FLAT_FILE_SETTINGS);
		panel4.setLayout(gbInnerLayout4);
		GridBagConstraints gbConstraints4 = new GridBagConstraints();
		gbConstraints4.insets = new Insets(0,0,0,0);

		gbConstraints4.anchor = GridBagConstraints.WEST;
		gbConstraints4.gridx = 0;
		gbConstraints4.gridy = 0;
		gbInnerLayout4.setConstraints(TextOnly,gbConstraints4);
		panel4.add(TextOnly);

		// Determine if we are encoding UTF-8
		String temp3 = settings.getProperty("UTF8Data", "No");
		bUTF8 = temp3.equals("Yes");

		// Add default encoding checkbox | UTF-8 encoding checkbox
		encoding_cbGroup = new CheckboxGroup();
		// The two encoding buttons share a group, so exactly one is selected: UTF-8 only when
		// "UTF8Data" is "Yes".
		cbDefault = new Checkbox(WRITE_DEFAULT_DATA, encoding_cbGroup, !bUTF8);
		gbConstraints4.gridx = 1;
		gbConstraints4.gridy = 1;
		gbInnerLayout4.setConstraints(cbDefault, gbConstraints4);
		panel4.add(cbDefault);

		cbUTF8 = new Checkbox(WRITE_UTF8_DATA, encoding_cbGroup, bUTF8);

		// enable / disable them as necessary
		if (!TextOnly.getState())
		{
			cbDefault.setEnabled(false);
			cbUTF8.setEnabled(false);
		}

		gbConstraints4.gridx = 1;
		gbConstraints4.gridy = 2;
		gbInnerLayout4.setConstraints(cbUTF8, gbConstraints4);
		panel4.add(cbUTF8);

		gbConstraints.fill = GridBagConstraints.BOTH;
		add(panel4, gbLayout, gbConstraints, 0, 16, 0, 2);

		// Delete Record container
		GridBagLayout gbInnerLayout5 = new GridBagLayout();
		Container panel5 = new KEG_BorderPanel(DELETE_RECORD_SETTINGS);
		panel5.setLayout(gbInnerLayout5);

		GridBagConstraints gbConstraints5 = new GridBagConstraints();
		gbConstraints5.insets = new Insets(0,0,0,0);

		gbConstraints5.gridx = 1;
		gbConstraints5.gridy = 0;
		gbInnerLayout5.setConstraints(Purge,gbConstraints5);
		panel5.add(Purge);

		gbConstraints5.gridx = 0;
		gbConstraints5.gridy = 1;
		gbInnerLayout5.setConstraints(PurgeStartup,gbConstraints5);
		panel5.add(PurgeStartup);

		gbConstraints5.gridx = 1;
		gbConstraints5.gridy = 1;
		gbInnerLayout5.setConstraints(PurgeDaily,gbConstraints5);
		panel5.add(PurgeDaily);

		gbConstraints5.anchor = GridBagConstraints.EAST;
		gbConstraints5.gridx = 0;
		gbConstraints5.gridy = 3;
		gbInnerLayout5.setConstraints(NumDayLabel,gbConstraints5);
		panel5.add(NumDayLabel);

		gbConstraints5.anchor = GridBagConstraints.WEST;
		gbConstraints5.gridx = 1;
		gbConstraints5.gridy = 3;
		gbInnerLayout5.setConstraints(NumDay,gbConstraints5);
		panel5.add(NumDay);

		gbConstraints5.gridx = 2;
		gbConstraints5.gridy = 3;
		gbInnerLayout5.setConstraints(NumDayLabel1,gbConstraints5);
		panel5.add(NumDayLabel1);



		gbConstraints.fill = GridBagConstraints.BOTH;
		add(panel5, gbLayout, gbConstraints, 0, 18, 0, 2);

		// Add listeners for our components
		JDBCOnly.addItemListener(this);
		ODBCBridge.addItemListener(this);
		TextOnly.addItemListener(this);

		// encoding checkboxes
		cbDefault.addItemListener(this);
		cbUTF8.addItemListener(this);

		Purge.addItemListener(this);
		PurgeStartup.addItemListener(this);
		PurgeDaily.addItemListener(this);
	}


	// enableNumDayFields
	// Enable or disable the integer field for the number of days
	// enb = (true) - enable the field, (false) - disable the field
	private void enableNumDayFields(boolean enb)
	{
		NumDayLabel.setEnabled(enb);
		NumDay.setEnabled(enb);
		NumDayLabel1.setEnabled(enb);
	}


	// add
	// Add a component to the layout
	// c = the component to add
	// gb = the layout to add the component to
	// gbc = the constraints layout for the panel
	// x = (int) the column in the grid to add to
	// y = (int) the row in the grid to add to
	// w = (int) the width of the component
	// h = (int) the height of the component
	private void add(Component c, GridBagLayout gb, GridBagConstraints gbc,
					 int x, int y, int w, int h)
	{
		// The shared constraints object is changed in place, so every later use inherits these
		// grid values and its fill.
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gb.setConstraints(c, gbc);
		add(c);
	}


	// itemStateChanged
	// The checkbox has changed state
	// e = the event that was fired
	public void itemStateChanged(ItemEvent e)
	{
		// For a Checkbox, the item is its label string; the identity tests below rely on the
		// labels being these same constants.
		Object temp = e.getItem();
		// The database, bridge and purge checkboxes are recognised by their label constants; the
		// flat file checkbox is recognised by its source instead.
		if ((temp == WRITE_DATA_TO_DATABSE) && (e.getStateChange() == ItemEvent.SELECTED))
		{
			// Enable JDBC stuff
			ODBCBridge.setEnabled(true);
			JDBCDriverName.setEnabled(true);
			JDBCURLName.setEnabled(true);
			LoginName.setEnabled(true);
			Password.setEnabled(true);
		}
		else if ((temp == WRITE_DATA_TO_DATABSE) && (e.getStateChange() == ItemEvent.DESELECTED))
		{
			// Disable JDBC stuff
			ODBCBridge.setEnabled(false);
			JDBCDriverName.setEnabled(false);
			JDBCURLName.setEnabled(false);
			LoginName.setEnabled(false);
			Password.setEnabled(false);
		}
		else if ((temp == USE_ODBC) && (e.getStateChange() == ItemEvent.SELECTED))
		{
			// Disable JDBC driver stuff
			JDBCDriver.setEnabled(false);
			JDBCDriverName.setEnabled(false);
			JDBCURL.setText(DATA_SOURCE_NAME);
		}
		else if ((temp == USE_ODBC) && (e.getStateChange() == ItemEvent.DESELECTED))
		{
			// Enable JDBC driver stuff
			JDBCDriver.setEnabled(true);
			JDBCDriverName.setEnabled(true);
			JDBCURL.setText(DATABASE_CONNECTION);
		}
		else if ((temp == PURGE) && (e.getStateChange() == ItemEvent.SELECTED))
		{
			// Enable purge stuff
			Purge.setState(true);
			PurgeStartup.setEnabled(true);
			PurgeDaily.setEnabled(true);
			enableNumDayFields(true);
		}
		else if ((temp == PURGE) && (e.getStateChange() == ItemEvent.DESELECTED))
		{
			// Disable purge stuff
			Purge.setState(false);
			PurgeStartup.setEnabled(false);
			PurgeDaily.setEnabled(false);
			enableNumDayFields(false);
		}
		else if ((e.getSource() == TextOnly) && (e.getStateChange() == ItemEvent.DESELECTED))
		{
			// Disable encoding cbs
			cbDefault.setEnabled(false);
			cbUTF8.setEnabled(false);
		}
		else if ((e.getSource() == TextOnly) && (e.getStateChange() == ItemEvent.SELECTED))
		{
			// enable the encoding cbs
			cbDefault.setEnabled(true);
			cbUTF8.setEnabled(true);
		}
	}




	////////////////////////////////////////////////////////////////////////////
	// The following event handlers are used to keep a zero from being typed
	// at the start of the Number of Days field

	// integerField_KeyPress
	// Handle the keyPress event
	// event = The calling event
	public void integerField_KeyPress(KeyEvent event)
	{
		// Only a zero typed with the caret at the start is blocked, so the day count never gains a
		// leading zero; zeros elsewhere are accepted.
		char keyChar = event.getKeyChar();
		if (Character.isDigit(keyChar))
		{
			if (Character.getNumericValue(keyChar) == 0)
			{
				// make sure we are not at the beginning of the string
				int index = NumDay.getCaretPosition();
				if (index == 0)
				{
					// Consuming the key drops the character, so the field text stays unchanged.
					NumDay.setCaretPosition(0);
					event.consume();  // consume the event do nothing
				}
			}
		}
	}

} // end KEGS_ServerStoreSettings
