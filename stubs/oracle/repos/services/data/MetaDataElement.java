// Stand-in for the repository services' element type: a table of rm_sql_tables with its type (rm_element_types) and its property definitions (rm_properties).
package oracle.repos.services.data;

import java.util.List;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.PropertyDefinitionList;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;

public class MetaDataElement {
    private final RepositoryConnection m_connection;
    private final String m_table;
    private final GID m_id;
    private final String m_kind;
    private final String m_icon;
    private final String m_nlsName;
    private final Vector m_properties = new Vector();
    private final PropertyDefinitionList m_descriptors = new PropertyDefinitionList();

    private MetaDataElement(RepositoryConnection conn, String table, Object[] row) throws ReposServiceException {
        m_connection = conn;
        m_table = table;
        m_id = (GID) row[0];
        m_kind = (String) row[1];
        m_icon = (String) row[2];
        m_nlsName = row[3] == null ? table : (String) row[3];
        for (Object p : RepositoryCursor.query(conn, "select name, nls_name, kind, ref_table_irid, displayed, descriptor "
                + "from rm_properties where table_irid = ? order by seq", m_id)) {
            PropertyDefinition def = new PropertyDefinition(this, (Object[]) p);
            m_properties.add(def);
            if ("Y".equals(((Object[]) p)[5]))
                m_descriptors.add(def);
        }
    }

    /** The type stored in the named table, or null when there is no such table. */
    public static MetaDataElement load(RepositoryConnection conn, String table) throws ReposServiceException {
        List rows = RepositoryCursor.query(conn, "select t.irid, t.kind, e.icon, coalesce(x.nls_name, e.name) "
                + "from rm_sql_tables t left join rm_element_types e on e.table_irid = t.irid "
                + "left join rm_element_type_extensions x on x.for_type = e.irid where t.table_name = ?", table);
        return rows.isEmpty() ? null : new MetaDataElement(conn, table, (Object[]) rows.get(0));
    }

    /** The type stored in the table with this irid, as the connection caches it. */
    static MetaDataElement load(RepositoryConnection conn, GID tableIrid) throws ReposServiceException {
        List rows = RepositoryCursor.query(conn, "select table_name from rm_sql_tables where irid = ?", tableIrid);
        if (rows.isEmpty())
            throw new ReposServiceException(MetaDataElement.class, "TYPE_NOT_FOUND", new String[] {tableIrid.toString()});
        return conn.getMetaDataElement((String) ((Object[]) rows.get(0))[0]);
    }

    /** The element of this type with the irid, in the version ivid of its primary object. */
    public DataElement getInstance(RID rid) throws ReposServiceException {
        return DataElement.load(m_connection, rid);
    }

    /** The table name. */
    public String getName() {
        return m_table;
    }

    public String getNlsName() {
        return m_nlsName;
    }

    public String getIcon() {
        return m_icon;
    }

    /** The table's irid. */
    public GID getId() {
        return m_id;
    }

    public RepositoryConnection getConnection() {
        return m_connection;
    }

    /** A container's members are objects of their own, not owned children. */
    public boolean isContainerElement() {
        return "C".equals(m_kind);
    }

    /** Secondary elements are owned by a primary object and versioned with it. */
    public boolean isSecondaryAccessElement() {
        return "S".equals(m_kind);
    }

    /** The definitions of the properties that make up an element's name. */
    public PropertyDefinitionList getDescriptorDefinitions() {
        return m_descriptors;
    }

    /** Every property definition, in order. */
    public Vector getPropertyDefinitions() {
        return m_properties;
    }

    public PropertyDefinition getPropertyDefinition(String name) {
        for (Object p : m_properties)
            if (((PropertyDefinition) p).getName().equals(name))
                return (PropertyDefinition) p;
        return null;
    }
}
