package au.com.pribetia.obfuscated;

/**
 * The role a client plays for the Recorder. Saved by ordinal and sent by name.
 */
public enum ClientType {
    TimeKeeper,
    Starter
}
