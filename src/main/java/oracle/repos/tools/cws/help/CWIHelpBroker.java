package oracle.repos.tools.cws.help;

/**
 * Hands out the help driver of a window.
 */
public interface CWIHelpBroker
{
    /**
     * Each call may hand out a new driver, so callers do not rely on getting the same one.
     */
    CWIHelpDriver getHelpDriver();
}
