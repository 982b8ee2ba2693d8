/*
 * Strategy for turning an arbitrary object into a string.
 */
package au.com.pribetia.obfuscated;

public interface Stringifier {
	String stringify(Object object);
}
