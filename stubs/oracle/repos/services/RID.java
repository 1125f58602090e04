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

    public boolean equals(Object o) {
        return o instanceof RID && m_irid.equals(((RID) o).m_irid) && m_ivid.equals(((RID) o).m_ivid);
    }

    public int hashCode() {
        return m_irid.hashCode() * 31 + m_ivid.hashCode();
    }

    public String toString() {
        return m_irid + ":" + m_ivid;
    }
}
