package oracle.repos.tools.cws.ui;

import javax.swing.JPanel;

/**
 * Panel whose children are added by initPanel, which runs once, when the panel is first attached
 * to a displayable window; the name is its segment in the resource paths of CWDialog.
 */
public class CWPanel extends JPanel
{
    private boolean m_initialised = false;

    public CWPanel( String name )
    {
        setName( name );
    }

    /**
     * Subclasses add their children here.
     */
    protected void initPanel()
    {
    }

    public void addNotify()
    {
        super.addNotify();
        // addNotify runs again each time the panel is re-added to a window; the flag limits
        // initPanel to the first time.
        if ( !m_initialised )
        {
            m_initialised = true;
            initPanel();
        }
    }
}
