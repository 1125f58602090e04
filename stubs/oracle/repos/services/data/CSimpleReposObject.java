// Stand-in for the repository services' name and type of one object version.
package oracle.repos.services.data;

import oracle.repos.services.connection.RepositoryConnection;

public class CSimpleReposObject {
    public CSimpleReposObject(RepositoryConnection conn, Number irid, Number ivid) {
        throw new UnsupportedOperationException("CSimpleReposObject");
    }

    public String getName() {
        return null;
    }

    public String getTypeNls() {
        return null;
    }

    public String getType() {
        return null;
    }
}
