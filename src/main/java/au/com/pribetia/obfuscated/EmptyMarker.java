/*
 * Declares no fields or methods, so its instances carry no state.
 */
package au.com.pribetia.obfuscated;

class EmptyMarker {
}
