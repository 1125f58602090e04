// Stand-in for the repository services' national-language helpers for JDBC results.
package oracle.repos.services.connection;

import java.sql.ResultSet;
import java.sql.SQLException;

public class NlsUtil {
    public static String getString(ResultSet rs, int column) throws SQLException {
        return rs.getString(column);
    }

    /** The stand-in database stores text as it is given and converts no character sets. */
    public static boolean isUtfToUcsFailure(SQLException e) {
        return false;
    }
}
