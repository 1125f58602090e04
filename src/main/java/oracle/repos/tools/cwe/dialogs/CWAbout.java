package oracle.repos.tools.cwe.dialogs;

import java.awt.Frame;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import oracle.repos.tools.cws.version.CWJarVersion;
import oracle.repos.tools.cws.version.CWJarVersionInfo;

/**
 * The About box of a tool: its name, the version of the jar of the given class, and its icon.
 */
public class CWAbout
{
    private final Frame m_parent;
    private final String m_title;
    private final Class m_class;
    private final Image m_icon;

    /**
     * @param splash splash image shown instead of the icon, or null.
     */
    public CWAbout( Frame parent, String title, Image splash, Class versionClass, Image icon )
    {
        m_parent = parent;
        m_title = title;
        m_class = versionClass;
        // A splash image, when given, replaces the icon, so the icon is then never shown.
        m_icon = ( splash != null ) ? splash : icon;
    }

    public void runDialog()
    {
        CWJarVersionInfo info = CWJarVersion.GetJarVersion( m_class );
        // A class with no jar version information still gets the box, with nothing after the
        // "Version:" label.
        String text = m_title + "\nVersion: " + ( ( info == null ) ? "" : info.getJarVersion() );
        JOptionPane.showMessageDialog( m_parent, text, m_title, JOptionPane.INFORMATION_MESSAGE,
                                       ( m_icon == null ) ? null : new ImageIcon( m_icon ) );
    }
}
