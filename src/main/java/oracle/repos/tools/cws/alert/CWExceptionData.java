package oracle.repos.tools.cws.alert;

/**
 * One alert of a CWException as read back by callers: its code ("CDR-3105"), the code of the
 * failure that caused it, and the action text.
 */
public class CWExceptionData {
    protected String m_strCode;
    protected String m_strFailedCode;
    protected String m_strAction = "";

    public String getCode() {
        return m_strCode;
    }

    public String getFailedCode() {
        return m_strFailedCode;
    }

    public String getAction() {
        return m_strAction;
    }
}
