/*
 * Holds 122 named int values, drawableId1 to drawableId122, in public static fields that are not
 * final, so each read happens at run time and any class may reassign them. From drawableId1
 * through drawableId99 each value is the previous one plus 1, so in that run drawableIdN equals
 * 2130837503 + N; for N = 50 that gives 2130837553, matching the literal. The run breaks after
 * drawableId99, and later fields skip values and fall out of order, so that formula must not be
 * applied past it.
 */
package au.com.pribetia.obfuscated;

public final class DrawableIds {
	public static int drawableId1 = 2130837504;

	public static int drawableId2 = 2130837505;

	public static int drawableId3 = 2130837506;

	public static int drawableId4 = 2130837507;

	public static int drawableId5 = 2130837508;

	public static int drawableId6 = 2130837509;

	public static int drawableId7 = 2130837510;

	public static int drawableId8 = 2130837511;

	public static int drawableId9 = 2130837512;

	public static int drawableId10 = 2130837513;

	public static int drawableId11 = 2130837514;

	public static int drawableId12 = 2130837515;

	public static int drawableId13 = 2130837516;

	public static int drawableId14 = 2130837517;

	public static int drawableId15 = 2130837518;

	public static int drawableId16 = 2130837519;

	public static int drawableId17 = 2130837520;

	public static int drawableId18 = 2130837521;

	public static int drawableId19 = 2130837522;

	public static int drawableId20 = 2130837523;

	public static int drawableId21 = 2130837524;

	public static int drawableId22 = 2130837525;

	public static int drawableId23 = 2130837526;

	public static int drawableId24 = 2130837527;

	public static int drawableId25 = 2130837528;

	public static int drawableId26 = 2130837529;

	public static int drawableId27 = 2130837530;

	public static int drawableId28 = 2130837531;

	public static int drawableId29 = 2130837532;

	public static int drawableId30 = 2130837533;

	public static int drawableId31 = 2130837534;

	public static int drawableId32 = 2130837535;

	public static int drawableId33 = 2130837536;

	public static int drawableId34 = 2130837537;

	public static int drawableId35 = 2130837538;

	public static int drawableId36 = 2130837539;

	public static int drawableId37 = 2130837540;

	public static int drawableId38 = 2130837541;

	public static int drawableId39 = 2130837542;

	public static int drawableId40 = 2130837543;

	public static int drawableId41 = 2130837544;

	public static int drawableId42 = 2130837545;

	public static int drawableId43 = 2130837546;

	public static int drawableId44 = 2130837547;

	public static int drawableId45 = 2130837548;

	public static int drawableId46 = 2130837549;

	public static int drawableId47 = 2130837550;

	public static int drawableId48 = 2130837551;

	public static int drawableId49 = 2130837552;

	public static int drawableId50 = 2130837553;

	public static int drawableId51 = 2130837554;

	public static int drawableId52 = 2130837555;

	public static int drawableId53 = 2130837556;

	public static int drawableId54 = 2130837557;

	public static int drawableId55 = 2130837558;

	public static int drawableId56 = 2130837559;

	public static int drawableId57 = 2130837560;

	public static int drawableId58 = 2130837561;

	public static int drawableId59 = 2130837562;

	public static int drawableId60 = 2130837563;

	public static int drawableId61 = 2130837564;

	public static int drawableId62 = 2130837565;

	public static int drawableId63 = 2130837566;

	public static int drawableId64 = 2130837567;

	public static int drawableId65 = 2130837568;

	public static int drawableId66 = 2130837569;

	public static int drawableId67 = 2130837570;

	public static int drawableId68 = 2130837571;

	public static int drawableId69 = 2130837572;

	public static int drawableId70 = 2130837573;

	public static int drawableId71 = 2130837574;

	public static int drawableId72 = 2130837575;

	public static int drawableId73 = 2130837576;

	public static int drawableId74 = 2130837577;

	public static int drawableId75 = 2130837578;

	public static int drawableId76 = 2130837579;

	public static int drawableId77 = 2130837580;

	public static int drawableId78 = 2130837581;

	public static int drawableId79 = 2130837582;

	public static int drawableId80 = 2130837583;

	public static int drawableId81 = 2130837584;

	public static int drawableId82 = 2130837585;

	public static int drawableId83 = 2130837586;

	public static int drawableId84 = 2130837587;

	public static int drawableId85 = 2130837588;

	public static int drawableId86 = 2130837589;

	public static int drawableId87 = 2130837590;

	public static int drawableId88 = 2130837591;

	public static int drawableId89 = 2130837592;

	public static int drawableId90 = 2130837593;

	public static int drawableId91 = 2130837594;

	public static int drawableId92 = 2130837595;

	public static int drawableId93 = 2130837596;

	public static int drawableId94 = 2130837597;

	public static int drawableId95 = 2130837598;

	public static int drawableId96 = 2130837599;

	public static int drawableId97 = 2130837600;

	public static int drawableId98 = 2130837601;

	public static int drawableId99 = 2130837602;

	/**
	 * Two values are skipped here: drawableId100 is 2130837605, whereas continuing the run from
	 * drawableId99 would give 2130837603.
	 */
	public static int drawableId100 = 2130837605;

	public static int drawableId101 = 2130837606;

	public static int drawableId102 = 2130837607;

	public static int drawableId103 = 2130837608;

	public static int drawableId104 = 2130837609;

	public static int drawableId105 = 2130837610;

	public static int drawableId106 = 2130837611;

	public static int drawableId107 = 2130837612;

	public static int drawableId108 = 2130837613;

	/**
	 * Another skip: drawableId108 is 2130837613 and drawableId109 is 2130837615, and no field in
	 * this class holds 2130837614.
	 */
	public static int drawableId109 = 2130837615;

	public static int drawableId110 = 2130837616;

	public static int drawableId111 = 2130837617;

	public static int drawableId112 = 2130837618;

	public static int drawableId113 = 2130837619;

	public static int drawableId114 = 2130837620;

	public static int drawableId115 = 2130837621;

	public static int drawableId116 = 2130837622;

	/**
	 * drawableId117 and drawableId118, 2130837629 and 2130837630, are the largest values here, yet
	 * drawableId119 to drawableId122 fall back to between 2130837623 and 2130837627.
	 */
	public static int drawableId117 = 2130837629;

	public static int drawableId118 = 2130837630;

	public static int drawableId119 = 2130837623;

	public static int drawableId120 = 2130837624;

	/**
	 * 2130837625 is skipped between drawableId120 and drawableId121, so the last fields are not
	 * consecutive either.
	 */
	public static int drawableId121 = 2130837626;

	public static int drawableId122 = 2130837627;
}
