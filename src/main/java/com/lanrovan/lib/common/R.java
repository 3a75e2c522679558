package com.lanrovan.lib.common;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 2130903271;
        public static final int fontProviderAuthority = 2130903273;
        public static final int fontProviderCerts = 2130903274;
        public static final int fontProviderFetchStrategy = 2130903275;
        public static final int fontProviderFetchTimeout = 2130903276;
        public static final int fontProviderPackage = 2130903277;
        public static final int fontProviderQuery = 2130903278;
        public static final int fontStyle = 2130903279;
        public static final int fontWeight = 2130903281;
        public static final int tool_bar_background = 2130903673;
        private attr() {}
    }

    public static final class array {
        public static final int carrier = 2130837504;
        private array() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034529;
        public static final int notification_icon_bg_color = 2131034530;
        public static final int notification_material_background_media_default_color = 2131034531;
        public static final int primary_text_default_material_dark = 2131034594;
        public static final int ripple_material_light = 2131034604;
        public static final int secondary_text_default_material_dark = 2131034610;
        public static final int secondary_text_default_material_light = 2131034611;
        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099786;
        public static final int compat_button_inset_vertical_material = 2131099787;
        public static final int compat_button_padding_horizontal_material = 2131099788;
        public static final int compat_button_padding_vertical_material = 2131099789;
        public static final int compat_control_corner_material = 2131099790;
        public static final int notification_action_icon_size = 2131100170;
        public static final int notification_action_text_size = 2131100171;
        public static final int notification_big_circle_margin = 2131100172;
        public static final int notification_content_margin_start = 2131100173;
        public static final int notification_large_icon_height = 2131100174;
        public static final int notification_large_icon_width = 2131100175;
        public static final int notification_main_column_padding_top = 2131100176;
        public static final int notification_media_narrow_margin = 2131100177;
        public static final int notification_right_icon_size = 2131100178;
        public static final int notification_right_side_padding_top = 2131100179;
        public static final int notification_small_icon_background_padding = 2131100180;
        public static final int notification_small_icon_size_as_large = 2131100181;
        public static final int notification_subtext_size = 2131100182;
        public static final int notification_top_pad = 2131100183;
        public static final int notification_top_pad_large_text = 2131100184;
        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165603;
        public static final int notification_bg = 2131165604;
        public static final int notification_bg_low = 2131165605;
        public static final int notification_bg_low_normal = 2131165606;
        public static final int notification_bg_low_pressed = 2131165607;
        public static final int notification_bg_normal = 2131165608;
        public static final int notification_bg_normal_pressed = 2131165609;
        public static final int notification_icon_background = 2131165610;
        public static final int notification_template_icon_bg = 2131165611;
        public static final int notification_template_icon_low_bg = 2131165612;
        public static final int notification_tile_bg = 2131165613;
        public static final int notify_panel_notification_icon_bg = 2131165614;
        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 2131230793;
        public static final int action_container = 2131230803;
        public static final int action_divider = 2131230805;
        public static final int action_image = 2131230806;
        public static final int action_text = 2131230812;
        public static final int actions = 2131230813;
        public static final int async = 2131230828;
        public static final int blocking = 2131230841;
        public static final int cancel = 2131230858;
        public static final int cancel_action = 2131230859;
        public static final int chronometer = 2131230878;
        public static final int content = 2131230886;
        public static final int end_padder = 2131230922;
        public static final int enter = 2131230923;
        public static final int forever = 2131230950;
        public static final int icon = 2131230977;
        public static final int icon_group = 2131230978;
        public static final int info = 2131230992;
        public static final int italic = 2131230994;
        public static final int line1 = 2131231047;
        public static final int line3 = 2131231048;
        public static final int media_actions = 2131231075;
        public static final int normal = 2131231086;
        public static final int notification_background = 2131231087;
        public static final int notification_main_column = 2131231088;
        public static final int notification_main_column_container = 2131231089;
        public static final int right_icon = 2131231129;
        public static final int right_side = 2131231130;
        public static final int status_bar_latest_event_content = 2131231213;
        public static final int text = 2131231231;
        public static final int text2 = 2131231232;
        public static final int time = 2131231235;
        public static final int title = 2131231236;
        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296258;
        public static final int status_bar_notification_info_maxnum = 2131296263;
        private integer() {}
    }

    public static final class layout {
        public static final int layout_set_debug_url = 2131427384;
        public static final int notification_action = 2131427429;
        public static final int notification_action_tombstone = 2131427430;
        public static final int notification_media_action = 2131427431;
        public static final int notification_media_cancel_action = 2131427432;
        public static final int notification_template_big_media = 2131427433;
        public static final int notification_template_big_media_custom = 2131427434;
        public static final int notification_template_big_media_narrow = 2131427435;
        public static final int notification_template_big_media_narrow_custom = 2131427436;
        public static final int notification_template_custom_big = 2131427437;
        public static final int notification_template_icon_group = 2131427438;
        public static final int notification_template_lines_media = 2131427439;
        public static final int notification_template_media = 2131427440;
        public static final int notification_template_media_custom = 2131427441;
        public static final int notification_template_part_chronometer = 2131427442;
        public static final int notification_template_part_time = 2131427443;
        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131689508;
        public static final int status_bar_notification_info_overflow = 2131689802;
        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755290;
        public static final int TextAppearance_Compat_Notification_Info = 2131755291;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755292;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755293;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755294;
        public static final int TextAppearance_Compat_Notification_Media = 2131755295;
        public static final int TextAppearance_Compat_Notification_Time = 2131755296;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755297;
        public static final int TextAppearance_Compat_Notification_Title = 2131755298;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755299;
        public static final int LanrovanBlueTheme = 2131755345;
        public static final int LanrovanDefaultTheme = 2131755346;
        public static final int LanrovanWhiteTheme = 2131755347;
        public static final int Widget_Compat_NotificationActionContainer = 2131755421;
        public static final int Widget_Compat_NotificationActionText = 2131755422;
        private style() {}
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130903273, 2130903274, 2130903275, 2130903276, 2130903277, 2130903278};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903271, 2130903279, 2130903280, 2130903281, 2130903692};

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        private styleable() {}
    }
}
