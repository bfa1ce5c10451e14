import java.beans.SimpleBeanInfo;

/**
 * Inherits SimpleBeanInfo defaults, so introspection falls back to reflection.
 */
public final class AppxBeanInfo extends SimpleBeanInfo
{
	/**
	 * The "@(#)" prefix lets the what utility find this string.
	 */
	public static final String what_str =
		"@(#)Appx $Header: /src/cvs/appx/Joe/AppxBeanInfo.java,v 1.2.2.1 2001/02/08 23:10:27 devuser Exp $";
}
