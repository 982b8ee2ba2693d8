/*
 * Holds 134 named int values, layoutId1 to layoutId134, in public static fields that are not
 * final. Because they are not final, the compiler does not copy them into other classes: each read
 * fetches the field at run time, and an assignment from any class changes what every later read
 * sees. Nothing in this class assigns them after initialisation. The number in a field's name does
 * not track its value's rank, so look a value up by its field name and never derive it from a
 * neighbour's value.
 */
package au.com.pribetia.obfuscated;

public final class ColorIds {
	/**
	 * layoutId1 is 2131427391 yet layoutId4 is 2131427389, so the first-numbered field does not
	 * hold the smallest value.
	 */
	public static int layoutId1 = 2131427391;

	public static int layoutId2 = 2131427392;

	public static int layoutId3 = 2131427394;

	public static int layoutId4 = 2131427389;

	public static int layoutId5 = 2131427395;

	public static int layoutId6 = 2131427393;

	public static int layoutId7 = 2131427390;

	/**
	 * layoutId8 to layoutId14 hold 2131427440 to 2131427446 in steps of 1, but the run stops at
	 * layoutId15.
	 */
	public static int layoutId8 = 2131427440;

	public static int layoutId9 = 2131427441;

	public static int layoutId10 = 2131427442;

	public static int layoutId11 = 2131427443;

	public static int layoutId12 = 2131427444;

	public static int layoutId13 = 2131427445;

	public static int layoutId14 = 2131427446;

	/**
	 * layoutId15 drops to 2131427332, 114 below layoutId14, so adding 1 to one field's value does
	 * not give the next field's value.
	 */
	public static int layoutId15 = 2131427332;

	public static int layoutId16 = 2131427447;

	public static int layoutId17 = 2131427448;

	public static int layoutId18 = 2131427449;

	public static int layoutId19 = 2131427450;

	public static int layoutId20 = 2131427451;

	/**
	 * layoutId21 to layoutId23 continue upward from layoutId15's value, 2131427333 to 2131427335,
	 * skipping over the layoutId16 to layoutId20 declared between them.
	 */
	public static int layoutId21 = 2131427333;

	public static int layoutId22 = 2131427334;

	public static int layoutId23 = 2131427335;

	public static int layoutId24 = 2131427452;

	public static int layoutId25 = 2131427453;

	public static int layoutId26 = 2131427454;

	public static int layoutId27 = 2131427455;

	public static int layoutId28 = 2131427456;

	public static int layoutId29 = 2131427457;

	public static int layoutId30 = 2131427458;

	public static int layoutId31 = 2131427459;

	public static int layoutId32 = 2131427336;

	public static int layoutId33 = 2131427337;

	public static int layoutId34 = 2131427338;

	public static int layoutId35 = 2131427339;

	public static int layoutId36 = 2131427340;

	public static int layoutId37 = 2131427341;

	public static int layoutId38 = 2131427342;

	public static int layoutId39 = 2131427343;

	public static int layoutId40 = 2131427344;

	public static int layoutId41 = 2131427345;

	public static int layoutId42 = 2131427346;

	public static int layoutId43 = 2131427347;

	public static int layoutId44 = 2131427348;

	public static int layoutId45 = 2131427349;

	public static int layoutId46 = 2131427403;

	public static int layoutId47 = 2131427401;

	public static int layoutId48 = 2131427402;

	public static int layoutId49 = 2131427350;

	public static int layoutId50 = 2131427351;

	public static int layoutId51 = 2131427352;

	public static int layoutId52 = 2131427353;

	public static int layoutId53 = 2131427398;

	public static int layoutId54 = 2131427396;

	public static int layoutId55 = 2131427397;

	public static int layoutId56 = 2131427354;

	public static int layoutId57 = 2131427355;

	public static int layoutId58 = 2131427356;

	public static int layoutId59 = 2131427357;

	public static int layoutId60 = 2131427358;

	public static int layoutId61 = 2131427359;

	public static int layoutId62 = 2131427360;

	public static int layoutId63 = 2131427361;

	public static int layoutId64 = 2131427362;

	public static int layoutId65 = 2131427363;

	public static int layoutId66 = 2131427364;

	public static int layoutId67 = 2131427365;

	public static int layoutId68 = 2131427366;

	public static int layoutId69 = 2131427367;

	public static int layoutId70 = 2131427368;

	public static int layoutId71 = 2131427369;

	public static int layoutId72 = 2131427370;

	/**
	 * From layoutId73 to layoutId108 the fields go in threes whose last two values are swapped, as
	 * here: 2131427407, 2131427409, 2131427408.
	 */
	public static int layoutId73 = 2131427407;

	public static int layoutId74 = 2131427409;

	public static int layoutId75 = 2131427408;

	public static int layoutId76 = 2131427416;

	public static int layoutId77 = 2131427418;

	public static int layoutId78 = 2131427417;

	public static int layoutId79 = 2131427410;

	public static int layoutId80 = 2131427412;

	public static int layoutId81 = 2131427411;

	public static int layoutId82 = 2131427419;

	public static int layoutId83 = 2131427421;

	public static int layoutId84 = 2131427420;

	public static int layoutId85 = 2131427404;

	public static int layoutId86 = 2131427406;

	public static int layoutId87 = 2131427405;

	public static int layoutId88 = 2131427413;

	public static int layoutId89 = 2131427415;

	public static int layoutId90 = 2131427414;

	public static int layoutId91 = 2131427425;

	public static int layoutId92 = 2131427427;

	public static int layoutId93 = 2131427426;

	public static int layoutId94 = 2131427434;

	public static int layoutId95 = 2131427436;

	public static int layoutId96 = 2131427435;

	public static int layoutId97 = 2131427428;

	public static int layoutId98 = 2131427430;

	public static int layoutId99 = 2131427429;

	public static int layoutId100 = 2131427437;

	public static int layoutId101 = 2131427439;

	public static int layoutId102 = 2131427438;

	public static int layoutId103 = 2131427422;

	public static int layoutId104 = 2131427424;

	public static int layoutId105 = 2131427423;

	public static int layoutId106 = 2131427431;

	public static int layoutId107 = 2131427433;

	public static int layoutId108 = 2131427432;

	/**
	 * layoutId109 holds 2131427328, the smallest value in this class, although it is declared far
	 * from the start.
	 */
	public static int layoutId109 = 2131427328;

	public static int layoutId110 = 2131427329;

	public static int layoutId111 = 2131427371;

	public static int layoutId112 = 2131427372;

	public static int layoutId113 = 2131427373;

	public static int layoutId114 = 2131427374;

	public static int layoutId115 = 2131427375;

	public static int layoutId116 = 2131427376;

	public static int layoutId117 = 2131427377;

	public static int layoutId118 = 2131427378;

	public static int layoutId119 = 2131427379;

	public static int layoutId120 = 2131427330;

	public static int layoutId121 = 2131427380;

	public static int layoutId122 = 2131427331;

	public static int layoutId123 = 2131427381;

	public static int layoutId124 = 2131427382;

	public static int layoutId125 = 2131427383;

	public static int layoutId126 = 2131427384;

	/**
	 * layoutId127 and layoutId128 hold the two largest values, 2131427460 and 2131427461, though
	 * six fields are declared after them.
	 */
	public static int layoutId127 = 2131427460;

	public static int layoutId128 = 2131427461;

	public static int layoutId129 = 2131427385;

	public static int layoutId130 = 2131427386;

	public static int layoutId131 = 2131427387;

	public static int layoutId132 = 2131427388;

	/**
	 * The last two fields descend: layoutId133 is 2131427400 and layoutId134 is 2131427399.
	 */
	public static int layoutId133 = 2131427400;

	public static int layoutId134 = 2131427399;
}
