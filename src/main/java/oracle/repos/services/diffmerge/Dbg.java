package oracle.repos.services.diffmerge;

public class  Dbg
{
    // debugging trace level coding constants
    public static final int NEVER          = -1;
    public static final int FATAL          = 1;  // for catch statements - core stoppers
    public static final int MAJOR_INFO     = 2;  // client API parameters select from overall high level INTERFACES, e.g diff, merge, checkin
    public static final int INFO_ONLY      = 3;  // internal workings select from the next level down, venturing into the CORE - dr_finder and merge internals
    public static final int EVENT_INFO     = 4;  // event info
    public static final int WITH_STACK     = 100; // changes the behavior of the tracing code.
                                                  // If an action related to this level is encountered while tracing, stack trace is printed too.
        // trace level boolean variables used for supporting instrumentation level on a per class basis (speed instrumentation code )
    public static boolean TRACE_LEVEL_1 = false;
    public static boolean TRACE_LEVEL_2 = false;
    public static boolean TRACE_LEVEL_3 = false;
    public static boolean TRACE_LEVEL_4 = false;
    public static boolean TRACE_LEVEL_5 = false;

    protected static int s_nLevel = INFO_ONLY; // default trace level

    /**
     * A subclass instance set here receives every trace by overriding trace2.
     */
    protected static Dbg m_dbgDelegate=null; //allow an external class to govern the behavior
    protected static Dbg m_this=null; //create an instance of ourself to use for trace

    // create this method for use by the 'delegate' member to trace something.
    // by default it traces to System.out
    // Note: This function should not contain a calling family of functions steming from a Dbg.trace statement, i.e cyclic callbacks are not allowed.
    public void trace2(int nLevel, String str) {
        System.out.println("diffmerge: " + str);
        if (nLevel >= WITH_STACK) printStack(); // print the stack when something happens. Hopefully somthing important.
    }

    public static void trace(int nLevel, String str) {
        if (null != m_dbgDelegate) {
            m_dbgDelegate.trace2(nLevel, str);
        } else {
            if (null == m_this) {
                m_this = new Dbg();
            }
            m_this.trace2(nLevel, str);
        }
    }
    
    public static void printStack() {
        Throwable ex = new Throwable();
        ex.printStackTrace();
    }
    
    public static void trace(int nLevel, Object str) {
        // A null object is traced as "null".
        trace(nLevel, str + "") ;
    }

    public static void trace(String str) {
        trace(s_nLevel, str);
    }
    
    public static void trace(Object str) {
        trace(s_nLevel, str);
    }

    /**
     * The first switch turns on the flags for levels up to nLevel, and the second turns off the
     * flags above it. For example, setLevel(3) makes levels 1 to 3 true and 4 to 5 false. Levels
     * outside 0 to 5 change only s_nLevel.
     */
    public static void setLevel(int nLevel) {
        // update the flags related to levels 1-5 inclusive; cases fall through
        s_nLevel = nLevel;
        switch (nLevel) {
            case 5:    TRACE_LEVEL_5 = true;
            case 4:    TRACE_LEVEL_4 = true;
            case 3:    TRACE_LEVEL_3 = true;
            case 2:    TRACE_LEVEL_2 = true;
            case 1:    TRACE_LEVEL_1 = true;
        }
        switch (nLevel) {
            case 0:    TRACE_LEVEL_1 = false;
            case 1:    TRACE_LEVEL_2 = false;
            case 2:    TRACE_LEVEL_3 = false;
            case 3:    TRACE_LEVEL_4 = false;
            case 4:    TRACE_LEVEL_5 = false;
        }
    }
}
