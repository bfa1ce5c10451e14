/*
 * STAND-IN for the Netscape browser's security API (netscape.security,
 * shipped only inside the old Netscape browser's Java runtime; no registry
 * serves it).  IOHandler asks it for privileges when it runs as an applet in
 * that browser (CharView.browserID 1); a desktop program needs none, so this
 * one grants nothing and does nothing.
 */
package netscape.security;

public class PrivilegeManager
{
  public static void enablePrivilege(String privilege)
  {
  }
}
