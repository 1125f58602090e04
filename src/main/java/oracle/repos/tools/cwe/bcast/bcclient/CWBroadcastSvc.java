package oracle.repos.tools.cwe.bcast.bcclient;

import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.bcast.bcclient.CWBroadcastLog;

/**
 * Stand-in for the broadcast service that tells the other clients of a repository what changed:
 * no other client runs here, so a log handed over goes nowhere.
 */
public class CWBroadcastSvc {
    public void setConnection(RepositoryConnection conn) {
    }

    public CWBroadcastLog getBroadcastLog() {
        // Each call returns a new, empty log, and broadcastLog does nothing with a log, so its
        // entries reach nobody.
        return new CWBroadcastLog();
    }

    public void broadcastLog(CWBroadcastLog log, boolean bWait) {
    }

    public void closeDown() {
    }
}
