package oracle.repos.tools.cws.help;

import java.awt.Component;

/**
 * Shows the help topics of one help file.
 */
public interface CWIHelpDriver
{
    /**
     * Opens the help on the topic, for a menu command.
     */
    void help( Component parent, String topic );

    /**
     * Opens the help on the topic, for a dialog's Help button.
     */
    void helpButton( Component parent, String topic );
}
