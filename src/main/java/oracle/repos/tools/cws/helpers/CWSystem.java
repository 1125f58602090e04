/*
 * Classifies the running operating system as Windows or other.
 */
package oracle.repos.tools.cws.helpers;

/**
 * Facts about the operating system.
 */
public class CWSystem
{
    public static final int OS_WINDOWS = 0;
    public static final int OS_OTHER = 1;

    public static int getOS()
    {
        // A name such as "Windows 10" gives OS_WINDOWS; the match is case-sensitive.
        return System.getProperty( "os.name" ).startsWith( "Windows" ) ? OS_WINDOWS : OS_OTHER;
    }
}
