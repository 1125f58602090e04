package oracle.repos.tools.version.diffmerge;

import java.awt.Dimension;
import java.awt.Frame;

import oracle.repos.tools.cws.international.CWResourcePicker;
import oracle.repos.tools.cws.ui.CWDialog;

/**
 * <p>
 * Title: MergeConfirmDialog
 * </p>
 * <p>
 * Description: Dialog prompts for manual merging option
 * </p>
 * 
 */

public class MergeConfirmDialog extends CWDialog {
    private MCDMainPanel m_mp;

    private boolean m_binaryFile;

    /**
     * The resource picker is keyed by this class.
     */
    CWResourcePicker m_rp = new CWResourcePicker(MergeConfirmDialog.class);

    /**
     * Construct the dialog
     * 
     * @param parent parent frame
     * @param strSource Object that is being added to target configuration.
     * @param strTarget Target configuration to which its being added to.
     */
    public MergeConfirmDialog(Frame parent, String strSource, String strTarget) {
        super("MergeConfirmDialog", parent);

        // A dialog built this way always offers the manual merge choice.
        m_binaryFile = false;
        m_mp = new MCDMainPanel(strSource, strTarget, m_binaryFile, m_rp);
        addContent(m_mp);
    }

    public MergeConfirmDialog(Frame parent, String strSource, String strTarget, boolean binaryFile) {
        super("MergeConfirmDialog", parent);
        // When binaryFile is true, isManualMerge always answers false, whatever the panel shows.
        m_binaryFile = binaryFile;
        m_mp = new MCDMainPanel(strSource, strTarget, m_binaryFile, m_rp);
        addContent(m_mp);
    }

    /**
     * firstShow
     */
    protected void firstShow() {
        super.firstShow();

        setResizable(false);
        // The fixed size is applied first, but pack() then resizes the dialog to the panel's
        // preferred size.
        Dimension d = new Dimension(400, 250);
        this.setSize(d);
        this.pack();
    }

    /**
     * Check the if the dialog has been selected to merge as a requirement for continuing
     * 
     * @return boolean
     */
    public boolean isManualMerge() {
        // Binary files cannot be merged by hand, so the checkbox state is ignored.
        if (m_binaryFile)
        	return false;
        
        return m_mp.m_mp.m_cbManual.isSelected();
    }
}
