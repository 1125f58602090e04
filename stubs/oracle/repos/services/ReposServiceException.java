// Stand-in for the repository services' failure: a checked CWException carrying one alert of utility RSJ.
package oracle.repos.services;

import oracle.repos.tools.cws.alert.CWAlertData;
import oracle.repos.tools.cws.alert.CWException;

public class ReposServiceException extends CWException {
    /** A failure of the database underneath. */
    public ReposServiceException(Throwable cause) {
        super(cause);
    }

    /** The alert code of src's utility, e.g. "3112". */
    public ReposServiceException(Object src, String code) {
        this(src, code, null);
    }

    public ReposServiceException(Object src, String code, String[] params) {
        CWAlertData alert = new CWAlertData();
        alert.setObjectRef(src);
        alert.setUtilityCode("RSJ");
        alert.setKey(code);
        alert.setMsgParams(params);
        addAlert(alert);
    }
}
