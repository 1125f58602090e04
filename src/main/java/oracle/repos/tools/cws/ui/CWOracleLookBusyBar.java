package oracle.repos.tools.cws.ui;

import javax.swing.JProgressBar;

/**
 * Busy bar with a text: once started it runs without end.
 */
public class CWOracleLookBusyBar extends JProgressBar {

    public CWOracleLookBusyBar() {
        setStringPainted(true);
        setString("");
    }

    public void setText(String text) {
        setString(text);
    }

    public void start() {
        // Nothing in this class turns indeterminate mode off, so once started the bar keeps
        // animating.
        setIndeterminate(true);
    }
}
