/*
 * Dialog that hosts a MainPanel for choosing the source, target and common versions and scopes of
 * one repository object, in merge or diff mode. Building that panel talks to the repository and
 * can fail, in which case the dialog never runs. On first show it fixes its size and warns when
 * the source or target scope id equals GID.referenceGIDZero(), unless a stored user setting turns
 * the warning off. Saving stores every panel's path before the base save, and the getters pass the
 * selections through to MainPanel.
 */
package oracle.repos.tools.version.diffmerge;

import java.awt.Dimension;
import java.awt.Frame;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.dialogs.CWMessageBox;
import oracle.repos.tools.cws.international.CWResourcePicker;
import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;
import oracle.repos.tools.cws.ui.CWDialog;

public class FormsInfoDialog extends CWDialog {

    private static String FORMSINFODIALOG = "FormsInfoDialog";
    private MainPanel m_mp;

    public FormsInfoDialog(Frame parent,
                           RepositoryConnection reposConn,
                           String strName,
                           String strHelpFile,
                           GID irid,
                           GID ividSrc,
                           GID ividTgt,
                           GID ividCmn,
                           boolean bDiff) {

        super(FORMSINFODIALOG, parent);

        try {
            // On failure the alert is shown and m_mp stays null; runDialog then ends as cancelled.
            m_mp = new MainPanel(reposConn, strName, strHelpFile, irid,
                                 ividSrc, ividTgt, ividCmn, bDiff);
        } catch (ReposServiceException rse) {
            rse.showAlert(parent);
        }

        addContent(m_mp);
    }

    /**
     * Without its panel, which the repository failed to build, the dialog ends as cancelled.
     */
    public int runDialog() {
        return m_mp == null ? CANCEL : super.runDialog();
    }

    protected void firstShow() {
        super.firstShow();
        pack();
        setResizable(false);
        // The packed size is replaced by a fixed 390 by 500 size, which the user cannot change.
        Dimension d = new Dimension(390, 500);
        setSize(d);

        // The warning is on by default; only a SUBCLASS_WARNING leaf under REPOS61.FORMSDM whose
        // value reads false in any letter case, such as False or FALSE, turns it off.
        boolean bShowWarning = true;
        // Any exception while reading the setting, including a value that is not a String, is
        // swallowed and leaves the warning on.
        try {
            CWSettings settings = new CWSettings();
            settings.setContext("REPOS61.FORMSDM");
            if (settings.doesLeafExist("SUBCLASS_WARNING")) {
                CWILeaf leafObject =
                    (CWILeaf)settings.readObjectFromContainer("SUBCLASS_WARNING");
                if(((String)leafObject.getValue()).toUpperCase().equals("FALSE")) {
                    bShowWarning = false;
                }
            }

        } catch (Exception e) {
        }

        if ((bShowWarning) &&
            (getSourceScopeId().equals(GID.referenceGIDZero()) ||
             getTargetScopeId().equals(GID.referenceGIDZero()))) {
            CWResourcePicker rp = new CWResourcePicker(FormsInfoDialog.class);
            String strMsg = null;
            String strName1 = null;
            String strName2 = null;
            // With both ids matching, the text is Msg1, the source version, Msg2, the target
            // version, then Msg3, each separated by one space; with only the target matching, it
            // is Msg1, the target version and Msg3.
            if (getSourceScopeId().equals(GID.referenceGIDZero())) {
                strMsg =
                        new StringBuffer(rp.getString("FormsInfoDialog.subclassFormsWarningMsg1")).append(" ").append(m_mp.getSourceVersion()).append(" ").toString();
            }

            if (getTargetScopeId().equals(GID.referenceGIDZero())) {
                if (strMsg == null)
                    strMsg =
                            new StringBuffer(rp.getString("FormsInfoDialog.subclassFormsWarningMsg1")).append(" ").append(m_mp.getTargetVersion()).append(" ").toString();
                else
                    strMsg =
                            new StringBuffer(strMsg).append(new StringBuffer(rp.getString("FormsInfoDialog.subclassFormsWarningMsg2")).append(" ").append(m_mp.getTargetVersion()).toString()).append(" ").toString();
            }
            // strMsg is always set by this point, because the enclosing test needs at least one of
            // the two ids to match.
            strMsg = new StringBuffer(strMsg).append(rp.getString("FormsInfoDialog.subclassFormsWarningMsg3")).toString();
            // A temporary frame titled with the warning caption owns the message box and is
            // disposed once runDialog returns.
            Frame owner = new Frame(rp.getString("FormsInfoDialog.subclassFormsWarningDlg"));
            CWMessageBox msg = new CWMessageBox(owner, strMsg, 2, 8);
            msg.runDialog();
            owner.dispose();
        }
    }

    public boolean saveAction() {
        // Panel paths are stored first; the base class save then decides the result.
        m_mp.saveAllPaths();
        return super.saveAction();
    }

    /**
     * These getters need m_mp, so they are only usable after the panel was built.
     */
    public GID getSourceIvid() {
        return m_mp.getSourceIvid();
    }

    public GID getSourceScopeId() {
        return m_mp.getSourceScopeId();
    }

    public int getSourceScope() {
        return m_mp.getSourceScope();
    }

    public String getSourcePath() {
        return m_mp.getSourcePath();
    }

    public GID getTargetIvid() {
        return m_mp.getTargetIvid();
    }

    public GID getTargetScopeId() {
        return m_mp.getTargetScopeId();
    }

    public int getTargetScope() {
        return m_mp.getTargetScope();
    }

    public String getTargetPath() {
        return m_mp.getTargetPath();
    }

    public GID getCommonIvid() {
        return m_mp.getCommonIvid();
    }

    public GID getCommonScopeId() {
        return m_mp.getCommonScopeId();
    }

    public int getCommonScope() {
        return m_mp.getCommonScope();
    }

    public String getCommonPath() {
        return m_mp.getCommonPath();
    }

}
