// Stand-in for the repository services' connection: a JDBC connection with its services.
package oracle.repos.services.connection;

import java.sql.Connection;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.version.VersionService;
import oracle.repos.services.workarea.WorkareaService;

public class RepositoryConnection {
    private final Connection m_connection;

    public RepositoryConnection(Connection connection) {
        m_connection = connection;
    }

    public Connection getConnection() {
        return m_connection;
    }

    public void openActivity() throws ReposServiceException {
    }

    public void closeActivity() throws ReposServiceException {
    }

    public VersionService getVersionService() {
        throw new UnsupportedOperationException("getVersionService");
    }

    public WorkareaService getWorkareaService() {
        throw new UnsupportedOperationException("getWorkareaService");
    }

    public String getUID() {
        return null;
    }
}
