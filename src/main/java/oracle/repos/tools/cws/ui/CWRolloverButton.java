/*
 * Toolbar button that draws a rollover highlight and no focus ring; the no-argument constructor
 * creates it without an icon.
 */
package oracle.repos.tools.cws.ui;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Toolbar button with rollover effects.
 */
public class CWRolloverButton extends JButton
{
    public CWRolloverButton()
    {
        this( null );
    }

    public CWRolloverButton( Icon icon )
    {
        super( icon );
        setRolloverEnabled( true );
        setFocusPainted( false );
    }
}
