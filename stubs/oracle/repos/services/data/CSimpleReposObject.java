// Stand-in for the repository services' summary of one object version: name, label and type from i$sdd_object_versions.
package oracle.repos.services.data;

import java.util.List;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;

public class CSimpleReposObject {
    private final Object[] m_row;

    public CSimpleReposObject(RepositoryConnection conn, Number irid, Number ivid) throws ReposServiceException {
        List rows = RepositoryCursor.query(conn, "select x.name, x.vlabel, t.table_name, coalesce(n.nls_name, e.name) "
                + "from i$sdd_object_versions x left join rm_sql_tables t on t.irid = x.table_irid "
                + "left join rm_element_types e on e.id = x.logical_type_id "
                + "left join rm_element_type_extensions n on n.for_type = e.irid where x.irid = ? and x.ivid = ?",
                new GID(irid), new GID(ivid));
        m_row = rows.isEmpty() ? null : (Object[]) rows.get(0);
    }

    /** Whether the version exists. */
    public boolean isValid() {
        return m_row != null;
    }

    public String getName() {
        return m_row == null ? null : (String) m_row[0];
    }

    /** The table that holds the object, e.g. SDD_FILES. */
    public String getType() {
        return m_row == null ? null : (String) m_row[2];
    }

    /** The displayed name of the object's type. */
    public String getTypeNls() {
        return m_row == null ? null : (String) m_row[3];
    }

    /** The name, with the version label in braces when there is one. */
    public String toString() {
        return m_row == null ? "" : m_row[1] == null ? getName() : getName() + "{" + m_row[1] + "}";
    }
}
