// Stand-in for the repository services' object cache user: its activities are the connection's activities (transactions).
package oracle.repos.services.jol;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;

public class RepositoryCacheUser {
    private final RepositoryConnection m_connection;

    public RepositoryCacheUser(Object owner, RepositoryConnection connection) {
        m_connection = connection;
    }

    /** Elements are written when they are updated, never by a background consolidation. */
    public void disableAutomaticConsolidation() {
    }

    public void openActivity() throws ReposServiceException {
        m_connection.openActivity();
    }

    /** Commits the activity's work, or with commit false rolls it back. */
    public void closeActivity(boolean commit) throws ReposServiceException {
        if (commit)
            m_connection.closeActivity();
        else
            m_connection.abortActivity();
    }

    public void abortActivity() throws ReposServiceException {
        m_connection.abortActivity();
    }
}
