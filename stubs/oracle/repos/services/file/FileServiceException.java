// Stand-in for the repository services' file-service failure.
package oracle.repos.services.file;

import oracle.repos.tools.cws.alert.CWException;

public class FileServiceException extends Exception {
    public FileServiceException(String msg) {
        super(msg);
    }

    public FileServiceException(Throwable cause) {
        super(cause);
    }

    public CWException getCWException() {
        return new CWException(this);
    }
}
