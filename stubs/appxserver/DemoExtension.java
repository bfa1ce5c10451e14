package appxserver;

import doc.AppxExtension;
import doc.Document;

/**
 * The extension class of the stand-in server's demo application (its option
 * 11). Unlike the server, it runs inside the client: the server names it
 * (command 64), the client creates it with the server's arguments, calls its
 * methods (65) and destroys it (66). Its methods reach the public calls of the
 * client's Document that it was given (setDocument).
 */
public class DemoExtension implements AppxExtension
{
  private final String name;
  private final int count;
  private int handle;
  private int selected = -1;
  private Document document;

  public DemoExtension(String name, int count)
  {
    this.name = name;
    this.count = count;
  }

  public void setHandle(int handle)
  {
    this.handle = handle;
  }

  public int getHandle()
  {
    return handle;
  }

  public void setDocument(Document document)
  {
    this.document = document;
  }

  public int getSelectedIndex()
  {
    return selected;
  }

  public void cleanup()
  {
    document = null;
  }

  public String describe()
  {
    return "object " + handle + " of " + name + " (" + count + " records), client process " + document.getProcId();
  }

  public int add(int a, int b)
  {
    return a + b;
  }

  /** The text of the client's screen at row, col (1-based). */
  public String screenText(int row, int col, int length)
  {
    return document.lookupScreenText(row, col, length);
  }

  /** Fetches a resource of the server through the Document (request 83): the local copy's path. */
  public String resource(String handle)
  {
    return document.getResource(handle);
  }

  /** Selects an entry and takes the focus: the client sends an object event (67) with it. */
  public void select(int index)
  {
    selected = index;
    document.setUserObjectHasFocus(this, true);
  }
}
