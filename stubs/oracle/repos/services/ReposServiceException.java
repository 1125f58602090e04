// Stand-in for the repository services' failure: a checked CWException.
package oracle.repos.services;

import oracle.repos.tools.cws.alert.CWException;

public class ReposServiceException extends CWException {
    public ReposServiceException(String msg) {
        super(new Exception(msg));
    }
}
