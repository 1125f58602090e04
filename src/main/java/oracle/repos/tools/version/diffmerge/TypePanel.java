package oracle.repos.tools.version.diffmerge;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;

import oracle.bali.ewt.layout.EqualRowLayout;
import oracle.repos.tools.cws.ui.CWPanel;

//
// The TypePanel class displays the left column of the check boxes
// that allow the user to choose between workareas and configurations.
//

class TypePanel extends CWPanel
{
    // The string ids for the type panel components 

    private static String TYPEPANEL        = "TypePanel";
    /**
     * These names double as component names and, prefixed with TYPEPANEL, match keys such as
     * "TypePanel.Workarea.text" in the Resource bundle, so renaming one means renaming the key
     * too.
     */
    private static String WORKAREA         = "Workarea";
    private static String CONFIGURATION    = "Configuration";
    private static String BRANCH           = "Branch";

    // The type of the object the user has choosen.

    public static final int TYPE_NONE = -1;
    /**
     * getType() returns exactly one of these three values, checking the workarea box before the
     * configuration box.
     */
    public static final int TYPE_WA   = 0;
    public static final int TYPE_CFG  = 1;

    // Swing components for this panel

    ButtonGroup         m_cbGroup;
    /**
     * Created with empty labels, so any visible text has to come from outside this class, for
     * example through the component name.
     */
    JCheckBox           m_cbWa;
    JCheckBox           m_cbCfg;

    // The parent scope panel

    ScopePanel          m_spParent;

    // Checkbox listeners

    WorkareaCheckBoxListener      m_cblWa;
    /**
     * These listeners are also called directly by checkWorkareas and checkConfigurations, so they
     * run even when setSelected alone would fire no event.
     */
    ConfigurationCheckBoxListener m_cblCfg;

    // The paired panel kept in sync with this one (if any).

    TypePanel m_tpSync;  

    // Constructor

    TypePanel(ScopePanel spParent)
    {
        super(TYPEPANEL);
        m_spParent = spParent;
        m_tpSync = null;

        m_cblWa = new WorkareaCheckBoxListener();
        m_cblCfg = new ConfigurationCheckBoxListener();

        m_cbGroup = new ButtonGroup();
        // initPanel() must run before the boxes appear, because the constructor never adds them to
        // the panel.
        m_cbWa = new JCheckBox("", false);
        m_cbWa.setName(WORKAREA);
        m_cbWa.addItemListener(m_cblWa);
        m_cbCfg = new JCheckBox("", false);
        m_cbCfg.setName(CONFIGURATION);
        m_cbCfg.addItemListener(m_cblCfg);
        m_cbGroup.add(m_cbWa);
        m_cbGroup.add(m_cbCfg);

        EqualRowLayout layout = new EqualRowLayout(10, 1, 1);
        setLayout(layout);
        return;
    }

    // Add the check boxes to this panel.

    protected void initPanel()
    {
        add(m_cbWa);
        add(m_cbCfg);
        return;
    }

    // Get the preffered size of the panel

    public Dimension getPreferredSize()
    {
        return(new Dimension(290, 25));
    }

    // Set the enabling of the check box components.

    public void setEnabled(boolean bEnable)
    {
        // This sets only the two boxes; the panel's own enabled state is left as it was.
        m_cbWa.setEnabled(bEnable);
        m_cbCfg.setEnabled(bEnable);
        return;
    }

    // Enable workareas button check box

    public void enableWorkareas(boolean bEnable)
    {
        m_cbWa.setEnabled(bEnable);
        return;
    }

    // Enable configuration button

    public void enableConfigurations(boolean bEnable)
    {
        m_cbCfg.setEnabled(bEnable);
        return;
    }

    // Set state of workarea button.

    public void checkWorkareas(boolean bCheck)
    {
        ItemEvent ie = null;

        // If the state really changes, setSelected already notifies the listener, and the call
        // below runs it a second time, filling or clearing the choice list twice.
        m_cbWa.setSelected(bCheck);
        if (bCheck)
        {
            // The id of 0 is not a standard AWT event id; the listener reads only
            // getStateChange(), so the id has no effect.
            ie = new ItemEvent(m_cbWa, 0, m_cbWa, ItemEvent.SELECTED);
        }
        else
        {
            ie = new ItemEvent(m_cbWa, 0, m_cbWa, ItemEvent.DESELECTED);
        }

        if (ie != null)
        {
            // The direct call makes the parent refill or clear its choice list even when the box
            // already had the requested state.
            m_cblWa.itemStateChanged(ie);
        }
        return;
    }

    // Set check state of the configuration button.

    public void checkConfigurations(boolean bCheck)
    {
        ItemEvent ie = null;

        m_cbCfg.setSelected(bCheck);
        if (bCheck)
        {
            // Same as in checkWorkareas: only the state-change flag in this event matters to the
            // listener.
            ie = new ItemEvent(m_cbCfg, 0, m_cbCfg, ItemEvent.SELECTED);
        }
        else
        {
            ie = new ItemEvent(m_cbCfg, 0, m_cbCfg, ItemEvent.DESELECTED);
        }

        if (ie != null)
        {
            m_cblCfg.itemStateChanged(ie);
        }
        return;
    }

    public int getType()
    {
        if (m_cbWa.isSelected())
        {
            return(TYPE_WA);
        }
        else if (m_cbCfg.isSelected())
        {
            return(TYPE_CFG);
        }
        else
        {
            return(TYPE_NONE);
        }
    }

    // Set the panel that this panel will be synced with

    public void setSyncPanel(TypePanel tp)
    {
        // Passing null turns syncing off. Each panel has to be given the other separately if
        // syncing should work both ways.
        m_tpSync = tp;
        return;
    }

    // Sync this panel with its paired panel (if any).

    public void syncPanel()
    {
        if (m_tpSync != null)
        {
            // setSelected on the paired panel fires its own listeners, so its parent list is
            // refilled or cleared as well.
            m_tpSync.m_cbWa.setSelected(m_cbWa.isSelected());
            m_tpSync.m_cbCfg.setSelected(m_cbCfg.isSelected());
        }
        return;
    }

    // Class to handle events from the workareas check box.

    class WorkareaCheckBoxListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            // We need to update the contents of the list box based
            // on the new selection of the item listener

            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                // Every SELECTED event refills the list, including repeated ones from
                // checkWorkareas(true).
                m_spParent.fillChoiceWorkareas();
            }
            else
            {
                m_spParent.clearChoice();
            }
            // This runs on both select and deselect, so the paired panel always ends up mirroring
            // this one.
            m_spParent.syncPanel();                       
            return;    
        }
    }

    // Class to handle events from the configurations button.

    class ConfigurationCheckBoxListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            // We need to update the contents of the list box based
            // on the new selection of the item listener

            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                m_spParent.fillChoiceConfigurations();
            }
            else
            {
                m_spParent.clearChoice();
            }
            // Runs after the list has been refilled or cleared, so the paired panel is synced with
            // the new state.
            m_spParent.syncPanel();                 
            return;
        }
    }
}
