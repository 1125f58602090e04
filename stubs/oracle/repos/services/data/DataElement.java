// Stand-in for the repository services' element: one element of a version of a primary object (sdd_elements) with its property values (sdd_element_props). Changes are written to the version of the primary object that the context work area holds, or to the element's own version when no work area holds one.
package oracle.repos.services.data;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.workarea.IdentifiedItem;

public class DataElement {
    private final RepositoryConnection m_connection;
    private final RID m_id;
    private final GID m_rootIrid;
    private final MetaDataElement m_type;
    private final Hashtable m_values = new Hashtable();
    private final Hashtable m_changed = new Hashtable();

    private DataElement(RepositoryConnection conn, RID id, GID rootIrid, MetaDataElement type) throws ReposServiceException {
        m_connection = conn;
        m_id = id;
        m_rootIrid = rootIrid;
        m_type = type;
        for (Object r : query("select name, val from sdd_element_props where irid = ? and obj_ivid = ?", id.getIRID(), id.getIVID())) {
            Object[] row = (Object[]) r;
            if (row[1] != null)
                m_values.put(row[0], row[1]);
        }
    }

    /** The element irid in the version ivid of its primary object (RID(irid, ivid)). */
    public static DataElement load(RepositoryConnection conn, RID id) throws ReposServiceException {
        List rows = RepositoryCursor.query(conn, "select e.table_irid, x.irid from sdd_elements e, i$sdd_object_versions x "
                + "where e.irid = ? and e.obj_ivid = ? and x.ivid = e.obj_ivid", id.getIRID(), id.getIVID());
        if (rows.isEmpty())
            throw new ReposServiceException(DataElement.class, "ELEMENT_NOT_FOUND", new String[] {id.toString()});
        Object[] row = (Object[]) rows.get(0);
        return new DataElement(conn, id, (GID) row[1], MetaDataElement.load(conn, (GID) row[0]));
    }

    public RID getId() {
        return m_id;
    }

    public MetaDataElement getMetaDataElement() {
        return m_type;
    }

    /** The value, a GID for a reference property, or null. */
    public Object getProperty(String name) {
        Object value = m_changed.containsKey(name) ? m_changed.get(name) : m_values.get(name);
        if (value == NULL)
            return null;
        PropertyDefinition def = m_type.getPropertyDefinition(name);
        return value != null && def != null && def.isReferenceProperty() ? new GID(value.toString()) : value;
    }

    /** Changes a value; update() writes it. */
    public void setProperty(String name, Object value) {
        m_changed.put(name, value == null ? NULL : value.toString());
    }

    public boolean isUpdated() {
        return !m_changed.isEmpty();
    }

    /** Writes the changed values. */
    public void update() throws ReposServiceException {
        GID target = targetVersion();
        for (Object o : m_changed.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            query("delete from sdd_element_props where irid = ? and obj_ivid = ? and name = ?", m_id.getIRID(), target, e.getKey());
            if (e.getValue() != NULL)
                query("insert into sdd_element_props (irid, obj_ivid, name, val) values (?, ?, ?, ?)",
                        m_id.getIRID(), target, e.getKey(), e.getValue());
            m_values.put(e.getKey(), e.getValue());
        }
        m_changed.clear();
    }

    /** Fails when the element is no longer in the version that changes would be written to. */
    public void lock() throws DataElementConsolidateException {
        try {
            if (query("select 1 from sdd_elements where irid = ? and obj_ivid = ?", m_id.getIRID(), targetVersion()).isEmpty())
                throw new DataElementConsolidateException("element " + m_id.getIRID() + " is not in the version written to");
        } catch (ReposServiceException e) {
            throw new DataElementConsolidateException(e.getMessage());
        }
    }

    /** The owned child elements, in order. */
    Vector getChildren() throws ReposServiceException {
        Vector children = new Vector();
        for (Object r : query("select irid from sdd_elements where parent_irid = ? and obj_ivid = ? order by seq",
                m_id.getIRID(), m_id.getIVID()))
            children.add(load(m_connection, new RID((GID) ((Object[]) r)[0], m_id.getIVID())));
        return children;
    }

    /** Copies the child, with its values and its own children, into this element as the last child. */
    void addChild(DataElement child) throws ReposServiceException {
        copy(child, m_id.getIRID(), targetVersion());
    }

    private void copy(DataElement el, GID parent, GID version) throws ReposServiceException {
        GID irid = el.m_id.getIRID();
        query("insert into sdd_elements (irid, obj_ivid, parent_irid, table_irid, seq) select ?, ?, ?, ?, "
                + "coalesce(max(seq), 0) + 1 from sdd_elements where parent_irid = ? and obj_ivid = ?",
                irid, version, parent, el.m_type.getId(), parent, version);
        query("insert into sdd_element_props (irid, obj_ivid, name, val) select irid, ?, name, val from sdd_element_props "
                + "where irid = ? and obj_ivid = ?", version, irid, el.m_id.getIVID());
        for (Object c : el.getChildren())
            copy((DataElement) c, irid, version);
    }

    /** Removes the child, with its own children, from this element. */
    void removeChild(DataElement child) throws ReposServiceException {
        remove(child.m_id.getIRID(), targetVersion());
    }

    private void remove(GID irid, GID version) throws ReposServiceException {
        for (Object r : query("select irid from sdd_elements where parent_irid = ? and obj_ivid = ?", irid, version))
            remove((GID) ((Object[]) r)[0], version);
        query("delete from sdd_element_props where irid = ? and obj_ivid = ?", irid, version);
        query("delete from sdd_elements where irid = ? and obj_ivid = ?", irid, version);
    }

    /** The version of the primary object that the context work area holds, else the element's own. */
    private GID targetVersion() throws ReposServiceException {
        IdentifiedItem wa = m_connection.getActiveWorkArea();
        if (wa != null) {
            List rows = query("select x.ivid from i$sdd_wa_context w, i$sdd_object_versions x "
                    + "where w.workarea_irid = ? and x.ivid = w.object_ivid and x.irid = ?", wa.getId(), m_rootIrid);
            if (!rows.isEmpty())
                return (GID) ((Object[]) rows.get(0))[0];
        }
        return m_id.getIVID();
    }

    private List query(String sql, Object... binds) throws ReposServiceException {
        return RepositoryCursor.query(m_connection, sql, binds);
    }

    /** Marks a value that is changed to null. */
    private static final Object NULL = new Object();
}
