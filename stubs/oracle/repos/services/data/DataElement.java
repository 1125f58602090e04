// Stand-in for the repository services' repository object.
package oracle.repos.services.data;

import oracle.repos.services.RID;

public interface DataElement {
    RID getId();

    MetaDataElement getMetaDataElement();

    Object getProperty(String name);
}
