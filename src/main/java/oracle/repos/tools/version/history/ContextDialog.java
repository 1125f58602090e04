/*
 * Modal dialog that lists every workarea of the repository in a combo box and, on OK, makes the
 * chosen one the connection's context workarea. The constructor adds no content, so the caller
 * must call init after constructing the dialog and before showing it; init runs the query and
 * builds the layout. The combo box and m_ids are filled in the same loop, so index i in one names
 * the same workarea in the other.
 */
package oracle.repos.tools.version.history;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

import oracle.repos.services.GID;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.tools.cws.alert.CWException;

/**
 * Modal dialog that lets the user pick the workarea the connection works in.
 */
public class ContextDialog extends JDialog
{
    private final RepositoryConnection m_conn;
    private final JComboBox<String> m_workareas = new JComboBox<String>();
    private final Vector<GID> m_ids = new Vector<GID>();

    public ContextDialog( RepositoryConnection conn, Frame parent, String title )
    {
        super( parent, title, true );
        m_conn = conn;
    }

    /**
     * Lists the workareas of the repository.
     */
    public void init() throws CWException
    {
        RepositoryCursor cur = new RepositoryCursor( m_conn );
        // The rows are ordered by name (column 1), so the combo box lists workareas
        // alphabetically. Column 2 holds the id that is stored at the same index in m_ids.
        cur.doQuery( "select name, irid from sdd_workareas order by 1" );
        while ( cur.fetch() )
        {
            m_workareas.addItem( cur.getQueryString( 1 ) );
            m_ids.add( cur.getQueryGID( 2 ) );
        }
        cur.close();

        JButton ok = new JButton( UIManager.getString( "OptionPane.okButtonText" ) );
        JButton cancel = new JButton( UIManager.getString( "OptionPane.cancelButtonText" ) );
        ok.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    int i = m_workareas.getSelectedIndex();
                    try
                    {
                        // If the query found no workarea, the index is -1, and the dialog then
                        // closes without changing the context.
                        if ( i >= 0 )
                        {
                            m_conn.getWorkareaService().setContextWorkarea( m_ids.get( i ) );
                        }
                        setVisible( false );
                    }
                    catch ( CWException ex )
                    {
                        // If setting the context fails, the alert is shown and the dialog stays
                        // open, so the user can pick again or cancel.
                        ex.showAlert( ContextDialog.this );
                    }
                }
            } );
        cancel.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    setVisible( false );
                }
            } );
        JPanel buttons = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
        buttons.add( ok );
        buttons.add( cancel );
        getContentPane().add( m_workareas, BorderLayout.NORTH );
        getContentPane().add( buttons, BorderLayout.SOUTH );
        // Enter presses OK.
        getRootPane().setDefaultButton( ok );
        pack();
    }
}
