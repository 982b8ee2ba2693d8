/*
 * Holds 150 named int values in public static fields that are not final: 146 numbered stringId
 * fields and four with plain names, about_item, exit_item, settings_item and send_logs_item. Being
 * non-final, each field is read at run time rather than copied into callers, and any class may
 * assign it. The values lie between 2131558400 and 2131558569 but are scattered across the
 * declarations, so the number in a field's name says nothing about its value; look each up by name
 * and never compute one from another.
 */
package au.com.pribetia.obfuscated;

public final class ViewIds {
	/**
	 * stringId1 to stringId6 form the longest run in declaration order, 2131558440 to 2131558445
	 * in steps of 1; elsewhere runs are shorter.
	 */
	public static int stringId1 = 2131558440;

	public static int stringId2 = 2131558441;

	public static int stringId3 = 2131558442;

	public static int stringId4 = 2131558443;

	public static int stringId5 = 2131558444;

	public static int stringId6 = 2131558445;

	public static int stringId7 = 2131558499;

	public static int stringId8 = 2131558406;

	public static int stringId9 = 2131558498;

	public static int stringId10 = 2131558494;

	public static int stringId11 = 2131558407;

	public static int stringId12 = 2131558466;

	public static int stringId13 = 2131558465;

	public static int stringId14 = 2131558541;

	public static int stringId15 = 2131558500;

	public static int stringId16 = 2131558552;

	public static int stringId17 = 2131558542;

	public static int stringId18 = 2131558408;

	public static int stringId19 = 2131558409;

	public static int stringId20 = 2131558496;

	public static int stringId21 = 2131558495;

	public static int stringId22 = 2131558467;

	public static int stringId23 = 2131558543;

	public static int stringId24 = 2131558553;

	public static int stringId25 = 2131558468;

	public static int stringId26 = 2131558429;

	public static int stringId27 = 2131558487;

	public static int stringId28 = 2131558464;

	public static int stringId29 = 2131558446;

	public static int stringId30 = 2131558415;

	public static int stringId31 = 2131558524;

	public static int stringId32 = 2131558437;

	public static int stringId33 = 2131558416;

	public static int stringId34 = 2131558451;

	public static int stringId35 = 2131558474;

	public static int stringId36 = 2131558453;

	public static int stringId37 = 2131558454;

	public static int stringId38 = 2131558455;

	public static int stringId39 = 2131558490;

	public static int stringId40 = 2131558551;

	public static int stringId41 = 2131558456;

	public static int stringId42 = 2131558457;

	public static int stringId43 = 2131558447;

	public static int stringId44 = 2131558530;

	public static int stringId45 = 2131558477;

	public static int stringId46 = 2131558484;

	public static int stringId47 = 2131558483;

	public static int stringId48 = 2131558497;

	public static int stringId49 = 2131558471;

	public static int stringId50 = 2131558422;

	public static int stringId51 = 2131558521;

	public static int stringId52 = 2131558501;

	public static int stringId53 = 2131558438;

	public static int stringId54 = 2131558539;

	public static int stringId55 = 2131558469;

	public static int stringId56 = 2131558489;

	public static int stringId57 = 2131558458;

	public static int stringId58 = 2131558459;

	public static int stringId59 = 2131558460;

	public static int stringId60 = 2131558417;

	public static int stringId61 = 2131558410;

	public static int stringId62 = 2131558423;

	public static int stringId63 = 2131558473;

	public static int stringId64 = 2131558554;

	public static int stringId65 = 2131558448;

	public static int stringId66 = 2131558470;

	public static int stringId67 = 2131558547;

	public static int stringId68 = 2131558418;

	public static int stringId69 = 2131558461;

	/**
	 * stringId70 holds 2131558400, the smallest value in this class, and stringId71 holds the next
	 * one, 2131558401.
	 */
	public static int stringId70 = 2131558400;

	public static int stringId71 = 2131558401;

	public static int stringId72 = 2131558420;

	public static int stringId73 = 2131558472;

	/**
	 * In value order the four named fields run settings_item 2131558564, send_logs_item
	 * 2131558565, about_item 2131558566 and exit_item 2131558567, which is not the order they are
	 * declared in.
	 */
	public static int about_item = 2131558566;

	public static int stringId75 = 2131558559;

	public static int stringId76 = 2131558561;

	public static int stringId77 = 2131558560;

	public static int stringId78 = 2131558562;

	public static int exit_item = 2131558567;

	public static int settings_item = 2131558564;

	public static int send_logs_item = 2131558565;

	public static int stringId82 = 2131558568;

	/**
	 * stringId83 holds 2131558569, the largest value here, one above stringId82 at 2131558568.
	 */
	public static int stringId83 = 2131558569;

	public static int stringId84 = 2131558563;

	public static int stringId85 = 2131558514;

	public static int stringId86 = 2131558439;

	public static int stringId87 = 2131558430;

	public static int stringId88 = 2131558449;

	public static int stringId89 = 2131558424;

	public static int stringId90 = 2131558419;

	public static int stringId91 = 2131558549;

	public static int stringId92 = 2131558545;

	public static int stringId93 = 2131558544;

	public static int stringId94 = 2131558556;

	public static int stringId95 = 2131558476;

	public static int stringId96 = 2131558411;

	public static int stringId97 = 2131558412;

	public static int stringId98 = 2131558492;

	public static int stringId99 = 2131558462;

	public static int stringId100 = 2131558548;

	public static int stringId101 = 2131558546;

	public static int stringId102 = 2131558431;

	public static int stringId103 = 2131558523;

	public static int stringId104 = 2131558482;

	public static int stringId105 = 2131558478;

	public static int stringId106 = 2131558479;

	/**
	 * stringId107 is 2131558503 but stringId108 is 2131558502, so even between adjacent fields the
	 * numbering and the values can run in opposite directions.
	 */
	public static int stringId107 = 2131558503;

	public static int stringId108 = 2131558502;

	public static int stringId109 = 2131558504;

	public static int stringId110 = 2131558509;

	public static int stringId111 = 2131558505;

	public static int stringId112 = 2131558511;

	public static int stringId113 = 2131558506;

	public static int stringId114 = 2131558507;

	public static int stringId115 = 2131558508;

	public static int stringId116 = 2131558512;

	public static int stringId117 = 2131558513;

	public static int stringId118 = 2131558491;

	public static int stringId119 = 2131558425;

	public static int stringId120 = 2131558426;

	public static int stringId121 = 2131558427;

	public static int stringId122 = 2131558475;

	public static int stringId123 = 2131558413;

	public static int stringId124 = 2131558432;

	public static int stringId125 = 2131558433;

	public static int stringId126 = 2131558434;

	public static int stringId127 = 2131558463;

	public static int stringId128 = 2131558493;

	public static int stringId129 = 2131558510;

	public static int stringId130 = 2131558421;

	public static int stringId131 = 2131558402;

	public static int stringId132 = 2131558403;

	public static int stringId133 = 2131558404;

	public static int stringId134 = 2131558481;

	public static int stringId135 = 2131558480;

	public static int stringId136 = 2131558555;

	public static int stringId137 = 2131558550;

	public static int stringId138 = 2131558405;

	public static int stringId139 = 2131558488;

	public static int stringId140 = 2131558486;

	public static int stringId141 = 2131558516;

	public static int stringId142 = 2131558452;

	public static int stringId143 = 2131558485;

	public static int stringId144 = 2131558435;

	public static int stringId145 = 2131558414;

	public static int stringId146 = 2131558428;

	public static int stringId147 = 2131558522;

	public static int stringId148 = 2131558540;

	public static int stringId149 = 2131558450;

	public static int stringId150 = 2131558436;
}
