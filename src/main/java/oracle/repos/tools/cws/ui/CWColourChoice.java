/*
 * Button that opens the Swing colour chooser, titled with its own label, and keeps the colour
 * picked. The colour sits in one private field, which getSelectedColor reads and only
 * setSelectedColor changes, telling property listeners each time.
 */
package oracle.repos.tools.cws.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * Button that lets the user pick a colour; each new choice fires the property "selectedColor".
 */
public class CWColourChoice extends JButton
{
    public static final Color RED = Color.red;
    public static final Color BLUE = Color.blue;
    public static final Color PALE_GREEN = new Color( 152, 251, 152 );
    public static final Color TEAL = new Color( 0, 128, 128 );

    /**
     * Null until a colour is chosen or set, so getSelectedColor may return null.
     */
    private Color m_selected = null;

    public CWColourChoice( String label )
    {
        super( label );
        addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    Color c = JColorChooser.showDialog( CWColourChoice.this, getText(), m_selected );
                    // Cancelling the chooser returns null, which keeps the current colour and
                    // fires nothing.
                    if ( c != null )
                    {
                        setSelectedColor( c );
                    }
                }
            } );
    }

    public Color getSelectedColor()
    {
        return m_selected;
    }

    public void setSelectedColor( Color c )
    {
        Color old = m_selected;
        m_selected = c;
        // Equal old and new values send no event, so picking the same colour again is silent.
        firePropertyChange( "selectedColor", old, c );
    }
}
