/*
 * Orders tree items top to bottom by the y coordinate of their location; the selection manager
 * uses it to sort and binary-search selected items.
 */
package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

import oracle.bali.share.sort.Comparator;

/**
 * A convenience class for Y position comparison.
 */
final class HTreeYPosComparator implements Comparator
{
    public final int compare(Object item1, Object item2)
    {
        int y1 = ((HTreeItem) item1).getLocation().y;
        int y2 = ((HTreeItem) item2).getLocation().y;

        // Comparing instead of subtracting cannot overflow int, so y1=5 and y2=9 gives -1.
        return  y1 < y2 ? -1 : (y1 == y2 ? 0 : 1);
    }
}
