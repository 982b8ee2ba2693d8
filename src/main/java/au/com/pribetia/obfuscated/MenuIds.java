/*
 * Three menu ids, kept in public static fields that are not final.
 */
package au.com.pribetia.obfuscated;

public final class MenuIds {
	public static int colorId1 = 2131755008;

	public static int main_menu = 2131755009;

	public static int colorId3 = 2131755010;
}
