// Stand-in for the repository services' configuration service: members of a configuration version in i$sdd_configuration_members.
package oracle.repos.services.configuration;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;

public class ConfigurationService {
    private final RepositoryConnection m_connection;

    public ConfigurationService(RepositoryConnection connection) {
        m_connection = connection;
    }

    /** Makes the member's version the configuration's member for its object, replacing another version of it. */
    public void addMember(RID config, RID member, Object options, boolean b) throws ReposServiceException {
        removeMemberObject(config, member.getIRID(), b);
        RepositoryCursor.query(m_connection, "insert into i$sdd_configuration_members (config_ivid, object_irid, object_ivid) "
                + "values (?, ?, ?)", config.getIVID(), member.getIRID(), member.getIVID());
    }

    /** Removes whichever version of the object is a member of the configuration. */
    public void removeMemberObject(RID config, GID memberIrid, boolean b) throws ReposServiceException {
        RepositoryCursor.query(m_connection, "delete from i$sdd_configuration_members where config_ivid = ? "
                + "and object_irid = ?", config.getIVID(), memberIrid);
    }
}
