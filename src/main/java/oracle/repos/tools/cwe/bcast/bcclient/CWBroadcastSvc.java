package oracle.repos.tools.cwe.bcast.bcclient;

import java.util.Vector;

import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.bcast.bcclient.CWBroadcastLog;

/**
 * Stand-in for the broadcast service that tells the other clients of a repository what changed:
 * no other client runs here, so the logs handed over are only kept.
 */
public class CWBroadcastSvc {
    private RepositoryConnection m_connection;
    private final Vector m_sent = new Vector();

    public void setConnection(RepositoryConnection conn) {
        m_connection = conn;
    }

    public CWBroadcastLog getBroadcastLog() {
        return new CWBroadcastLog();
    }

    public void broadcastLog(CWBroadcastLog log, boolean bWait) {
        m_sent.addElement(log);
    }

    public void closeDown() {
        m_connection = null;
    }
}
