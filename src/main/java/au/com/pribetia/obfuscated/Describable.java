/*
 * Contract for objects that supply a title string and a description string.
 */
package au.com.pribetia.obfuscated;

public interface Describable {
	String title();

	String description();
}
