// Stand-in for the repository services' connection: an embedded H2 database in Oracle mode, named by the system property repos.jdbc.url (default: the file repository.mv.db in the working directory), given the schema of repository.sql when it is empty.
package oracle.repos.services.connection;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.version.VersionService;
import oracle.repos.services.workarea.IdentifiedItem;
import oracle.repos.services.workarea.WorkareaService;

public class RepositoryConnection {
    /** The setting that names the database: a JDBC URL. */
    public static final String URL_PROPERTY = "repos.jdbc.url";
    public static final String DEFAULT_URL = "jdbc:h2:./repository";

    private final Connection m_connection;
    private final String m_user;
    private GID m_workarea;
    private int m_loadMode;
    private int m_activities;
    private final Hashtable m_metaData = new Hashtable();

    /**
     * Opens the database that the setting names, whatever database name is given, as the given
     * user; an empty database gets the repository schema.
     */
    public RepositoryConnection(String user, String password, String database) throws ReposServiceException {
        m_user = user;
        String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        if (url.indexOf("MODE=") < 0)
            url += ";MODE=Oracle";
        try {
            m_connection = DriverManager.getConnection(url, user, password);
            ResultSet rs = m_connection.getMetaData().getTables(null, null, "RM_SQL_TABLES", null);
            if (!rs.next())
                createSchema();
        } catch (SQLException | IOException e) {
            throw new ReposServiceException(e);
        }
    }

    private void createSchema() throws SQLException, IOException {
        String ddl;
        try (InputStream in = RepositoryConnection.class.getResourceAsStream("repository.sql")) {
            ddl = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Statement st = m_connection.createStatement()) {
            for (String sql : ddl.replaceAll("(?m)^--.*$", "").split(";"))
                if (!sql.isBlank())
                    st.execute(sql);
        }
    }

    public Connection getConnection() {
        return m_connection;
    }

    /** The user's id, as the file services take it. */
    public Object getUID() {
        return m_user;
    }

    /** The stand-in has one mode of working: the mode is not kept. */
    public void setMode(int mode) {
    }

    public int getDataElementLoadMode() {
        return m_loadMode;
    }

    public void setDataElementLoadMode(int mode) {
        m_loadMode = mode;
    }

    void setWorkarea(GID workarea) {
        m_workarea = workarea == null || workarea.isNull() ? null : workarea;
    }

    public IdentifiedItem getActiveWorkArea() {
        return m_workarea == null ? null : new IdentifiedItem(m_workarea);
    }

    /** Null clears the active work area. */
    public void setActiveWorkArea(IdentifiedItem workarea) {
        setWorkarea(workarea == null ? null : workarea.getId());
    }

    /** Sets the active work area by its name; null clears it. */
    public void setActiveWorkArea(String name) throws ReposServiceException {
        setActiveWorkArea(null, name);
    }

    /** Sets the active work area by irid or, when that is null, by name; both null clear it. */
    public void setActiveWorkArea(GID irid, String name) throws ReposServiceException {
        if (irid == null && name != null) {
            List rows = RepositoryCursor.query(this, "select irid from sdd_workareas where name = ?", name);
            if (rows.isEmpty())
                throw new ReposServiceException(this, "WORKAREA_NOT_FOUND", new String[] {name});
            irid = (GID) ((Object[]) rows.get(0))[0];
        }
        setWorkarea(irid);
    }

    public WorkareaService getWorkareaService() {
        return new WorkareaService(this);
    }

    public VersionService getVersionService() {
        return new VersionService(this);
    }

    public TransactionService getTransactionService() {
        return new TransactionService(this);
    }

    /** The element type stored in the given table, or null when there is no such table. */
    public MetaDataElement getMetaDataElement(String table) throws ReposServiceException {
        if (table == null)
            return null;
        MetaDataElement mde = (MetaDataElement) m_metaData.get(table);
        if (mde == null) {
            mde = MetaDataElement.load(this, table);
            if (mde != null)
                m_metaData.put(table, mde);
        }
        return mde;
    }

    /** The element with this irid in the version ivid of its primary object. */
    public Object getElement(RID id) throws ReposServiceException {
        return DataElement.load(this, id);
    }

    /**
     * An activity is a transaction; activities nest, and the outermost one commits when it is
     * closed.
     */
    public void openActivity() throws ReposServiceException {
        try {
            if (m_activities++ == 0)
                m_connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new ReposServiceException(e);
        }
    }

    public void closeActivity() throws ReposServiceException {
        if (m_activities == 0)
            throw new ReposServiceException(this, "NO_ACTIVITY");
        try {
            if (--m_activities == 0) {
                m_connection.commit();
                m_connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new ReposServiceException(e);
        }
    }

    /** Rolls back the work of every open activity. */
    public void abortActivity() throws ReposServiceException {
        try {
            if (m_activities > 0) {
                m_activities = 0;
                m_connection.rollback();
                m_connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new ReposServiceException(e);
        }
    }

    int getNumberOfOpenActivities() {
        return m_activities;
    }

    public void close() throws ReposServiceException {
        try {
            m_connection.close();
        } catch (SQLException e) {
            throw new ReposServiceException(e);
        }
    }
}
