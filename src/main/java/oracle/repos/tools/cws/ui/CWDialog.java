package oracle.repos.tools.cws.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JMenu;

/**
 * Dialog run by runDialog, which blocks until a button of its CWButtonBar or the close box ends it
 * and returns that button's flag (8 OK, 4 Cancel; the close box gives 4). On first display the
 * title comes from "name.title" and the text of each named component from "path.text" in the
 * bundle res.Resource of the subclass's package; a key may name the whole dotted path or any tail
 * of it.
 */
public class CWDialog extends JDialog
{
    public static final int OK = 8;
    public static final int CANCEL = 4;

    /**
     * Starts as Cancel, so a dialog closed without a button reports 4.
     */
    private int m_result = CANCEL;
    private boolean m_shown = false;

    public CWDialog( String name, Frame parent )
    {
        this( name, parent, true );
    }

    public CWDialog( String name, Frame parent, boolean modal )
    {
        super( parent, modal );
        setName( name );
        // The close box is handled by the listener below, so it runs closeAction and reports
        // Cancel rather than just hiding the window.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        addWindowListener( new WindowAdapter()
            {
                public void windowClosing( WindowEvent e )
                {
                    closeAction();
                    endDialog( CANCEL );
                }
            } );
    }

    public void addContent( CWPanel panel )
    {
        if ( panel != null )
        {
            getContentPane().add( panel, BorderLayout.CENTER );
        }
    }

    /**
     * Runs once before the dialog is first shown: lays it out, which initialises its panels, then
     * applies the texts of the resource bundle.
     */
    protected void firstShow()
    {
        // This first pack lays out the dialog and its panels before the texts are applied. The
        // second pack fits the new texts.
        pack();
        ResourceBundle rb;
        try
        {
            rb = ResourceBundle.getBundle( getClass().getPackage().getName() + ".res.Resource",
                                           Locale.getDefault(), getClass().getClassLoader() );
        }
        catch ( MissingResourceException e )
        {
            // Without a bundle, the dialog keeps the texts its components were built with.
            return;
        }
        String name = getName();
        // Without a name there is no path to look keys up under, so even the title is left.
        if ( name == null || name.length() == 0 )
        {
            return;
        }
        String title = lookup( rb, name + ".title" );
        if ( title != null )
        {
            setTitle( title );
        }
        applyTexts( rb, getContentPane(), name );
        pack();
    }

    private void applyTexts( ResourceBundle rb, Container parent, String path )
    {
        // A JMenu keeps its items in its popup menu, which getComponents does not return.
        Component[] children = ( parent instanceof JMenu ) ? ( (JMenu) parent ).getMenuComponents()
                                                           : parent.getComponents();
        for ( Component c : children )
        {
            // An unnamed component passes its parent's path on to its children.
            String childPath = path;
            if ( c.getName() != null && c.getName().length() > 0 )
            {
                childPath = path + "." + c.getName();
                String text = null;
                // Try the full path first, then ever shorter tails of it.
                for ( String p = childPath; text == null && p != null;
                      p = p.indexOf( '.' ) < 0 ? null : p.substring( p.indexOf( '.' ) + 1 ) )
                {
                    // For Merge.Panel.Ok the keys tried are Merge.Panel.Ok.text, then
                    // Panel.Ok.text, then Ok.text.
                    text = lookup( rb, p + ".text" );
                }
                if ( text != null )
                {
                    try
                    {
                        // Reflection lets any component with a public setText(String) take the
                        // text.
                        c.getClass().getMethod( "setText", String.class ).invoke( c, text );
                    }
                    catch ( ReflectiveOperationException e )
                    {
                        // a component without text
                    }
                }
            }
            if ( c instanceof Container )
            {
                // Containers are searched whether named or not, so named components inside unnamed
                // panels are still reached.
                applyTexts( rb, (Container) c, childPath );
            }
        }
    }

    private static String lookup( ResourceBundle rb, String key )
    {
        return rb.containsKey( key ) ? rb.getString( key ) : null;
    }

    /**
     * Called by the OK button; returning false keeps the dialog open.
     */
    public boolean saveAction()
    {
        return true;
    }

    /**
     * Called by the Cancel button and the close box.
     */
    public void closeAction()
    {
    }

    /**
     * Shows the dialog and, when modal, waits until it is closed.
     * @return the flag of the button that closed it: 8 OK, 4 Cancel.
     */
    public int runDialog()
    {
        // Reset on every run, so a reopened dialog does not report the result of the last run.
        m_result = CANCEL;
        if ( !m_shown )
        {
            // Set before firstShow, so the bundle texts are applied only once, even across runs.
            m_shown = true;
            firstShow();
            setLocationRelativeTo( getOwner() );
        }
        // For a modal dialog this blocks until endDialog hides it.
        setVisible( true );
        return m_result;
    }

    void endDialog( int result )
    {
        m_result = result;
        setVisible( false );
        // A later runDialog shows the dialog again without repeating firstShow.
        dispose();
    }
}
