package au.com.pribetia.obfuscated;

/**
 * The names are the keys of the lane colour setting.
 */
public enum TimeKeeperColour {
    Red,
    Yellow,
    Blue,
    TouchPad
}
