/*
 * Lays out a dialog's standard buttons in a panel and labels each from the look-and-feel strings
 * of UIManager. OK and Cancel get a listener that, on each click, finds the enclosing CWDialog and
 * ends it through its package-visible endDialog.
 */
package oracle.repos.tools.cws.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Row of a dialog's standard buttons: 8 OK, 4 Cancel, 1024 Help. It gives them their localised
 * labels; OK and Cancel end the CWDialog that holds the bar, Help leaves it open.
 */
public class CWButtonBar extends JPanel
{
    public CWButtonBar( String name )
    {
        setName( name );
    }

    public void addStandardWidget( AbstractButton button, final int flag )
    {
        // Any flag other than OK or Cancel, Help included, gets the help label.
        String key = ( flag == CWDialog.OK ) ? "OptionPane.okButtonText"
                   : ( flag == CWDialog.CANCEL ) ? "OptionPane.cancelButtonText"
                   : "FileChooser.helpButtonText";
        button.setText( UIManager.getString( key ) );
        add( button );
        // Help gets no listener here, so a click on it does nothing unless the caller adds one.
        if ( flag == CWDialog.OK || flag == CWDialog.CANCEL )
        {
            button.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        // The dialog is looked up at click time, so a bar that is not inside a
                        // CWDialog ignores the click.
                        Object w = SwingUtilities.getWindowAncestor( CWButtonBar.this );
                        if ( !( w instanceof CWDialog ) )
                        {
                            return;
                        }
                        CWDialog dialog = (CWDialog) w;
                        if ( flag == CWDialog.OK )
                        {
                            // When saveAction returns false, the dialog stays open and no result
                            // is set.
                            if ( dialog.saveAction() )
                            {
                                dialog.endDialog( flag );
                            }
                        }
                        else
                        {
                            // Cancel runs closeAction and then ends the dialog with 4, the same
                            // order the close box uses.
                            dialog.closeAction();
                            dialog.endDialog( flag );
                        }
                    }
                } );
        }
    }
}
