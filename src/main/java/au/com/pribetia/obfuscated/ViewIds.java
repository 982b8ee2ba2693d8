package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.timekeeper.R;

/**
 * The ten values use each number from 2131296256 to 2131296265 once; viewId5 and viewId6 hold the
 * two largest.
 */
public final class ViewIds {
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

	public static int connect_item = R.id.connect_item;
	public static int main_disconnect_item = R.id.main_disconnect_item;
	public static int drop_down_connect_item = R.id.drop_down_connect_item;
	public static int drop_down_disconnect_item = R.id.drop_down_disconnect_item;
	public static int update_item = R.id.update_item;
	public static int connectButton = R.id.connectButton;
	public static int disconnectButton = R.id.disconnectButton;
	public static int connection_state = R.id.connection_state;
	public static int deltaText = R.id.deltaText;
	public static int headset_indicator = R.id.headset_indicator;
	public static int manualKeyDefaultResId = R.bool.manualKeyDefaultResId;
	public static int chiefTimekeeperKeyDefaultResId = R.bool.chiefTimekeeperKeyDefaultResId;
	public static int inputAudioJackKeyDefaultResId = R.bool.inputAudioJackKeyDefaultResId;
	public static int volumeRockerKeyDefaultResId = R.bool.volumeRockerKeyDefaultResId;
	public static int autostartResId = R.bool.autostartResId;
	public static int timeoutUpgradeResId = R.bool.timeoutUpgradeResId;
}
