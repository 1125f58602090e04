// Stand-in for the repository services' cursor that runs procedural blocks.
package oracle.repos.services.connection;

import java.util.Hashtable;

import oracle.repos.services.ReposServiceException;

public class RepositoryCursor {
    private final RepositoryConnection m_connection;

    public RepositoryCursor(RepositoryConnection connection) throws ReposServiceException {
        m_connection = connection;
    }

    public void doDispatch(String declarations, String body, Hashtable in, Hashtable out, boolean b)
            throws ReposServiceException {
        throw new ReposServiceException("doDispatch");
    }

    public void close() throws ReposServiceException {
    }
}
