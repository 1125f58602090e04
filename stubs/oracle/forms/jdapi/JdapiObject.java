// Stand-in for the module API (oracle.forms.jdapi): a module object with its int, string and boolean properties, its child lists and a few listed values (list elements, column rows, roles).
package oracle.forms.jdapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class JdapiObject {
    /** Property values by id: Integer, String or Boolean. An id that was never set is defaulted. */
    final TreeMap<Integer, Object> m_props = new TreeMap<>();
    /** Values kept outside the properties, by key: "labels", "values", "rows", "roles", "real", "coordinate". */
    final TreeMap<String, List<String>> m_extras = new TreeMap<>();
    private final Map<Integer, List<JdapiObject>> m_children = new HashMap<>();
    JdapiObject m_parent;
    private Blob m_pci;

    protected JdapiObject() {
    }

    /**
     * Adds the new object to the parent's list for its class. Where the parent has several lists
     * for the class (the data source columns and arguments of a block), the name is the id of the
     * list and the object stays unnamed.
     */
    protected JdapiObject(JdapiObject parent, String name) {
        List<Integer> lists = new ArrayList<>();
        for (JdapiMetaProperty p : parent.getJdapiMetaObject().m_children)
            if (p.m_childClass == getClass())
                lists.add(p.getPropertyId());
        int list = lists.isEmpty() ? -1 : lists.get(0);
        if (lists.size() > 1) {
            list = name.matches("\\d+") ? Integer.parseInt(name) : -1;
            name = null;
        }
        if (!lists.contains(list))
            throw new JdapiException("A " + parent.getClass().getSimpleName() + " holds no "
                                     + getClass().getSimpleName() + " list " + name);
        parent.adopt(list, this);
        if (name != null)
            setStringProperty(getJdapiMetaObject().m_identifier, name);
    }

    void adopt(int list, JdapiObject child) {
        children(list).add(child);
        child.m_parent = this;
    }

    List<JdapiObject> children(int list) {
        return m_children.computeIfAbsent(list, k -> new ArrayList<>());
    }

    List<String> extra(String key) {
        return m_extras.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** Listed values are numbered from 1. */
    int count(String key) {
        return extra(key).size();
    }

    String at(String key, int index) {
        return extra(key).get(index - 1);
    }

    void insertAt(String key, int index, String value) {
        extra(key).add(index - 1, value);
    }

    /** The object of the given class and name in one of the parent's lists, or null. */
    static JdapiObject lookup(JdapiObject parent, Class cls, String name) {
        for (List<JdapiObject> list : parent.m_children.values())
            for (JdapiObject o : list)
                if (o.getClass() == cls && o.getName().equals(name))
                    return o;
        return null;
    }

    /** The object of the given class and name anywhere below this one, or null. */
    JdapiObject lookupBelow(String cls, String name) {
        for (List<JdapiObject> list : m_children.values())
            for (JdapiObject o : list) {
                if (o.getClass().getSimpleName().equals(cls) && o.getName().equals(name))
                    return o;
                JdapiObject found = o.lookupBelow(cls, name);
                if (found != null)
                    return found;
            }
        return null;
    }

    public String getStringProperty(int id) {
        Object value = m_props.get(id);
        return value == null ? null : value.toString();
    }

    public int getIntegerProperty(int id) {
        Object value = m_props.get(id);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public boolean getBooleanProperty(int id) {
        return Boolean.TRUE.equals(m_props.get(id));
    }

    public void setStringProperty(int id, String value) {
        if (value == null)
            m_props.remove(id);
        else
            m_props.put(id, value);
    }

    public void setIntegerProperty(int id, int value) {
        m_props.put(id, value);
    }

    public void setBooleanProperty(int id, boolean value) {
        m_props.put(id, value);
    }

    public boolean hasProperty(int id) {
        return getJdapiMetaObject().getMetaProperty(id) != null;
    }

    public boolean hasDefaultedProperty(int id) {
        return !m_props.containsKey(id);
    }

    /**
     * Always false in this stub; the real API gives true for a value inherited from a subclass
     * parent.
     */
    public boolean hasInheritedProperty(int id) {
        return false;
    }

    /** Back to the default value; an id the object lacks is ignored. */
    public void inheritProperty(int id) {
        m_props.remove(id);
    }

    /**
     * Always null in this stub; the real API gives the name of an enumerated property's value.
     */
    public String getPropertyValueName(int id, int value) {
        return null;
    }

    public Blob getPersistentClientInfoBlob() {
        return m_pci;
    }

    public void setPersistentClientInfo(Blob pci) {
        m_pci = pci;
    }

    public void setSubclassParent(JdapiObject parent) {
        setStringProperty(JdapiTypes.PARENT_NAME_PTID, parent.getName());
    }

    public void reattach() {
    }

    public JdapiIterator getChildObjectProperty(int id) {
        return hasProperty(id) ? new ObjectIterator(children(id)) : null;
    }

    public JdapiMetaObject getJdapiMetaObject() {
        return JdapiMetadata.getJdapiMetaObject(getClass());
    }

    public String getName() {
        String name = getStringProperty(getJdapiMetaObject().m_identifier);
        return name == null ? "" : name;
    }

    public int getTypeId() {
        return getJdapiMetaObject().m_typeId;
    }

    public boolean isSubclassed() {
        String parent = getStringProperty(JdapiTypes.PARENT_NAME_PTID);
        return parent != null && parent.length() > 0;
    }

    public JdapiObject getModule() {
        return m_parent == null ? this : m_parent.getModule();
    }
}
