package au.com.pribetia.obfuscated;

/**
 * Declares no members; only the type itself is defined here.
 */
public final class BuildConfig {
}
