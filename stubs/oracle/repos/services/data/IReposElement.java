// Stand-in for the repository services' view of an element with its properties and child elements.
package oracle.repos.services.data;

import java.util.Hashtable;
import java.util.Vector;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.jol.RepositoryCacheUser;

public interface IReposElement {
    Number getID();

    String getName(boolean full);

    /** The icon-spec name of the element's type. */
    String getIcon();

    boolean isShared();

    DataElement getDataElement();

    IReposProp[] getProperties();

    /** The child elements, as IReposElements. */
    Vector getChildElements();

    /** The element whose part this one is, or null. */
    IReposElement getComplexElement();

    String getNLSTypeName();

    /** action 1 adds, 2 deletes, 3 updates the value; a referenced object's irid goes into propRefs with its type. */
    void setProperty(int action, IReposProp prop, Hashtable propRefs) throws ReposServiceException;

    /** action 1 adds a copy of child, 2 deletes it. */
    void setChildElement(RepositoryCacheUser rcu, int action, IReposElement child, Hashtable propRefs, Hashtable objRefs,
            Hashtable deleted) throws ReposServiceException;
}
