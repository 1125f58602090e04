package oracle.repos.services.diffmerge;

/**
* Internal Callback interface for Merge.<br>
* Provides hashing and equality of delta rows
*/
public interface IDeltaRowSorter 
{
    /**
     * Implementations must agree with equals: rows that compare equal must give the same hash.
     */
    public int hashCode(final CDeltaRow dr);
    public boolean equals(final CDeltaRow dr1, final CDeltaRow dr2);
}
