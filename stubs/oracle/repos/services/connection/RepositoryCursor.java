// Stand-in for the repository services' cursor: runs SQL with binds on the connection's database. Procedural blocks go to the database as they are; the embedded database does not run them and the cursor then throws.
package oracle.repos.services.connection;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;

public class RepositoryCursor {
    private static final Pattern NAMED_BIND = Pattern.compile(":(\\w+)");

    private final RepositoryConnection m_connection;
    /** Binds keyed by position (Integer) or name (":name"); output binds hold their prototype until run. */
    private final Hashtable m_in = new Hashtable();
    private final Hashtable m_out = new Hashtable();
    private final List m_binds = new ArrayList();
    private PreparedStatement m_stmt;
    private ResultSet m_rs;

    public RepositoryCursor(RepositoryConnection connection) throws ReposServiceException {
        m_connection = connection;
    }

    public void addInputBind(Object key, Object value) {
        m_in.put(key, value);
    }

    /** The prototype's type is the bind's type: a GID for a number, a String for text. */
    public void addOutputBind(Object key, Object prototype) {
        m_out.put(key, prototype);
    }

    public Object getOutputBind(Object key) {
        return m_out.get(key);
    }

    /** Adds the next positional bind of doQuery: a GID or a String. */
    public void addBind(Object value) {
        m_binds.add(value);
    }

    public void doQuery(String sql) throws ReposServiceException {
        doQuery(sql, new Vector(m_binds), false);
    }

    /** Runs sql with the given binds in order; a query's rows are then read by fetch. */
    public void doQuery(String sql, Vector binds, boolean b) throws ReposServiceException {
        try {
            closeStatement();
            m_stmt = m_connection.getConnection().prepareStatement(sql);
            for (int i = 0; i < binds.size(); i++)
                m_stmt.setObject(i + 1, value(binds.elementAt(i)));
            if (m_stmt.execute())
                m_rs = m_stmt.getResultSet();
        } catch (SQLException e) {
            throw new ReposServiceException(e);
        }
    }

    public boolean fetch() throws ReposServiceException {
        try {
            return m_rs != null && m_rs.next();
        } catch (SQLException e) {
            throw new ReposServiceException(e);
        }
    }

    /** Column values of the current row, counted from 1. */
    public String getQueryString(int column) throws ReposServiceException {
        try {
            return m_rs.getString(column);
        } catch (SQLException e) {
            throw new ReposServiceException(e);
        }
    }

    public GID getQueryGID(int column) throws ReposServiceException {
        try {
            BigDecimal value = m_rs.getBigDecimal(column);
            return new GID(value);
        } catch (SQLException e) {
            throw new ReposServiceException(e);
        }
    }

    /** Runs a call whose binds were added by position. */
    public void doDispatch(String sql) throws ReposServiceException {
        List keys = new ArrayList();
        for (int i = 1; i <= m_in.size() + m_out.size(); i++)
            keys.add(Integer.valueOf(i));
        dispatch(sql, keys);
    }

    /** Runs "declare declarations body" with the position binds of in and out. */
    public void doDispatch(String declarations, String body, Hashtable in, Hashtable out, boolean b)
            throws ReposServiceException {
        if (in != null)
            m_in.putAll(in);
        if (out != null)
            m_out.putAll(out);
        doDispatch("declare " + declarations + " " + body);
    }

    /** Runs "declare declarations body" whose binds are named (":name"), each use bound in turn. */
    public void doDispatchBindByName(String declarations, String body) throws ReposServiceException {
        String sql = "declare " + declarations + " " + body;
        List keys = new ArrayList();
        Matcher m = NAMED_BIND.matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            keys.add(":" + m.group(1));
            m.appendReplacement(sb, "?");
        }
        m.appendTail(sb);
        dispatch(sb.toString(), keys);
    }

    private void dispatch(String sql, List keys) throws ReposServiceException {
        try {
            closeStatement();
            CallableStatement cs = m_connection.getConnection().prepareCall(sql);
            m_stmt = cs;
            for (int i = 0; i < keys.size(); i++) {
                Object key = keys.get(i);
                if (m_out.containsKey(key))
                    cs.registerOutParameter(i + 1, m_out.get(key) instanceof String ? Types.VARCHAR : Types.NUMERIC);
                else
                    cs.setObject(i + 1, value(m_in.get(key)));
            }
            cs.execute();
            for (int i = 0; i < keys.size(); i++) {
                Object key = keys.get(i);
                if (m_out.containsKey(key))
                    m_out.put(key, m_out.get(key) instanceof String ? (Object) cs.getString(i + 1)
                                                                    : new GID(cs.getBigDecimal(i + 1)));
            }
        } catch (SQLException e) {
            throw new ReposServiceException(e);
        }
    }

    /** The rows of a statement with binds, numbers as GIDs and other values as Strings; none for DML. */
    public static List query(RepositoryConnection connection, String sql, Object... binds) throws ReposServiceException {
        RepositoryCursor cur = new RepositoryCursor(connection);
        try {
            Vector v = new Vector();
            for (Object o : binds)
                v.add(o);
            cur.doQuery(sql, v, false);
            List rows = new ArrayList();
            while (cur.fetch()) {
                Object[] row = new Object[cur.m_rs.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    Object o = cur.m_rs.getObject(i + 1);
                    row[i] = o instanceof Number ? new GID((Number) o) : o == null ? null : o.toString();
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new ReposServiceException(e);
        } finally {
            cur.close();
        }
    }

    private static Object value(Object o) {
        return o instanceof GID ? ((GID) o).toBigDecimal() : o;
    }

    private void closeStatement() throws SQLException {
        if (m_stmt != null)
            m_stmt.close();
        m_stmt = null;
        m_rs = null;
    }

    public void close() throws ReposServiceException {
        try {
            closeStatement();
        } catch (SQLException e) {
            throw new ReposServiceException(e);
        }
    }
}
