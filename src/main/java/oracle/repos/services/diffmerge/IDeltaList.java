package oracle.repos.services.diffmerge;

/**
* A Basic interface for iterating over delta rows
*/
public interface IDeltaList {
    /**
     * Returns null for an empty list; Next also returns null after the last row.
     */
    public IListPos GetHead();

    public IListPos Next(final IListPos pos);

    public CDeltaRow GetDeltaRow(final IListPos pos);
}
