/*
 * Lays out the merge confirmation panel with the version table at the top and the button bar at
 * the bottom. The center holds either the manual or automatic mode choice, or the binary text
 * panel for a binary file. Only the center panel chosen by binaryFile is built, so the other field
 * stays null.
 */
package oracle.repos.tools.version.diffmerge;

import java.awt.BorderLayout;

import oracle.repos.tools.cws.international.CWResourcePicker;
import oracle.repos.tools.cws.ui.CWPanel;

class MCDMainPanel extends CWPanel {
    MCDVersionPanel m_vp;
    MCDModePanel m_mp;
    MCDBinaryTextPanel m_bt;
    MCDButtonPanel m_bp;
    private boolean m_binaryFile=false;
    MCDMainPanel(String strSource, String strTarget,boolean binaryFile, CWResourcePicker rp) {
        super("MainPanel");
        m_binaryFile = binaryFile;
        m_vp = new MCDVersionPanel(strSource, strTarget,rp);
        if(m_binaryFile)
            m_bt = new MCDBinaryTextPanel();
        else
            m_mp = new MCDModePanel(rp);
        m_bp = new MCDButtonPanel();

        BorderLayout layout = new BorderLayout();
        setLayout(layout);
    }

    protected void initPanel() {
        add(m_vp, BorderLayout.NORTH);
        if(m_binaryFile)
            add(m_bt, BorderLayout.CENTER);
        else
            add(m_mp, BorderLayout.CENTER);
        add(m_bp, BorderLayout.SOUTH);
    }

}
