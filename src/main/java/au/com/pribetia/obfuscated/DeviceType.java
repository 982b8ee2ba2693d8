/*
 * Kinds of device; DeviceConfig carries one in its deviceType property.
 */
package au.com.pribetia.obfuscated;

public enum DeviceType {
    Touchpad,
    Starter,
    Display,
    Timekeeper
}
