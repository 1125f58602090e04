// Example: plays the repository tool's part (that tool is not part of this project). It opens a
// RepositoryConnection on the stand-in database named by the setting, hands it to CDeltaReg, and
// opens the diff or the merge window for versions of one object.
package oracle.repos.tools.version.diffmerge;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import oracle.repos.services.GID;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.diffmerge.typeAdapters.CDeltaReg;
import oracle.repos.services.naming.NamingService;
import oracle.repos.tools.cws.ui.CWDialog;
import oracle.repos.tools.file.FormsFileHelper;
import oracle.repos.tools.version.diffmerge.uiComponents.CMergeView;

public class ReposToolExample
{
    public static void main(String[] args) throws Exception
    {
        // diff takes three ids after the verb and merge takes four; anything else prints usage and
        // exits with status 2.
        boolean diff = args.length == 4 && args[0].equals("diff");
        if (!diff && !(args.length == 5 && args[0].equals("merge")))
        {
            System.err.println("usage: diff <irid> <ivid-base> <ivid-other>\n"
                             + "       merge <irid> <ivid-base> <ivid-target> <ivid-source>");
            System.exit(2);
        }
        // Arguments after the verb become GIDs in order: irid, base, then other, or target and
        // source.
        GID[] id = new GID[args.length - 1];
        for (int i = 0; i < id.length; i++)
            id[i] = new GID(args[i + 1]);

        // The program ends when its window is closed; H2 closes the database on exit.
        RepositoryConnection conn = connect();
        // Only merge takes conn; diff reads the connection back from CDeltaReg through formsInfo.
        Window w = diff ? diff(id[0], id[1], id[2]) : merge(conn, id[0], id[1], id[2], id[3]);
        if (w != null)
            w.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent e)
                {
                    System.exit(0);
                }
            });
        // A window that was never shown, or was already disposed by the automatic save, fires no
        // windowClosed, so the program exits here instead.
        if (w == null || !w.isDisplayable())
            System.exit(0);
    }

    /** Opens a connection on the stand-in database named by the setting and hands it to CDeltaReg. */
    public static RepositoryConnection connect() throws Exception
    {
        RepositoryConnection conn = new RepositoryConnection("repos", "", "repository");
        // Registered before any window opens, because formsInfo and the managers fetch the
        // connection from CDeltaReg.
        CDeltaReg.setConnection(conn);
        return conn;
    }

    /**
     * Opens the diff window for two versions of the object; for a module, after FormsInfoDialog,
     * and null when the user cancels it.
     */
    public static CDiffFrame diff(GID irid, GID base, GID other) throws Exception
    {
        CDiffFrame f = new CDiffFrame("Diff view");
        f.setSize(800, 600);
        f.setLocationRelativeTo(null);
        FormsInfoDialog fi = formsInfo(irid, base, other, null, true);
        // When the object is not a module, the two versions are compared directly, without scopes
        // or paths.
        if (fi == null)
            f.Compare(CDeltaReg.getRegistry(), irid, base, irid, other);
        else if (fi.runDialog() == CWDialog.OK)
            f.Compare(CDeltaReg.getRegistry(), irid, base, fi.getSourceScopeId(), fi.getSourceScope(), fi.getSourcePath(),
                      irid, other, fi.getTargetScopeId(), fi.getTargetScope(), fi.getTargetPath());
        else
        {
            // On cancel the frame is disposed, and the null return makes main exit.
            f.dispose();
            return null;
        }
        return f;
    }

    /**
     * For a module (.fmb, .mmb, .olb) the dialog that asks for each version's work area or
     * configuration and the path of its subclassed objects; null for other objects.
     */
    static FormsInfoDialog formsInfo(GID irid, GID src, GID tgt, GID cmn, boolean diff) throws Exception
    {
        RepositoryConnection conn = CDeltaReg.getRepositoryConnection();
        // src's NAME alone decides whether both versions are treated as a module.
        String name = new NamingService(conn).getCRN(src, "NAME");
        return new FormsFileHelper().isForms(name)
            ? new FormsInfoDialog(null, conn, name, null, irid, src, tgt, cmn, diff) : null;
    }

    /**
     * Asks for confirmation (MergeConfirmDialog), then opens the merge window on the checked-out
     * target version (for a module, after FormsInfoDialog); null when the target is not checked out
     * or the user cancels. An automatic merge without a conflict is saved and the window closed.
     */
    public static CMergeFrame merge(RepositoryConnection conn, GID irid, GID base, GID target, GID source)
        throws Exception
    {
        CMergeFrame f = new CMergeFrame("Merge", null);
        f.setSize(800, 600);
        f.setLocationRelativeTo(null);
        // This returns false when the target is not checked out or the user declines.
        if (!f.alert(conn, irid, target, source))
        {
            f.dispose();
            return null;
        }
        // From here on, the checked-out version from alert stands in for the target passed in.
        FormsInfoDialog fi = formsInfo(irid, source, f.getCOIvidTarget(), base, false);
        if (fi == null)
            f.merge(CDeltaReg.getRegistry(), irid, base, irid, f.getCOIvidTarget(), irid, source, null);
        else if (fi.runDialog() == CWDialog.OK)
            f.merge(CDeltaReg.getRegistry(), irid, base, fi.getCommonScopeId(), fi.getCommonScope(), fi.getCommonPath(),
                    irid, f.getCOIvidTarget(), fi.getTargetScopeId(), fi.getTargetScope(), fi.getTargetPath(),
                    irid, source, fi.getSourceScopeId(), fi.getSourceScope(), fi.getSourcePath(), null);
        else
        {
            f.dispose();
            return null;
        }
        // "Perform automatic merge": without a conflict the merge is saved at once, as by the
        // window's Save button; with a conflict the window stays open.
        if (!f.getMergeMode())
            for (Component c : f.getContentPane().getComponents())
                if (c instanceof CMergeView && ((CMergeView) c).conflictsResolved())
                    f.m_saveButton.doClick();
        return f;
    }
}
