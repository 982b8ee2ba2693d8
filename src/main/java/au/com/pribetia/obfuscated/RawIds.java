/*
 * Holds a single public static int, alert_sound, that is not final.
 */
package au.com.pribetia.obfuscated;

public final class RawIds {
	public static int alert_sound = 2131165184;
}
