// Stand-in for the repository services' file contents store.
package oracle.repos.services.file;

import java.io.InputStream;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.connection.RepositoryConnection;

public class FileService {
    private final RepositoryConnection m_connection;

    public FileService(RepositoryConnection connection) {
        m_connection = connection;
    }

    public InputStream getDownloadStream(RID rid) throws FileServiceException {
        throw new FileServiceException("getDownloadStream");
    }

    public void uploadToRID(InputStream is, RID rid, long length) throws FileServiceException {
        throw new FileServiceException("uploadToRID");
    }

    public Vector synchronize(Object uid, GID workarea, GID ivid, int options) throws FileServiceException {
        throw new FileServiceException("synchronize");
    }

    public void close() throws FileServiceException {
    }
}
