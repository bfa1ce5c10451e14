package doc;

/**
 * The type of the objects that the server asks the client to create by class
 * name (command 64), to call (65) and to destroy (66).  Document keeps them by
 * handle and only calls these members, so any class (a Swing control as well)
 * can be one by implementing them.
 */
public interface AppxExtension
{
  public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/doc/AppxExtension.java,v 1.1 2001/04/23 00:00:00 devuser Exp $";

  /** The handle that Document gave the object when it created it. */
  public void setHandle(int handle);
  public int getHandle();

  /** The Document that created the object. */
  public void setDocument(Document document);

  /** The entry selected in the object, sent with its object event. */
  public int getSelectedIndex();

  /** Called before the object is dropped (command 66). */
  public void cleanup();
}
