package oracle.repos.tools.version;

/**
 * Settings of a diff started from inside another tool.
 */
public class EmbeddedDiff {
    /** True compares workarea specifications (manager SDD_WORKAREA_SPEC), false their content. */
    public static boolean workareaSpecDiff;
}
