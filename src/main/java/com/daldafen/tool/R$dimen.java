/*
 * Holds int handles for dimension resources: each public constant names one size entry, and
 * Android's resource lookup, such as Resources.getDimensionPixelSize, turns the handle into a
 * measurement for the current screen. No size is stored here, only the identifier. The class keeps
 * no state and does nothing beyond declaring these constants. Its values rise in step with the
 * constant names sorted as plain strings across the whole file, even though the dp_, sp_ and text
 * size groups are written first.
 */
package com.daldafen.tool;

/**
 * Final, with only static members, so the class works as a namespace for the handles. Every field
 * is a compile-time constant, so javac copies the number into each class that reads it. A changed
 * value here reaches those readers only after they are recompiled. The same rule lets the
 * constants serve as switch case labels.
 */
public final class R$dimen
{

	/**
	 * The dp_ handles fill 2131165343 to 2131165389 with no gaps, 47 values for 47 names. They are
	 * ordered by the name as text, not by the number inside it: dp_13 is 2131165350, dp_131 is
	 * 2131165351 and dp_14 is 2131165352. The digits in a name are only a label; the real size
	 * lives in the resource table. Each handle must match the table packaged with the app, because
	 * Resources throws Resources.NotFoundException for an id it does not know.
	 */
	public static final int dp_10 = 2131165347;
	public static final int dp_11 = 2131165348;
	public static final int dp_12 = 2131165349;
	public static final int dp_13 = 2131165350;
	public static final int dp_131 = 2131165351;
	public static final int dp_14 = 2131165352;
	public static final int dp_15 = 2131165353;
	/**
	 * dp_160 falls between dp_15 (2131165353) and dp_17 (2131165355) because "16" is compared
	 * character by character after "15". Its size cannot be inferred from its neighbours.
	 */
	public static final int dp_160 = 2131165354;
	public static final int dp_17 = 2131165355;
	public static final int dp_172 = 2131165356;
	public static final int dp_174 = 2131165357;
	public static final int dp_19 = 2131165358;
	/**
	 * dp_2 comes after dp_19 and before dp_20, since "19" < "2" < "20" as strings. That puts it at
	 * 2131165359, between 2131165358 and 2131165360, not at the start of the group.
	 */
	public static final int dp_2 = 2131165359;
	public static final int dp_20 = 2131165360;
	public static final int dp_220 = 2131165361;
	public static final int dp_238 = 2131165362;
	public static final int dp_24 = 2131165363;
	public static final int dp_250 = 2131165364;
	public static final int dp_26 = 2131165365;
	public static final int dp_280 = 2131165366;
	public static final int dp_29 = 2131165367;
	public static final int dp_3 = 2131165368;
	public static final int dp_30 = 2131165369;
	public static final int dp_31 = 2131165370;
	public static final int dp_326 = 2131165371;
	public static final int dp_33 = 2131165372;
	public static final int dp_35 = 2131165373;
	public static final int dp_370 = 2131165374;
	/**
	 * The same string order puts dp_4 (2131165375) after dp_370 (2131165374), so a single-digit
	 * name can hold a higher handle than a three-digit one.
	 */
	public static final int dp_4 = 2131165375;
	public static final int dp_40 = 2131165376;
	public static final int dp_42 = 2131165377;
	public static final int dp_43 = 2131165378;
	public static final int dp_46 = 2131165379;
	public static final int dp_48 = 2131165380;
	public static final int dp_5 = 2131165381;
	public static final int dp_53 = 2131165382;
	public static final int dp_58 = 2131165383;
	public static final int dp_6 = 2131165384;
	public static final int dp_63 = 2131165385;
	public static final int dp_75 = 2131165386;
	public static final int dp_8 = 2131165387;
	public static final int dp_85 = 2131165388;
	public static final int dp_95 = 2131165389;
	/**
	 * These four sort ahead of dp_10 as strings, in the order dp_035, dp_05, dp_07, dp_1. They
	 * therefore hold the four lowest dp_ values, 2131165343 to 2131165346, although they are
	 * declared last. The order of declarations in the source has no bearing on the numbers.
	 */
	public static final int dp_05 = 2131165344;
	public static final int dp_07 = 2131165345;
	public static final int dp_035 = 2131165343;
	public static final int dp_1 = 2131165346;
	/**
	 * The sp_ handles fill 2131165514 to 2131165526 in string order, 13 names for 13 values. That
	 * is why sp_9 comes last at 2131165526, after sp_36 at 2131165525.
	 */
	public static final int sp_10 = 2131165514;
	public static final int sp_11 = 2131165515;
	public static final int sp_12 = 2131165516;
	public static final int sp_13 = 2131165517;
	public static final int sp_14 = 2131165518;
	public static final int sp_15 = 2131165519;
	public static final int sp_16 = 2131165520;
	public static final int sp_18 = 2131165521;
	public static final int sp_20 = 2131165522;
	public static final int sp_24 = 2131165523;
	public static final int sp_30 = 2131165524;
	public static final int sp_36 = 2131165525;
	public static final int sp_9 = 2131165526;
	/**
	 * textSizeDefault sorts before every text_size_ name because uppercase S (code 83) is lower
	 * than the underscore (code 95). That gives it 2131165533, ahead of text_size_11_sp at
	 * 2131165536.
	 */
	public static final int textSizeDefault = 2131165533;
	/**
	 * The text_size_ values are not consecutive: 2131165536, 2131165538, 2131165541, 2131165544,
	 * 2131165545, 2131165547, 2131165553. A handle here cannot be found by adding one to its
	 * neighbour, so each must be taken as written.
	 */
	public static final int text_size_11_sp = 2131165536;
	public static final int text_size_12_sp = 2131165538;
	public static final int text_size_14_sp = 2131165541;
	public static final int text_size_16_sp = 2131165544;
	public static final int text_size_17_sp = 2131165545;
	public static final int text_size_18_sp = 2131165547;
	public static final int text_size_30_sp = 2131165553;
	/**
	 * From here the constants follow a single alphabetical run, starting with abc_ at 2131165191
	 * to 2131165265, 75 names with no gaps. It continues through cardview_, compat_, design_,
	 * disabled_, the dp_ block, fastscroll_ and onward, up to tooltip_. Because the order is
	 * strictly rising, no two names in the file share a value, and each resolves to its own entry.
	 */
	public static final int abc_action_bar_content_inset_material = 2131165191;
	public static final int abc_action_bar_content_inset_with_nav = 2131165192;
	public static final int abc_action_bar_default_height_material = 2131165193;
	public static final int abc_action_bar_default_padding_end_material = 2131165194;
	public static final int abc_action_bar_default_padding_start_material = 2131165195;
	public static final int abc_action_bar_elevation_material = 2131165196;
	public static final int abc_action_bar_icon_vertical_padding_material = 2131165197;
	public static final int abc_action_bar_overflow_padding_end_material = 2131165198;
	public static final int abc_action_bar_overflow_padding_start_material = 2131165199;
	public static final int abc_action_bar_stacked_max_height = 2131165200;
	public static final int abc_action_bar_stacked_tab_max_width = 2131165201;
	public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165202;
	public static final int abc_action_bar_subtitle_top_margin_material = 2131165203;
	public static final int abc_action_button_min_height_material = 2131165204;
	public static final int abc_action_button_min_width_material = 2131165205;
	public static final int abc_action_button_min_width_overflow_material = 2131165206;
	public static final int abc_alert_dialog_button_bar_height = 2131165207;
	public static final int abc_alert_dialog_button_dimen = 2131165208;
	public static final int abc_button_inset_horizontal_material = 2131165209;
	public static final int abc_button_inset_vertical_material = 2131165210;
	public static final int abc_button_padding_horizontal_material = 2131165211;
	public static final int abc_button_padding_vertical_material = 2131165212;
	public static final int abc_cascading_menus_min_smallest_width = 2131165213;
	public static final int abc_config_prefDialogWidth = 2131165214;
	public static final int abc_control_corner_material = 2131165215;
	public static final int abc_control_inset_material = 2131165216;
	public static final int abc_control_padding_material = 2131165217;
	public static final int abc_dialog_corner_radius_material = 2131165218;
	public static final int abc_dialog_fixed_height_major = 2131165219;
	public static final int abc_dialog_fixed_height_minor = 2131165220;
	public static final int abc_dialog_fixed_width_major = 2131165221;
	public static final int abc_dialog_fixed_width_minor = 2131165222;
	public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165223;
	public static final int abc_dialog_list_padding_top_no_title = 2131165224;
	public static final int abc_dialog_min_width_major = 2131165225;
	public static final int abc_dialog_min_width_minor = 2131165226;
	public static final int abc_dialog_padding_material = 2131165227;
	public static final int abc_dialog_padding_top_material = 2131165228;
	public static final int abc_dialog_title_divider_material = 2131165229;
	public static final int abc_disabled_alpha_material_dark = 2131165230;
	public static final int abc_disabled_alpha_material_light = 2131165231;
	public static final int abc_dropdownitem_icon_width = 2131165232;
	public static final int abc_dropdownitem_text_padding_left = 2131165233;
	public static final int abc_dropdownitem_text_padding_right = 2131165234;
	public static final int abc_edit_text_inset_bottom_material = 2131165235;
	public static final int abc_edit_text_inset_horizontal_material = 2131165236;
	public static final int abc_edit_text_inset_top_material = 2131165237;
	public static final int abc_floating_window_z = 2131165238;
	public static final int abc_list_item_padding_horizontal_material = 2131165239;
	public static final int abc_panel_menu_list_width = 2131165240;
	public static final int abc_progress_bar_height_material = 2131165241;
	public static final int abc_search_view_preferred_height = 2131165242;
	public static final int abc_search_view_preferred_width = 2131165243;
	public static final int abc_seekbar_track_background_height_material = 2131165244;
	public static final int abc_seekbar_track_progress_height_material = 2131165245;
	public static final int abc_select_dialog_padding_start_material = 2131165246;
	public static final int abc_switch_padding = 2131165247;
	public static final int abc_text_size_body_1_material = 2131165248;
	public static final int abc_text_size_body_2_material = 2131165249;
	public static final int abc_text_size_button_material = 2131165250;
	public static final int abc_text_size_caption_material = 2131165251;
	public static final int abc_text_size_display_1_material = 2131165252;
	public static final int abc_text_size_display_2_material = 2131165253;
	public static final int abc_text_size_display_3_material = 2131165254;
	public static final int abc_text_size_display_4_material = 2131165255;
	public static final int abc_text_size_headline_material = 2131165256;
	public static final int abc_text_size_large_material = 2131165257;
	public static final int abc_text_size_medium_material = 2131165258;
	public static final int abc_text_size_menu_header_material = 2131165259;
	public static final int abc_text_size_menu_material = 2131165260;
	public static final int abc_text_size_small_material = 2131165261;
	public static final int abc_text_size_subhead_material = 2131165262;
	/**
	 * abc_text_size_subtitle_material_toolbar (2131165263) precedes abc_text_size_title_material
	 * (2131165264) because "su" sorts before "ti". The plain title name then precedes the _toolbar
	 * one (2131165265), since a prefix sorts before its longer form.
	 */
	public static final int abc_text_size_subtitle_material_toolbar = 2131165263;
	public static final int abc_text_size_title_material = 2131165264;
	public static final int abc_text_size_title_material_toolbar = 2131165265;
	/**
	 * cardview_ at 2131165275 to 2131165277 and compat_ at 2131165280 to 2131165286 sit between
	 * abc_ and design_ because c falls between a and d. cardview_ goes first since "ca" < "co".
	 */
	public static final int cardview_compat_inset_shadow = 2131165275;
	public static final int cardview_default_elevation = 2131165276;
	public static final int cardview_default_radius = 2131165277;
	public static final int compat_button_inset_horizontal_material = 2131165280;
	public static final int compat_button_inset_vertical_material = 2131165281;
	public static final int compat_button_padding_horizontal_material = 2131165282;
	public static final int compat_button_padding_vertical_material = 2131165283;
	public static final int compat_control_corner_material = 2131165284;
	public static final int compat_notification_large_icon_max_height = 2131165285;
	public static final int compat_notification_large_icon_max_width = 2131165286;
	/**
	 * design_ covers 2131165291 to 2131165334, 44 names with no gaps.
	 */
	public static final int design_appbar_elevation = 2131165291;
	public static final int design_bottom_navigation_active_item_max_width = 2131165292;
	public static final int design_bottom_navigation_active_item_min_width = 2131165293;
	public static final int design_bottom_navigation_active_text_size = 2131165294;
	public static final int design_bottom_navigation_elevation = 2131165295;
	public static final int design_bottom_navigation_height = 2131165296;
	public static final int design_bottom_navigation_icon_size = 2131165297;
	public static final int design_bottom_navigation_item_max_width = 2131165298;
	public static final int design_bottom_navigation_item_min_width = 2131165299;
	public static final int design_bottom_navigation_margin = 2131165300;
	public static final int design_bottom_navigation_shadow_height = 2131165301;
	public static final int design_bottom_navigation_text_size = 2131165302;
	public static final int design_bottom_sheet_modal_elevation = 2131165303;
	public static final int design_bottom_sheet_peek_height_min = 2131165304;
	public static final int design_fab_border_width = 2131165305;
	public static final int design_fab_elevation = 2131165306;
	public static final int design_fab_image_size = 2131165307;
	public static final int design_fab_size_mini = 2131165308;
	public static final int design_fab_size_normal = 2131165309;
	public static final int design_fab_translation_z_hovered_focused = 2131165310;
	public static final int design_fab_translation_z_pressed = 2131165311;
	public static final int design_navigation_elevation = 2131165312;
	public static final int design_navigation_icon_padding = 2131165313;
	public static final int design_navigation_icon_size = 2131165314;
	public static final int design_navigation_item_horizontal_padding = 2131165315;
	public static final int design_navigation_item_icon_padding = 2131165316;
	public static final int design_navigation_max_width = 2131165317;
	public static final int design_navigation_padding_bottom = 2131165318;
	public static final int design_navigation_separator_vertical_padding = 2131165319;
	public static final int design_snackbar_action_inline_max_width = 2131165320;
	public static final int design_snackbar_background_corner_radius = 2131165321;
	public static final int design_snackbar_elevation = 2131165322;
	public static final int design_snackbar_extra_spacing_horizontal = 2131165323;
	public static final int design_snackbar_max_width = 2131165324;
	public static final int design_snackbar_min_width = 2131165325;
	public static final int design_snackbar_padding_horizontal = 2131165326;
	public static final int design_snackbar_padding_vertical = 2131165327;
	public static final int design_snackbar_padding_vertical_2lines = 2131165328;
	public static final int design_snackbar_text_size = 2131165329;
	public static final int design_tab_max_width = 2131165330;
	public static final int design_tab_scrollable_min_width = 2131165331;
	public static final int design_tab_text_size = 2131165332;
	public static final int design_tab_text_size_2line = 2131165333;
	public static final int design_textinput_caption_translate_y = 2131165334;
	/**
	 * The disabled_ pair follows design_ at 2131165335 and 2131165336 because "de" sorts before
	 * "di". The dp_ block comes after both, since i precedes p.
	 */
	public static final int disabled_alpha_material_dark = 2131165335;
	public static final int disabled_alpha_material_light = 2131165336;
	/**
	 * fastscroll_ (2131165391 to 2131165393) follows the highest dp_ handle, 2131165389, because f
	 * sorts after d.
	 */
	public static final int fastscroll_default_thickness = 2131165391;
	public static final int fastscroll_margin = 2131165392;
	public static final int fastscroll_minimum_range = 2131165393;
	/**
	 * highlight_ (2131165401 to 2131165403) and hint_ (2131165404 to 2131165407) run back to back,
	 * with "hig" < "hin" placing highlight_ first.
	 */
	public static final int highlight_alpha_material_colored = 2131165401;
	public static final int highlight_alpha_material_dark = 2131165402;
	public static final int highlight_alpha_material_light = 2131165403;
	public static final int hint_alpha_material_dark = 2131165404;
	public static final int hint_alpha_material_light = 2131165405;
	public static final int hint_pressed_alpha_material_dark = 2131165406;
	/**
	 * hint_pressed_alpha_material_light, at 2131165407, closes the h names; item_touch_helper_
	 * starts the next run at 2131165438.
	 */
	public static final int hint_pressed_alpha_material_light = 2131165407;
	/**
	 * The three item_touch_helper_ handles, 2131165438 to 2131165440, follow the same string
	 * order: max_drag sorts before swipe_escape_max, which sorts before swipe_escape_velocity.
	 */
	public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165438;
	public static final int item_touch_helper_swipe_escape_max_velocity = 2131165439;
	public static final int item_touch_helper_swipe_escape_velocity = 2131165440;
	/**
	 * mtrl_bottomappbar_fabOffsetEndMode gets 2131165447, one below
	 * mtrl_bottomappbar_fab_cradle_margin. The uppercase O in fabO sorts before the underscore in
	 * fab_. The mtrl_ run then continues with no gaps to 2131165494, 48 names in all.
	 */
	public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165447;
	public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165448;
	public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165449;
	public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165450;
	public static final int mtrl_bottomappbar_height = 2131165451;
	public static final int mtrl_btn_corner_radius = 2131165452;
	public static final int mtrl_btn_dialog_btn_min_width = 2131165453;
	public static final int mtrl_btn_disabled_elevation = 2131165454;
	public static final int mtrl_btn_disabled_z = 2131165455;
	public static final int mtrl_btn_elevation = 2131165456;
	public static final int mtrl_btn_focused_z = 2131165457;
	public static final int mtrl_btn_hovered_z = 2131165458;
	public static final int mtrl_btn_icon_btn_padding_left = 2131165459;
	public static final int mtrl_btn_icon_padding = 2131165460;
	public static final int mtrl_btn_inset = 2131165461;
	public static final int mtrl_btn_letter_spacing = 2131165462;
	public static final int mtrl_btn_padding_bottom = 2131165463;
	public static final int mtrl_btn_padding_left = 2131165464;
	public static final int mtrl_btn_padding_right = 2131165465;
	public static final int mtrl_btn_padding_top = 2131165466;
	public static final int mtrl_btn_pressed_z = 2131165467;
	public static final int mtrl_btn_stroke_size = 2131165468;
	public static final int mtrl_btn_text_btn_icon_padding = 2131165469;
	public static final int mtrl_btn_text_btn_padding_left = 2131165470;
	public static final int mtrl_btn_text_btn_padding_right = 2131165471;
	public static final int mtrl_btn_text_size = 2131165472;
	/**
	 * mtrl_btn_z (2131165473) closes the mtrl_btn_ names because z sorts after every other letter
	 * used in them, such as text_size at 2131165472.
	 */
	public static final int mtrl_btn_z = 2131165473;
	public static final int mtrl_card_elevation = 2131165474;
	public static final int mtrl_card_spacing = 2131165475;
	public static final int mtrl_chip_pressed_translation_z = 2131165476;
	public static final int mtrl_chip_text_size = 2131165477;
	public static final int mtrl_fab_elevation = 2131165478;
	public static final int mtrl_fab_translation_z_hovered_focused = 2131165479;
	public static final int mtrl_fab_translation_z_pressed = 2131165480;
	public static final int mtrl_navigation_elevation = 2131165481;
	public static final int mtrl_navigation_item_horizontal_padding = 2131165482;
	public static final int mtrl_navigation_item_icon_padding = 2131165483;
	public static final int mtrl_snackbar_background_corner_radius = 2131165484;
	public static final int mtrl_snackbar_margin = 2131165485;
	public static final int mtrl_textinput_box_bottom_offset = 2131165486;
	public static final int mtrl_textinput_box_corner_radius_medium = 2131165487;
	public static final int mtrl_textinput_box_corner_radius_small = 2131165488;
	public static final int mtrl_textinput_box_label_cutout_padding = 2131165489;
	public static final int mtrl_textinput_box_padding_end = 2131165490;
	public static final int mtrl_textinput_box_stroke_width_default = 2131165491;
	public static final int mtrl_textinput_box_stroke_width_focused = 2131165492;
	public static final int mtrl_textinput_outline_box_expanded_padding = 2131165493;
	public static final int mtrl_toolbar_default_height = 2131165494;
	/**
	 * notification_ fills 2131165495 to 2131165509, starting right after the last mtrl_ value: 15
	 * names for 15 consecutive numbers.
	 */
	public static final int notification_action_icon_size = 2131165495;
	public static final int notification_action_text_size = 2131165496;
	public static final int notification_big_circle_margin = 2131165497;
	public static final int notification_content_margin_start = 2131165498;
	public static final int notification_large_icon_height = 2131165499;
	public static final int notification_large_icon_width = 2131165500;
	public static final int notification_main_column_padding_top = 2131165501;
	public static final int notification_media_narrow_margin = 2131165502;
	public static final int notification_right_icon_size = 2131165503;
	public static final int notification_right_side_padding_top = 2131165504;
	public static final int notification_small_icon_background_padding = 2131165505;
	public static final int notification_small_icon_size_as_large = 2131165506;
	public static final int notification_subtext_size = 2131165507;
	public static final int notification_top_pad = 2131165508;
	public static final int notification_top_pad_large_text = 2131165509;
	/**
	 * tooltip_ holds the highest handles in the file, 2131165558 to 2131165565, since "to" sorts
	 * after "text" and after every other prefix here.
	 */
	public static final int tooltip_corner_radius = 2131165558;
	public static final int tooltip_horizontal_padding = 2131165559;
	public static final int tooltip_margin = 2131165560;
	public static final int tooltip_precise_anchor_extra_offset = 2131165561;
	public static final int tooltip_precise_anchor_threshold = 2131165562;
	public static final int tooltip_vertical_padding = 2131165563;
	public static final int tooltip_y_offset_non_touch = 2131165564;
	public static final int tooltip_y_offset_touch = 2131165565;

	/**
	 * Private and empty, so no instance can be created. With the class also final, the constants
	 * are reached only through the class name, for example R$dimen.dp_10.
	 */
	private R$dimen()
	{
	}
}
