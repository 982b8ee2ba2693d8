package au.com.pribetia.obfuscated;

/**
 * Final class with no members; only its implicit public constructor exists.
 */
public final class EmptyHolder {
}
