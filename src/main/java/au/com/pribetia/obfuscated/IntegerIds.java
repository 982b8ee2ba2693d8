/*
 * Ten int ids under bool names, kept in public static fields that are not final, so any write
 * changes what every later read gets; the values do not rise with the name numbers.
 */
package au.com.pribetia.obfuscated;

public final class IntegerIds {
	public static int boolId1 = 2131623937;

	public static int boolId2 = 2131623938;

	public static int boolId3 = 2131623942;

	public static int boolId4 = 2131623941;

	public static int boolId5 = 2131623939;

	public static int boolId6 = 2131623940;

	public static int boolId7 = 2131623945;

	public static int boolId8 = 2131623936;

	public static int boolId9 = 2131623943;

	public static int boolId10 = 2131623944;
}
