// Stand-in for the repository services' property definition of an element type.
package oracle.repos.services.data;

public interface PropertyDefinition {
    boolean isReferenceProperty();

    boolean isOwningAssociation();

    String getName();

    MetaDataElement getReferenceElement();
}
