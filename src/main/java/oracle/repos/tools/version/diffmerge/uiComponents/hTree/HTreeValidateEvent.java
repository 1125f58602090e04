package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

/**
 * An HTreeValidateEvent extends the HTreeEvent class to add
 * the ability to cancel operations on a tree item.
 *
 * This class should not generally be used outside of the internal
 * implementation of an HTree.
 */
final class HTreeValidateEvent extends HTreeEvent
{
    /**
     * Constructs a validation event.
     *
     * @param source     The event source.
     * @param id      The event id.
     * @param item   The target item.
     */
    public HTreeValidateEvent(Object source, int id, HTreeItem item)
    {
        super(source, id, item);
    }

    /**
     * Cancels an operation.
     */
    public void cancel()
    {
        // A cancel cannot be undone. Once any listener cancels, isCancelled stays true for the
        // rest of the dispatch.
        _cancel = true;
    }

    /**
     * Returns true if the operation has been canceled by a listener.
     */
    public boolean isCancelled()
    {
        return _cancel;
    }

    private boolean _cancel;
}
