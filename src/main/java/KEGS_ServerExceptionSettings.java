/*
 * A panel for composing exception filter predicates: the user picks an attribute, an operator and
 * a value, and builds them into a clause in Predicate. Clauses are joined with " AND " and moved
 * into ExceptionList, which holds at most ten filters. The constructor loads saved filters through
 * KEGS_LocalFilter and fills the attribute choices from the alert product named by the Product
 * setting. AttrList, AttrTypeList and AttrStatus share one index per attribute. The Left and Edit
 * buttons reverse the flow, parsing a clause back into the fields through setPredicate and
 * setOperator.
 */
import com.rallanix.art.common.KEG_BorderPanel;
import com.rallanix.art.common.KEG_ClientSettings;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class KEGS_ServerExceptionSettings extends Panel implements
        ActionListener, ItemListener, KEG_ResourceTable {
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ServerExceptionSettings.java,v 1.2 2005/05/17 07:24:52 builder Exp $";
    public static String MAINT = "@(#) 862.007,904.001";

    static private final String ACTIVE = "Active";
    static private final String COMPLETE = "Complete";
    static private final String CONTINUED = "Continued";
    static private final String FAILED = "Failed";
    static private final String FTP_CANCELLED = "FTPcancelled";
    static private final String FTPED = "FTPed";
    static private final String FTPING = "FTPing";
    static private final String INTERRUPTED = "Interrupted";
    static private final String MINIMIZED = "Minimized";
    static private final String PAUSED = "Paused";
    static private final String SCREEN_SAVE = "ScreenSave";
    static private final String STOPPED = "Stopped";
    static private final String UNKNOWN = "Unknown";

    static private final String APPLICATION_EXECUTABLE = "ApplicationExecutable";
    static private final String RESPONSE_TIME = "ResponseTime";

    static private final String ATTRIBUTE_STATUS = "Status";

    static private final String TITLE = "Title";
    static private final String ATTRIBUTE_URL = "URL";

    /**
     * Joined with a space on each side, this forms the five-character separator " AND ". The
     * offsets of 5 in actionPerformed and setPredicate depend on that length.
     */
    static private final String OPERATOR_AND = "AND";
    static private final String OPERATOR_EQ = "=";
    static private final String OPERATOR_NE = "<>";
    static private final String OPERATOR_GT = ">";
    static private final String OPERATOR_LT = "<";
    static private final String OPERATOR_GE = ">=";
    static private final String OPERATOR_LE = "<=";

    static private final String MODULENAME = "ModuleName";

    Label AttrLabel;
    List AttrList;

    Label OperatorLabel;
    List OperatorList;

    Button Add;
    Button Delete;
    Button Build;
    Button Erase;
    Button Left;
    Button Edit;

    Label ExceptionLabel;
    List ExceptionList;

    Label ValueLabel;
    /**
     * Entry field for the comparison value; Build checks it with its isNumber and isValidStatus
     * methods.
     */
    KEGS_ExceptionTextField Value;

    /**
     * Holds the named choices of the selected attribute. It is shown only when that attribute has
     * choices, and picking one copies it into Value.
     */
    List StatusList;

    /**
     * Read-only, so it changes only through Build, Erase, Left and Edit. It holds the clauses
     * being assembled, joined by " AND ".
     */
    TextArea Predicate;

    Label IntervalLabel;
    TextField Interval;

    Label AverageLabel;
    TextField Average;

    private ResourceBundle res = KEG_Resource.localResources;
    private ResourceBundle resEN = KEG_Resource.englishResources;

    KEGS_LocalFilter lf;
    KEGS_Server parent;
    String clientName;

    /**
     * The filter border panel, kept so it can be laid out again after StatusList is shown.
     */
    private KEG_BorderPanel PassPanel;

    /**
     * A list that is never added to the panel, used only to store each attribute's type name at
     * the same index as AttrList.
     */
    private List AttrTypeList;
    private List AttrOffsetList;
    /**
     * One row per attribute, in AttrList order, holding up to 15 choice names. A null first entry
     * means the attribute is free text or numeric rather than a choice.
     */
    private String[][] AttrStatus;

    private String product;

    /*
     * Constructors
     */

    public KEGS_ServerExceptionSettings(KEG_ClientSettings p_settings,
            KEGS_Server p_parent, String p_clientName) {
        // parent supplies debug mode, logging and the alert definitions read below, so it must be
        // set before anything else.
        parent = p_parent;

        clientName = p_clientName;
        if (parent.isDebug())
            KEG_Message.putLog("MSG_SSX000", clientName);

        // Filters are loaded per client.
        lf = new KEGS_LocalFilter(clientName);

        setFont(new java.awt.Font("Serif", Font.PLAIN, 12));

        AttrLabel = new Label(res.getString("ATTRIBUTES"));
        AttrList = new List(4, false);

        OperatorLabel = new Label(res.getString("OPERATORS"));
        OperatorList = new List(6, false);

        Add = new Button(res.getString("ADD"));
        Delete = new Button(res.getString("DELETE"));

        Build = new Button(res.getString("BUILD"));
        Erase = new Button(res.getString("ERASE"));
        Left = new Button("<=");
        Edit = new Button(res.getString("EDIT"));

        ExceptionLabel = new Label(res.getString("FILTERS"));
        ExceptionList = new List(4, false);

        ValueLabel = new Label(res.getString("COMPARE_VALUE"));
        Value = new KEGS_ExceptionTextField(30);

        StatusList = new List(3, false);

        Predicate = new TextArea(1, 50);

        IntervalLabel = new Label(res.getString("CHECKING_DATA_INTERVAL"));
        Interval = new TextField(3);

        AverageLabel = new Label(res.getString("AVERAGE_INTERVAL"));
        Average = new TextField(3);

        AttrTypeList = new List(3, false);
        AttrOffsetList = new List(3, false);
        // Sized for eight attributes with fifteen choices each; the fill loop below writes by
        // attribute and choice index.
        AttrStatus = new String[8][15];

        // load the saved local filters, showing ModuleName as ApplicationExecutable
        try {
            // If loading fails, the exception is logged through parent and the panel carries on
            // with whatever filters were already added.
            lf.Load();
            StringBuffer str = new StringBuffer(0);
            for (int i = 0; i < lf.size(); i++) {
                String filter = lf.getLocalFilter(i);
                if (parent.isDebug())
                    parent.logText("KEGSSXD00 Filter["
                            + i + "] <"
                            + filter + ">");
                // Replaces each ModuleName with ApplicationExecutable. For example, for ModuleName
                // = "a.exe", found is 0 the first time, so nothing before it is copied and the new
                // name is appended. found and offset then move to 10, the next search returns -1,
                // and the tail = "a.exe" is appended.
                int found = 0;
                int offset = 0;
                for (;;)
                {
                    found = filter.indexOf(MODULENAME, found);
                    if (found == -1)
                        break;
                    str.append(filter.substring(offset, found));
                    str.append(APPLICATION_EXECUTABLE);
                    found += MODULENAME.length();
                    offset = found;
                }
                str.append(filter.substring(
                        offset));
                ExceptionList.add(str.toString());
                // The buffer is reused, so it is emptied after each filter.
                str.setLength(0);
            }
            str = null;
        } catch (Exception e) {
            parent.putStackTrace(e);
        }

        // Both interval fields show the values already saved in the client settings.
        Interval.setText(p_settings.getProperty("FilterInterval"));
        Average.setText(p_settings.getProperty("AverageInterval"));

        product = p_settings.getProperty("Product", "ETEWatch");

        KEGS_AlertProduct alert_product = null;
        KEGS_AlertFile alert_file = null;
        KEGS_AlertRecord alert_record = null;
        KEGS_AlertField alert_field = null;
        // Picks the alert product whose name equals product; the loop stops on the first match.
        for (Enumeration ep = parent.server_generic_alerts.products.elements(); ep
                .hasMoreElements();) {
            alert_product = (KEGS_AlertProduct) ep.nextElement();
            if (alert_product.name.equals(product))
                break;
        }
        // This counter runs across every file and record, so each AttrStatus row lines up with the
        // AttrList entry added in the same step.
        int attr_index = 0;
        for (Enumeration e1 = alert_product.alert_files.elements(); e1
                .hasMoreElements();) {
            alert_file = (KEGS_AlertFile) e1.nextElement();
            for (Enumeration e2 = alert_file.alert_records.elements(); e2
                    .hasMoreElements();) {
                alert_record = (KEGS_AlertRecord) e2.nextElement();
                for (Enumeration e3 = alert_record.alert_fields.elements(); e3
                        .hasMoreElements();) {
                    alert_field = (KEGS_AlertField) e3.nextElement();
                    AttrList.add(alert_field.name);
                    // Only the text after the first 16 characters of the type is kept. The
                    // comparisons below test it against "Long".
                    AttrTypeList.add(alert_field.type.toString().substring(16));
                    int status_index = 0;
                    for (Enumeration e4 = alert_field.choices.elements(); e4
                            .hasMoreElements(); status_index++) {
                        KEGS_AlertChoice alert_choice = (KEGS_AlertChoice) e4
                                .nextElement();
                        // The choice index grows with the loop's own update step, so choices fill
                        // a row from column 0 in order.
                        AttrStatus[attr_index][status_index] = alert_choice.name;
                    }
                    attr_index++;
                }
            }
        }

        // Hidden until an attribute with choices is selected.
        StatusList.setVisible(false);

        // This order fixes the indexes that setOperator selects: = 0, <> 1, > 2, < 3, >= 4, <= 5.
        OperatorList.add(OPERATOR_EQ);
        OperatorList.add(OPERATOR_NE);
        OperatorList.add(OPERATOR_GT);
        OperatorList.add(OPERATOR_LT);
        OperatorList.add(OPERATOR_GE);
        OperatorList.add(OPERATOR_LE);

        Predicate.setRows(1);

        // filter panel, begin

        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        GridBagConstraints constraints = new GridBagConstraints();
        // Zero weights keep the panels at their preferred sizes.
        constraints.weightx = 0;
        constraints.weighty = 0;

        KEG_BorderPanel panel_filter = null;
        GridBagLayout layout_filter = new GridBagLayout();

        panel_filter = new KEG_BorderPanel(res.getString("FILTER_SETTINGS"));
        panel_filter.setLayout(layout_filter);

        GridBagConstraints constraints_filter = new GridBagConstraints();
        constraints_filter.insets = new Insets(0, 10, 0, 0);

        // The reference is kept so itemStateChanged and setPredicate can lay this panel out again
        // once StatusList appears.
        PassPanel = panel_filter;

        constraints_filter.fill = GridBagConstraints.HORIZONTAL;
        constraints_filter.anchor = GridBagConstraints.EAST;

        constraints_filter.gridx = 0;
        constraints_filter.gridy = 0;
        layout_filter.setConstraints(AttrLabel, constraints_filter);
        panel_filter.add(AttrLabel);

        constraints_filter.anchor = GridBagConstraints.WEST;
        constraints_filter.gridx = 0;
        constraints_filter.gridy = 1;
        // The attribute list spans four rows beside the operator list, which spans six. gridheight
        // is reset to 1 after each so later cells take a single row.
        constraints_filter.gridheight = 4;
        layout_filter.setConstraints(AttrList, constraints_filter);
        panel_filter.add(AttrList);

        constraints_filter.gridheight = 1;

        constraints_filter.anchor = GridBagConstraints.EAST;
        constraints_filter.gridx = 1;
        constraints_filter.gridy = 0;
        layout_filter.setConstraints(OperatorLabel, constraints_filter);
        panel_filter.add(OperatorLabel);

        constraints_filter.anchor = GridBagConstraints.WEST;
        constraints_filter.gridx = 1;
        constraints_filter.gridy = 1;
        constraints_filter.gridheight = 6;
        layout_filter.setConstraints(OperatorList, constraints_filter);
        panel_filter.add(OperatorList);

        constraints_filter.gridheight = 1;
        // second level, begin

        constraints_filter.anchor = GridBagConstraints.WEST;
        constraints_filter.gridx = 2;
        constraints_filter.gridy = 0;
        layout_filter.setConstraints(ValueLabel, constraints_filter);
        panel_filter.add(ValueLabel);

        constraints_filter.gridx = 2;
        constraints_filter.gridy = 1;
        layout_filter.setConstraints(Value, constraints_filter);
        panel_filter.add(Value);

        constraints_filter.gridx = 2;
        constraints_filter.gridy = 2;
        layout_filter.setConstraints(StatusList, constraints_filter);
        panel_filter.add(StatusList);

        constraints_filter.gridx = 3;
        constraints_filter.gridy = 1;
        layout_filter.setConstraints(Build, constraints_filter);
        panel_filter.add(Build);

        // second level, end

        // third level, begin

        constraints_filter.gridx = 0;
        // Rows 10 and up form the lower section. GridBagLayout gives no space to empty rows, so
        // the gap between rows only orders the sections.
        constraints_filter.gridy = 10;
        layout_filter.setConstraints(ExceptionLabel, constraints_filter);
        panel_filter.add(ExceptionLabel);

        constraints_filter.gridx = 0;
        constraints_filter.gridy = 11;
        constraints_filter.gridwidth = 3;
        layout_filter.setConstraints(Predicate, constraints_filter);
        panel_filter.add(Predicate);

        constraints_filter.gridwidth = 1;

        constraints_filter.gridx = 3;
        constraints_filter.gridy = 10;
        layout_filter.setConstraints(Erase, constraints_filter);
        panel_filter.add(Erase);

        constraints_filter.gridx = 3;
        constraints_filter.gridy = 11;
        layout_filter.setConstraints(Left, constraints_filter);
        panel_filter.add(Left);

        constraints_filter.gridx = 3;
        constraints_filter.gridy = 13;
        layout_filter.setConstraints(Edit, constraints_filter);
        panel_filter.add(Edit);
        constraints_filter.gridx = 3;
        constraints_filter.gridy = 14;
        layout_filter.setConstraints(Add, constraints_filter);
        panel_filter.add(Add);
        constraints_filter.gridx = 3;
        constraints_filter.gridy = 15;
        layout_filter.setConstraints(Delete, constraints_filter);
        panel_filter.add(Delete);

        constraints_filter.anchor = GridBagConstraints.WEST;
        constraints_filter.gridx = 0;
        constraints_filter.gridy = 13;
        constraints_filter.gridheight = 5;
        constraints_filter.gridwidth = 3;
        layout_filter.setConstraints(ExceptionList, constraints_filter);
        panel_filter.add(ExceptionList);

        // third level, end

        constraints.fill = GridBagConstraints.BOTH;
        // A width of 0 is GridBagConstraints.REMAINDER, so the filter panel takes the whole first
        // row. The interval and average panels sit side by side below it.
        add(panel_filter, layout, constraints, 0, 0, 0, 2);

        // filter panel, end

        // interval, begin

        GridBagLayout layout_interval = null;
        Panel panel_interval = null;
        GridBagConstraints constraints_interval = null;

        layout_interval = new GridBagLayout();
        panel_interval = new KEG_BorderPanel(res
                .getString("EXCEPTION_INTERVAL_SETTINGS"));

        panel_interval.setLayout(layout_interval);

        constraints_interval = new GridBagConstraints();
        constraints_interval.insets = new Insets(0, 10, 0, 0);

        constraints_interval.gridheight = 1;

        constraints_interval.anchor = GridBagConstraints.EAST;
        constraints_interval.gridx = 0;
        constraints_interval.gridy = 0;
        layout_interval.setConstraints(IntervalLabel, constraints_interval);
        panel_interval.add(IntervalLabel);

        constraints_interval.gridx = 1;
        constraints_interval.gridy = 0;
        constraints_interval.gridwidth = 1;
        layout_interval.setConstraints(Interval, constraints_interval);
        panel_interval.add(Interval);

        constraints.fill = GridBagConstraints.BOTH;
        add(panel_interval, layout, constraints, 0, 3, 1, 2);

        // interval, end

        // average, begin

        GridBagLayout layout_average = null;
        Panel panel_average = null;
        GridBagConstraints constraints_average = null;

        layout_average = new GridBagLayout();
        panel_average = new KEG_BorderPanel(res
                .getString("AVERAGE_INTERVAL_SETTINGS"));

        panel_average.setLayout(layout_average);

        constraints_average = new GridBagConstraints();
        constraints_average.insets = new Insets(0, 10, 0, 0);
        constraints_average.gridheight = 1;

        constraints_average.anchor = GridBagConstraints.EAST;
        constraints_average.gridx = 0;
        constraints_average.gridy = 0;
        layout_average.setConstraints(AverageLabel, constraints_average);
        panel_average.add(AverageLabel);

        constraints_average.gridx = 1;
        constraints_average.gridy = 0;
        constraints_average.gridwidth = 1;
        layout_average.setConstraints(Average, constraints_average);
        panel_average.add(Average);

        constraints.fill = GridBagConstraints.BOTH;
        add(panel_average, layout, constraints, 1, 3, 1, 2);

        // average, end

        // listeners, begin

        Add.setEnabled(false);
        Left.setEnabled(false);
        Erase.setEnabled(false);
        Predicate.setEditable(false);

        AttrList.addItemListener(this);
        StatusList.addItemListener(this);

        Add.addActionListener(this);
        Delete.addActionListener(this);

        Build.addActionListener(this);
        Erase.addActionListener(this);
        Left.addActionListener(this);
        Edit.addActionListener(this);

        // listeners, end
    }

    /**
     * Places comp in this panel's grid at column x, row y, spanning wx columns and wy rows. The
     * shared constraints object keeps any fill set by the caller.
     */
    private void add(Component comp, GridBagLayout layout,
            GridBagConstraints constraints, int x, int y, int wx, int wy) {
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = wx;
        constraints.gridheight = wy;
        layout.setConstraints(comp, constraints);
        add(comp);
    }

    /*
     * Interface ActionListener
     */
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        Object source = e.getSource();

        // The attribute count bounds the search in the Left branch for a clause that starts with a
        // known attribute name.
        int adx = AttrList.getItemCount();

        String selectedValue = new String();
        if (source == Build) {
            // Building needs a value, an attribute and an operator. If any is missing, the else
            // branch constructs KEGS_validValue instead.
            if (Value.getText().length() > 0
                    && AttrList.getSelectedIndex() != -1
                    && OperatorList.getSelectedIndex() != -1) {
                int AttrIndex = AttrList.getSelectedIndex();
                String AttrType = AttrTypeList.getItem(AttrIndex);
                int flag = 0;
                // For an attribute with choices, StatusList is refilled here so the isValidStatus
                // check below tests against this attribute's choices.
                if (AttrStatus[AttrIndex][0] != null) {

                    flag = 1;
                    StatusList.removeAll();

                    for (int status_index = 0; status_index < 15; status_index++) {
                        if (AttrStatus[AttrIndex][status_index] != null)
                            StatusList.add(AttrStatus[AttrIndex][status_index]);
                    }

                }

                // A Long attribute needs a numeric value, and an attribute with choices needs one
                // of its choice names. On failure the method returns early and the fields keep
                // their input.
                if ((AttrType.equals("Long") && Value.isNumber() == false)
                        || (flag != 0 && Value.isValidStatus(StatusList
                                .getItems()) == false)) {
                    KEGS_validValue v = new KEGS_validValue(parent);
                    return;
                } else {
                    // Non-Long values are quoted and Long values are not. For example, Title =
                    // "abc" versus an attribute X > 500.
                    if (AttrType.equals("Long") == false) {
                        selectedValue = selectedValue.concat(AttrList
                                .getSelectedItem()
                                + " "
                                + OperatorList.getSelectedItem()
                                + " \""
                                + Value.getText() + "\"");
                    } else {
                        selectedValue = selectedValue.concat(AttrList
                                .getSelectedItem()
                                + " "
                                + OperatorList.getSelectedItem()
                                + " "
                                + Value.getText());
                    }

                    if (Predicate.getText().length() == 0) {
                        Predicate.setText(selectedValue);
                    } else {
                        // For this product a new clause is joined only when its first three
                        // characters, trimmed, match those of the current predicate. Otherwise
                        // KEGS_validValue is constructed and the predicate is left unchanged.
                        if (product.equals("eBASM3")) {
                            String s = Predicate.getText();
                            if ((selectedValue.substring(0, 3)).trim().equals(
                                    (s.substring(0, 3)).trim())) {
                                Predicate.setText(selectedValue + " "
                                        + OPERATOR_AND + " "
                                        + Predicate.getText());
                            } else {
                                KEGS_validValue v = new KEGS_validValue(parent);
                            }
                        } else {
                            // New clauses are prepended, so Build of A then B gives "B ... AND A
                            // ...".
                            Predicate.setText(selectedValue + " "
                                    + OPERATOR_AND + " " + Predicate.getText());
                        }
                    }

                }

                // The fields are reset and the buttons enabled after every valid build, including
                // the branch above that leaves Predicate unchanged.
                Value.setText("");
                AttrList.deselect(AttrList.getSelectedIndex());
                OperatorList.deselect(OperatorList.getSelectedIndex());
                StatusList.deselect(StatusList.getSelectedIndex());

                StatusList.setVisible(false);

                Add.setEnabled(true);
                Left.setEnabled(true);
                Erase.setEnabled(true);
            } else {
                KEGS_validValue v = new KEGS_validValue(parent);
            }
        } else if (source == Add) {
            // When ten filters are already listed, Add does nothing and the predicate stays in
            // place.
            if (ExceptionList.getItemCount() < 10) {
                // Inserting at index 0 puts the newest filter at the top of the list.
                ExceptionList.add(Predicate.getText(), 0);
                Predicate.setText("");
                Add.setEnabled(false);
                Left.setEnabled(false);
                Erase.setEnabled(false);
            }
        } else if (source == Delete) {
            int i = ExceptionList.getSelectedIndex();
            if (i != -1) {
                // The selection moves to a neighbour before the delete, to the previous item when
                // the last one is removed and to the next otherwise.
                if (i == (ExceptionList.getItemCount() - 1)) {
                    ExceptionList.select(i - 1);
                } else {
                    ExceptionList.select(i + 1);
                }
                ExceptionList.delItem(i);
            }
        } else if (source == Erase) {
            Predicate.setText("");
        } else if (source == Left) {

            // With nothing selected this is empty, so no attribute name matches and the else
            // branch below takes the last clause.
            String tmp0 = Predicate.getSelectedText().trim();

            int i = 0;
            boolean flag = false;
            for (; i < adx; i++) {
                if (tmp0.startsWith(AttrList.getItem(i))) {
                    flag = true;
                    break;
                }
            }

            if (flag) {

                // move the selected clause back into the editing fields
                String re = "";
                String ts = Predicate.getText();
                int tsl = ts.length();
                // Cuts the clause that starts at the selection start and runs up to the next " AND
                // ", or to the end. It then rejoins the rest with one separator.
                int s = Predicate.getSelectionStart();
                String tmp1 = ts.substring(s, tsl);
                // If no " AND " follows, j is the length of tmp1 and the whole tail is the clause.
                int j = tmp1.indexOf(" " + OPERATOR_AND + " ") > -1 ? tmp1
                        .indexOf(" " + OPERATOR_AND + " ") : tmp1.length();

                String pt = tmp1.substring(0, j);
                String tmp2 = ts.substring(0, s);
                String tmp3 = tmp1.substring(j, tmp1.length());

                // Example: ts = "A = 1 AND B = 2 AND C = 3" with the selection starting at B. Then
                // tmp2 = "A = 1 AND ", pt = "B = 2" and tmp3 = " AND C = 3". Dropping the last 5
                // characters of tmp2 gives "A = 1 AND C = 3".
                if (tmp2.endsWith(" " + OPERATOR_AND + " ")
                        && tmp3.startsWith(" " + OPERATOR_AND + " ")) {
                    re = tmp2.substring(0, tmp2.length() - 5) + tmp3;
                } else if (tmp2.endsWith(" " + OPERATOR_AND + " ")
                        && tmp3.length() == 0) {
                    re = tmp2.substring(0, tmp2.length() - 5);
                } else if (tmp3.startsWith(" " + OPERATOR_AND + " ")
                        && tmp2.length() == 0) {
                    re = tmp3.substring(5, tmp3.length());
                } else {
                    re = tmp2 + tmp3;
                }

                Predicate.setText(re);
                // The removed clause is parsed back into the attribute, operator and value fields.
                setPredicate(pt);

            } else {
                // no clause selected: move the last clause back
                tmp0 = Predicate.getText();
                int l = tmp0.length();
                if (l > 0) {
                    // k > 0 splits off the final clause with its leading " AND ", which
                    // setPredicate strips. Otherwise the whole text is one clause and Predicate is
                    // emptied.
                    int k = Predicate.getText().lastIndexOf(
                            " " + OPERATOR_AND + " ");

                    if (k > 0) {
                        tmp0 = Predicate.getText().substring(k, l);
                        setPredicate(tmp0);
                        Predicate.setText(Predicate.getText().substring(0, k));
                    } else {
                        setPredicate(Predicate.getText());
                        Predicate.setText("");
                    }

                }
            }
        } else if (source == Edit) {
            // Edit moves the selected filter out of the list and into Predicate, using the same
            // selection shift as Delete, and enables the predicate buttons.
            int i = ExceptionList.getSelectedIndex();
            if (i != -1) {
                Predicate.setText(ExceptionList.getSelectedItem());
                if (i == (ExceptionList.getItemCount() - 1)) {
                    ExceptionList.select(i - 1);
                } else {
                    ExceptionList.select(i + 1);
                }
                ExceptionList.delItem(i);
                Add.setEnabled(true);
                Left.setEnabled(true);
                Erase.setEnabled(true);
            }
        }
    }

    /*
     * Interface ItemListener
     */
    public void itemStateChanged(ItemEvent e) {

        int selectedIndex;

        if (e.getSource() == AttrList) {
            // For an AWT List, the item of an ItemEvent is the Integer index of the affected
            // entry. Its string form is parsed back to that index.
            selectedIndex = Integer.parseInt(e.getItem().toString());
            // Long attributes get all six operators and the milliseconds label. Other attributes
            // keep only = and <>.
            if (AttrTypeList.getItem(selectedIndex).equals("Long")) {
                addOperator();
            } else {
                removeOperator();
            }

            if (AttrStatus[selectedIndex][0] != null) {
                StatusList.removeAll();
                for (int status_index = 0; status_index < 15; status_index++) {
                    if (AttrStatus[selectedIndex][status_index] != null)
                        StatusList.add(AttrStatus[selectedIndex][status_index]);
                }
                StatusList.setVisible(true);
                // Showing a hidden component changes the layout, so the panel is invalidated and
                // validated to make room for StatusList.
                PassPanel.invalidate();
                PassPanel.validate();
            } else {
                StatusList.setVisible(false);
            }
        } else if (e.getSource() == StatusList) {
            Value.setText(StatusList.getSelectedItem());
        }
    }

    private void addOperator() {
        // Any count other than six means the short list is shown, so all six operators are
        // restored in their fixed order to keep setOperator's indexes valid.
        if (OperatorList.getItemCount() != 6) {
            OperatorList.removeAll();
            OperatorList.add(OPERATOR_EQ);
            OperatorList.add(OPERATOR_NE);
            OperatorList.add(OPERATOR_GT);
            OperatorList.add(OPERATOR_LT);
            OperatorList.add(OPERATOR_GE);
            OperatorList.add(OPERATOR_LE);
        }
        ValueLabel.setText(res.getString("COMPARE_VALUE_IN_MILLISECONDS"));
    }

    private void removeOperator() {
        // Only the full list is trimmed, which leaves = at index 0 and <> at index 1, the same
        // indexes setOperator uses for them.
        if (OperatorList.getItemCount() == 6) {
            OperatorList.remove(OPERATOR_GT);
            OperatorList.remove(OPERATOR_LT);
            OperatorList.remove(OPERATOR_GE);
            OperatorList.remove(OPERATOR_LE);
        }
        ValueLabel.setText(res.getString("COMPARE_VALUE"));
    }

    /**
     * Loads one clause such as "X >= 500" or " AND Title = \"abc\"" into the editing fields. A
     * leading five-character " AND " is dropped first.
     */
    public void setPredicate(String parameter) {
        String predicate = new String();
        if (parameter.startsWith(" " + OPERATOR_AND + " ")) {
            predicate = parameter.substring(5, parameter.length());
        } else {
            predicate = parameter;
        }

        int adx = AttrList.getItemCount();
        int setAttrIndex = 0;
        String setAttrType = "";
        // The first attribute whose name prefixes the clause is chosen. If none matches, index 0
        // and an empty type are used, which selects the short operator list.
        for (int j = 0; j < adx; j++) {
            if (predicate.startsWith(AttrList.getItem(j))) {
                setAttrIndex = j;
                setAttrType = AttrTypeList.getItem(j);
                break;
            }
        }

        if (setAttrType.equals("Long")) {
            addOperator();
        } else {
            removeOperator();
        }

        AttrList.select(setAttrIndex);
        // Skipping the attribute name plus one space leaves the operator and value, for example
        // ">= 500".
        setOperator(predicate.substring(
                AttrList.getItem(setAttrIndex).length() + 1, predicate.length()));

        if (AttrStatus[setAttrIndex][0] != null) {
            // Choices are appended to StatusList as it stands, without clearing it first.
            for (int status_index = 0; status_index < 15; status_index++) {
                if (AttrStatus[setAttrIndex][status_index] != null)
                    StatusList.add(AttrStatus[setAttrIndex][status_index]);
            }
            StatusList.setVisible(true);
            PassPanel.invalidate();
            PassPanel.validate();
        } else {
            StatusList.setVisible(false);
        }

    }

    /**
     * Selects the operator a clause starts with and puts the rest in Value. Quotes become spaces,
     * which trim removes.
     */
    public void setOperator(String pdt) {

        String praser = pdt.replace('"', ' ');
        // The two-character operators are tested first because ">=" also starts with ">" and "<="
        // and "<>" start with "<". Skipping 3 characters drops the operator and its space: ">=
        // 500" gives "500".
        if (praser.startsWith(OPERATOR_GE)) {
            OperatorList.select(4);
            Value.setText(praser.substring(3, praser.length()).trim());
        } else if (praser.startsWith(OPERATOR_LE)) {
            OperatorList.select(5);
            Value.setText(praser.substring(3, praser.length()).trim());
        } else if (praser.startsWith(OPERATOR_NE)) {
            OperatorList.select(1);
            Value.setText(praser.substring(3, praser.length()).trim());
        } else if (praser.startsWith(OPERATOR_EQ)) {
            // Single-character operators skip 2 characters. For example, = "abc" becomes "=  abc "
            // after quote replacement, and substring and trim leave "abc".
            OperatorList.select(0);
            Value.setText(praser.substring(2, praser.length()).trim());
        } else if (praser.startsWith(OPERATOR_GT)) {
            OperatorList.select(2);
            Value.setText(praser.substring(2, praser.length()).trim());
        } else if (praser.startsWith(OPERATOR_LT)) {
            OperatorList.select(3);
            Value.setText(praser.substring(2, praser.length()).trim());
        }
    }
}
