package oracle.repos.services.diffmerge.typeAdapters;

import oracle.forms.jdapi.JdapiIterator;
import oracle.forms.jdapi.JdapiMetaProperty;
import oracle.forms.jdapi.JdapiObject;
import oracle.forms.jdapi.JdapiTypes;
import oracle.forms.jdapi.Trigger;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.IDeltaMgr;

/***********************************************************************
** NAME:        CDevObjContainerDelta
**
** DESCRIPTION: A Container represents a collection of Delta Rows
**              based on the type of the objects in the children list
**              of the parent.  Each member of the collection is a
**              CDevObjectDelta wrapping one child JdapiObject.
**
***********************************************************************/
public class CDevObjContainerDelta extends CDeltaRow
{
    /**
     * Taken from the property description; stays null when no metadata or property entry is found.
     */
    private final String m_containerTypeLabel;
    private final int m_containerTypePropertyId;

    public CDevObjContainerDelta(IDeltaMgr deltaMgr,
                                  Number devObjectID,
                                  Number devObjectVersion,
                                  int           ordinalIndex,
                                  JdapiObject devObjectAdapter,
                                  int propertyId) {
        super(deltaMgr);
            // set up the label to that of the type for this delta list
        String containerLabel = null;

        if (devObjectAdapter.getJdapiMetaObject() != null) {
            JdapiMetaProperty propertyMetadata = 
                devObjectAdapter.getJdapiMetaObject().getMetaProperty( propertyId );
            if (propertyMetadata != null) {
                containerLabel = 
                    propertyMetadata.getPropertyDescription();
            }
        }

        // The label doubles as the row contents, so two containers with the same property
        // description show the same text.
        this.strLabel = containerLabel;
        this.obContents = containerLabel;
        this.nID = devObjectID;
        this.nVer = devObjectVersion;
        this.iOrd = ordinalIndex;            
        // Both flag bits are added with OR, so any bits already set by the superclass are kept.
        this.dwFlags |= MUTEX | MANDATORY;
        m_containerTypeLabel = containerLabel;
        m_containerTypePropertyId = propertyId;

            // Now create the delta list (members) to contain the list of children
        this.dlMembers = new CDeltaList(deltaMgr);
        // The member list shares the parent's ID and version, so every child delta is tied to the
        // owning object.
        dlMembers.setID(devObjectID);
        dlMembers.setVer(devObjectVersion);

            // Iterate through children and create new object deltas to be members of this list.
        int iOrd = 0;
        JdapiIterator iterator =
            devObjectAdapter.getChildObjectProperty(propertyId);
            
        // Blocks, items and attached libraries stay in their stored order, because their order
        // carries meaning; all other children are sorted by name.
        if ( iterator != null && 
            propertyId != JdapiTypes.BLOCK_PTID &&
            propertyId != JdapiTypes.ITEM_PTID  &&
            propertyId != JdapiTypes.ATTACHMENT_LIBRARY_PTID )
        {
            iterator = 
                new FormsSortedIterator(iterator, 
                    new Compare() {
                        public int compare(JdapiObject x, JdapiObject y) {
                            // Name order keeps matching stable between two modules whatever their
                            // stored order; a null name throws NullPointerException here.
                            return x.getName().compareTo(y.getName());
                        }
                });
        }

        if (iterator != null) {
        while (iterator.hasNext()) {
            // Internal triggers, whose internal type is above 0, are left out of the comparison.
            JdapiObject childObjectAdapter = (JdapiObject)iterator.next();
            // Skip internal triggers
            if ( (childObjectAdapter.getClass() == Trigger.class) && 
                (((Trigger)childObjectAdapter).getTriggerInternalType()) > 0 )
                continue;
                dlMembers.Add(new CDevObjectDelta(deltaMgr,
                                                    devObjectID,
                                                    devObjectVersion,
                                                    iOrd++,
                                                    childObjectAdapter,
                                                    containerLabel));
        }
        }

    }; // end <constructor> CDevObjContainerDelta

    public String toString() {
        // Throws NullPointerException when no label was found.
        return new String(m_containerTypeLabel);
    }

    /**
     * Two containers are equal when they hold the same child property, whatever their label or
     * members.
     */
    public boolean equals(Object compareObj) {
        if (compareObj == null || (!(compareObj instanceof CDevObjContainerDelta))) {
            return false;
        }

            // OK the obList is a DevCntrRow; compare
        CDevObjContainerDelta cntrRow = (CDevObjContainerDelta)compareObj;

        if (m_containerTypePropertyId != cntrRow.m_containerTypePropertyId)
            return false;

        return true;
    }

    public Object getMatchingKey() {
        // Matching uses the same key as equals, the child property ID.
        return new Integer(m_containerTypePropertyId);
    }

    public int getContainerType() {
        return m_containerTypePropertyId;
    }
} // end class CDevObjContainerDelta
