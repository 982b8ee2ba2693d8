/*
 * Holds seven named int values, 2131689472 to 2131689478 in shuffled order, in public static
 * fields that are not final.
 */
package au.com.pribetia.obfuscated;

public final class ArrayIds {
	public static int styleId1 = 2131689477;

	public static int styleId2 = 2131689472;

	public static int styleId3 = 2131689476;

	public static int round_labels = 2131689475;

	public static int styleId5 = 2131689474;

	public static int styleId6 = 2131689478;

	public static int styleId7 = 2131689473;
}
