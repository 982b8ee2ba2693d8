/*
 * Three timekeeper states, with ordinals 0, 1 and 2 in the order declared.
 */
package au.com.pribetia.obfuscated;

public enum TimeKeeperStatus {
    active,
    inactive,
    paused
}
