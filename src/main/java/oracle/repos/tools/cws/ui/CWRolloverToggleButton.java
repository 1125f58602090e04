/*
 * Toggle button for toolbars that draws a rollover highlight and no focus ring; the no-argument
 * constructor creates it with no icon.
 */
package oracle.repos.tools.cws.ui;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Toolbar toggle button with rollover effects.
 */
public class CWRolloverToggleButton extends JToggleButton
{
    public CWRolloverToggleButton()
    {
        this( null );
    }

    public CWRolloverToggleButton( Icon icon )
    {
        super( icon );
        setRolloverEnabled( true );
        setFocusPainted( false );
    }
}
