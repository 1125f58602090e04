// Stand-in for the repository services' id of one version of an object: (irid, ivid).
package oracle.repos.services;

public class RID {
    private final GID m_irid;
    private final GID m_ivid;

    public RID(Number irid, Number ivid) {
        m_irid = new GID(irid);
        m_ivid = new GID(ivid);
    }

    public GID getIRID() {
        return m_irid;
    }

    public GID getIVID() {
        return m_ivid;
    }

    public String toString() {
        return m_irid + ":" + m_ivid;
    }
}
