/*
 * Empty event type; posting it carries no data beyond its type.
 */
package au.com.pribetia.obfuscated;

public final class RequestLocationPermissionEvent {
}
