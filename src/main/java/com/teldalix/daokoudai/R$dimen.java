/*
 * Maps each dimension resource name to the int identifier that the Android resource system uses to
 * look that dimension up at run time, and holds nothing else. Every value shares the high bytes
 * 0x7f07, and the low 16 bits count up by one from 0x0000 to 0x01e9 in the character-code order of
 * the names, giving a dense, sorted index of 490 entries. A caller passes a constant to a
 * Resources lookup such as getDimensionPixelSize, which reads the actual size from the packaged
 * resources; no size is stored here. Because each field is a constant variable, javac copies its
 * number into every class that reads it.
 */
package com.teldalix.daokoudai;

/**
 * Has only public static final int fields and no methods, so it is used purely through static
 * names such as R$dimen.dp_10 and carries no instance state. Reading a field compiles to the
 * literal number in the calling class. If the numbers here change, every class that reads them
 * must be recompiled together with this one, or it will keep asking for the old identifiers.
 */
public final class R$dimen {
    /**
     * First entry, so its low 16 bits are zero. Split into bytes, 0x7f070000 gives 0x7f for the
     * app's own package, 0x07 for the resource type shared by every field in this class, and
     * 0x0000 for the entry index; in decimal the whole value is 2131165184. It is a lookup key,
     * not a size in pixels, dp or sp, and arithmetic on it yields nothing meaningful.
     */
    public static final int BasicTextSize = 0x7f070000;
    public static final int CardView_margin_3 = 0x7f070001;
    /**
     * Names that begin with a capital letter sit at the very top, ahead of every lower-case name,
     * because entries are ordered by character code and capitals (0x41 to 0x5A) sort below
     * lower-case letters (0x61 to 0x7A). That is why BasicTextSize through TitleTextSize take
     * indexes 0 to 6 instead of being spread among the lower-case text-size names further down.
     */
    public static final int LargeTextSize = 0x7f070002;
    public static final int LargestTextSize = 0x7f070003;
    public static final int SmallTextSize = 0x7f070004;
    public static final int SmallerTextSize = 0x7f070005;
    public static final int TitleTextSize = 0x7f070006;
    /**
     * The abc_ block runs from index 0x07 to 0x51 without a gap. Across the whole class each
     * identifier is exactly one more than the one above it, so any entry's index equals the number
     * of entries before it. Inside the block the names again sort by character: abc_action_bar_
     * precedes abc_action_button_ because, after the shared abc_action_b, 'a' comes before 'u'.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070007;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070008;
    public static final int abc_action_bar_default_height_material = 0x7f070009;
    public static final int abc_action_bar_default_padding_end_material = 0x7f07000a;
    public static final int abc_action_bar_default_padding_start_material = 0x7f07000b;
    public static final int abc_action_bar_elevation_material = 0x7f07000c;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07000d;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f07000e;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f07000f;
    public static final int abc_action_bar_stacked_max_height = 0x7f070010;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f070011;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070012;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070013;
    public static final int abc_action_button_min_height_material = 0x7f070014;
    public static final int abc_action_button_min_width_material = 0x7f070015;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070016;
    public static final int abc_alert_dialog_button_bar_height = 0x7f070017;
    public static final int abc_alert_dialog_button_dimen = 0x7f070018;
    public static final int abc_button_inset_horizontal_material = 0x7f070019;
    public static final int abc_button_inset_vertical_material = 0x7f07001a;
    public static final int abc_button_padding_horizontal_material = 0x7f07001b;
    public static final int abc_button_padding_vertical_material = 0x7f07001c;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f07001d;
    /**
     * A capital inside a name, as in prefDialogWidth, only affects ordering at the position where
     * it is compared. It does not lift the entry toward the top of the table the way a leading
     * capital does, so this field stays among the other abc_c names.
     */
    public static final int abc_config_prefDialogWidth = 0x7f07001e;
    public static final int abc_control_corner_material = 0x7f07001f;
    public static final int abc_control_inset_material = 0x7f070020;
    public static final int abc_control_padding_material = 0x7f070021;
    public static final int abc_dialog_corner_radius_material = 0x7f070022;
    public static final int abc_dialog_fixed_height_major = 0x7f070023;
    public static final int abc_dialog_fixed_height_minor = 0x7f070024;
    public static final int abc_dialog_fixed_width_major = 0x7f070025;
    public static final int abc_dialog_fixed_width_minor = 0x7f070026;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070027;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070028;
    public static final int abc_dialog_min_width_major = 0x7f070029;
    public static final int abc_dialog_min_width_minor = 0x7f07002a;
    public static final int abc_dialog_padding_material = 0x7f07002b;
    public static final int abc_dialog_padding_top_material = 0x7f07002c;
    public static final int abc_dialog_title_divider_material = 0x7f07002d;
    /**
     * The name speaks of an alpha rather than a length, yet the entry carries the same 0x07 type
     * byte as every other field here. The identifier itself carries no unit, so which Resources
     * getter returns a sensible result depends on the stored value, not on this number or its
     * name.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f07002e;
    public static final int abc_disabled_alpha_material_light = 0x7f07002f;
    public static final int abc_dropdownitem_icon_width = 0x7f070030;
    public static final int abc_dropdownitem_text_padding_left = 0x7f070031;
    public static final int abc_dropdownitem_text_padding_right = 0x7f070032;
    public static final int abc_edit_text_inset_bottom_material = 0x7f070033;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f070034;
    public static final int abc_edit_text_inset_top_material = 0x7f070035;
    public static final int abc_floating_window_z = 0x7f070036;
    public static final int abc_list_item_padding_horizontal_material = 0x7f070037;
    public static final int abc_panel_menu_list_width = 0x7f070038;
    public static final int abc_progress_bar_height_material = 0x7f070039;
    public static final int abc_search_view_preferred_height = 0x7f07003a;
    public static final int abc_search_view_preferred_width = 0x7f07003b;
    public static final int abc_seekbar_track_background_height_material = 0x7f07003c;
    public static final int abc_seekbar_track_progress_height_material = 0x7f07003d;
    public static final int abc_select_dialog_padding_start_material = 0x7f07003e;
    public static final int abc_switch_padding = 0x7f07003f;
    public static final int abc_text_size_body_1_material = 0x7f070040;
    public static final int abc_text_size_body_2_material = 0x7f070041;
    public static final int abc_text_size_button_material = 0x7f070042;
    public static final int abc_text_size_caption_material = 0x7f070043;
    public static final int abc_text_size_display_1_material = 0x7f070044;
    public static final int abc_text_size_display_2_material = 0x7f070045;
    public static final int abc_text_size_display_3_material = 0x7f070046;
    public static final int abc_text_size_display_4_material = 0x7f070047;
    public static final int abc_text_size_headline_material = 0x7f070048;
    public static final int abc_text_size_large_material = 0x7f070049;
    public static final int abc_text_size_medium_material = 0x7f07004a;
    public static final int abc_text_size_menu_header_material = 0x7f07004b;
    public static final int abc_text_size_menu_material = 0x7f07004c;
    public static final int abc_text_size_small_material = 0x7f07004d;
    public static final int abc_text_size_subhead_material = 0x7f07004e;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f07004f;
    public static final int abc_text_size_title_material = 0x7f070050;
    public static final int abc_text_size_title_material_toolbar = 0x7f070051;
    /**
     * activity_horizontal_margin and activity_vertical_margin follow straight after the last abc_
     * entry, taking 0x52 and 0x53. The split between prefix groups is purely alphabetical, so
     * nothing in the numbers marks where one group of names ends and the next begins.
     */
    public static final int activity_horizontal_margin = 0x7f070052;
    public static final int activity_vertical_margin = 0x7f070053;
    /**
     * One identifier can resolve to different sizes under different device configurations, because
     * the resource system picks among qualified alternatives at lookup time. The constant itself
     * never varies with the device; only the value it locates may.
     */
    public static final int bar_height = 0x7f070054;
    public static final int big_image_size = 0x7f070055;
    public static final int btn_height = 0x7f070056;
    public static final int btn_radius = 0x7f070057;
    public static final int card_background_padding_lr = 0x7f070058;
    public static final int card_content_padding_lr = 0x7f070059;
    public static final int card_spacing = 0x7f07005a;
    /**
     * The cardview_ entries sort after card_spacing because the fifth character compares '_'
     * (0x5F) against 'v' (0x76). CardView_margin_3, which differs from these in letter case, sits
     * at index 1 near the top, so case matters whenever a name is typed into code.
     */
    public static final int cardview_compat_inset_shadow = 0x7f07005b;
    public static final int cardview_default_elevation = 0x7f07005c;
    public static final int cardview_default_radius = 0x7f07005d;
    /**
     * Given one of these identifiers, Resources.getDimension returns the size as a float in
     * pixels, getDimensionPixelSize rounds it to an int of at least one pixel for a non-zero
     * value, and getDimensionPixelOffset truncates it. The choice of getter decides how a
     * fractional pixel result such as 10.5 is handled.
     */
    public static final int common_content_padding = 0x7f07005e;
    public static final int common_more_margin_top = 0x7f07005f;
    public static final int compat_button_inset_horizontal_material = 0x7f070060;
    public static final int compat_button_inset_vertical_material = 0x7f070061;
    public static final int compat_button_padding_horizontal_material = 0x7f070062;
    public static final int compat_button_padding_vertical_material = 0x7f070063;
    public static final int compat_control_corner_material = 0x7f070064;
    public static final int compat_notification_large_icon_max_height = 0x7f070065;
    public static final int compat_notification_large_icon_max_width = 0x7f070066;
    /**
     * corner_1 to corner_3 are separate identifiers at 0x67, 0x68 and 0x69. The digits in the
     * names are labels, not values, and nothing here ties them to any ordering of the sizes they
     * resolve to.
     */
    public static final int corner_1 = 0x7f070067;
    public static final int corner_2 = 0x7f070068;
    public static final int corner_3 = 0x7f070069;
    public static final int default_gap = 0x7f07006a;
    /**
     * The design_ block spans 0x6b to 0x96. Under this sorted, gap-free numbering, inserting or
     * removing a name inside any block moves every later identifier by one. Code should therefore
     * refer to these fields by name and not persist the raw numbers, for example in saved state or
     * preferences.
     */
    public static final int design_appbar_elevation = 0x7f07006b;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f07006c;
    public static final int design_bottom_navigation_active_item_min_width = 0x7f07006d;
    public static final int design_bottom_navigation_active_text_size = 0x7f07006e;
    public static final int design_bottom_navigation_elevation = 0x7f07006f;
    public static final int design_bottom_navigation_height = 0x7f070070;
    public static final int design_bottom_navigation_icon_size = 0x7f070071;
    public static final int design_bottom_navigation_item_max_width = 0x7f070072;
    public static final int design_bottom_navigation_item_min_width = 0x7f070073;
    public static final int design_bottom_navigation_margin = 0x7f070074;
    public static final int design_bottom_navigation_shadow_height = 0x7f070075;
    public static final int design_bottom_navigation_text_size = 0x7f070076;
    public static final int design_bottom_sheet_modal_elevation = 0x7f070077;
    public static final int design_bottom_sheet_peek_height_min = 0x7f070078;
    public static final int design_fab_border_width = 0x7f070079;
    public static final int design_fab_elevation = 0x7f07007a;
    public static final int design_fab_image_size = 0x7f07007b;
    public static final int design_fab_size_mini = 0x7f07007c;
    public static final int design_fab_size_normal = 0x7f07007d;
    public static final int design_fab_translation_z_hovered_focused = 0x7f07007e;
    public static final int design_fab_translation_z_pressed = 0x7f07007f;
    public static final int design_navigation_elevation = 0x7f070080;
    public static final int design_navigation_icon_padding = 0x7f070081;
    public static final int design_navigation_icon_size = 0x7f070082;
    public static final int design_navigation_item_horizontal_padding = 0x7f070083;
    public static final int design_navigation_item_icon_padding = 0x7f070084;
    public static final int design_navigation_max_width = 0x7f070085;
    public static final int design_navigation_padding_bottom = 0x7f070086;
    public static final int design_navigation_separator_vertical_padding = 0x7f070087;
    public static final int design_snackbar_action_inline_max_width = 0x7f070088;
    public static final int design_snackbar_background_corner_radius = 0x7f070089;
    public static final int design_snackbar_elevation = 0x7f07008a;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f07008b;
    public static final int design_snackbar_max_width = 0x7f07008c;
    public static final int design_snackbar_min_width = 0x7f07008d;
    public static final int design_snackbar_padding_horizontal = 0x7f07008e;
    public static final int design_snackbar_padding_vertical = 0x7f07008f;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f070090;
    public static final int design_snackbar_text_size = 0x7f070091;
    public static final int design_tab_max_width = 0x7f070092;
    public static final int design_tab_scrollable_min_width = 0x7f070093;
    public static final int design_tab_text_size = 0x7f070094;
    public static final int design_tab_text_size_2line = 0x7f070095;
    public static final int design_textinput_caption_translate_y = 0x7f070096;
    /**
     * disabled_alpha_material_dark and _light have their own identifiers, 0x97 and 0x98, distinct
     * from abc_disabled_alpha_material_dark and _light at 0x2e and 0x2f. Similar names never share
     * a number, so switching from one to the other changes which resource is read; it is not an
     * alias.
     */
    public static final int disabled_alpha_material_dark = 0x7f070097;
    public static final int disabled_alpha_material_light = 0x7f070098;
    /**
     * divider_height precedes divider_height_1 and divider_height_half because a name that is a
     * prefix of another sorts first. The same rule puts divider_weight at 0x9c, ahead of its two
     * numbered variants.
     */
    public static final int divider_height = 0x7f070099;
    public static final int divider_height_1 = 0x7f07009a;
    public static final int divider_height_half = 0x7f07009b;
    public static final int divider_weight = 0x7f07009c;
    public static final int divider_weight_1 = 0x7f07009d;
    public static final int divider_weight_2 = 0x7f07009e;
    /**
     * The dp_ names are ordered by character, not by the number they contain. dp_035, dp_05 and
     * dp_07 come first because '0' is the lowest digit, dp_10 sits right after dp_1, and dp_2
     * appears only after dp_19. The suffix therefore says nothing about a field's position or
     * identifier.
     */
    public static final int dp_035 = 0x7f07009f;
    public static final int dp_05 = 0x7f0700a0;
    public static final int dp_07 = 0x7f0700a1;
    /**
     * dp_1 is 0x7f0700a2. Its low 16 bits, 0xa2, equal 162, so exactly 162 fields come before it,
     * from BasicTextSize at index 0 to dp_07 at index 161.
     */
    public static final int dp_1 = 0x7f0700a2;
    public static final int dp_10 = 0x7f0700a3;
    public static final int dp_11 = 0x7f0700a4;
    public static final int dp_12 = 0x7f0700a5;
    public static final int dp_13 = 0x7f0700a6;
    public static final int dp_131 = 0x7f0700a7;
    public static final int dp_14 = 0x7f0700a8;
    public static final int dp_15 = 0x7f0700a9;
    public static final int dp_160 = 0x7f0700aa;
    public static final int dp_17 = 0x7f0700ab;
    public static final int dp_172 = 0x7f0700ac;
    public static final int dp_174 = 0x7f0700ad;
    public static final int dp_19 = 0x7f0700ae;
    public static final int dp_2 = 0x7f0700af;
    public static final int dp_20 = 0x7f0700b0;
    public static final int dp_220 = 0x7f0700b1;
    public static final int dp_238 = 0x7f0700b2;
    public static final int dp_24 = 0x7f0700b3;
    public static final int dp_250 = 0x7f0700b4;
    public static final int dp_26 = 0x7f0700b5;
    public static final int dp_280 = 0x7f0700b6;
    public static final int dp_29 = 0x7f0700b7;
    public static final int dp_3 = 0x7f0700b8;
    public static final int dp_30 = 0x7f0700b9;
    public static final int dp_31 = 0x7f0700ba;
    public static final int dp_326 = 0x7f0700bb;
    public static final int dp_33 = 0x7f0700bc;
    public static final int dp_35 = 0x7f0700bd;
    public static final int dp_370 = 0x7f0700be;
    public static final int dp_4 = 0x7f0700bf;
    public static final int dp_40 = 0x7f0700c0;
    public static final int dp_42 = 0x7f0700c1;
    public static final int dp_43 = 0x7f0700c2;
    public static final int dp_46 = 0x7f0700c3;
    public static final int dp_48 = 0x7f0700c4;
    public static final int dp_5 = 0x7f0700c5;
    public static final int dp_53 = 0x7f0700c6;
    public static final int dp_58 = 0x7f0700c7;
    public static final int dp_6 = 0x7f0700c8;
    public static final int dp_63 = 0x7f0700c9;
    public static final int dp_75 = 0x7f0700ca;
    public static final int dp_8 = 0x7f0700cb;
    public static final int dp_85 = 0x7f0700cc;
    public static final int dp_95 = 0x7f0700cd;
    /**
     * dp_min closes the dp_ run at 0xce because 'm' (0x6D) sorts after every digit, and the digits
     * lie between 0x30 and 0x39.
     */
    public static final int dp_min = 0x7f0700ce;
    public static final int fastscroll_default_thickness = 0x7f0700cf;
    public static final int fastscroll_margin = 0x7f0700d0;
    public static final int fastscroll_minimum_range = 0x7f0700d1;
    /**
     * font_size_14 through font_size_18 are four distinct identifiers. Whether their values match
     * text_size_14, sp_14 or udesk_sp14 cannot be told from here, since each name resolves
     * independently through its own identifier.
     */
    public static final int font_size_14 = 0x7f0700d2;
    public static final int font_size_15 = 0x7f0700d3;
    public static final int font_size_16 = 0x7f0700d4;
    public static final int font_size_18 = 0x7f0700d5;
    public static final int gudieview_size = 0x7f0700d6;
    public static final int header_footer_left_right_padding = 0x7f0700d7;
    public static final int header_footer_top_bottom_padding = 0x7f0700d8;
    public static final int highlight_alpha_material_colored = 0x7f0700d9;
    public static final int highlight_alpha_material_dark = 0x7f0700da;
    public static final int highlight_alpha_material_light = 0x7f0700db;
    public static final int hint_alpha_material_dark = 0x7f0700dc;
    public static final int hint_alpha_material_light = 0x7f0700dd;
    public static final int hint_pressed_alpha_material_dark = 0x7f0700de;
    public static final int hint_pressed_alpha_material_light = 0x7f0700df;
    public static final int indicator_corner_radius = 0x7f0700e0;
    public static final int indicator_internal_padding = 0x7f0700e1;
    public static final int indicator_right_padding = 0x7f0700e2;
    public static final int invest_bid_progress_height_1 = 0x7f0700e3;
    public static final int invest_bid_progress_height_2 = 0x7f0700e4;
    public static final int invest_bid_progress_width = 0x7f0700e5;
    public static final int item_distance = 0x7f0700e6;
    public static final int item_grid = 0x7f0700e7;
    /**
     * item_height has no numeric suffix, so it sorts ahead of item_height_25 to item_height_68.
     * Those run in text order, which here happens to match numeric order because every suffix has
     * two digits.
     */
    public static final int item_height = 0x7f0700e8;
    public static final int item_height_25 = 0x7f0700e9;
    public static final int item_height_35 = 0x7f0700ea;
    public static final int item_height_40 = 0x7f0700eb;
    public static final int item_height_43 = 0x7f0700ec;
    public static final int item_height_47 = 0x7f0700ed;
    public static final int item_height_48 = 0x7f0700ee;
    public static final int item_height_49 = 0x7f0700ef;
    public static final int item_height_50 = 0x7f0700f0;
    public static final int item_height_53 = 0x7f0700f1;
    public static final int item_height_57 = 0x7f0700f2;
    public static final int item_height_68 = 0x7f0700f3;
    public static final int item_kefu_picture_height = 0x7f0700f4;
    public static final int item_padding = 0x7f0700f5;
    public static final int item_padding_12 = 0x7f0700f6;
    /**
     * item_padding_12_sp immediately follows item_padding_12 as a separate identifier. The _sp
     * suffix belongs to the name only; the unit actually used is whatever the stored resource
     * declares.
     */
    public static final int item_padding_12_sp = 0x7f0700f7;
    public static final int item_padding_16 = 0x7f0700f8;
    public static final int item_padding_36 = 0x7f0700f9;
    public static final int item_padding_58 = 0x7f0700fa;
    /**
     * item_padding_6 and item_padding_8 come after item_padding_58 because the comparison reaches
     * the first digit and finds '6' and '8' above '5'. The single-digit names therefore close the
     * run instead of opening it.
     */
    public static final int item_padding_6 = 0x7f0700fb;
    public static final int item_padding_8 = 0x7f0700fc;
    public static final int item_spacing_10 = 0x7f0700fd;
    /**
     * The three item_touch_helper_ entries, 0xfe to 0x100, cross from a two-digit to a three-digit
     * low index. The identifier's width does not change, since the entry index always fills the
     * full low 16 bits.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700fe;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700ff;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f070100;
    public static final int large_margin_buttom = 0x7f070101;
    public static final int margin_layout = 0x7f070102;
    public static final int margin_text = 0x7f070103;
    public static final int middle_text_size = 0x7f070104;
    public static final int min_button_width = 0x7f070105;
    public static final int mini_text_size = 0x7f070106;
    /**
     * The mtrl_ entries fill 0x107 to 0x136. mtrl_bottomappbar_fabOffsetEndMode precedes
     * mtrl_bottomappbar_fab_cradle_margin because, after the shared text, 'O' (0x4F) is lower than
     * '_' (0x5F), the same capitals-first rule seen at the top of the class.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f070107;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f070108;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f070109;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f07010a;
    public static final int mtrl_bottomappbar_height = 0x7f07010b;
    public static final int mtrl_btn_corner_radius = 0x7f07010c;
    public static final int mtrl_btn_dialog_btn_min_width = 0x7f07010d;
    public static final int mtrl_btn_disabled_elevation = 0x7f07010e;
    public static final int mtrl_btn_disabled_z = 0x7f07010f;
    public static final int mtrl_btn_elevation = 0x7f070110;
    public static final int mtrl_btn_focused_z = 0x7f070111;
    public static final int mtrl_btn_hovered_z = 0x7f070112;
    public static final int mtrl_btn_icon_btn_padding_left = 0x7f070113;
    public static final int mtrl_btn_icon_padding = 0x7f070114;
    public static final int mtrl_btn_inset = 0x7f070115;
    public static final int mtrl_btn_letter_spacing = 0x7f070116;
    public static final int mtrl_btn_padding_bottom = 0x7f070117;
    public static final int mtrl_btn_padding_left = 0x7f070118;
    public static final int mtrl_btn_padding_right = 0x7f070119;
    public static final int mtrl_btn_padding_top = 0x7f07011a;
    public static final int mtrl_btn_pressed_z = 0x7f07011b;
    public static final int mtrl_btn_stroke_size = 0x7f07011c;
    public static final int mtrl_btn_text_btn_icon_padding = 0x7f07011d;
    public static final int mtrl_btn_text_btn_padding_left = 0x7f07011e;
    public static final int mtrl_btn_text_btn_padding_right = 0x7f07011f;
    public static final int mtrl_btn_text_size = 0x7f070120;
    public static final int mtrl_btn_z = 0x7f070121;
    public static final int mtrl_card_elevation = 0x7f070122;
    public static final int mtrl_card_spacing = 0x7f070123;
    public static final int mtrl_chip_pressed_translation_z = 0x7f070124;
    public static final int mtrl_chip_text_size = 0x7f070125;
    public static final int mtrl_fab_elevation = 0x7f070126;
    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f070127;
    public static final int mtrl_fab_translation_z_pressed = 0x7f070128;
    public static final int mtrl_navigation_elevation = 0x7f070129;
    public static final int mtrl_navigation_item_horizontal_padding = 0x7f07012a;
    public static final int mtrl_navigation_item_icon_padding = 0x7f07012b;
    public static final int mtrl_snackbar_background_corner_radius = 0x7f07012c;
    public static final int mtrl_snackbar_margin = 0x7f07012d;
    public static final int mtrl_textinput_box_bottom_offset = 0x7f07012e;
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f07012f;
    public static final int mtrl_textinput_box_corner_radius_small = 0x7f070130;
    public static final int mtrl_textinput_box_label_cutout_padding = 0x7f070131;
    public static final int mtrl_textinput_box_padding_end = 0x7f070132;
    public static final int mtrl_textinput_box_stroke_width_default = 0x7f070133;
    public static final int mtrl_textinput_box_stroke_width_focused = 0x7f070134;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f070135;
    public static final int mtrl_toolbar_default_height = 0x7f070136;
    /**
     * The notification_ entries run from 0x137 to 0x145. notification_top_pad sorts before
     * notification_top_pad_large_text by the shorter-prefix rule.
     */
    public static final int notification_action_icon_size = 0x7f070137;
    public static final int notification_action_text_size = 0x7f070138;
    public static final int notification_big_circle_margin = 0x7f070139;
    public static final int notification_content_margin_start = 0x7f07013a;
    public static final int notification_large_icon_height = 0x7f07013b;
    public static final int notification_large_icon_width = 0x7f07013c;
    public static final int notification_main_column_padding_top = 0x7f07013d;
    public static final int notification_media_narrow_margin = 0x7f07013e;
    public static final int notification_right_icon_size = 0x7f07013f;
    public static final int notification_right_side_padding_top = 0x7f070140;
    public static final int notification_small_icon_background_padding = 0x7f070141;
    public static final int notification_small_icon_size_as_large = 0x7f070142;
    public static final int notification_subtext_size = 0x7f070143;
    public static final int notification_top_pad = 0x7f070144;
    public static final int notification_top_pad_large_text = 0x7f070145;
    public static final int padding_envelope_sp = 0x7f070146;
    public static final int progress_block_block_size = 0x7f070147;
    public static final int progress_block_gap_size = 0x7f070148;
    public static final int small_text_size = 0x7f070149;
    /**
     * sp_10 to sp_36 are in text order, which is why sp_9 comes last at 0x156 rather than first:
     * its '9' is compared against the leading '1', '2' and '3' of the other suffixes and is
     * higher.
     */
    public static final int sp_10 = 0x7f07014a;
    public static final int sp_11 = 0x7f07014b;
    public static final int sp_12 = 0x7f07014c;
    public static final int sp_13 = 0x7f07014d;
    public static final int sp_14 = 0x7f07014e;
    public static final int sp_15 = 0x7f07014f;
    public static final int sp_16 = 0x7f070150;
    public static final int sp_18 = 0x7f070151;
    public static final int sp_20 = 0x7f070152;
    public static final int sp_24 = 0x7f070153;
    public static final int sp_30 = 0x7f070154;
    public static final int sp_36 = 0x7f070155;
    public static final int sp_9 = 0x7f070156;
    /**
     * status_bar_height is an ordinary entry in this table. As a constant int it only locates a
     * stored value and does not by itself read anything from the running device.
     */
    public static final int status_bar_height = 0x7f070157;
    public static final int subtitle_corner_radius = 0x7f070158;
    public static final int subtitle_outline_width = 0x7f070159;
    public static final int subtitle_shadow_offset = 0x7f07015a;
    public static final int subtitle_shadow_radius = 0x7f07015b;
    public static final int tab_host_height = 0x7f07015c;
    /**
     * textSizeDefault is placed before text_size_1 even though both start with text. After those
     * four shared letters, 'S' (0x53) is lower than '_' (0x5F), so the camel-case name wins the
     * comparison.
     */
    public static final int textSizeDefault = 0x7f07015d;
    public static final int text_size_1 = 0x7f07015e;
    public static final int text_size_11 = 0x7f07015f;
    /**
     * text_size_11_sp directly follows text_size_11 because a name sorts ahead of any longer name
     * it prefixes. Each _sp twin has its own identifier; for example, text_size_14 is 0x164 and
     * text_size_14_sp is 0x165.
     */
    public static final int text_size_11_sp = 0x7f070160;
    public static final int text_size_12 = 0x7f070161;
    public static final int text_size_12_sp = 0x7f070162;
    public static final int text_size_13 = 0x7f070163;
    public static final int text_size_14 = 0x7f070164;
    public static final int text_size_14_sp = 0x7f070165;
    public static final int text_size_15 = 0x7f070166;
    public static final int text_size_16 = 0x7f070167;
    public static final int text_size_16_sp = 0x7f070168;
    public static final int text_size_17_sp = 0x7f070169;
    public static final int text_size_18 = 0x7f07016a;
    public static final int text_size_18_sp = 0x7f07016b;
    /**
     * text_size_2 lands at 0x16c, after text_size_18_sp, and text_size_3 to text_size_6 are
     * scattered among the two-digit names in the same way. Neighbouring identifiers in this range
     * therefore do not mean neighbouring sizes.
     */
    public static final int text_size_2 = 0x7f07016c;
    public static final int text_size_20 = 0x7f07016d;
    public static final int text_size_24 = 0x7f07016e;
    public static final int text_size_3 = 0x7f07016f;
    public static final int text_size_30 = 0x7f070170;
    public static final int text_size_30_sp = 0x7f070171;
    public static final int text_size_36 = 0x7f070172;
    public static final int text_size_4 = 0x7f070173;
    public static final int text_size_5 = 0x7f070174;
    public static final int text_size_6 = 0x7f070175;
    public static final int tooltip_corner_radius = 0x7f070176;
    public static final int tooltip_horizontal_padding = 0x7f070177;
    public static final int tooltip_margin = 0x7f070178;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f070179;
    public static final int tooltip_precise_anchor_threshold = 0x7f07017a;
    public static final int tooltip_vertical_padding = 0x7f07017b;
    public static final int tooltip_y_offset_non_touch = 0x7f07017c;
    public static final int tooltip_y_offset_touch = 0x7f07017d;
    public static final int top_bottom_8dp = 0x7f07017e;
    /**
     * The udesk_ numeric names begin with udesk_1 at 0x17f and continue in text order. As a
     * result, udesk_100 and udesk_105 come before udesk_13, and udesk_2 appears only after
     * udesk_190.
     */
    public static final int udesk_1 = 0x7f07017f;
    public static final int udesk_10 = 0x7f070180;
    public static final int udesk_100 = 0x7f070181;
    public static final int udesk_105 = 0x7f070182;
    public static final int udesk_120 = 0x7f070183;
    public static final int udesk_13 = 0x7f070184;
    public static final int udesk_130 = 0x7f070185;
    public static final int udesk_14 = 0x7f070186;
    public static final int udesk_140 = 0x7f070187;
    public static final int udesk_15 = 0x7f070188;
    public static final int udesk_160 = 0x7f070189;
    public static final int udesk_18 = 0x7f07018a;
    public static final int udesk_190 = 0x7f07018b;
    public static final int udesk_2 = 0x7f07018c;
    public static final int udesk_20 = 0x7f07018d;
    public static final int udesk_200 = 0x7f07018e;
    public static final int udesk_22 = 0x7f07018f;
    public static final int udesk_220 = 0x7f070190;
    public static final int udesk_240 = 0x7f070191;
    public static final int udesk_25 = 0x7f070192;
    public static final int udesk_28 = 0x7f070193;
    public static final int udesk_3 = 0x7f070194;
    public static final int udesk_30 = 0x7f070195;
    public static final int udesk_300 = 0x7f070196;
    public static final int udesk_35 = 0x7f070197;
    public static final int udesk_4 = 0x7f070198;
    public static final int udesk_40 = 0x7f070199;
    public static final int udesk_45 = 0x7f07019a;
    public static final int udesk_5 = 0x7f07019b;
    public static final int udesk_50 = 0x7f07019c;
    public static final int udesk_55 = 0x7f07019d;
    public static final int udesk_60 = 0x7f07019e;
    public static final int udesk_7 = 0x7f07019f;
    public static final int udesk_70 = 0x7f0701a0;
    public static final int udesk_8 = 0x7f0701a1;
    public static final int udesk_80 = 0x7f0701a2;
    public static final int udesk_90 = 0x7f0701a3;
    public static final int udesk_95 = 0x7f0701a4;
    /**
     * After the last numeric name, udesk_95, the worded udesk_ entries follow, because any letter
     * sorts above every digit. They are ordered by their first differing letter: udesk_chat_ names
     * first, then udesk_im_, udesk_navi_ and udesk_sp.
     */
    public static final int udesk_chat_context_margin_other_derction = 0x7f0701a5;
    public static final int udesk_chat_head = 0x7f0701a6;
    public static final int udesk_chat_head_margin = 0x7f0701a7;
    public static final int udesk_chat_head_margin_left_or_right = 0x7f0701a8;
    public static final int udesk_chat_msg_send_fail_pic = 0x7f0701a9;
    public static final int udesk_im_commondity_width_height = 0x7f0701aa;
    public static final int udesk_im_move_to_cancel_offset = 0x7f0701ab;
    public static final int udesk_im_record_popup_height = 0x7f0701ac;
    public static final int udesk_im_record_popup_width = 0x7f0701ad;
    public static final int udesk_navi_text_size = 0x7f0701ae;
    /**
     * udesk_sp10 to udesk_sp20 form a run separate from both udesk_10 to udesk_20 and sp_10 to
     * sp_20. Every one of these names has its own identifier, so replacing one with another in
     * code switches to a different stored resource.
     */
    public static final int udesk_sp10 = 0x7f0701af;
    public static final int udesk_sp12 = 0x7f0701b0;
    public static final int udesk_sp13 = 0x7f0701b1;
    public static final int udesk_sp14 = 0x7f0701b2;
    public static final int udesk_sp15 = 0x7f0701b3;
    public static final int udesk_sp16 = 0x7f0701b4;
    public static final int udesk_sp18 = 0x7f0701b5;
    public static final int udesk_sp20 = 0x7f0701b6;
    public static final int udesk_titlebar_height = 0x7f0701b7;
    public static final int udesk_titlebar_left_margin = 0x7f0701b8;
    public static final int udesk_titlebar_right_margin = 0x7f0701b9;
    /**
     * The six umeng_fb_ entries, 0x1ba to 0x1bf, sit between the udesk_ and widget_ blocks purely
     * by alphabet: at the second character, 'm' follows 'd'.
     */
    public static final int umeng_fb_item_content_size = 0x7f0701ba;
    public static final int umeng_fb_item_height = 0x7f0701bb;
    public static final int umeng_fb_item_line_height = 0x7f0701bc;
    public static final int umeng_fb_item_time_size = 0x7f0701bd;
    public static final int umeng_fb_record_btn_text_size = 0x7f0701be;
    public static final int umeng_fb_spinner_padding_left = 0x7f0701bf;
    /**
     * widget_margin_ repeats most suffixes of the dp_ run but has none for 035, 05, 07, 160, 370
     * or min. Each of its fields has an identifier distinct from the matching dp_ field; for
     * instance, dp_10 is 0x7f0700a3 while widget_margin_10 is 0x7f0701c1.
     */
    public static final int widget_margin_1 = 0x7f0701c0;
    public static final int widget_margin_10 = 0x7f0701c1;
    public static final int widget_margin_11 = 0x7f0701c2;
    public static final int widget_margin_12 = 0x7f0701c3;
    public static final int widget_margin_13 = 0x7f0701c4;
    /**
     * widget_margin_131 falls between widget_margin_13 and widget_margin_14 by text order,
     * mirroring where dp_131 sits in the dp_ run.
     */
    public static final int widget_margin_131 = 0x7f0701c5;
    public static final int widget_margin_14 = 0x7f0701c6;
    public static final int widget_margin_15 = 0x7f0701c7;
    public static final int widget_margin_17 = 0x7f0701c8;
    public static final int widget_margin_172 = 0x7f0701c9;
    public static final int widget_margin_174 = 0x7f0701ca;
    public static final int widget_margin_19 = 0x7f0701cb;
    public static final int widget_margin_2 = 0x7f0701cc;
    public static final int widget_margin_20 = 0x7f0701cd;
    public static final int widget_margin_220 = 0x7f0701ce;
    public static final int widget_margin_238 = 0x7f0701cf;
    public static final int widget_margin_24 = 0x7f0701d0;
    public static final int widget_margin_250 = 0x7f0701d1;
    public static final int widget_margin_26 = 0x7f0701d2;
    public static final int widget_margin_280 = 0x7f0701d3;
    public static final int widget_margin_29 = 0x7f0701d4;
    public static final int widget_margin_3 = 0x7f0701d5;
    public static final int widget_margin_30 = 0x7f0701d6;
    public static final int widget_margin_31 = 0x7f0701d7;
    public static final int widget_margin_326 = 0x7f0701d8;
    public static final int widget_margin_33 = 0x7f0701d9;
    public static final int widget_margin_35 = 0x7f0701da;
    public static final int widget_margin_4 = 0x7f0701db;
    public static final int widget_margin_40 = 0x7f0701dc;
    public static final int widget_margin_42 = 0x7f0701dd;
    public static final int widget_margin_43 = 0x7f0701de;
    public static final int widget_margin_46 = 0x7f0701df;
    public static final int widget_margin_48 = 0x7f0701e0;
    public static final int widget_margin_5 = 0x7f0701e1;
    public static final int widget_margin_53 = 0x7f0701e2;
    public static final int widget_margin_58 = 0x7f0701e3;
    public static final int widget_margin_6 = 0x7f0701e4;
    public static final int widget_margin_63 = 0x7f0701e5;
    public static final int widget_margin_75 = 0x7f0701e6;
    public static final int widget_margin_8 = 0x7f0701e7;
    public static final int widget_margin_85 = 0x7f0701e8;
    /**
     * Last entry. Its low 16 bits are 0x1e9, or 489, so the class holds 490 dimension identifiers
     * covering indexes 0 through 489 with none skipped.
     */
    public static final int widget_margin_95 = 0x7f0701e9;
}
