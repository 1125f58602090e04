// Stand-in for the module API (oracle.forms.jdapi): metadata of one property or child list.
package oracle.forms.jdapi;

public class JdapiMetaProperty {
    private final int m_id;
    private final String m_description;
    /** The class of the objects in a child list; null for other properties. */
    final Class m_childClass;

    JdapiMetaProperty(int id, String description, Class childClass) {
        m_id = id;
        m_description = description;
        m_childClass = childClass;
    }

    public int getPropertyId() {
        return m_id;
    }

    /**
     * This and allowSet always give true in this stub; the real API gives false for properties it
     * cannot read or write.
     */
    public boolean allowGet() {
        return true;
    }

    public boolean allowSet() {
        return true;
    }

    public String getPropertyDescription() {
        return m_description;
    }
}
