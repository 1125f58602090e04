package oracle.repos.tools.cws.international;

import java.awt.Component;
import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;

/**
 * Reads the strings of a Swing user interface from the bundle pkg.res.bundle, and applies them to
 * a tree of named components.
 */
public class CWSwingResourcePicker {
    private final ResourceBundle m_bundle;

    /** Reads pkg.res.Resource. */
    public CWSwingResourcePicker(String pkg) {
        this(pkg, "Resource");
    }

    /** Reads res.Resource in the package of c. */
    public CWSwingResourcePicker(Class c) {
        this(c.getPackageName());
    }

    public CWSwingResourcePicker(String pkg, String bundle) {
        m_bundle = ResourceBundle.getBundle(pkg + ".res." + bundle);
    }

    /** The string for key; a missing key throws java.util.MissingResourceException. */
    public String getString(String key) {
        return m_bundle.getString(key);
    }

    /**
     * Gives every named component under root, root included, the text and mnemonic found under its
     * dotted path of names (such as MergeMenuBar.Filemenu.Save.text); menu items are reached
     * through their menus. Unnamed components add nothing to the path; missing keys are ignored.
     */
    public void start(Component root) {
        apply(root, null);
    }

    private void apply(Component c, String path) {
        String name = c.getName();
        if (name != null) {
            // Only a named component extends the path. An unnamed panel passes its parent's path
            // on, so names below it keep their ancestors' prefix.
            path = path == null ? name : path + "." + name;
            String text = find(path + ".text");
            String mnemonic = find(path + ".mnemonic");
            if (c instanceof AbstractButton) {
                if (text != null) ((AbstractButton) c).setText(text);
                // Only the first character of a mnemonic value is used, and an empty value is
                // skipped.
                if (mnemonic != null && mnemonic.length() > 0) ((AbstractButton) c).setMnemonic(mnemonic.charAt(0));
            } else if (c instanceof JLabel) {
                if (text != null) ((JLabel) c).setText(text);
                if (mnemonic != null && mnemonic.length() > 0) ((JLabel) c).setDisplayedMnemonic(mnemonic.charAt(0));
            }
        }
        // A JMenu keeps its items in its popup menu, so they come from getMenuComponents rather
        // than getComponents.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            apply(child, path);
        }
    }

    private String find(String key) {
        // Testing containsKey first stops a missing key from throwing, as start promises.
        return m_bundle.containsKey(key) ? m_bundle.getString(key) : null;
    }
}
