package oracle.repos.tools.cws.international;

import java.util.ResourceBundle;

/**
 * Reads the texts of a package from its bundle &lt;package&gt;.res.Resource, or
 * &lt;package&gt;.res.&lt;base&gt;, in the default locale. getString throws
 * MissingResourceException for a missing key.
 */
public class CWResourcePicker {
    private final ResourceBundle m_bundle;

    public CWResourcePicker(Class c) {
        this(c, "Resource");
    }

    public CWResourcePicker(Class c, String base) {
        this(c.getName().substring(0, c.getName().lastIndexOf('.')), base);
    }

    public CWResourcePicker(String pkg) {
        this(pkg, "Resource");
    }

    public CWResourcePicker(String pkg, String base) {
        m_bundle = ResourceBundle.getBundle(pkg + ".res." + base);
    }

    public String getString(String key) {
        return m_bundle.getString(key);
    }
}
