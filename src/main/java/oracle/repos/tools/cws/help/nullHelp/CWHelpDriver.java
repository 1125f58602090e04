package oracle.repos.tools.cws.help.nullHelp;

import java.awt.Component;

import oracle.repos.tools.cws.help.CWIHelpDriver;

/**
 * The help driver used where no help system is installed: it shows nothing, and callers take it
 * to mean "no help".
 */
public class CWHelpDriver implements CWIHelpDriver
{
    /**
     * Both methods ignore parent and topic, so null values do no harm.
     */
    public void help( Component parent, String topic )
    {
    }

    public void helpButton( Component parent, String topic )
    {
    }
}
