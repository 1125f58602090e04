// Stand-in for the repository services' element tree: an element read from the stand-in tables, with its properties and, for a primary element, its owned children.
package oracle.repos.services.data;

import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.jol.RepositoryCacheUser;
import oracle.repos.tools.version.diffmerge.ProgressDialog;

public class CReposElement implements IReposElement {
    private final DataElement m_element;
    private final IReposProp[] m_properties;
    private final Vector m_children = new Vector();

    private CReposElement(DataElement de, boolean withChildren) throws ReposServiceException {
        m_element = de;
        Vector defs = de.getMetaDataElement().getPropertyDefinitions();
        m_properties = new IReposProp[defs.size()];
        for (int i = 0; i < m_properties.length; i++)
            m_properties[i] = new Prop((PropertyDefinition) defs.elementAt(i), de.getProperty(((PropertyDefinition) defs.elementAt(i)).getName()));
        if (withChildren)
            for (Object c : de.getChildren())
                m_children.add(new CReposElement((DataElement) c, true));
    }

    /** A container with its properties; its members are objects of their own. */
    public static CReposElement populateContainer(DataElement de, RepositoryConnection conn, ProgressDialog pd)
            throws ReposServiceException {
        return new CReposElement(de, false);
    }

    /** A primary element with its properties and its owned children, recursively. */
    public static CReposElement populatePAC(DataElement de, RepositoryConnection conn, ProgressDialog pd)
            throws ReposServiceException {
        return new CReposElement(de, true);
    }

    public Number getID() {
        return m_element.getId().getIRID();
    }

    /** The NAME property, or the type and irid when there is none. */
    public String getName(boolean full) {
        Object name = m_element.getProperty("NAME");
        return name != null ? name.toString() : getNLSTypeName() + " " + getID();
    }

    public String getIcon() {
        return m_element.getMetaDataElement().getIcon();
    }

    public boolean isShared() {
        return false;
    }

    public DataElement getDataElement() {
        return m_element;
    }

    public IReposProp[] getProperties() {
        return m_properties;
    }

    public Vector getChildElements() {
        return m_children;
    }

    public IReposElement getComplexElement() {
        return null;
    }

    public String getNLSTypeName() {
        return m_element.getMetaDataElement().getNlsName();
    }

    public void setProperty(int action, IReposProp prop, Hashtable propRefs) throws ReposServiceException {
        Object value = action == 2 ? null : prop.getDevValue();
        m_element.setProperty(prop.getName(), value);
        PropertyDefinition def = prop.getPropertyDefinition();
        if (value != null && def.isReferenceProperty())
            propRefs.put(new GID(value.toString()), def.getReferenceElement());
    }

    public void setChildElement(RepositoryCacheUser rcu, int action, IReposElement child, Hashtable propRefs,
            Hashtable objRefs, Hashtable deleted) throws ReposServiceException {
        DataElement de = child.getDataElement();
        if (action == 1) {
            m_element.addChild(de);
            objRefs.put(de.getId().getIRID(), child);
        } else if (action == 2) {
            m_element.removeChild(de);
            deleted.put(de.getId().getIRID(), child);
        }
    }

    /** The same element, in whichever version; its properties and children are compared on their own. */
    public boolean equals(Object o) {
        return o instanceof CReposElement && getID().equals(((CReposElement) o).getID());
    }

    public int hashCode() {
        return getID().hashCode();
    }

    public String toString() {
        return getName(true);
    }

    /** A property of the element as read; setValue changes only this view. */
    static class Prop implements IReposProp {
        private final PropertyDefinition m_def;
        private Object m_value;

        Prop(PropertyDefinition def, Object value) {
            m_def = def;
            m_value = value;
        }

        public String getName() {
            return m_def.getName();
        }

        public String getDisplayedName() {
            return m_def.getNlsName();
        }

        public Object getDisplayedValue() {
            return m_value;
        }

        public Object getDevValue() {
            return m_value;
        }

        public boolean isDisplayed() {
            return m_def.isDisplayed();
        }

        public boolean isMultiLineText() {
            return m_def.isMultiLineText();
        }

        public PropertyDefinition getPropertyDefinition() {
            return m_def;
        }

        public void setValue(Object value) {
            m_value = value;
        }

        public boolean equals(Object o) {
            // a multi-line text is the same property whatever its text: its lines are compared as its members
            return o instanceof Prop && m_def == ((Prop) o).m_def
                && (isMultiLineText() || Objects.equals(m_value, ((Prop) o).m_value));
        }

        public int hashCode() {
            return m_def.getName().hashCode();
        }
    }
}
