// Stand-in for the repository services' view of one property of an element.
package oracle.repos.services.data;

public interface IReposProp {
    String getName();

    String getDisplayedName();

    Object getDisplayedValue();

    /** The stored value; a String for multi-line text. */
    Object getDevValue();

    boolean isDisplayed();

    boolean isMultiLineText();

    PropertyDefinition getPropertyDefinition();

    void setValue(Object value);
}
