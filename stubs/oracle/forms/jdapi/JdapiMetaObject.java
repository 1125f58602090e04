// Stand-in for the module API (oracle.forms.jdapi): metadata of one object class.
package oracle.forms.jdapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JdapiMetaObject {
    final Class[] m_parents;
    final int m_typeId;
    /** The string property that names the objects of the class. */
    final int m_identifier;
    final List<JdapiMetaProperty> m_ints = new ArrayList<>();
    final List<JdapiMetaProperty> m_strings = new ArrayList<>();
    final List<JdapiMetaProperty> m_booleans = new ArrayList<>();
    final List<JdapiMetaProperty> m_children = new ArrayList<>();
    private final Map<Integer, JdapiMetaProperty> m_all = new HashMap<>();

    /**
     * @param parents the parent class names, the first being the usual one
     * @param properties "s:", "i:", "b:" or "c:" and a property name without _PTID, a child list
     *        with "=" and the class of its objects; the first string property names the objects
     */
    JdapiMetaObject(String typeId, String parents, String properties) {
        String[] names = parents.split(",");
        m_parents = new Class[names.length];
        for (int i = 0; i < names.length; i++)
            m_parents[i] = JdapiMetadata.type(names[i]);
        m_typeId = JdapiMetadata.id(typeId + "_OTID");
        for (String p : properties.trim().split("\\s+")) {
            String[] nameAndClass = p.substring(2).split("=");
            int id = JdapiMetadata.id(nameAndClass[0] + "_PTID");
            Class child = nameAndClass.length > 1 ? JdapiMetadata.type(nameAndClass[1]) : null;
            JdapiMetaProperty mp = new JdapiMetaProperty(id, describe(nameAndClass[0]), child);
            m_all.put(id, mp);
            (p.charAt(0) == 's' ? m_strings : p.charAt(0) == 'i' ? m_ints
                    : p.charAt(0) == 'b' ? m_booleans : m_children).add(mp);
        }
        m_identifier = m_strings.get(0).getPropertyId();
    }

    /** "TRIGGER_TEXT" is "Trigger Text"; a data source list such as "QUERY_DATA_SOURCE_COLUMN" is "Query Column Object". */
    private static String describe(String name) {
        String[] words = name.toLowerCase().split("_");
        if (name.contains("_DATA_SOURCE_"))
            words = new String[] { words[0], words[words.length - 1], "object" };
        StringBuilder b = new StringBuilder();
        for (String w : words)
            b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return b.toString();
    }

    public Class[] getParentClasses() {
        return m_parents.clone();
    }

    public JdapiIterator getIntegerMetaProperties() {
        return new ObjectIterator(m_ints);
    }

    public JdapiIterator getStringMetaProperties() {
        return new ObjectIterator(m_strings);
    }

    public JdapiIterator getBooleanMetaProperties() {
        return new ObjectIterator(m_booleans);
    }

    public JdapiIterator getChildObjectMetaProperties() {
        return new ObjectIterator(m_children);
    }

    public JdapiMetaProperty getMetaProperty(int id) {
        return m_all.get(id);
    }

    public JdapiMetaProperty getIntegerMetaProperty(int id) {
        return m_ints.contains(m_all.get(id)) ? m_all.get(id) : null;
    }

    public JdapiMetaProperty getStringMetaProperty(int id) {
        return m_strings.contains(m_all.get(id)) ? m_all.get(id) : null;
    }

    public JdapiMetaProperty getBooleanMetaProperty(int id) {
        return m_booleans.contains(m_all.get(id)) ? m_all.get(id) : null;
    }
}
