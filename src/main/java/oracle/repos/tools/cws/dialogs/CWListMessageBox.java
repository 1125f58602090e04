package oracle.repos.tools.cws.dialogs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal message box with a scrolled list of items under the message and an OK button;
 * runDialog returns 8 (OK), or 4 when the box is closed.
 */
public class CWListMessageBox extends CWMessageBox {

    public CWListMessageBox(Frame frame, String msg, int type, List list) {
        // The box always offers OK alone (flag 8), whatever the type.
        super(frame, panel(msg, list), type, 8);
    }

    private static JPanel panel(String msg, List list) {
        JPanel p = new JPanel(new BorderLayout(0, 8));
        p.add(new JLabel(msg), BorderLayout.NORTH);
        // The list is copied into an array here, so later changes to it do not reach the box.
        p.add(new JScrollPane(new JList(list.toArray())), BorderLayout.CENTER);
        return p;
    }
}
