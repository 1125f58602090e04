// Stand-in for the repository services' handle of a named repository item, here a work area.
package oracle.repos.services.workarea;

import oracle.repos.services.GID;

public class IdentifiedItem {
    private final GID m_id;

    public IdentifiedItem(GID id) {
        m_id = id;
    }

    public GID getId() {
        return m_id;
    }
}
