package oracle.repos.tools.cws.alert;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * A modal message box whose text, type and button come from the keys "key.message", "key.type"
 * ("I" information, "W" warning) and "key.button" of the bundle res.MessageResource in the owner
 * class's package.
 */
public class CWAlert
{
    private final Class m_owner;
    private final String m_key;
    private final Object[] m_params;

    /**
     * @param params values for the {0}, {1}... of the message, or null.
     */
    public CWAlert( Class owner, String key, Object[] params )
    {
        m_owner = owner;
        m_key = key;
        m_params = params;
    }

    public void showAlert( Component parent )
    {
        String message = getString( "message", m_key );
        // Without params the text is shown as read, so braces and apostrophes in it are not
        // treated as MessageFormat syntax.
        if ( m_params != null )
        {
            message = MessageFormat.format( message, m_params );
        }
        // Any type other than exactly "W", including a missing one, gives an information box.
        int type = "W".equals( getString( "type", "I" ) ) ? JOptionPane.WARNING_MESSAGE
                                                           : JOptionPane.INFORMATION_MESSAGE;
        Object[] buttons = { getString( "button", "OK" ) };
        JOptionPane.showOptionDialog( parent, message, "", JOptionPane.DEFAULT_OPTION, type, null,
                                      buttons, buttons[0] );
    }

    private String getString( String part, String dflt )
    {
        try
        {
            // The bundle is looked up again on every call, through the owner's class loader. A
            // missing bundle or key gives the default, so a key with no message text shows the key
            // itself.
            return ResourceBundle.getBundle( m_owner.getPackage().getName() + ".res.MessageResource",
                                             Locale.getDefault(), m_owner.getClassLoader() )
                                 .getString( m_key + "." + part );
        }
        catch ( MissingResourceException e )
        {
            return dflt;
        }
    }
}
