package au.com.pribetia.obfuscated;

public final class DimenIds {
	/**
	 * Single field; public, static and not final, so it can be reassigned.
	 */
	public static int dimenId1 = 2131165184;
}
