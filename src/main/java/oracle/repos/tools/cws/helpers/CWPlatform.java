// Stand-in for the platform help system: none is installed, so every help file gets the do-nothing driver.
package oracle.repos.tools.cws.helpers;

import java.awt.Component;

import oracle.repos.tools.cws.help.CWIHelpBroker;
import oracle.repos.tools.cws.help.CWIHelpDriver;
import oracle.repos.tools.cws.help.nullHelp.CWHelpDriver;

/**
 * Platform services of the tools.
 */
public class CWPlatform
{
    public static CWIHelpDriver getHelpDriver( String helpFile )
    {
        // The help file is ignored, and a new driver is made on each call.
        return new CWHelpDriver();
    }

    public static CWIHelpBroker getHelpBroker( Component owner, final String helpFile )
    {
        // The owner is ignored; the broker fetches a new driver on every getHelpDriver call.
        return new CWIHelpBroker()
            {
                public CWIHelpDriver getHelpDriver()
                {
                    return CWPlatform.getHelpDriver( helpFile );
                }
            };
    }
}
