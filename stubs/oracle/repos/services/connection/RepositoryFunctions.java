// Stand-in for the repository's server-side name package (jr_name): H2 functions, registered by repository.sql, computing paths from the stand-in tables.
package oracle.repos.services.connection;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RepositoryFunctions
{
    /** jr_name.get_path(id, kind): the folder path and name of an object given by ivid or irid. */
    public static String getPath(Connection c, BigDecimal id, String kind) throws SQLException
    {
        return path(c, id, kind, '/');
    }

    /** jr_name.get_path_no_context(ivid, branch, kind): folders are not versioned here, so the branch does not change the path. */
    public static String getPathNoContext(Connection c, BigDecimal ivid, String branch, String kind) throws SQLException
    {
        return path(c, ivid, kind, '/');
    }

    /**
     * Path of the object whose version (or, failing that, whose latest version) has this id: the
     * names of the folders holding it, outermost first, then its own name, joined by sep. Kind
     * "VLABEL" adds the version label as "{label}". Null when no object has the id.
     */
    public static String path(Connection c, BigDecimal id, String kind, char sep) throws SQLException
    {
        String[] row = first(c, "select irid, name, vlabel from i$sdd_object_versions where ivid = ?", id);
        if (row == null)
            row = first(c, "select irid, name, vlabel from i$sdd_object_versions where irid = ? order by ivid desc", id);
        if (row == null)
            return null;
        StringBuilder sb = new StringBuilder(row[1]);
        if ("VLABEL".equals(kind) && row[2] != null)
            sb.append('{').append(row[2]).append('}');
        String irid = row[0];
        for (int depth = 0; depth < 100; depth++)
        {
            String[] folder = first(c, "select f.irid, f.name from i$sdd_folder_members m, i$sdd_object_versions f "
                                     + "where m.member_object = ? and f.irid = m.folder_reference order by f.ivid desc",
                                     new BigDecimal(irid));
            if (folder == null)
                break;
            sb.insert(0, sep).insert(0, folder[1]);
            irid = folder[0];
        }
        return sb.toString();
    }

    /** The first row of a query with one bind, as strings, or null. */
    static String[] first(Connection c, String sql, Object bind) throws SQLException
    {
        try (PreparedStatement st = c.prepareStatement(sql))
        {
            st.setObject(1, bind);
            ResultSet rs = st.executeQuery();
            if (!rs.next())
                return null;
            String[] row = new String[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < row.length; i++)
                row[i] = rs.getString(i + 1);
            return row;
        }
    }
}
