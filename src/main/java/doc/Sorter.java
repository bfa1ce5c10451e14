package doc;

/**
 * Sorts the objects of an array between two indexes (both included) in the
 * order that a Comparer gives, ascending or descending.
 */
public final class Sorter
{
  public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/doc/Sorter.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  /** Compares two objects: below zero when o1 goes first, zero when equal. */
  public interface Comparer
  {
    public int compare(Object o1, Object o2);
  }

/**
 * Sorts list[from] .. list[to] (an insertion sort: equal objects keep their order).
 * Nothing is done when to is below from + 1.
 */
public static void sort(Object[] list, int from, int to, boolean ascending, Comparer comparer) {
  for( int i = from + 1; i <= to; i++) {
    Object o = list[ i];
    int j = i - 1;
    while( j >= from && (ascending ? comparer.compare( list[ j], o) > 0 : comparer.compare( list[ j], o) < 0)) {
      list[ j + 1] = list[ j];
      j--;
    }
    list[ j + 1] = o;
  }
}
}
