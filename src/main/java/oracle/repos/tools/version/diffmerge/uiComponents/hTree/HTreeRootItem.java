package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

/**
 * An HTreeRootItem is a special case of an HTreeItem. It is the parent
 * of all hierarchical rows rendered in a horizontal tree. It differs
 * from an HTreeItem in that its children never return it as their
 * parent, but always return null.
 */
final class HTreeRootItem extends HTreeItem
{
    /**
     * Constructs a root item for an HTree.
     */
    HTreeRootItem(HTree tree)
    {
        super(null, null);
        _setTree(tree);
        setExpanded(true);
    }

    /**
     * Handles the insertion of children.
     */
    final void _insertChild(HTree tree, HTreeItem beforeme, HTreeItem iitem)
    {
        super._insertChild(tree, beforeme, iitem);

        // Set the parent after the invocation of the superclass method
        // because the superclass method invokes other methods that
        // might attempt the get the parent.  The parent should be null
        // in all cases.
        iitem._setParent(null);
    }
}
