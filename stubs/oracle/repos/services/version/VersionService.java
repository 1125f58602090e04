// Stand-in for the repository services' version service: versions, branches and the version graph of i$sdd_object_versions and sdd_version_associations.
package oracle.repos.services.version;

import java.util.ArrayList;
import java.util.List;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;

public class VersionService {
    private final RepositoryConnection m_connection;

    public VersionService(RepositoryConnection connection) {
        m_connection = connection;
    }

    /** How versions are shown: "VLABEL", "BRANCH" or "BRANCHSEQ" (sdd_repository_settings). */
    public String getVersionFormat() {
        try {
            List rows = query("select val from sdd_repository_settings where name = 'VERSION_FORMAT'");
            return rows.isEmpty() ? "VLABEL" : (String) ((Object[]) rows.get(0))[0];
        } catch (ReposServiceException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The version's label, its branch's name, or for "BRANCHSEQ" the branch and the version's place on it, as in "MAIN/2". */
    public String getVersionInfo(GID ivid, String format) throws ReposServiceException {
        List rows = query("select x.vlabel, b.name, (select count(*) from i$sdd_object_versions y where y.irid = x.irid "
                + "and y.branch_id = x.branch_id and y.ivid <= x.ivid) from i$sdd_object_versions x "
                + "left join i$sdd_branches b on b.branch_id = x.branch_id where x.ivid = ?", ivid);
        if (rows.isEmpty())
            throw new ReposServiceException(this, "VERSION_NOT_FOUND", new String[] {ivid.toString()});
        Object[] row = (Object[]) rows.get(0);
        if ("VLABEL".equals(format))
            return (String) row[0];
        if ("BRANCHSEQ".equals(format))
            return row[1] + "/" + row[2];
        return (String) row[1];
    }

    /** The checked-out version of irid that is ivid or succeeds it, or null. */
    public GID findCheckout(GID irid, GID ivid) throws ReposServiceException {
        List rows = query("select ivid from i$sdd_object_versions where irid = ? and checked_out = 'Y' and (ivid = ? "
                + "or ivid in (select to_ivid from sdd_version_associations where from_ivid = ? and edge_kind = 'S'))",
                irid, ivid, ivid);
        return rows.isEmpty() ? null : (GID) ((Object[]) rows.get(0))[0];
    }

    public GID getCurrentBranch(GID irid, GID ivid) throws ReposServiceException {
        List rows = query("select branch_id from i$sdd_object_versions where irid = ? and ivid = ?", irid, ivid);
        return rows.isEmpty() ? null : (GID) ((Object[]) rows.get(0))[0];
    }

    public String getBranchName(GID branch) throws ReposServiceException {
        List rows = query("select name from i$sdd_branches where branch_id = ?", branch);
        return rows.isEmpty() ? null : (String) ((Object[]) rows.get(0))[0];
    }

    /** The nearest version that both a and b descend from (through successions and merges), or null. */
    public GID getCommonAncestor(GID irid, GID a, GID b) throws ReposServiceException {
        List ancestorsOfB = ancestors(b);
        for (Object v : ancestors(a))
            if (ancestorsOfB.contains(v))
                return (GID) v;
        return null;
    }

    /** v and its ancestors, nearest first. */
    private List ancestors(GID v) throws ReposServiceException {
        List result = new ArrayList();
        result.add(v);
        for (int i = 0; i < result.size(); i++)
            for (Object row : query("select from_ivid from sdd_version_associations where to_ivid = ? "
                    + "and edge_kind in ('S', 'M') order by edge_kind desc", result.get(i))) {
                Object from = ((Object[]) row)[0];
                if (from != null && !result.contains(from))
                    result.add(from);
            }
        return result;
    }

    /** Records that version fromIvid of irid was merged into toIvid. */
    public void merge(GID irid, GID fromIvid, GID toIvid, String notes, String s, boolean b) throws ReposServiceException {
        query("insert into sdd_version_associations (irid, from_ivid, to_ivid, branch_id, edge_kind, notes) "
                + "select irid, ?, ivid, branch_id, 'M', ? from i$sdd_object_versions where irid = ? and ivid = ?",
                fromIvid, notes, irid, toIvid);
    }

    private List query(String sql, Object... binds) throws ReposServiceException {
        return RepositoryCursor.query(m_connection, sql, binds);
    }
}
