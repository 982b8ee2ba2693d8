/*
 * Declares an empty public class with no members.
 */
package au.com.pribetia.obfuscated;

public class EtSwitchMap {
}
