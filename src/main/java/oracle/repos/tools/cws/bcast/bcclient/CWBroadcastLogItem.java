package oracle.repos.tools.cws.bcast.bcclient;

import oracle.repos.services.RID;

/**
 * One entry of a broadcast log: what happened (kind, e.g. 12 = merge result saved) to which
 * object.
 */
public class CWBroadcastLogItem {
    /**
     * The kind is fixed at creation; the object id may be set later, or never.
     */
    private final int m_nKind;
    private RID m_objectId;

    public CWBroadcastLogItem(int kind) {
        m_nKind = kind;
    }

    public void setObjectId(RID id) {
        m_objectId = id;
    }
}
