// Stand-in for the hosting repository tool's in-process event dispatcher: there is no host session here, so an event is only traced.
package oracle.repos.rs.rsj;

import java.util.Vector;

import oracle.repos.tools.cws.log.CWLog;

public class CRSjInProcDispatch {
    public static void dispatch(String event, Object source, Object data, Vector errStack, Object reply) {
        if (CWLog.TRACE_LEVEL_3)
            CWLog.trace(3, CRSjInProcDispatch.class, "event " + event);
    }
}
