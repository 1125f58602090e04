package oracle.repos.tools.cws.alert;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * An alert: a message key of a utility, the class whose package holds the texts
 * (res.MessageResource, keys "key.message" and "key.action"), and the parameters of the texts.
 */
public class CWAlertData extends CWExceptionData {
    private String m_strUtilityCode = "";
    private String m_strKey;
    private Class m_class;
    private String[] m_msgParams;
    private String[] m_causeParams;
    private String[] m_actionParams;

    public void setUtilityCode(String code) {
        m_strUtilityCode = code;
    }

    public void setKey(String key) {
        m_strKey = key;
    }

    public void setClass(Class c) {
        m_class = c;
    }

    public void setObjectRef(Object ref) {
        m_class = ref == null ? null : ref.getClass();
    }

    public void setMsgParams(String[] params) {
        m_msgParams = params;
    }

    public void setCauseParams(String[] params) {
        m_causeParams = params;
    }

    public void setActionParams(String[] params) {
        m_actionParams = params;
    }

    public String getCode() {
        // Utility code "CDR" and key "3105" give "CDR-3105". With no utility code set, the code
        // starts with "-".
        return m_strUtilityCode + "-" + m_strKey;
    }

    public String getAction() {
        return text("action", m_actionParams, "");
    }

    /** The message text, or the code followed by the message parameters when there is none. */
    public String getMessage() {
        // With params "a" and "b", the fallback for key 3105 is "CDR-3105 a b".
        String params = m_msgParams == null ? "" : " " + String.join(" ", m_msgParams);
        return text("message", m_msgParams, getCode() + params);
    }

    private String text(String suffix, String[] params, String dflt) {
        try {
            String name = m_class.getName();
            ResourceBundle rb = ResourceBundle.getBundle(
                    name.substring(0, name.lastIndexOf('.') + 1) + "res.MessageResource");
            return MessageFormat.format(rb.getString(m_strKey + "." + suffix), (Object[]) params);
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
