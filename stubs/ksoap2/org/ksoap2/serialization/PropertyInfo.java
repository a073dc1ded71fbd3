// Stand-in for the ksoap2 library (not on Maven Central): only the members this app calls.
package org.ksoap2.serialization;

public class PropertyInfo {
	public static final Class STRING_CLASS = String.class;
	public static final Class INTEGER_CLASS = Integer.class;

	public String name;
	public Object type;
}
