/*
 * Holds one final static reference, version, fixed to ApiVersion.Version_2.
 */
package au.com.pribetia.obfuscated;

public final class VersionHolder {

	public static final ApiVersion version = ApiVersion.Version_2;

}
