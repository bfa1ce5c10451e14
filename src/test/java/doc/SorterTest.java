package doc;

import static org.junit.Assert.*;

import org.junit.Test;

public class SorterTest
{
  private static final Sorter.Comparer BY_VALUE = new Sorter.Comparer()
  {
    public int compare(Object o1, Object o2)
    {
      return ((Integer) o1).intValue() - ((Integer) o2).intValue();
    }
  };

  // Sorts between the two indexes (both included), ascending or descending; the rest stays.
  @Test
  public void sortsBetweenTwoIndexes()
  {
    Object[] a = { 9, 5, 3, 8, 1, 7, 0 };
    Sorter.sort(a, 1, 5, true, BY_VALUE);
    // Indexes 1..5 held 5, 3, 8, 1, 7 and now hold 1, 3, 5, 7, 8, while the 9 and the 0 outside
    // them stay.
    assertArrayEquals(new Object[] { 9, 1, 3, 5, 7, 8, 0 }, a);
    Sorter.sort(a, 1, 5, false, BY_VALUE);
    assertArrayEquals(new Object[] { 9, 8, 7, 5, 3, 1, 0 }, a);
    // An upper index below the lower one must do nothing rather than throw.
    Sorter.sort(new Object[0], 0, -1, true, BY_VALUE);	// Document.addMenu with no menus
  }
}
