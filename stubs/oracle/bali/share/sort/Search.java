// Stand-in for the UI toolkit's binary search over sorted arrays, through java.util.Arrays.
package oracle.bali.share.sort;

import java.util.Arrays;

public final class Search {
    private Search() {
    }

    /** Index of an entry among the first count that compares equal to key, or -1. */
    public static int bSearch(Object key, Object[] sorted, int count, Comparator comparator) {
        int i = Arrays.binarySearch(sorted, 0, count, key, comparator::compare);
        return i < 0 ? -1 : i;
    }

    /**
     * Inserts key at its sorted place among the first count entries, shifting the tail up by one;
     * the array must have room for count + 1 entries. Returns the index of the inserted key.
     */
    public static int bSearchAndInsert(Object key, Object[] a, int count, Comparator comparator) {
        int i = Arrays.binarySearch(a, 0, count, key, comparator::compare);
        if (i < 0) {
            i = -i - 1;
        }
        System.arraycopy(a, i, a, i + 1, count - i);
        a[i] = key;
        return i;
    }
}
