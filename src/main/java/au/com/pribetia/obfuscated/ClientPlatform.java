/*
 * Names the client's platform; Android is the only value.
 */
package au.com.pribetia.obfuscated;

public enum ClientPlatform {
    Android
}
