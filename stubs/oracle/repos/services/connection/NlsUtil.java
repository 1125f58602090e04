// Stand-in for the repository services' national-language helpers for JDBC results.
package oracle.repos.services.connection;

import java.sql.ResultSet;
import java.sql.SQLException;

public class NlsUtil {
    public static String getString(ResultSet rs, int column) throws SQLException {
        return rs.getString(column);
    }

    /** The stand-in database converts no character sets, so this never happens. */
    public static boolean isUtfToUcsFailure(SQLException e) {
        return false;
    }
}
