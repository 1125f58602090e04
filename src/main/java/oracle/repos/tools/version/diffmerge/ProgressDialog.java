/*
 * Shows a small centred dialog holding an animated busy bar whose text reports the stage of a
 * compare or merge. The constructor sets the title, then sizes, centres, shows and starts the bar
 * at once, so a caller gets a visible dialog without calling show itself. Callers then report
 * progress through step, which prefixes a localized stage word to the message. All text comes from
 * a lazily created, shared resource picker, and failed lookups yield an empty string rather than
 * an exception.
 */
package oracle.repos.tools.version.diffmerge;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.Box;
import javax.swing.JDialog;

import oracle.repos.tools.cws.international.CWResourcePicker;
import oracle.repos.tools.cws.ui.CWOracleLookBusyBar;

public class ProgressDialog extends JDialog {
    private CWOracleLookBusyBar m_busyBar;

    /**
     * Static and created on first getString call, so every dialog shares one picker.
     */
    private static CWResourcePicker m_rp;

    public static final int NONE = -1;

    public static final int READING_PREFIX = 0;

    public static final int LOADING_PREFIX = 1;

    public static final int POPULATE_PREFIX = 2;

    public static final int COMPARE_PREFIX = 3;

    public static final int MERGE_PREFIX = 4;

    public static final int UPDATE_PREFIX = 5;

    public static final int INIT_PREFIX = 6;

    public static final int BROADCAST_PREFIX = 7;

    private final int WIDTH = 400;

    private final int HEIGHT = 64;

    int m_currentVal = 0;

    boolean m_compare = false;

    public ProgressDialog(boolean compare) {
        m_busyBar = new CWOracleLookBusyBar();
        m_compare = compare;
        // Runs before _init, so its clearing of the bar text is replaced by the "Init" text set
        // there.
        updateTitle(null);
        _init();
    }

    private void _init() {
        try {
            this.setSize(WIDTH, HEIGHT);

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres the dialog, e.g. on a 1920x1080 screen x = 960 - 200 = 760 and y = 540 - 32
            // = 508.
            this.setLocation(screenSize.width / 2 - WIDTH / 2, screenSize.height / 2 - HEIGHT / 2);

            Container c = this.getContentPane();
            c.add(Box.createRigidArea(new Dimension(8, 0)), BorderLayout.EAST);
            c.add(m_busyBar, BorderLayout.CENTER);
            c.add(Box.createRigidArea(new Dimension(8, 0)), BorderLayout.WEST);

            m_busyBar.setBorder(null);

            m_busyBar.setText(getString("Init"));

            m_busyBar.start();
            // The dialog is shown from the constructor, and the forced paint makes the initial
            // text appear straight away.
            this.show();
            m_busyBar.paintImmediately(0, 0, WIDTH + 16, HEIGHT);
        } catch (Exception err) {
            ; // Just drop through
        }
    }

    public void updateTitle(String instanceName) {
        String s = instanceName;
        try {
            // If this throws, s keeps instanceName, so the title falls back to the bare name,
            // possibly null.
            s = getString(m_compare ? "CompTitle" : "MergeTitle");
            if (instanceName != null)
                s += ": " + instanceName;

            m_busyBar.setText("");
        } catch (Throwable err) {
            ; // just continue
        }
        this.setTitle(s);
    }

    public void reset() {
        try {
            m_busyBar.setText("");
        } catch (Exception err) {
            ; // Just drop through
        }
    }

    public final void step() {
        // With no prefix and no message the text is left as is and only repainted.
        step(NONE, null);
    }

    /**
     * For example step(MERGE_PREFIX, "X") shows the localized "Merge" text followed by "X"; a
     * message with NONE is shown as is.
     */
    public void step(int prefix, String msg) {
        if (msg != null) {
            if (prefix == NONE) {
                m_busyBar.setText(msg);
            } else {
                m_busyBar.setText(getPrefix(prefix) + msg);
            }
        } else {
            if (prefix != NONE) {
                m_busyBar.setText(getPrefix(prefix));
            }
        }
        // Repaints synchronously so the new text shows without waiting for the event queue.
        m_busyBar.paintImmediately(m_busyBar.getBounds());
    }

    private final String getPrefix(int type) {
        String s = null;
        switch (type) {
            case READING_PREFIX:
                s = "Read";
                break;
            case LOADING_PREFIX:
                s = "Load";
                break;
            case POPULATE_PREFIX:
                s = "Pop";
                break;
            case COMPARE_PREFIX:
                s = "Comp";
                break;
            case MERGE_PREFIX:
                s = "Merge";
                break;
            case INIT_PREFIX:
                s = "InitMerge";
                break;
            case BROADCAST_PREFIX:
                s = "Broadcast";
                break;
            default:
                // UPDATE_PREFIX and any unknown value have no case here, so they add no prefix.
                return "";
        }
        return getString(s);
    }

    private static final String getString(String s) {
        String msg = null;
        if (m_rp == null) {
            m_rp = new CWResourcePicker(ProgressDialog.class, "PDResource");
        }
        try {
            msg = m_rp.getString(s);
        } catch (Throwable t) {
            // Missing keys and other lookup failures become an empty string instead of reaching
            // the caller.
            msg = "";
        }
        return msg;
    }
}
