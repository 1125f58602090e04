package oracle.repos.tools.version.diffmerge;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.version.VersionService;
import oracle.repos.tools.cws.international.CWResourcePicker;
import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;
import oracle.repos.tools.cws.ui.CWPanel;

/**
 * <p>
 * Title: ScopePanel
 * </p>
 * <p>
 * Description: Panel to contain information used to determine and item's scope
 * </p>
 * 
 */
class ScopePanel extends CWPanel {
    /**
     * The static names identify components, presumably for resource lookup by name in the panel
     * base class.
     */
    private static String SCOPEPANEL = "ScopePanel";

    private static String NAMEPROMPT = "NamePrompt";

    private static String PATHPROMPT = "PathPrompt";

    // Resource bundle
    CWResourcePicker m_rp;

    // Unique string name so we can distinguish between panels in center
    String m_strName;

    String m_strVersion = null;

    // Reference to parent center panel so we can sync path settings
    CenterPanel m_cpParent;

    TypePanel m_spType;

    JLabel m_lblName;

    JComboBox m_chName;

    JLabel m_lblPath;

    JTextField m_tPath;

    NameItemListener m_nil;

    RepositoryConnection m_reposConn;

    /**
     * The irid and ivid of the item whose scopes are listed; the version string and the SQL binds
     * use the ivid.
     */
    GID m_irid, m_ivid;

    VersionService m_vs;

    /**
     * Each names vector is kept index-aligned with its ids vector, so the combo index selects the
     * matching GID.
     */
    Vector m_vecWaNames;

    Vector m_vecWaIds;

    Vector m_vecCfgNames;

    Vector m_vecCfgIds;

    // Currently selected scope id - workarea or configuration
    GID m_curScopeId = GID.referenceGIDZero();

    // Sync panel for Compare .. where same type and best selection is used
    ScopePanel m_spSync;

    /**
     * Constructor
     * 
     * @param cpParent
     *            parent center panel
     * @param name
     *            Unique name ... constant string for panel.
     * @param reposConn
     *            repository connection
     * @param irid
     *            irid of item
     * @param ivid
     *            ivid of item
     * @param vs
     *            version service
     * @throws ReposServiceException
     *             a repository service exception
     */
    ScopePanel(CenterPanel cpParent, String name, RepositoryConnection reposConn, GID irid, GID ivid, VersionService vs) throws ReposServiceException {
        super(SCOPEPANEL);

        m_cpParent = cpParent;
        m_strName = name;
        m_reposConn = reposConn;
        m_irid = irid;
        m_ivid = ivid;
        m_vs = vs;
        m_spSync = null;
        m_curScopeId = GID.referenceGIDZero();

        // The resources come from the FormsInfoDialog bundle, so the group title key is built from
        // the panel's name.
        m_rp = new CWResourcePicker(FormsInfoDialog.class);

        String strVersion = "";
        if (vs != null) {
            // With no version service, m_strVersion stays null.
            m_strVersion = vs.getVersionInfo(ivid, vs.getVersionFormat());
        }

        String strGpTitle = m_rp.getString("FormsInfoDialog.MainPanel.CenterPanel." + name + ".text");
        Border b = BorderFactory.createEtchedBorder();
        TitledBorder bt = BorderFactory.createTitledBorder(b, strGpTitle);
        bt.setTitleJustification(TitledBorder.LEFT);
        this.setBorder(bt);

        m_spType = new TypePanel(this);

        m_nil = new NameItemListener();
        m_lblName = new JLabel(" ");
        m_lblName.setName(NAMEPROMPT);
        m_chName = new JComboBox();
        m_chName.addItemListener(m_nil);
        m_lblPath = new JLabel(" ");
        m_lblPath.setName(PATHPROMPT);
        m_tPath = new JTextField();
        m_tPath.addFocusListener(new PathFocusListener());
        m_tPath.addCaretListener(new PathTextListener());

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        this.setLayout(layout);

        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 1;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.weightx = 0.8;
        cons.insets = new Insets(4, 4, 4, 4);
        layout.setConstraints(m_spType, cons);

        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.weightx = 0.2;
        cons.insets = new Insets(4, 4, 4, 4);
        layout.setConstraints(m_lblName, cons);

        cons.gridx = 1;
        cons.gridy = 1;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.weightx = 0.8;
        cons.insets = new Insets(4, 4, 4, 4);
        layout.setConstraints(m_chName, cons);

        cons.gridx = 0;
        cons.gridy = 2;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.weightx = 0.2;
        cons.insets = new Insets(4, 4, 4, 4);
        layout.setConstraints(m_lblPath, cons);

        cons.gridx = 1;
        cons.gridy = 2;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.weightx = 0.8;
        cons.insets = new Insets(4, 4, 14, 4);
        layout.setConstraints(m_tPath, cons);

        // Find workareas and configurations where this object can be found
        // Based on which is found, which choice selected and enable fields
        if (reposConn != null && irid != null && ivid != null) {
            getWorkareas();
            getConfigurations();
            boolean bChecked = false;

            // Workareas take priority: configurations are checked only when the item is in no
            // workarea.
            if (m_vecWaNames.size() == 0) {
                m_spType.enableWorkareas(false);
            } else {
                if (!bChecked) {
                    m_spType.checkWorkareas(true);
                    bChecked = true;
                }
            }
            if (m_vecCfgNames.size() == 0) {
                m_spType.enableConfigurations(false);
            } else {
                if (!bChecked) {
                    m_spType.checkConfigurations(true);
                    bChecked = true;
                }
            }
            // If the item is in neither kind of scope, the name and path inputs are disabled.
            if (!bChecked) {
                m_chName.setEnabled(false);
                m_tPath.setEnabled(false);
            }
        }
    }

    /**
     * Create the panel objects
     */
    protected void initPanel() {
        this.add(m_spType);
        this.add(m_lblName);
        this.add(m_chName);
        this.add(m_lblPath);
        this.add(m_tPath);
    }

    /**
     * Enables or disables the panel's components
     * 
     * @param bEnable enabled flag
     */
    public void setEnabled(boolean bEnable) {
        m_spType.setEnabled(bEnable);
        m_lblName.setEnabled(bEnable);
        m_chName.setEnabled(bEnable);
        m_lblPath.setEnabled(bEnable);
        m_tPath.setEnabled(bEnable);
    }

    /**
     * Returns panel's ivid
     */
    public GID getIvid() {
        return m_ivid;
    }

    /**
     * Returns id of selected scope
     * 
     * @return workarea or configuration id, num
     */
    public GID getScopeId() {
        return m_curScopeId;
    }

    /**
     * Returns index of selected type
     * 
     * @return index of selected type
     */
    public int getScopeType() {
        return m_spType.getType();
    }

    /**
     * Returns text in path
     */
    public String getScopePath() {
        return m_tPath.getText();
    }

    String getVersion() {
        return m_strVersion;
    }

    /**
     * Get workareas in which this object is found
     * 
     * @throws ReposServiceException exception
     */
    protected void getWorkareas() throws ReposServiceException {
        StringBuffer strBuff = new StringBuffer();

        strBuff.append("select distinct name, irid ");
        // Only workarea contexts whose entry is not in the wastebasket ('N') are listed, and each
        // name appears once.
        strBuff.append("from sdd_workareas wa, i$sdd_wa_context ctxt ");
        strBuff.append("where wa.irid = ctxt.workarea_irid ");
        strBuff.append("and ctxt.object_ivid = ? ");
        strBuff.append("and ctxt.wastebasket = 'N' ");
        strBuff.append("order by 1 ");

        m_vecWaNames = new Vector();
        m_vecWaIds = new Vector();

        RepositoryCursor cur = new RepositoryCursor(m_reposConn);
        cur.addBind(m_ivid);
        cur.doQuery(strBuff.toString());
        while (cur.fetch()) {
            String strName = cur.getQueryString(1);
            GID gidID = cur.getQueryGID(2);
            m_vecWaNames.addElement(strName);
            m_vecWaIds.addElement(gidID);
        }
        cur.close();
    }

    /**
     * Get configurations in which this object is found
     * 
     * @throws ReposServiceException exception
     */
    protected void getConfigurations() throws ReposServiceException {
        StringBuffer strBuff = new StringBuffer();

        // The first bind is the version format passed to the path function; the second is the item
        // ivid.
        strBuff.append("select jr_name.get_path_no_context(ivid, 'MAIN', ?), ivid ");
        strBuff.append("from sdd_configurations cfg, sdd_configuration_members cfgmem ");
        strBuff.append("where cfg.ivid = cfgmem.config_ivid ");
        strBuff.append("and cfgmem.object_ivid = ? ");
        strBuff.append("order by 1 ");

        m_vecCfgNames = new Vector();
        m_vecCfgIds = new Vector();

        // The cursor is not closed if fetch or the query throws.
        RepositoryCursor cur = new RepositoryCursor(m_reposConn);
        cur.addBind(m_vs.getVersionFormat());
        cur.addBind(m_ivid);
        cur.doQuery(strBuff.toString());
        while (cur.fetch()) {
            String strName = cur.getQueryString(1);
            GID gidID = cur.getQueryGID(2);
            m_vecCfgNames.addElement(strName);
            m_vecCfgIds.addElement(gidID);
        }
        cur.close();
    }

    class NameItemListener implements ItemListener {
        /**
         * Remember name change so we can save/replace path setting and sync
         * 
         * @param e ItemChange event
         */
        public void itemStateChanged(ItemEvent e) {
            // Index -1, when the combo is empty, makes elementAt throw.
            int index = m_chName.getSelectedIndex();
            switch (getScopeType()) {
            case TypePanel.TYPE_WA:
                m_curScopeId = (GID) m_vecWaIds.elementAt(index);
                break;

            case TypePanel.TYPE_CFG:
                m_curScopeId = (GID) m_vecCfgIds.elementAt(index);
                break;

            default:
                m_curScopeId = GID.referenceGIDZero();
                break;
            }
            getPathSetting();
            syncPanel();
        }
    }

    /**
     * Clears the name choice
     */
    public void clearChoice() {
        // Emptied without the listener, which has no entry to map while the list is empty.
        m_chName.removeItemListener(m_nil);
        m_chName.removeAllItems();
        m_chName.addItemListener(m_nil);
    }

    class PathTextListener implements CaretListener {
        /**
         * Keep track of text char being entered so we can sync this
         */
        public void caretUpdate(CaretEvent e) {
            // Every caret move pushes the current text to the other panels that share the same
            // scope id.
            m_cpParent.syncPathSettings(m_strName, m_curScopeId, m_tPath.getText());
        }
    }

    class PathFocusListener implements FocusListener {
        /**
         * retrieve current settings when we get focus
         */
        public void focusGained(FocusEvent e) {
            getPathSetting();
            syncPanel();
        }

        /**
         * remember path entered when we lose focus
         */
        public void focusLost(FocusEvent e) {
            setPathSetting();
            syncPanel();
        }
    }

    /**
     * Fill choice with names of workareas in which object is found
     */
    public void fillChoiceWorkareas() {
        clearChoice();
        for (int i = 0; i < m_vecWaNames.size(); i++) {
            m_chName.addItem((String) m_vecWaNames.elementAt(i));
        }
        // The call throws if the list is empty, so this is called only when the type was enabled
        // because entries exist.
        m_chName.setSelectedIndex(0);
        // Runs the listener directly so the scope id and path update even when the selection did
        // not change.
        m_nil.itemStateChanged(null);
    }

    /**
     * Fill choice with names of configurations in which object is found
     */
    public void fillChoiceConfigurations() {
        clearChoice();
        for (int i = 0; i < m_vecCfgNames.size(); i++) {
            m_chName.addItem((String) m_vecCfgNames.elementAt(i));
        }
        m_chName.setSelectedIndex(0);
        m_nil.itemStateChanged(null);
    }

    /**
     * Saves path setting
     */
    public void setPathSetting() {
        // Nothing is stored while no type is chosen.
        if (getScopeType() != TypePanel.TYPE_NONE) {
            String strId = m_curScopeId.toString();
            String strValue = m_tPath.getText();
            // Paths are stored per scope id under this fixed settings context, which is shared
            // with getPathSetting.
            String strContext = "REPOS61.FORMSDM";

            try {
                CWSettings settings = new CWSettings();
                settings.makeContext(strContext);

                CWILeaf leaf = settings.createLeafObject(strId);
                leaf.addValue(strValue);
                // An existing leaf is overwritten, otherwise it is added; write failures are
                // ignored.
                if (settings.doesLeafExist(strId)) {
                    settings.writeObjectToContainer(leaf);
                } else {
                    settings.addObjectToContainer(leaf);
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Retrieve path setting, if any, save in text field
     */
    public void getPathSetting() {
        if (getScopeType() != TypePanel.TYPE_NONE) {
            String strId = m_curScopeId.toString();
            String strValue = "";
            String strContext = "REPOS61.FORMSDM";

            try {
                CWSettings settings = new CWSettings();
                settings.setContext(strContext);
                if (settings.doesLeafExist(strId)) {
                    CWILeaf leafObject = (CWILeaf) settings.readObjectFromContainer(strId);
                    strValue = (String) leafObject.getValue();
                }
            } catch (Exception e) {
                // On a read failure the field ends up cleared, because strValue is still empty.
                m_tPath.setText("");
            }
            m_tPath.setText(strValue);
        }
    }

    /**
     * Sync paths to set method - called from center panel by caret change listener
     * 
     * @param scopeId id of currently selected scope Id
     * @param strPath path selected
     */
    public void syncPathSetting(GID scopeId, String strPath) {
        // Only a panel showing the same scope takes the path, so differing scopes keep their own
        // text.
        if (m_curScopeId.equals(scopeId)) {
            m_tPath.setText(strPath);
        }
    }

    /**
     * Store sync panel for compare operation
     * 
     * @param sp panel to sync with
     */
    public void setSyncPanel(ScopePanel sp) {
        m_spSync = sp;
        if (sp != null) {
            m_spType.setSyncPanel(sp.m_spType);
        }
    }

    /**
     * Sync methods so from and to panels are approx. with choices and paths
     */
    public void syncPanel() {
        if (m_spSync != null) {
            // Keep type same, with first choice
            boolean bSyncChoice = false;
            // A different type on the other panel makes it switch, and then refill its choice
            // starting from the first entry.
            if (m_spSync.getScopeType() != getScopeType()) {
                m_spType.syncPanel();
                bSyncChoice = true;
            }

            // Continue to sync with first choice ...
            switch (m_spSync.getScopeType()) {
            case TypePanel.TYPE_WA:
                if (bSyncChoice)
                    m_spSync.fillChoiceWorkareas();
                break;
            case TypePanel.TYPE_CFG:
                if (bSyncChoice)
                    m_spSync.fillChoiceConfigurations();
                break;
            }

            // selected index (first option) and path should stay the same
            if (m_chName.getSelectedIndex() != -1) {
                // Setting the index fires the other panel's listener, which reloads its stored
                // path before the text below overwrites it.
                m_spSync.m_chName.setSelectedIndex(m_chName.getSelectedIndex());
            }
            m_spSync.m_tPath.setText(m_tPath.getText());

            // Sync "selected" scope Id as well.
            m_spSync.m_curScopeId = m_curScopeId;

        }
    }
}
