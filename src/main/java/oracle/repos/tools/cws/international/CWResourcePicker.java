package oracle.repos.tools.cws.international;

import java.util.ResourceBundle;

/**
 * Reads the texts of a class's package from its bundle &lt;package&gt;.res.Resource, or
 * &lt;package&gt;.res.&lt;base&gt;, in the default locale. getString throws
 * MissingResourceException for a missing key.
 */
public class CWResourcePicker {
    private final ResourceBundle m_bundle;

    public CWResourcePicker(Class c) {
        this(c, "Resource");
    }

    public CWResourcePicker(Class c, String base) {
        // The bundle is loaded once, here, so a missing bundle throws MissingResourceException
        // from the constructor.
        m_bundle = ResourceBundle.getBundle(c.getPackageName() + ".res." + base);
    }

    public String getString(String key) {
        return m_bundle.getString(key);
    }
}
