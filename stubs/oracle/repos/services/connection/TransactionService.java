// Stand-in for the repository services' transaction service: the connection's open activities.
package oracle.repos.services.connection;

public class TransactionService {
    private final RepositoryConnection m_connection;

    TransactionService(RepositoryConnection connection) {
        m_connection = connection;
    }

    public int getNumberOfOpenActivities() {
        return m_connection.getNumberOfOpenActivities();
    }
}
