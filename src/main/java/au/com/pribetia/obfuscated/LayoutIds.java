/*
 * Holds 46 named int values, attrId1 to attrId46, in public static fields that are not final, so
 * any class can reassign them. Values rise with the field number but not always by 1: attrId1 to
 * attrId27 run from 2130968576 to 2130968602, gaps follow, and attrId34 to attrId46 again rise by
 * 1 from 2130968615 to 2130968627.
 */
package au.com.pribetia.obfuscated;

public final class LayoutIds {
	public static int attrId1 = 2130968576;

	public static int attrId2 = 2130968577;

	public static int attrId3 = 2130968578;

	public static int attrId4 = 2130968579;

	public static int attrId5 = 2130968580;

	public static int attrId6 = 2130968581;

	public static int attrId7 = 2130968582;

	public static int attrId8 = 2130968583;

	public static int attrId9 = 2130968584;

	public static int attrId10 = 2130968585;

	public static int attrId11 = 2130968586;

	public static int attrId12 = 2130968587;

	public static int attrId13 = 2130968588;

	public static int attrId14 = 2130968589;

	public static int attrId15 = 2130968590;

	public static int attrId16 = 2130968591;

	public static int attrId17 = 2130968592;

	public static int attrId18 = 2130968593;

	public static int attrId19 = 2130968594;

	public static int attrId20 = 2130968595;

	public static int attrId21 = 2130968596;

	public static int attrId22 = 2130968597;

	public static int attrId23 = 2130968598;

	public static int attrId24 = 2130968599;

	public static int attrId25 = 2130968600;

	public static int attrId26 = 2130968601;

	public static int attrId27 = 2130968602;

	public static int attrId28 = 2130968604;

	public static int attrId29 = 2130968605;

	public static int attrId30 = 2130968607;

	/**
	 * attrId30 is 2130968607 and attrId31 is 2130968610, skipping two values, as the step from
	 * attrId32 to attrId33 also does.
	 */
	public static int attrId31 = 2130968610;

	public static int attrId32 = 2130968611;

	public static int attrId33 = 2130968614;

	public static int attrId34 = 2130968615;

	public static int attrId35 = 2130968616;

	public static int attrId36 = 2130968617;

	public static int attrId37 = 2130968618;

	public static int attrId38 = 2130968619;

	public static int attrId39 = 2130968620;

	public static int attrId40 = 2130968621;

	public static int attrId41 = 2130968622;

	public static int attrId42 = 2130968623;

	public static int attrId43 = 2130968624;

	public static int attrId44 = 2130968625;

	public static int attrId45 = 2130968626;

	public static int attrId46 = 2130968627;
}
