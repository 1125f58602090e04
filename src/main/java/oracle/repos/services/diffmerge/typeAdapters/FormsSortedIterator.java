package oracle.repos.services.diffmerge.typeAdapters;

import java.util.Vector;

import oracle.forms.jdapi.JdapiIterator;
import oracle.forms.jdapi.JdapiObject;

/**
 * Copies every element of the source iterator into a list and sorts it once; later changes to the
 * source are not seen.
 */
public class FormsSortedIterator implements JdapiIterator
{
  public FormsSortedIterator(JdapiIterator iter, Compare c)
  {
    // Rewinds the source first so elements already passed are included; this moves the caller's
    // iterator position.
    iter.goStart();
    while (iter.hasNext())
    {
      sortList.addElement((JdapiObject)iter.next());
    }
    quickSort(sortList, c);
  }

  /**
   * @return false if there are no more elements
   */
  public boolean hasMoreElements()
  {
    return sortListIndex < sortList.size();
  }

  /**
   * @return the next element
   */
  public Object nextElement()
  {
    return sortList.elementAt(sortListIndex++);
  }

  /**
   * Move pointer to beginning of collection
   */
  public void goStart()
  {
    sortListIndex = 0;
  }

  /**
   * Move pointer to end of collection
   */
  public void goLast()
  {
    // On an empty list this sets the index to -1.
    sortListIndex = sortList.size() -1;
  }


  /**
   * Checks if the end of the iterated collection is reached.
   *
   * @return false if there is not more elements
   */
  public boolean hasNext()
  {
    return sortListIndex <= sortList.size() - 1;
  }


  /**
   * Checks if the start of the iterated collection is reached.
   *
   * @return false if there is not previous elements
   */
  public boolean hasPrevious()
  {
    return sortListIndex > 0;
  }


  /**
   * Returns the next object in the collection
   *
   * @return next object
   */
  public Object next()
  {
    return sortList.elementAt(sortListIndex++);
  }


  /**
   * Returns the previous object in the collection
   *
   * @return previous object
   */
  public Object previous()
  {
    // Steps back and then returns the element there, mirroring next(): after next() it returns the
    // element just returned.
    return sortList.elementAt(--sortListIndex);
  }

  /**
   * Removes the object at the current position from the collection
   */
  public void remove()
  {
    // Removes the element at the current index, which after next() is the one following the
    // element just returned.
    sortList.removeElementAt(sortListIndex);
  }

  /**
   * Sorts a vector in-place with the given comparator, using
   * a recursive quicksort that avoids selection of the
   * lowest entry as the pivot point (which may
   * in some cases result in O(n^2) behavior).
   *
   * @param v Vector to be sorted
   * @param c comparator for the elements
   */
  public static void quickSort(Vector v, Compare c) { quickSort(v, c, 0, v.size() - 1); }


  /**
   * Sorts a vector in-place, from entries <code>start</code> to
   * <code>end</code>, inclusive, with the given comparator, using
   * a recursive quicksort that avoids selection of the
   * lowest entry as the pivot point (which may
   * in some cases result in O(n^2) behavior).
   *
   * @param v     Vector
   * @param c     comparator for the elements
   * @param start starting entry (>= 0).
   * @param end   ending entry (<= v.size() - 1)
   * @throws IndexOutOfBoundsException if an illegal start or end index is specified.
   */
  public static void quickSort(Vector v, Compare c, int start, int end) {
    // Returns before the bound checks, so any start and end are accepted for vectors of zero or
    // one element.
    if (v.size() <= 1) // sorted trivially
       return;
    if (start < 0 || start >= v.size())
      throw new IndexOutOfBoundsException("start");
    if (end < 0 || end >= v.size())
      throw new IndexOutOfBoundsException("end");
    if (start > end)
      throw new IllegalArgumentException("start must be <= end");

    int i = start;
    int j = end;
    // The middle entry is taken as the pivot
    Object x = v.elementAt((start + end)/2);


    do {
      // advance the lower bound while its element is smaller than the pivot
      while (c.compare((JdapiObject)v.elementAt(i), (JdapiObject)x) < 0 && i < end)
        i++;

     // same with this one but this traverses down from upper bound to
     // lower bound
     while ((c.compare((JdapiObject)x, (JdapiObject)v.elementAt(j)) < 0) && (j >  start))
        j--;

      // Equal elements are swapped too, which keeps the partitions balanced with many duplicates;
      // the sort is not stable.
      if (i <= j) {
        Object y = v.elementAt(i);
        v.setElementAt(v.elementAt(j), i);
        v.setElementAt(y, j);
        i++;
        j--;
      }
    } while (i <= j);

    // Partially recursive implementation follows
    if (start < j) // sort left partition
       quickSort(v, c, start, j);
    // Both sides recurse, so stack depth grows with partition imbalance.
    if (i < end) {  // sort right partition
       quickSort(v, c, i, end);
      }
  }
  Vector sortList = new Vector();
  int sortListIndex = 0;

}
