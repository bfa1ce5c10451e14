/*
 * Checks that IlfStatement maps each verb to an op code inside the sorted group of codes for its
 * operand kind, and that empty or unknown verbs give 0.
 */
package doc;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** A verb's op code falls in the case group of Display.stringDrop that fits its operands. */
public class IlfStatementTest
{
  /**
   * Each group must stay sorted in ascending order, because assertIn searches it with
   * Arrays.binarySearch.
   */
  private static final int[] TEXT = { 0, 1, 37, 42, 54 };
  private static final int[] NAME = { 2, 40, 44, 53, 58, 76, 87, 88, 89, 90, 91 };
  private static final int[] COMPARE = { 3, 4, 20, 23, 24, 38, 52, 71, 72, 78 };
  private static final int[] FIELD = { 5, 9, 10, 11, 25, 27, 28, 41, 46, 48, 49, 50, 56, 81, 82, 92, 93, 94, 95 };
  private static final int[] FILE_KEY = { 8, 59, 60 };
  private static final int[] FILE_FLAGS = { 39, 64, 67, 84 };

  private static void assertIn(String verb, int[] group)
  {
    int op = new IlfStatement(verb).getOpCode();
    // binarySearch returns a negative value when op is absent (for example, 6 in TEXT), and the
    // failure message shows the verb with its code.
    assertTrue(verb + " -> " + op, Arrays.binarySearch(group, op) >= 0);
  }

  @Test
  public void verbsMapToTheirDropGroup()
  {
    assertIn("*", TEXT);
    assertIn("GOSUB", NAME);
    assertIn("SUBR", NAME);
    assertIn("IF", COMPARE);
    assertIn("APPEND", COMPARE);
    assertIn("PASS", FIELD);
    assertIn("CNV BIN", FIELD);		// a verb with a blank, as cut from columns 6..13
    assertIn("READ", FILE_KEY);
    assertIn("OPEN", FILE_FLAGS);
    assertEquals(0, new IlfStatement("").getOpCode());
    assertEquals(0, new IlfStatement("NOSUCH").getOpCode());
  }
}
