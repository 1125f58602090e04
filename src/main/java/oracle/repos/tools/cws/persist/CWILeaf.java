package oracle.repos.tools.cws.persist;

/**
 * One named value of a settings container.
 */
public interface CWILeaf
{
    /** Data type of a leaf holding a String. */
    int STRING = 2;

    /**
     * @return the value, or null when the leaf has none.
     */
    Object getValue();

    /**
     * @return STRING for a leaf holding a String, 0 for a leaf without a value.
     */
    int getDataType();

    /**
     * In CWSettings, a leaf written with a null value is removed from the file.
     */
    void addValue( String value );
}
