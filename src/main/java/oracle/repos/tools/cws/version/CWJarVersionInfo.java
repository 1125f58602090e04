package oracle.repos.tools.cws.version;

/**
 * The version of a jar, as its manifest gives it.
 */
public class CWJarVersionInfo
{
    private final String m_version;

    /**
     * Package-private, so only classes of this package create one.
     */
    CWJarVersionInfo( String version )
    {
        m_version = version;
    }

    public String getJarVersion()
    {
        return m_version;
    }
}
