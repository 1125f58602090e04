// Stand-in for the repository services' file service: a file version's contents in i$sdd_files.contents_blob. No file-system folders are mapped to work areas here, so synchronizing finds nothing to do.
package oracle.repos.services.file;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.connection.RepositoryConnection;

public class FileService {
    private final RepositoryConnection m_connection;

    public FileService(RepositoryConnection connection) throws FileServiceException {
        m_connection = connection;
    }

    /** The directory for local copies of repository files. */
    public static String GetTempDir() {
        return System.getProperty("java.io.tmpdir");
    }

    public InputStream getDownloadStream(RID rid) throws FileServiceException {
        try (PreparedStatement st = m_connection.getConnection().prepareStatement(
                "select contents_blob from i$sdd_files where irid = ? and ivid = ?")) {
            st.setBigDecimal(1, rid.getIRID().toBigDecimal());
            st.setBigDecimal(2, rid.getIVID().toBigDecimal());
            ResultSet rs = st.executeQuery();
            if (!rs.next())
                throw new FileServiceException("no file " + rid);
            byte[] contents = rs.getBytes(1);
            return new ByteArrayInputStream(contents == null ? new byte[0] : contents);
        } catch (SQLException e) {
            throw new FileServiceException(e);
        }
    }

    /** Writes the file version's contents to the local file path. */
    public void downloadFromRID(String path, RID rid, int options) throws FileServiceException {
        try (InputStream in = getDownloadStream(rid); OutputStream out = new FileOutputStream(path)) {
            in.transferTo(out);
        } catch (IOException e) {
            throw new FileServiceException(e);
        }
    }

    /** Replaces the file version's contents with the stream's bytes. */
    public void uploadToRID(InputStream in, RID rid, long length) throws FileServiceException {
        try (PreparedStatement st = m_connection.getConnection().prepareStatement(
                "update i$sdd_files set contents_blob = ? where irid = ? and ivid = ?")) {
            st.setBytes(1, in.readAllBytes());
            st.setBigDecimal(2, rid.getIRID().toBigDecimal());
            st.setBigDecimal(3, rid.getIVID().toBigDecimal());
            if (st.executeUpdate() == 0)
                throw new FileServiceException("no file " + rid);
        } catch (SQLException | IOException e) {
            throw new FileServiceException(e);
        }
    }

    /** The files copied between the work area and its mapped folders: none, as nothing is mapped. */
    public Vector synchronize(Object uid, GID workarea, GID ivid, int options) throws FileServiceException {
        return new Vector();
    }

    public Vector synchronize(Object uid, GID workarea, String folder, String name, boolean b1, boolean b2, boolean b3)
            throws FileServiceException {
        return new Vector();
    }

    /** The irid of the repository folder mapped to the local root path: none here. */
    public GID getSyncDetails(String fullPath, String rootPath, Object options) throws FileServiceException {
        return null;
    }

    public void close() throws FileServiceException {
    }
}
