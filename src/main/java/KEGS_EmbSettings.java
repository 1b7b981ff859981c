/*
 * Builds a panel of five checkboxes, grouped under an ITO Settings titled border, that show which
 * kinds of data are to be sent: detail, summary, exception, eBA*ServiceMonitor and Roma. Each box
 * starts ticked only when its settings key holds exactly Yes; a missing key counts as No. The
 * boxes are public and itemStateChanged does nothing, so the panel itself never writes changes
 * back to the settings.
 */
import com.rallanix.art.common.KEG_BorderPanel;
import com.rallanix.art.common.KEG_ETESettings;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
  *  Defines the ITO settings that select which data is sent.
  */
public class KEGS_EmbSettings extends Panel implements ItemListener
{
    public static String
	ID = "@(#) $Header: /aimcvs/root/keg/KEGS_EmbSettings.java,v 1.1.1.1 2004/09/03 16:35:48 devuser Exp $",
        MAINT = "@(#) 862.006,862.004";

    /**
     * Labels come from the string constants below; static finals set from literals are
     * compile-time constants, so they are ready when these instance fields are built.
     */
    public Checkbox
	itoboxDetail  = new Checkbox(SERVER_ITO_SEND_DETAIL),
        itoboxSumm    = new Checkbox(SERVER_ITO_SEND_SUMMARY),
        itoboxAlert   = new Checkbox(SERVER_ITO_SEND_ALERT),
        itoboxEba     = new Checkbox(SERVER_ITO_SEND_EBA),
        itoboxRoma    = new Checkbox(SERVER_ITO_SEND_ROMA);
    private KEGS_ReceiverSettings
        parent;
    private KEG_ETESettings
        settings;
    private static final String
        SERVER_ITO_SETTINGS = "ITO Settings",
	SERVER_ITO_SEND_DETAIL = "Send Detail Data",
        SERVER_ITO_SEND_SUMMARY = "Send Summary Data",
        SERVER_ITO_SEND_ALERT = "Send Exception Data",
        SERVER_ITO_SEND_ROMA = "Send Roma Data",
        SERVER_ITO_SEND_EBA = "Send eBA*ServiceMonitor Data";

    public KEGS_EmbSettings(KEG_ETESettings settingsParm)
    {
        settings = settingsParm;

        setFont(new java.awt.Font("Serif", Font.PLAIN, 12));

        // One key per box: ITODetail, ITOSummary, ITOAlert, ITOEba and ITORoma; only the exact
        // value Yes ticks a box, so yes, YES or a missing key leaves it clear.
        if (settings.getProperty("ITODetail", "No").equals("Yes"))
          itoboxDetail.setState(true);
	else
          itoboxDetail.setState(false);

	if (settings.getProperty("ITOSummary", "No").equals("Yes"))
          itoboxSumm.setState(true);
	else
          itoboxSumm.setState(false);

	if (settings.getProperty("ITOAlert", "No").equals("Yes"))
          itoboxAlert.setState(true);
	else
          itoboxAlert.setState(false);

        if (settings.getProperty("ITOEba", "No").equals("Yes"))
          itoboxEba.setState(true);
	else
          itoboxEba.setState(false);

	if (settings.getProperty("ITORoma", "No").equals("Yes"))
          itoboxRoma.setState(true);
	else
          itoboxRoma.setState(false);

        GridBagLayout mainLayout = new GridBagLayout();

        setLayout(mainLayout);

        GridBagConstraints mainConstraints = new GridBagConstraints();
        mainConstraints.weightx = 0.0;
        mainConstraints.weighty = 0.0;

        GridBagLayout stackLayout = new GridBagLayout();
        Panel stackPanel = new KEG_BorderPanel(SERVER_ITO_SETTINGS);
        stackPanel.setLayout(stackLayout);

        GridBagConstraints stackConstraints = new GridBagConstraints();
        // Each box gets 10 pixels above and below and 40 at the sides, anchored left.
        stackConstraints.insets = new Insets(10, 40, 10, 40);
        stackConstraints.anchor = GridBagConstraints.WEST;

        stackConstraints.gridx = 0;
        stackConstraints.gridy = 0;
        stackLayout.setConstraints(itoboxDetail, stackConstraints);
        stackPanel.add(itoboxDetail);

        stackConstraints.gridx = 0;
        stackConstraints.gridy = 1;
        stackLayout.setConstraints(itoboxSumm, stackConstraints);
        stackPanel.add(itoboxSumm);

        stackConstraints.gridx = 0;
        // Rows 0, 1, 3, 5 and 7 are used; rows with no component take no height in GridBagLayout,
        // so the boxes still appear one after another.
        stackConstraints.gridy = 3;
        stackLayout.setConstraints(itoboxAlert, stackConstraints);
        stackPanel.add(itoboxAlert);

        stackConstraints.gridx = 0;
        stackConstraints.gridy = 5;
        stackLayout.setConstraints(itoboxEba, stackConstraints);
        stackPanel.add(itoboxEba);

        stackConstraints.gridx = 0;
        stackConstraints.gridy = 7;
        stackLayout.setConstraints(itoboxRoma, stackConstraints);
        stackPanel.add(itoboxRoma);

        mainConstraints.fill = GridBagConstraints.BOTH;

        // gridwidth 0 is GridBagConstraints.REMAINDER, so the bordered panel takes the rest of row
        // 0, two rows high, filling its cell both ways.
        add(stackPanel, mainLayout, mainConstraints, 0, 0, 0, 2);

        // Listeners are added after the initial setState calls, and AWT setState fires no item
        // events, so loading the settings triggers no handler.
        itoboxAlert.addItemListener(this);
        itoboxDetail.addItemListener(this);
        itoboxSumm.addItemListener(this);
        itoboxEba.addItemListener(this);
        itoboxRoma.addItemListener(this);
    }


    /**
     * Does nothing with the event, so ticking a box changes only that checkbox's state.
     */
    public void itemStateChanged(ItemEvent e)
    {
    }

    /**
     * Sets the grid cell on the shared constraints and registers a copy with the layout before
     * adding the component.
     */
    private void add(Component component, GridBagLayout gridbag, GridBagConstraints c, int gridx, int gridy, int gridwidth, int gridheight)
    {
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = gridwidth;
        c.gridheight = gridheight;

        gridbag.setConstraints(component, c);
        add(component);
    }

}
