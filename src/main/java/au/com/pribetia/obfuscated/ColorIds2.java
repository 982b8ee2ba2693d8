package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.timekeeper.R;

/**
 * Values must match the ids in the built resource table. Look entries up by name only.
 */
public final class ColorIds2 {
  public static int colorId1 = 2131099648;
  public static int colorId2 = 2131099649;
  public static int colorId3 = 2131099651;
  public static int colorId4 = 2131099654;

    public static int generalSettings = R.xml.general_settings;
    public static int serverSettings = R.xml.server_settings;
    public static int preferencesResId = R.xml.input_settings;
}
