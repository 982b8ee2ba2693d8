/*
 * Declares an empty package-private class with no fields or methods.
 */
package au.com.pribetia.obfuscated;

class ColourSwitchMap {
}
