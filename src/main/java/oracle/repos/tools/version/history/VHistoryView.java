package oracle.repos.tools.version.history;

import java.awt.Component;
import java.awt.Window;

/**
 * Placement of the version history tool's dialogs.
 */
public class VHistoryView
{
    /**
     * Sizes the dialog and centres it on the parent, or on the screen when there is no visible
     * parent.
     */
    public static void positionDialog( Component parent, Window dialog, int width, int height )
    {
        // Size first, because the centring uses the dialog's current size.
        dialog.setSize( width, height );
        dialog.setLocationRelativeTo( parent );
    }
}
