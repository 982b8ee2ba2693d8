package android.support.graphics.drawable;

public final class R {
    public static final class attr {
        public static int font = 2130771975;
        public static int fontProviderAuthority = 2130771968;
        public static int fontProviderCerts = 2130771971;
        public static int fontProviderFetchStrategy = 2130771972;
        public static int fontProviderFetchTimeout = 2130771973;
        public static int fontProviderPackage = 2130771969;
        public static int fontProviderQuery = 2130771970;
        public static int fontStyle = 2130771974;
        public static int fontWeight = 2130771976;
    }
    public static final class bool {
        public static int abc_action_bar_embed_tabs = 2131296256;
    }
    public static final class color {
        public static int notification_action_color_filter = 2131427328;
        public static int notification_icon_bg_color = 2131427329;
        public static int ripple_material_light = 2131427330;
        public static int secondary_text_default_material_light = 2131427331;
    }
    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131361796;
        public static int compat_button_inset_vertical_material = 2131361797;
        public static int compat_button_padding_horizontal_material = 2131361798;
        public static int compat_button_padding_vertical_material = 2131361799;
        public static int compat_control_corner_material = 2131361800;
        public static int notification_action_icon_size = 2131361801;
        public static int notification_action_text_size = 2131361802;
        public static int notification_big_circle_margin = 2131361803;
        public static int notification_content_margin_start = 2131361793;
        public static int notification_large_icon_height = 2131361804;
        public static int notification_large_icon_width = 2131361805;
        public static int notification_main_column_padding_top = 2131361794;
        public static int notification_media_narrow_margin = 2131361795;
        public static int notification_right_icon_size = 2131361806;
        public static int notification_right_side_padding_top = 2131361792;
        public static int notification_small_icon_background_padding = 2131361807;
        public static int notification_small_icon_size_as_large = 2131361808;
        public static int notification_subtext_size = 2131361809;
        public static int notification_top_pad = 2131361810;
        public static int notification_top_pad_large_text = 2131361811;
    }
    public static final class drawable {
        public static int notification_action_background = 2130837615;
        public static int notification_bg = 2130837616;
        public static int notification_bg_low = 2130837617;
        public static int notification_bg_low_normal = 2130837618;
        public static int notification_bg_low_pressed = 2130837619;
        public static int notification_bg_normal = 2130837620;
        public static int notification_bg_normal_pressed = 2130837621;
        public static int notification_icon_background = 2130837622;
        public static int notification_template_icon_bg = 2130837629;
        public static int notification_template_icon_low_bg = 2130837630;
        public static int notification_tile_bg = 2130837623;
        public static int notify_panel_notification_icon_bg = 2130837624;
    }
    public static final class id {
        public static int action_container = 2131558541;
        public static int action_divider = 2131558552;
        public static int action_image = 2131558542;
        public static int action_text = 2131558543;
        public static int actions = 2131558553;
        public static int async = 2131558415;
        public static int blocking = 2131558416;
        public static int chronometer = 2131558551;
        public static int forever = 2131558417;
        public static int icon = 2131558473;
        public static int icon_group = 2131558554;
        public static int info = 2131558547;
        public static int italic = 2131558418;
        public static int line1 = 2131558400;
        public static int line3 = 2131558401;
        public static int normal = 2131558419;
        public static int notification_background = 2131558549;
        public static int notification_main_column = 2131558545;
        public static int notification_main_column_container = 2131558544;
        public static int right_icon = 2131558548;
        public static int right_side = 2131558546;
        public static int tag_transition_group = 2131558402;
        public static int text = 2131558403;
        public static int text2 = 2131558404;
        public static int time = 2131558550;
        public static int title = 2131558405;
    }
    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131623936;
    }
    public static final class layout {
        public static int notification_action = 2130968614;
        public static int notification_action_tombstone = 2130968615;
        public static int notification_template_custom_big = 2130968616;
        public static int notification_template_icon_group = 2130968617;
        public static int notification_template_part_chronometer = 2130968618;
        public static int notification_template_part_time = 2130968619;
    }
    public static final class string {
        public static int status_bar_notification_info_overflow = 2131230720;
    }
    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131492864;
        public static int TextAppearance_Compat_Notification_Info = 2131492865;
        public static int TextAppearance_Compat_Notification_Line2 = 2131492870;
        public static int TextAppearance_Compat_Notification_Time = 2131492866;
        public static int TextAppearance_Compat_Notification_Title = 2131492867;
        public static int Widget_Compat_NotificationActionContainer = 2131492868;
        public static int Widget_Compat_NotificationActionText = 2131492869;
    }
    public static final class styleable {
        public static int[] FontFamily = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130771974, 2130771975, 2130771976};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_font = 4;
        public static int FontFamilyFont_fontStyle = 3;
        public static int FontFamilyFont_fontWeight = 5;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 3;
        public static int FontFamily_fontProviderFetchStrategy = 4;
        public static int FontFamily_fontProviderFetchTimeout = 5;
        public static int FontFamily_fontProviderPackage = 1;
        public static int FontFamily_fontProviderQuery = 2;
    }
}
