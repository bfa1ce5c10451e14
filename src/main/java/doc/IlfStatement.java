package doc;

import java.util.Hashtable;

/**
 * A statement of the ILF editor, known by its verb (columns 6..13 of its line),
 * and the op code that the editor's drop (Display.stringDrop) switches on.
 * The drop places a dropped application, file or field where the statement
 * takes it, so a verb's code is one of the codes of the case group that fits
 * the statement's operands:
 *   0 1 37 42 54        free text: the drop goes in as text at the cursor
 *   2 40 44 ... 91      an application and a name at 19 (label, process)
 *   3 4 20 ... 78       field, operator at 46, field at 49
 *   5 9 10 ... 95       one field at 15
 *   8 59 60             a file at 15, its key at 57
 *   22 51               a file at 15, then its FAIL flag
 *   26 33               a file at 15 alone
 *   39 64 67 84         a file at 15, then its flags
 *   codes in no group   no operand to drop on
 * A verb that is not in the table (a blank line) has code 0.
 */
public class IlfStatement
{
  public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/doc/IlfStatement.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  private static final String[] verbs = {
    "*",        "**",
    "GOSUB",    "CALL",     "INPUT",    "OUTPUT",   "UPDATE",   "JOB",
    "MENU",     "QUERY",    "INQUIRY",  "STATUS",   "SUBR",
    "IF",       "AND",      "OR",       "SET",      "ADD",      "SUBTRACT",
    "MULTIPLY", "DIVIDE",   "COMPUTE",  "APPEND",
    "PASS",     "RECEIVE",  "DEFAULT",  "CLEAR",    "CNV BIN",  "CNV TEXT",
    "ERROR",    "WARNING",  "BEG AT",
    "READ",     "READNEXT", "BEG READ",
    "WRITE",    "REWRITE",
    "RELEASE",  "END READ",
    "OPEN",     "CLOSE",    "CREATE",   "DELETE",
    "END",      "RETURN",   "CANCEL",   "BREAK",    "END LOOP", "LABEL",
    "GOTO",     "END AT"
  };
  private static final int[] codes = {
    1,          37,
    2,          40,         44,         53,         58,         76,
    87,         88,         89,         90,         91,
    3,          4,          20,         23,         24,         38,
    52,         71,         72,         78,
    5,          9,          10,         11,         25,         27,
    28,         41,         46,
    8,          59,         60,
    22,         51,
    26,         33,
    39,         64,         67,         84,
    17,         19,         29,         32,         35,         43,
    47,         79
  };
  private static Hashtable table = new Hashtable();

  static {
    for( int i = 0; i < verbs.length; i++) {
      table.put( verbs[ i], new Integer( codes[ i]));
    }
  }

  private int opCode;

public IlfStatement(String verb) {
  Integer code = (Integer)table.get( verb);
  opCode = (code == null) ? 0 : code.intValue();
}
public int getOpCode() {
  return opCode;
}
}
