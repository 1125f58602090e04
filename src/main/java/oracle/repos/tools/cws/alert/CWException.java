package oracle.repos.tools.cws.alert;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Checked exception of the tools carrying a list of alerts; the message is that of the first
 * alert.
 */
public class CWException extends Exception {
    private final Vector m_alerts = new Vector();

    public CWException() {
    }

    public CWException(CWAlertData data) {
        addAlert(data);
    }

    /** Keeps the alerts of a wrapped CWException. */
    public CWException(Throwable cause) {
        super(cause);
        // Only a CWException cause passes on its alerts. Any other cause leaves the list empty, so
        // getMessage gives Throwable's message built from the cause's toString.
        if (cause instanceof CWException)
            m_alerts.addAll(((CWException) cause).m_alerts);
    }

    public void addAlert(CWAlertData data) {
        m_alerts.addElement(data);
    }

    /** The alerts, as CWExceptionData. */
    public Enumeration getAlerts() {
        return m_alerts.elements();
    }

    public String getMessage() {
        if (m_alerts.isEmpty())
            return super.getMessage();
        // Only the first alert shows here; showAlert lists them all.
        return ((CWAlertData) m_alerts.firstElement()).getMessage();
    }

    /** Shows the message of each alert in a modal error box. */
    public void showAlert(Component parent) {
        showAlert(parent, "");
    }

    public void showAlert(Component parent, String title) {
        StringBuilder text = new StringBuilder();
        for (Object alert : m_alerts)
            text.append(((CWAlertData) alert).getMessage()).append('\n');
        // With no alerts the box shows getMessage, and String.valueOf turns a null message into
        // "null".
        JOptionPane.showMessageDialog(parent, m_alerts.isEmpty() ? String.valueOf(getMessage()) : text.toString().trim(),
                                      title, JOptionPane.ERROR_MESSAGE);
    }
}
