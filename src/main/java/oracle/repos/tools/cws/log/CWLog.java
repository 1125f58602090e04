package oracle.repos.tools.cws.log;

/**
 * Trace log of the tools. The level (0 = off, 1..5) comes from the system property cwlog.level;
 * TRACE_LEVEL_n is true when the level is n or more. Messages go to System.err.
 */
public class CWLog {
    /**
     * Read once, when the class loads. A non-numeric value counts as 0, which turns tracing off.
     */
    private static int s_nLevel = Integer.getInteger("cwlog.level", 0).intValue();

    public static boolean TRACE_LEVEL_1 = s_nLevel >= 1;
    public static boolean TRACE_LEVEL_2 = s_nLevel >= 2;
    public static boolean TRACE_LEVEL_3 = s_nLevel >= 3;
    public static boolean TRACE_LEVEL_4 = s_nLevel >= 4;
    public static boolean TRACE_LEVEL_5 = s_nLevel >= 5;

    /** The level is fixed for the run, so a listener is never told of a change. */
    public static void addListener(CWLogSettingsListener listener) {
    }

    /**
     * source is the calling object or its Class; its simple class name prefixes the message.
     */
    public static void trace(int nLevel, Object source, String msg) {
        // A message at level 0 prints whenever tracing is on. With level 3 set, messages of levels
        // 0 to 3 print.
        if (s_nLevel == 0 || nLevel > s_nLevel)
            return;
        Class c = source instanceof Class ? (Class) source : source == null ? null : source.getClass();
        System.err.println((c == null ? "" : c.getSimpleName() + ": ") + msg);
    }
}
