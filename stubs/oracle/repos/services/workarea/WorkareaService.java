// Stand-in for the repository services' workarea service.
package oracle.repos.services.workarea;

import oracle.repos.services.GID;
import oracle.repos.tools.cws.alert.CWException;

public interface WorkareaService {
    GID getContextWorkarea() throws CWException;
}
