package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

import oracle.repos.services.GID;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.tools.version.diffmerge.CMergeFrame;
import oracle.repos.tools.version.diffmerge.ProgressDialog;
import oracle.repos.tools.version.diffmerge.SwingWorker;

/**
 * Class for launching the three-way merge GUI: sizes and centers the merge
 * frame, runs the merge in a worker, then displays the frame, returning the
 * frame to the caller
 *
 */
public class CCLIMergeUI {
    private CMergeView    m_view;
    CMergeFrame   hostFrame = new CMergeFrame("", null);
    protected int           width;         // width of dlg
    protected int           height;        // .. height ..

    /**
     * Always non-blocking; the frame is not returned.
     */
    public void doMerge(final CDeltaList listA, final CDeltaList listB, final String ancestor, final boolean p_identical,
                        final GID p_irid, final GID p_targetIvid, final GID p_sourceIvid)
    throws Exception {
        doMerge(false, listA, listB, ancestor, p_identical, p_irid, p_targetIvid, p_sourceIvid);
    }

    public JFrame doMerge(final boolean blocking, final CDeltaList listA, final CDeltaList listB, final String ancestor, final boolean p_identical,
                          final GID p_irid, final GID p_targetIvid, final GID p_sourceIvid)
    throws Exception {

        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenSize = tk.getScreenSize();
        // Integer division comes before the multiply, so each side is three fifths of the screen
        // rounded down, e.g. a 1920x1080 screen gives 1152x648.
        height = (screenSize.height / 5) * 3;
        width = (screenSize.width / 5) * 3;

        hostFrame.setSize( width, height);

        // Centers the frame: (1920 - 1152) / 2 = 384 across and (1080 - 648) / 2 = 216 down.
        hostFrame.setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);

        // Non-blocking runs get a progress dialog; blocking runs pass null to merge.
        final ProgressDialog pd;
        if (!blocking)
            pd = new ProgressDialog(false);
        else
            pd = null;

        final SwingWorker worker = new SwingWorker() {
            // On failure the frame is hidden and the exception or error is stored on the worker
            // rather than thrown, and the method returns null in every case.
            public Object construct() {
                try {
                    hostFrame.init(p_irid, p_targetIvid, p_sourceIvid);
                    hostFrame.merge(listA, listB, ancestor, p_identical, pd);
                    hostFrame.setVisible( true );

                } catch (Exception ex) {
                    // make sure the UI is hidden now that we broke out
                    // because of an error!
                    hostFrame.setVisible( false );
                    setException(ex);
                    return null;
                }
                catch (Error er)
                {
                    hostFrame.setVisible(false);
                    setError(er);
                    return null;
                }
                finally {
                    if(pd != null) {  //if blocking, this is not used and is null
                        pd.setVisible(false);
                        pd.dispose();
                    }
                }

                return null;
            }
        };

        // Blocking mode runs construct on the calling thread, so the merge has finished before the
        // frame is returned, and a failure stored on the worker is thrown to the caller; otherwise
        // the frame may be returned before it is shown.
        if (!blocking)
            worker.start();
        else {
            worker.construct();
            if (worker.getError() != null)
                throw worker.getError();
            if (worker.getException() != null)
                throw worker.getException();
        }

        hostFrame.setResizable( true );
        return hostFrame;
    }
}
