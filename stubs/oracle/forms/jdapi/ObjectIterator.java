// Stand-in for the module API (oracle.forms.jdapi): iterator over a live list of objects or metadata.
package oracle.forms.jdapi;

import java.util.List;

class ObjectIterator implements JdapiIterator {
    private final List<?> m_list;
    private int m_pos;

    ObjectIterator(List<?> list) {
        m_list = list;
    }

    public boolean hasNext() {
        return m_pos < m_list.size();
    }

    public Object next() {
        return m_list.get(m_pos++);
    }

    /** Removes the element at the cursor. */
    public void remove() {
        m_list.remove(m_pos);
    }

    public void goStart() {
        m_pos = 0;
    }
}
