/*
 * An empty package-private class with no members or behaviour.
 */
package au.com.pribetia.obfuscated;

class ReservedMarker {

}
