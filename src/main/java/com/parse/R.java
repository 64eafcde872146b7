package com.parse;

public final class R {
  private R() { }

  public static final class attr {
    public static int font=0x7f030259;
    public static int fontProviderAuthority=0x7f03025b;
    public static int fontProviderCerts=0x7f03025c;
    public static int fontProviderFetchStrategy=0x7f03025d;
    public static int fontProviderFetchTimeout=0x7f03025e;
    public static int fontProviderPackage=0x7f03025f;
    public static int fontProviderQuery=0x7f030260;
    public static int fontStyle=0x7f030262;
    public static int fontWeight=0x7f030264;

    private attr() { }
  }

  public static final class bool {
    public static int abc_action_bar_embed_tabs=0x7f040000;

    private bool() { }
  }

  public static final class color {
    public static int notification_action_color_filter=0x7f0503b3;
    public static int notification_icon_bg_color=0x7f0503b4;
    public static int ripple_material_light=0x7f0503c1;
    public static int secondary_text_default_material_light=0x7f0503c6;

    private color() { }
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material=0x7f060056;
    public static int compat_button_inset_vertical_material=0x7f060057;
    public static int compat_button_padding_horizontal_material=0x7f060058;
    public static int compat_button_padding_vertical_material=0x7f060059;
    public static int compat_control_corner_material=0x7f06005a;
    public static int notification_action_icon_size=0x7f060406;
    public static int notification_action_text_size=0x7f060407;
    public static int notification_big_circle_margin=0x7f060408;
    public static int notification_content_margin_start=0x7f060409;
    public static int notification_large_icon_height=0x7f06040a;
    public static int notification_large_icon_width=0x7f06040b;
    public static int notification_main_column_padding_top=0x7f06040c;
    public static int notification_media_narrow_margin=0x7f06040d;
    public static int notification_right_icon_size=0x7f06040e;
    public static int notification_right_side_padding_top=0x7f06040f;
    public static int notification_small_icon_background_padding=0x7f060410;
    public static int notification_small_icon_size_as_large=0x7f060411;
    public static int notification_subtext_size=0x7f060412;
    public static int notification_top_pad=0x7f060413;
    public static int notification_top_pad_large_text=0x7f060414;

    private dimen() { }
  }

  public static final class drawable {
    public static int notification_action_background=0x7f07019e;
    public static int notification_bg=0x7f07019f;
    public static int notification_bg_low=0x7f0701a0;
    public static int notification_bg_low_normal=0x7f0701a1;
    public static int notification_bg_low_pressed=0x7f0701a2;
    public static int notification_bg_normal=0x7f0701a3;
    public static int notification_bg_normal_pressed=0x7f0701a4;
    public static int notification_icon_background=0x7f0701a5;
    public static int notification_template_icon_bg=0x7f0701a7;
    public static int notification_template_icon_low_bg=0x7f0701a8;
    public static int notification_tile_bg=0x7f0701a9;
    public static int notify_panel_notification_icon_bg=0x7f0701aa;

    private drawable() { }
  }

  public static final class id {
    public static int action_container=0x7f090060;
    public static int action_divider=0x7f090062;
    public static int action_image=0x7f090063;
    public static int action_text=0x7f090069;
    public static int actions=0x7f09006a;
    public static int async=0x7f090080;
    public static int blocking=0x7f090091;
    public static int chronometer=0x7f0900fe;
    public static int forever=0x7f090176;
    public static int icon=0x7f0901b5;
    public static int icon_group=0x7f0901b6;
    public static int info=0x7f0901e1;
    public static int italic=0x7f0901e4;
    public static int line1=0x7f090214;
    public static int line3=0x7f090215;
    public static int normal=0x7f09027c;
    public static int notification_background=0x7f090281;
    public static int notification_main_column=0x7f090282;
    public static int notification_main_column_container=0x7f090283;
    public static int right_icon=0x7f0902d6;
    public static int right_side=0x7f0902d7;
    public static int tag_transition_group=0x7f090338;
    public static int text=0x7f09033c;
    public static int text2=0x7f09033d;
    public static int time=0x7f09034f;
    public static int title=0x7f090355;

    private id() { }
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum=0x7f0a0046;

    private integer() { }
  }

  public static final class layout {
    public static int notification_action=0x7f0c009a;
    public static int notification_action_tombstone=0x7f0c009b;
    public static int notification_template_custom_big=0x7f0c009c;
    public static int notification_template_icon_group=0x7f0c009d;
    public static int notification_template_part_chronometer=0x7f0c009e;
    public static int notification_template_part_time=0x7f0c009f;

    private layout() { }
  }

  public static final class string {
    public static int status_bar_notification_info_overflow=0x7f12015e;

    private string() { }
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification=0x7f1301ef;
    public static int TextAppearance_Compat_Notification_Info=0x7f1301f0;
    public static int TextAppearance_Compat_Notification_Line2=0x7f1301f1;
    public static int TextAppearance_Compat_Notification_Time=0x7f1301f2;
    public static int TextAppearance_Compat_Notification_Title=0x7f1301f3;
    public static int Widget_Compat_NotificationActionContainer=0x7f130381;
    public static int Widget_Compat_NotificationActionText=0x7f130382;

    private style() { }
  }

  public static final class styleable {
    public static int[] FontFamily = {
      0x7f03025b, 0x7f03025c, 0x7f03025d, 0x7f03025e,
      0x7f03025f, 0x7f030260, 0x7f030261
    };
    public static int FontFamily_fontProviderAuthority = 0;
    public static int FontFamily_fontProviderCerts = 1;
    public static int FontFamily_fontProviderFetchStrategy = 2;
    public static int FontFamily_fontProviderFetchTimeout = 3;
    public static int FontFamily_fontProviderPackage = 4;
    public static int FontFamily_fontProviderQuery = 5;
    public static int FontFamily_fontProviderSystemFontFamily = 6;
    public static int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
      0x01010570, 0x7f030259, 0x7f030262, 0x7f030263,
      0x7f030264, 0x7f0305c7
    };
    public static int FontFamilyFont_android_font = 0;
    public static int FontFamilyFont_android_fontStyle = 2;
    public static int FontFamilyFont_android_fontVariationSettings = 4;
    public static int FontFamilyFont_android_fontWeight = 1;
    public static int FontFamilyFont_android_ttcIndex = 3;
    public static int FontFamilyFont_font = 5;
    public static int FontFamilyFont_fontStyle = 6;
    public static int FontFamilyFont_fontVariationSettings = 7;
    public static int FontFamilyFont_fontWeight = 8;
    public static int FontFamilyFont_ttcIndex = 9;

    private styleable() { }
  }
}
