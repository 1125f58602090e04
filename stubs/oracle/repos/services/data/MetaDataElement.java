// Stand-in for the repository services' element type.
package oracle.repos.services.data;

import oracle.repos.services.GID;
import oracle.repos.services.connection.PropertyDefinitionList;
import oracle.repos.services.connection.RepositoryConnection;

public interface MetaDataElement {
    PropertyDefinitionList getDescriptorDefinitions();

    boolean isSecondaryAccessElement();

    GID getId();

    RepositoryConnection getConnection();
}
