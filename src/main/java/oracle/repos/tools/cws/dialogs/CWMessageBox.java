package oracle.repos.tools.cws.dialogs;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Modal message box. The buttons are bit flags (1 Yes, 2 No, 4 Cancel, 8 OK, 1024 Help);
 * runDialog returns the flag of the button pressed, 4 when the box is closed. The type picks the
 * icon: 1 question, 2 warning, 3 error, else information.
 */
public class CWMessageBox {
    /**
     * FLAGS and LABELS are parallel: entry i of each is one button, and buttons appear in this
     * order.
     */
    static final int[] FLAGS = {1, 2, 4, 8, 1024};
    static final String[] LABELS = {"Yes", "No", "Cancel", "OK", "Help"};
    static final int[] TYPES = {JOptionPane.INFORMATION_MESSAGE, JOptionPane.QUESTION_MESSAGE,
                                JOptionPane.WARNING_MESSAGE, JOptionPane.ERROR_MESSAGE};

    private final Frame m_frame;
    private final Object m_message;
    private final int m_nType;
    private final int m_nButtons;

    public CWMessageBox(Frame frame, String msg, int type, int buttons) {
        this(frame, (Object) msg, type, buttons);
    }

    CWMessageBox(Frame frame, Object msg, int type, int buttons) {
        m_frame = frame;
        m_message = msg;
        m_nType = type;
        m_nButtons = buttons;
    }

    public int runDialog() {
        java.util.List<String> labels = new java.util.ArrayList<>();
        java.util.List<Integer> flags = new java.util.ArrayList<>();
        for (int i = 0; i < FLAGS.length; i++) {
            if ((m_nButtons & FLAGS[i]) != 0) {
                labels.add(LABELS[i]);
                flags.add(FLAGS[i]);
            }
        }
        // A type outside 0..3 falls back to information, so type 5 shows the information icon.
        int type = m_nType >= 0 && m_nType < TYPES.length ? TYPES[m_nType] : TYPES[0];
        int n = JOptionPane.showOptionDialog(m_frame, m_message, m_frame == null ? "" : m_frame.getTitle(),
                JOptionPane.DEFAULT_OPTION, type, null, labels.toArray(), labels.isEmpty() ? null : labels.get(0));
        // A closed box gives -1, reported as 4 even when no Cancel button was offered. Otherwise
        // the index maps back through flags: buttons 1|2|4 and index 1 give 2.
        return n < 0 ? 4 : flags.get(n).intValue();
    }
}
