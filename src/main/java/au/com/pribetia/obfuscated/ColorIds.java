package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.timekeeper.R;

/**
 * Three consecutive values, colorId1 lowest; the fields are public and reassignable.
 */
public final class ColorIds {
	public static int colorId1 = 2131755008;

	public static int colorId2 = 2131755009;

	public static int colorId3 = 2131755010;

	public static int connection_menu = R.menu.connection_menu;
	public static int menu_sync_clocks = R.menu.menu_sync_clocks;
}
