package ru.syneren.log.android.file;

public final class R {

  private R() {}

  public static final class styleable {

    public static final int[] FontFamily = {2130968854,
        2130968855, 2130968856,
        2130968857, 2130968858,
        2130968859
    };

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
        android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 2130968852,
        2130968860, 2130968861,
        2130968862, 2130969128
    };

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

    private styleable() {}
  }

  public static final class style {

    public static final int TextAppearance_Compat_Notification = 2131820876;

    public static final int TextAppearance_Compat_Notification_Info =
        2131820877;

    public static final int TextAppearance_Compat_Notification_Line2 =
        2131820878;

    public static final int TextAppearance_Compat_Notification_Time =
        2131820879;

    public static final int TextAppearance_Compat_Notification_Title =
        2131820880;

    public static final int Widget_Compat_NotificationActionContainer =
        2131821050;

    public static final int Widget_Compat_NotificationActionText =
        2131821051;

    private style() {}
  }

  public static final class string {

    public static final int status_bar_notification_info_overflow =
        2131755355;

    private string() {}
  }

  public static final class layout {

    public static final int notification_action = 2131492952;

    public static final int notification_action_tombstone = 2131492953;

    public static final int notification_template_custom_big = 2131492954;

    public static final int notification_template_icon_group = 2131492955;

    public static final int notification_template_part_chronometer =
        2131492956;

    public static final int notification_template_part_time = 2131492957;

    private layout() {}
  }

  public static final class integer {

    public static final int status_bar_notification_info_maxnum =
        2131361809;

    private integer() {}
  }

  public static final class id {

    public static final int action_container = 2131296269;

    public static final int action_divider = 2131296271;

    public static final int action_image = 2131296272;

    public static final int action_text = 2131296280;

    public static final int actions = 2131296281;

    public static final int async = 2131296291;

    public static final int blocking = 2131296297;

    public static final int chronometer = 2131296314;

    public static final int forever = 2131296421;

    public static final int icon = 2131296428;

    public static final int icon_group = 2131296429;

    public static final int info = 2131296436;

    public static final int italic = 2131296438;

    public static final int line1 = 2131296446;

    public static final int line3 = 2131296447;

    public static final int normal = 2131296466;

    public static final int notification_background = 2131296469;

    public static final int notification_main_column = 2131296470;

    public static final int notification_main_column_container =
        2131296471;

    public static final int right_icon = 2131296504;

    public static final int right_side = 2131296505;

    public static final int tag_transition_group = 2131296555;

    public static final int text = 2131296558;

    public static final int text2 = 2131296559;

    public static final int time = 2131296568;

    public static final int title = 2131296569;

    private id() {}
  }

  public static final class drawable {

    public static final int notification_action_background = 2131230980;

    public static final int notification_bg = 2131230981;

    public static final int notification_bg_low = 2131230982;

    public static final int notification_bg_low_normal = 2131230983;

    public static final int notification_bg_low_pressed = 2131230984;

    public static final int notification_bg_normal = 2131230985;

    public static final int notification_bg_normal_pressed = 2131230986;

    public static final int notification_icon_background = 2131230987;

    public static final int notification_template_icon_bg = 2131230988;

    public static final int notification_template_icon_low_bg =
        2131230989;

    public static final int notification_tile_bg = 2131230990;

    public static final int notify_panel_notification_icon_bg = 2131230991;

    private drawable() {}
  }

  public static final class dimen {

    public static final int compat_button_inset_horizontal_material =
        2131165327;

    public static final int compat_button_inset_vertical_material =
        2131165328;

    public static final int compat_button_padding_horizontal_material =
        2131165329;

    public static final int compat_button_padding_vertical_material =
        2131165330;

    public static final int compat_control_corner_material = 2131165331;

    public static final int notification_action_icon_size = 2131165475;

    public static final int notification_action_text_size = 2131165476;

    public static final int notification_big_circle_margin = 2131165477;

    public static final int notification_content_margin_start = 2131165478;

    public static final int notification_large_icon_height = 2131165479;

    public static final int notification_large_icon_width = 2131165480;

    public static final int notification_main_column_padding_top =
        2131165481;

    public static final int notification_media_narrow_margin = 2131165482;

    public static final int notification_right_icon_size = 2131165483;

    public static final int notification_right_side_padding_top =
        2131165484;

    public static final int notification_small_icon_background_padding =
        2131165485;

    public static final int notification_small_icon_size_as_large =
        2131165486;

    public static final int notification_subtext_size = 2131165487;

    public static final int notification_top_pad = 2131165488;

    public static final int notification_top_pad_large_text = 2131165489;

    private dimen() {}
  }

  public static final class color {

    public static final int notification_action_color_filter = 2131099819;

    public static final int notification_icon_bg_color = 2131099820;

    public static final int ripple_material_light = 2131099833;

    public static final int secondary_text_default_material_light =
        2131099835;

    private color() {}
  }

  public static final class bool {

    public static final int abc_action_bar_embed_tabs = 2131034112;

    private bool() {}
  }

  public static final class attr {

    public static final int font = 2130968852;

    public static final int fontProviderAuthority = 2130968854;

    public static final int fontProviderCerts = 2130968855;

    public static final int fontProviderFetchStrategy = 2130968856;

    public static final int fontProviderFetchTimeout = 2130968857;

    public static final int fontProviderPackage = 2130968858;

    public static final int fontProviderQuery = 2130968859;

    public static final int fontStyle = 2130968860;

    public static final int fontWeight = 2130968862;

    private attr() {}
  }
}
