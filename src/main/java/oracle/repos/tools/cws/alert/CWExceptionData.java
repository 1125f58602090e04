package oracle.repos.tools.cws.alert;

/**
 * One alert of a CWException as read back by callers: its code ("CDR-3105"), the code of the
 * failure that caused it, and the action text. CWAlertData gives the code and the action; no
 * alert here records a failed code.
 */
public class CWExceptionData {
    public String getCode() {
        // A plain CWExceptionData has no code; CWAlertData gives "utility-key".
        return null;
    }

    public String getFailedCode() {
        return null;
    }

    public String getAction() {
        return "";
    }
}
