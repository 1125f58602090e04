// Stand-in for the repository services' version service.
package oracle.repos.services.version;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;

public interface VersionService {
    String getVersionFormat();

    String getVersionInfo(GID ivid, String format);

    void merge(GID irid, GID fromIvid, GID toIvid, String notes, String s, boolean b) throws ReposServiceException;
}
