package oracle.repos.tools.cws.version;

/**
 * Reads the version of the jar a class was loaded from.
 */
public class CWJarVersion
{
    /**
     * @return the Implementation-Version of the manifest of the class's jar, or null when the
     * class does not come from a jar or the manifest has none.
     */
    public static CWJarVersionInfo GetJarVersion( Class c )
    {
        // getPackage may return null, so each step falls back to null rather than throwing.
        Package p = c.getPackage();
        String version = ( p == null ) ? null : p.getImplementationVersion();
        return ( version == null ) ? null : new CWJarVersionInfo( version );
    }
}
