// Stand-in for the repository services' workarea service: the connection's context work area, and a work area's description from sdd_workareas.
package oracle.repos.services.workarea;

import java.util.List;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;

public class WorkareaService {
    private final RepositoryConnection m_connection;

    public WorkareaService(RepositoryConnection connection) {
        m_connection = connection;
    }

    /** The context work area's irid, or null when none is set. */
    public GID getContextWorkarea() throws ReposServiceException {
        IdentifiedItem wa = m_connection.getActiveWorkArea();
        return wa == null ? null : wa.getId();
    }

    public void setContextWorkarea(GID workarea) throws ReposServiceException {
        m_connection.setActiveWorkArea(workarea == null ? null : new IdentifiedItem(workarea));
    }

    /** The work area's name on the first line, then its specification. */
    public String describe(GID workarea) throws ReposServiceException {
        List rows = RepositoryCursor.query(m_connection, "select name, spec from sdd_workareas where irid = ?", workarea);
        if (rows.isEmpty())
            throw new ReposServiceException(this, "WORKAREA_NOT_FOUND", new String[] {workarea.toString()});
        Object[] row = (Object[]) rows.get(0);
        return row[0] + "\n" + (row[1] == null ? "" : row[1]);
    }
}
