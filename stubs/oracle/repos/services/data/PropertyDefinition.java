// Stand-in for the repository services' property definition of an element type: a row of rm_properties.
package oracle.repos.services.data;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;

public class PropertyDefinition {
    private final MetaDataElement m_owner;
    private final String m_name;
    private final String m_nlsName;
    private final String m_kind;
    private final GID m_refTable;
    private final boolean m_displayed;

    PropertyDefinition(MetaDataElement owner, Object[] row) {
        m_owner = owner;
        m_name = (String) row[0];
        m_nlsName = row[1] == null ? m_name : (String) row[1];
        m_kind = (String) row[2];
        m_refTable = (GID) row[3];
        m_displayed = !"N".equals(row[4]);
    }

    public String getName() {
        return m_name;
    }

    public String getNlsName() {
        return m_nlsName;
    }

    public boolean isDisplayed() {
        return m_displayed;
    }

    public boolean isMultiLineText() {
        return "T".equals(m_kind);
    }

    /** A reference property holds the irid of another object. */
    public boolean isReferenceProperty() {
        return "R".equals(m_kind);
    }

    /** References of the stand-in never own what they name. */
    public boolean isOwningAssociation() {
        return false;
    }

    /** The type of the objects a reference property names. */
    public MetaDataElement getReferenceElement() {
        try {
            return m_refTable == null ? null : MetaDataElement.load(m_owner.getConnection(), m_refTable);
        } catch (ReposServiceException e) {
            throw new IllegalStateException(e);
        }
    }
}
