/*
 * Ten named int values in public static fields that are not final; field order does not follow
 * value order, as viewId5 (2131296264) exceeds viewId7 (2131296260).
 */
package au.com.pribetia.obfuscated;

public final class BoolIds {
	public static int viewId1 = 2131296256;

	public static int viewId2 = 2131296257;

	public static int viewId3 = 2131296258;

	public static int viewId4 = 2131296259;

	public static int viewId5 = 2131296264;

	public static int viewId6 = 2131296265;

	public static int viewId7 = 2131296260;

	public static int viewId8 = 2131296261;

	public static int viewId9 = 2131296262;

	public static int viewId10 = 2131296263;
}
