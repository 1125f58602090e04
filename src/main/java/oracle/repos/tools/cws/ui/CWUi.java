package oracle.repos.tools.cws.ui;

import javax.swing.UIManager;

/**
 * Look and feel of the repository tools.
 */
public class CWUi
{
    /**
     * Makes the cross-platform look and feel current, unless it already is.
     */
    public static void setReposLookAndFeel()
    {
        String laf = UIManager.getCrossPlatformLookAndFeelClassName();
        if ( !laf.equals( UIManager.getLookAndFeel().getClass().getName() ) )
        {
            try
            {
                // This throws when the class cannot be loaded or is not supported on this
                // platform; the current look and feel then stays.
                UIManager.setLookAndFeel( laf );
            }
            catch ( Exception e )
            {
                // keep the current look and feel
            }
        }
    }
}
