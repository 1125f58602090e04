/*
 * Holds the items of one broadcast log in the order addEntry receives them.
 */
package oracle.repos.tools.cws.bcast.bcclient;

import java.util.Vector;

/**
 * Entries collected for one broadcast.
 */
public class CWBroadcastLog {
    final Vector m_entries = new Vector();

    public void addEntry(CWBroadcastLogItem item) {
        m_entries.addElement(item);
    }
}
