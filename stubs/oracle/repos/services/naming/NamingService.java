// Stand-in for the repository services' naming service: names and paths computed from the stand-in tables.
package oracle.repos.services.naming;

import java.sql.SQLException;
import java.util.List;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.connection.RepositoryFunctions;

public class NamingService {
    private final RepositoryConnection m_connection;

    public NamingService(RepositoryConnection connection) {
        m_connection = connection;
    }

    /** The folder path of the object with version (or irid) id, joined by sep; kind "VLABEL" adds the label. */
    public String getPath(GID id, String kind, char sep) throws ReposServiceException {
        try {
            return RepositoryFunctions.path(m_connection.getConnection(), id.toBigDecimal(), kind, sep);
        } catch (SQLException e) {
            throw new ReposServiceException(e);
        }
    }

    /** The version's name; kind "VLABEL" or "BRANCH" adds its label or branch in braces. */
    public String getCRN(GID ivid, String kind) throws ReposServiceException {
        List rows = RepositoryCursor.query(m_connection, "select x.name, x.vlabel, b.name from i$sdd_object_versions x "
                + "left join i$sdd_branches b on b.branch_id = x.branch_id where x.ivid = ?", ivid);
        if (rows.isEmpty())
            throw new ReposServiceException(this, "VERSION_NOT_FOUND", new String[] {ivid.toString()});
        Object[] row = (Object[]) rows.get(0);
        Object extra = "VLABEL".equals(kind) ? row[1] : "BRANCH".equals(kind) ? row[2] : null;
        return extra == null ? (String) row[0] : row[0] + "{" + extra + "}";
    }

    public String getCRNFromIVID(GID ivid, String kind) throws ReposServiceException {
        return getCRN(ivid, kind);
    }
}
