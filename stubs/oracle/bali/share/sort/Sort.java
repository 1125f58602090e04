// Stand-in for the UI toolkit's array sort: sorts with a toolkit Comparator through java.util.Arrays.
package oracle.bali.share.sort;

import java.util.Arrays;

public final class Sort {
    private Sort() {
    }

    /** Sorts the first count entries of a in place. */
    public static void qSort(Object[] a, int count, Comparator comparator) {
        Arrays.sort(a, 0, count, comparator::compare);
    }
}
