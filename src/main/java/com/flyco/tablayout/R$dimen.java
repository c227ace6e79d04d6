/*
 * Holds integer identifiers for the Android dimension resources that this package can reference,
 * one public static final int per resource name. Code elsewhere passes one of these ints to an
 * Android Resources lookup such as getDimension or getDimensionPixelSize, and gets back the size
 * that applies to the current device configuration. The class keeps no state beyond these
 * constants and needs no call order, because every member is a compile-time constant and the class
 * cannot be instantiated. Values rise steadily down the list, so no two names share an identifier.
 */
package com.flyco.tablayout;

/**
 * Declared final with only a private constructor, so the class cannot be subclassed or
 * instantiated and serves only as a namespace for constants. Each field is a constant variable
 * under the Java language rules (static, final, primitive, constant initializer), so any class
 * that reads one gets the number copied into its own bytecode. A class compiled against this file
 * keeps the old number after a value here changes, until that class is compiled again.
 */
public final class R$dimen {
    /**
     * Each int only identifies an entry, it is not itself a size. To get a usable value, pass it
     * to Resources.getDimension for a float in pixels, to getDimensionPixelOffset for the float
     * truncated to an int, or to getDimensionPixelSize for a rounded int that is at least one
     * pixel when the value is not zero. If an identifier matches no entry, the Resources call
     * throws Resources.NotFoundException rather than returning zero.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f07000e;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f07000f;
    public static final int abc_action_bar_default_height_material = 0x7f070010;
    public static final int abc_action_bar_default_padding_end_material = 0x7f070011;
    public static final int abc_action_bar_default_padding_start_material = 0x7f070012;
    public static final int abc_action_bar_elevation_material = 0x7f070013;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f070014;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f070015;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f070016;
    public static final int abc_action_bar_stacked_max_height = 0x7f070017;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f070018;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070019;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f07001a;
    public static final int abc_action_button_min_height_material = 0x7f07001b;
    public static final int abc_action_button_min_width_material = 0x7f07001c;
    public static final int abc_action_button_min_width_overflow_material = 0x7f07001d;
    public static final int abc_alert_dialog_button_bar_height = 0x7f07001e;
    public static final int abc_alert_dialog_button_dimen = 0x7f07001f;
    public static final int abc_button_inset_horizontal_material = 0x7f070020;
    public static final int abc_button_inset_vertical_material = 0x7f070021;
    public static final int abc_button_padding_horizontal_material = 0x7f070022;
    public static final int abc_button_padding_vertical_material = 0x7f070023;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f070024;
    public static final int abc_config_prefDialogWidth = 0x7f070025;
    public static final int abc_control_corner_material = 0x7f070026;
    public static final int abc_control_inset_material = 0x7f070027;
    public static final int abc_control_padding_material = 0x7f070028;
    public static final int abc_dialog_corner_radius_material = 0x7f070029;
    public static final int abc_dialog_fixed_height_major = 0x7f07002a;
    public static final int abc_dialog_fixed_height_minor = 0x7f07002b;
    public static final int abc_dialog_fixed_width_major = 0x7f07002c;
    public static final int abc_dialog_fixed_width_minor = 0x7f07002d;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f07002e;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f07002f;
    public static final int abc_dialog_min_width_major = 0x7f070030;
    public static final int abc_dialog_min_width_minor = 0x7f070031;
    public static final int abc_dialog_padding_material = 0x7f070032;
    public static final int abc_dialog_padding_top_material = 0x7f070033;
    public static final int abc_dialog_title_divider_material = 0x7f070034;
    /**
     * These two names carry the word alpha, but they sit in the same class and number series as
     * every size here. The constant records no unit; what kind of value comes back depends only on
     * the resource it names and on which Resources getter the caller uses.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f070035;
    public static final int abc_disabled_alpha_material_light = 0x7f070036;
    public static final int abc_dropdownitem_icon_width = 0x7f070037;
    public static final int abc_dropdownitem_text_padding_left = 0x7f070038;
    public static final int abc_dropdownitem_text_padding_right = 0x7f070039;
    public static final int abc_edit_text_inset_bottom_material = 0x7f07003a;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f07003b;
    public static final int abc_edit_text_inset_top_material = 0x7f07003c;
    public static final int abc_floating_window_z = 0x7f07003d;
    public static final int abc_list_item_height_large_material = 0x7f07003e;
    public static final int abc_list_item_height_material = 0x7f07003f;
    public static final int abc_list_item_height_small_material = 0x7f070040;
    public static final int abc_list_item_padding_horizontal_material = 0x7f070041;
    public static final int abc_panel_menu_list_width = 0x7f070042;
    public static final int abc_progress_bar_height_material = 0x7f070043;
    public static final int abc_search_view_preferred_height = 0x7f070044;
    public static final int abc_search_view_preferred_width = 0x7f070045;
    public static final int abc_seekbar_track_background_height_material = 0x7f070046;
    public static final int abc_seekbar_track_progress_height_material = 0x7f070047;
    public static final int abc_select_dialog_padding_start_material = 0x7f070048;
    /**
     * The value jumps from 0x7f070048 on the line above to 0x7f07004c here, so identifiers are not
     * consecutive. Never derive one constant from another by adding or subtracting, and never
     * treat a span between two values as a range of valid identifiers; refer to each resource only
     * through its own field.
     */
    public static final int abc_switch_padding = 0x7f07004c;
    public static final int abc_text_size_body_1_material = 0x7f07004d;
    public static final int abc_text_size_body_2_material = 0x7f07004e;
    public static final int abc_text_size_button_material = 0x7f07004f;
    public static final int abc_text_size_caption_material = 0x7f070050;
    public static final int abc_text_size_display_1_material = 0x7f070051;
    public static final int abc_text_size_display_2_material = 0x7f070052;
    public static final int abc_text_size_display_3_material = 0x7f070053;
    public static final int abc_text_size_display_4_material = 0x7f070054;
    public static final int abc_text_size_headline_material = 0x7f070055;
    public static final int abc_text_size_large_material = 0x7f070056;
    public static final int abc_text_size_medium_material = 0x7f070057;
    public static final int abc_text_size_menu_header_material = 0x7f070058;
    public static final int abc_text_size_menu_material = 0x7f070059;
    public static final int abc_text_size_small_material = 0x7f07005a;
    public static final int abc_text_size_subhead_material = 0x7f07005b;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f07005c;
    public static final int abc_text_size_title_material = 0x7f07005d;
    public static final int abc_text_size_title_material_toolbar = 0x7f07005e;
    /**
     * The list is ordered by field name in plain character order, and values rise with it. The
     * first prefix group ends on the line above and entries with other prefixes begin here.
     */
    public static final int action_bar_size = 0x7f07005f;
    /**
     * The gap from 0x7f07005f to 0x7f070063 is another place where numbers are skipped. Code that
     * scans for a missing value or fills a table indexed by these ints would break on such gaps.
     */
    public static final int appcompat_dialog_background_inset = 0x7f070063;
    /**
     * Three entries share the cardview_ prefix, followed by a compat_ group with consecutive
     * values from 0x7f070070 through 0x7f070076.
     */
    public static final int cardview_compat_inset_shadow = 0x7f070065;
    public static final int cardview_default_elevation = 0x7f070066;
    public static final int cardview_default_radius = 0x7f070067;
    public static final int compat_button_inset_horizontal_material = 0x7f070070;
    public static final int compat_button_inset_vertical_material = 0x7f070071;
    public static final int compat_button_padding_horizontal_material = 0x7f070072;
    public static final int compat_button_padding_vertical_material = 0x7f070073;
    public static final int compat_control_corner_material = 0x7f070074;
    public static final int compat_notification_large_icon_max_height = 0x7f070075;
    public static final int compat_notification_large_icon_max_width = 0x7f070076;
    /**
     * The default_dimension entry stands on its own between two prefix groups. Like every other
     * field it is only a lookup key, and whatever size it resolves to depends on the resource
     * definition and the active configuration.
     */
    public static final int default_dimension = 0x7f070084;
    /**
     * The design_ entries run from here to disabled_alpha_material_light. Within this group the
     * values skip 0x7f07008e and 0x7f0700a1, so the rule against computing identifiers holds
     * inside a group as well as between groups.
     */
    public static final int design_appbar_elevation = 0x7f070085;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f070086;
    public static final int design_bottom_navigation_active_item_min_width = 0x7f070087;
    public static final int design_bottom_navigation_active_text_size = 0x7f070088;
    public static final int design_bottom_navigation_elevation = 0x7f070089;
    public static final int design_bottom_navigation_height = 0x7f07008a;
    public static final int design_bottom_navigation_icon_size = 0x7f07008b;
    public static final int design_bottom_navigation_item_max_width = 0x7f07008c;
    public static final int design_bottom_navigation_item_min_width = 0x7f07008d;
    public static final int design_bottom_navigation_margin = 0x7f07008f;
    public static final int design_bottom_navigation_shadow_height = 0x7f070090;
    public static final int design_bottom_navigation_text_size = 0x7f070091;
    public static final int design_bottom_sheet_elevation = 0x7f070092;
    public static final int design_bottom_sheet_modal_elevation = 0x7f070093;
    public static final int design_bottom_sheet_peek_height_min = 0x7f070094;
    public static final int design_fab_border_width = 0x7f070095;
    public static final int design_fab_elevation = 0x7f070096;
    public static final int design_fab_image_size = 0x7f070097;
    public static final int design_fab_size_mini = 0x7f070098;
    public static final int design_fab_size_normal = 0x7f070099;
    public static final int design_fab_translation_z_hovered_focused = 0x7f07009a;
    public static final int design_fab_translation_z_pressed = 0x7f07009b;
    public static final int design_navigation_elevation = 0x7f07009c;
    public static final int design_navigation_icon_padding = 0x7f07009d;
    public static final int design_navigation_icon_size = 0x7f07009e;
    public static final int design_navigation_item_horizontal_padding = 0x7f07009f;
    public static final int design_navigation_item_icon_padding = 0x7f0700a0;
    public static final int design_navigation_max_width = 0x7f0700a2;
    public static final int design_navigation_padding_bottom = 0x7f0700a3;
    public static final int design_navigation_separator_vertical_padding = 0x7f0700a4;
    public static final int design_snackbar_action_inline_max_width = 0x7f0700a5;
    public static final int design_snackbar_action_text_color_alpha = 0x7f0700a6;
    public static final int design_snackbar_background_corner_radius = 0x7f0700a7;
    public static final int design_snackbar_elevation = 0x7f0700a8;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f0700a9;
    public static final int design_snackbar_max_width = 0x7f0700aa;
    public static final int design_snackbar_min_width = 0x7f0700ab;
    public static final int design_snackbar_padding_horizontal = 0x7f0700ac;
    public static final int design_snackbar_padding_vertical = 0x7f0700ad;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f0700ae;
    public static final int design_snackbar_text_size = 0x7f0700af;
    public static final int design_tab_max_width = 0x7f0700b0;
    public static final int design_tab_scrollable_min_width = 0x7f0700b1;
    public static final int design_tab_text_size = 0x7f0700b2;
    public static final int design_tab_text_size_2line = 0x7f0700b3;
    public static final int design_textinput_caption_translate_y = 0x7f0700b4;
    /**
     * These names differ from the abc_disabled_alpha_material_dark and
     * abc_disabled_alpha_material_light fields above only by prefix, and they have different
     * values. Each must be looked up by its own field, and a change to one pair does not carry
     * over to the other.
     */
    public static final int disabled_alpha_material_dark = 0x7f0700b5;
    public static final int disabled_alpha_material_light = 0x7f0700b6;
    /**
     * Values jump from 0x7f0700b6 to 0x7f0700c8 before this fastscroll_ group.
     */
    public static final int fastscroll_default_thickness = 0x7f0700c8;
    public static final int fastscroll_margin = 0x7f0700c9;
    public static final int fastscroll_minimum_range = 0x7f0700ca;
    /**
     * The highlight_ and hint_ entries are paired by a dark and light suffix, each with its own
     * identifier. Code that switches between the two must choose the field itself; nothing in this
     * class links one to its partner.
     */
    public static final int highlight_alpha_material_colored = 0x7f0700cb;
    public static final int highlight_alpha_material_dark = 0x7f0700cc;
    public static final int highlight_alpha_material_light = 0x7f0700cd;
    public static final int hint_alpha_material_dark = 0x7f0700ce;
    public static final int hint_alpha_material_light = 0x7f0700cf;
    public static final int hint_pressed_alpha_material_dark = 0x7f0700d0;
    public static final int hint_pressed_alpha_material_light = 0x7f0700d1;
    /**
     * Three item_touch_helper_ entries follow, with consecutive values from 0x7f0700d6 to
     * 0x7f0700d8.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700d6;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700d7;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700d8;
    /**
     * The value jumps from 0x7f0700d8 to 0x7f07038b here, the widest gap in the list, and the
     * material_ group also skips 0x7f07038c. A gap says nothing about the entries around it; it
     * only shows that the numbers cannot be enumerated or predicted from their neighbours.
     */
    public static final int material_emphasis_disabled = 0x7f07038b;
    public static final int material_emphasis_high_type = 0x7f07038d;
    public static final int material_emphasis_medium = 0x7f07038e;
    /**
     * The two names that start with material_text_view_test_ are ordinary members with the same
     * public access as every other field, so anything in the program can read them.
     */
    public static final int material_text_view_test_line_height = 0x7f070399;
    public static final int material_text_view_test_line_height_override = 0x7f07039a;
    /**
     * The mtrl_ entries make up the largest prefix group and run down to
     * mtrl_transition_shared_axis_slide_distance. Inside the group the values skip several
     * numbers, for example from 0x7f0703ae to 0x7f0703b1 and from 0x7f07042c to 0x7f070444.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 0x7f0703a5;
    public static final int mtrl_alert_dialog_background_inset_end = 0x7f0703a6;
    public static final int mtrl_alert_dialog_background_inset_start = 0x7f0703a7;
    public static final int mtrl_alert_dialog_background_inset_top = 0x7f0703a8;
    public static final int mtrl_alert_dialog_picker_background_inset = 0x7f0703a9;
    public static final int mtrl_badge_horizontal_edge_offset = 0x7f0703aa;
    public static final int mtrl_badge_long_text_horizontal_padding = 0x7f0703ab;
    public static final int mtrl_badge_radius = 0x7f0703ac;
    public static final int mtrl_badge_text_horizontal_edge_offset = 0x7f0703ad;
    public static final int mtrl_badge_text_size = 0x7f0703ae;
    public static final int mtrl_badge_with_text_radius = 0x7f0703b1;
    /**
     * This name uses mixed case and sorts before mtrl_bottomappbar_fab_bottom_margin because
     * uppercase O comes before the underscore in character order. Its value is also lower, in line
     * with the rule that values rise with the name order.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f0703b2;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 0x7f0703b3;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f0703b4;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f0703b5;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f0703b6;
    public static final int mtrl_bottomappbar_height = 0x7f0703b7;
    public static final int mtrl_btn_corner_radius = 0x7f0703b8;
    public static final int mtrl_btn_dialog_btn_min_width = 0x7f0703b9;
    public static final int mtrl_btn_disabled_elevation = 0x7f0703ba;
    public static final int mtrl_btn_disabled_z = 0x7f0703bb;
    public static final int mtrl_btn_elevation = 0x7f0703bc;
    public static final int mtrl_btn_focused_z = 0x7f0703bd;
    public static final int mtrl_btn_hovered_z = 0x7f0703be;
    public static final int mtrl_btn_icon_btn_padding_left = 0x7f0703bf;
    public static final int mtrl_btn_icon_padding = 0x7f0703c0;
    public static final int mtrl_btn_inset = 0x7f0703c1;
    public static final int mtrl_btn_letter_spacing = 0x7f0703c2;
    public static final int mtrl_btn_padding_bottom = 0x7f0703c4;
    public static final int mtrl_btn_padding_left = 0x7f0703c5;
    public static final int mtrl_btn_padding_right = 0x7f0703c6;
    public static final int mtrl_btn_padding_top = 0x7f0703c7;
    public static final int mtrl_btn_pressed_z = 0x7f0703c8;
    public static final int mtrl_btn_stroke_size = 0x7f0703ca;
    public static final int mtrl_btn_text_btn_icon_padding = 0x7f0703cb;
    public static final int mtrl_btn_text_btn_padding_left = 0x7f0703cc;
    public static final int mtrl_btn_text_btn_padding_right = 0x7f0703cd;
    public static final int mtrl_btn_text_size = 0x7f0703ce;
    public static final int mtrl_btn_z = 0x7f0703cf;
    public static final int mtrl_calendar_action_height = 0x7f0703d1;
    public static final int mtrl_calendar_action_padding = 0x7f0703d2;
    public static final int mtrl_calendar_bottom_padding = 0x7f0703d3;
    public static final int mtrl_calendar_content_padding = 0x7f0703d4;
    public static final int mtrl_calendar_day_corner = 0x7f0703d5;
    public static final int mtrl_calendar_day_height = 0x7f0703d6;
    public static final int mtrl_calendar_day_horizontal_padding = 0x7f0703d7;
    public static final int mtrl_calendar_day_today_stroke = 0x7f0703d8;
    public static final int mtrl_calendar_day_vertical_padding = 0x7f0703d9;
    public static final int mtrl_calendar_day_width = 0x7f0703da;
    public static final int mtrl_calendar_days_of_week_height = 0x7f0703db;
    public static final int mtrl_calendar_dialog_background_inset = 0x7f0703dc;
    public static final int mtrl_calendar_header_content_padding = 0x7f0703dd;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f0703de;
    public static final int mtrl_calendar_header_divider_thickness = 0x7f0703df;
    public static final int mtrl_calendar_header_height = 0x7f0703e0;
    public static final int mtrl_calendar_header_height_fullscreen = 0x7f0703e1;
    public static final int mtrl_calendar_header_selection_line_height = 0x7f0703e2;
    public static final int mtrl_calendar_header_text_padding = 0x7f0703e3;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f0703e4;
    public static final int mtrl_calendar_header_toggle_margin_top = 0x7f0703e5;
    public static final int mtrl_calendar_landscape_header_width = 0x7f0703e6;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f0703e7;
    public static final int mtrl_calendar_month_horizontal_padding = 0x7f0703e8;
    public static final int mtrl_calendar_month_vertical_padding = 0x7f0703e9;
    public static final int mtrl_calendar_navigation_bottom_padding = 0x7f0703ea;
    public static final int mtrl_calendar_navigation_height = 0x7f0703eb;
    public static final int mtrl_calendar_navigation_top_padding = 0x7f0703ec;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f0703ed;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f0703ee;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f0703ef;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f0703f0;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f0703f1;
    public static final int mtrl_calendar_text_input_padding_top = 0x7f0703f2;
    public static final int mtrl_calendar_title_baseline_to_top = 0x7f0703f3;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f0703f4;
    public static final int mtrl_calendar_year_corner = 0x7f0703f5;
    public static final int mtrl_calendar_year_height = 0x7f0703f6;
    public static final int mtrl_calendar_year_horizontal_padding = 0x7f0703f7;
    public static final int mtrl_calendar_year_vertical_padding = 0x7f0703f8;
    public static final int mtrl_calendar_year_width = 0x7f0703f9;
    public static final int mtrl_card_checked_icon_margin = 0x7f0703fa;
    public static final int mtrl_card_checked_icon_size = 0x7f0703fb;
    public static final int mtrl_card_corner_radius = 0x7f0703fc;
    public static final int mtrl_card_dragged_z = 0x7f0703fd;
    public static final int mtrl_card_elevation = 0x7f0703fe;
    public static final int mtrl_card_spacing = 0x7f0703ff;
    public static final int mtrl_chip_pressed_translation_z = 0x7f070400;
    public static final int mtrl_chip_text_size = 0x7f070401;
    public static final int mtrl_edittext_rectangle_top_offset = 0x7f070402;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f070403;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f070404;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f070405;
    public static final int mtrl_extended_fab_bottom_padding = 0x7f070406;
    public static final int mtrl_extended_fab_corner_radius = 0x7f070407;
    public static final int mtrl_extended_fab_disabled_elevation = 0x7f070408;
    public static final int mtrl_extended_fab_disabled_translation_z = 0x7f070409;
    public static final int mtrl_extended_fab_elevation = 0x7f07040a;
    public static final int mtrl_extended_fab_end_padding = 0x7f07040b;
    public static final int mtrl_extended_fab_end_padding_icon = 0x7f07040c;
    public static final int mtrl_extended_fab_icon_size = 0x7f07040d;
    public static final int mtrl_extended_fab_icon_text_spacing = 0x7f07040e;
    public static final int mtrl_extended_fab_min_height = 0x7f07040f;
    public static final int mtrl_extended_fab_min_width = 0x7f070410;
    public static final int mtrl_extended_fab_start_padding = 0x7f070411;
    public static final int mtrl_extended_fab_start_padding_icon = 0x7f070412;
    public static final int mtrl_extended_fab_top_padding = 0x7f070413;
    public static final int mtrl_extended_fab_translation_z_base = 0x7f070414;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f070415;
    public static final int mtrl_extended_fab_translation_z_pressed = 0x7f070416;
    public static final int mtrl_fab_elevation = 0x7f070417;
    public static final int mtrl_fab_min_touch_target = 0x7f070418;
    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f070419;
    public static final int mtrl_fab_translation_z_pressed = 0x7f07041a;
    /**
     * The ripple entries come as high_ and low_ sets with matching suffixes, each with its own
     * identifier. As with the other alpha-named fields, the returned value depends on the resource
     * and the getter, not on anything stored here.
     */
    public static final int mtrl_high_ripple_default_alpha = 0x7f07041b;
    public static final int mtrl_high_ripple_focused_alpha = 0x7f07041c;
    public static final int mtrl_high_ripple_hovered_alpha = 0x7f07041d;
    public static final int mtrl_high_ripple_pressed_alpha = 0x7f07041e;
    public static final int mtrl_large_touch_target = 0x7f07041f;
    public static final int mtrl_low_ripple_default_alpha = 0x7f070420;
    public static final int mtrl_low_ripple_focused_alpha = 0x7f070421;
    public static final int mtrl_low_ripple_hovered_alpha = 0x7f070422;
    public static final int mtrl_low_ripple_pressed_alpha = 0x7f070423;
    public static final int mtrl_min_touch_target_size = 0x7f070424;
    public static final int mtrl_navigation_elevation = 0x7f070427;
    public static final int mtrl_navigation_item_horizontal_padding = 0x7f070428;
    public static final int mtrl_navigation_item_icon_padding = 0x7f070429;
    public static final int mtrl_navigation_item_icon_size = 0x7f07042a;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f07042b;
    public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f07042c;
    public static final int mtrl_shape_corner_size_large_component = 0x7f070444;
    public static final int mtrl_shape_corner_size_medium_component = 0x7f070445;
    public static final int mtrl_shape_corner_size_small_component = 0x7f070446;
    public static final int mtrl_slider_halo_radius = 0x7f070447;
    public static final int mtrl_slider_label_padding = 0x7f070448;
    public static final int mtrl_slider_label_radius = 0x7f070449;
    public static final int mtrl_slider_label_square_side = 0x7f07044a;
    public static final int mtrl_slider_thumb_elevation = 0x7f07044b;
    public static final int mtrl_slider_thumb_radius = 0x7f07044c;
    public static final int mtrl_slider_track_height = 0x7f07044d;
    public static final int mtrl_slider_track_side_padding = 0x7f07044e;
    public static final int mtrl_slider_track_top = 0x7f07044f;
    public static final int mtrl_slider_widget_height = 0x7f070450;
    public static final int mtrl_snackbar_action_text_color_alpha = 0x7f070451;
    public static final int mtrl_snackbar_background_corner_radius = 0x7f070452;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f070453;
    public static final int mtrl_snackbar_margin = 0x7f070454;
    public static final int mtrl_switch_thumb_elevation = 0x7f070457;
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f070458;
    public static final int mtrl_textinput_box_corner_radius_small = 0x7f070459;
    public static final int mtrl_textinput_box_label_cutout_padding = 0x7f07045a;
    public static final int mtrl_textinput_box_stroke_width_default = 0x7f07045b;
    public static final int mtrl_textinput_box_stroke_width_focused = 0x7f07045c;
    public static final int mtrl_textinput_counter_margin_start = 0x7f07045d;
    public static final int mtrl_textinput_end_icon_margin_start = 0x7f07045e;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f07045f;
    public static final int mtrl_textinput_start_icon_margin_end = 0x7f070460;
    public static final int mtrl_toolbar_default_height = 0x7f070461;
    /**
     * Several mtrl_tooltip_ names use mixed case, such as arrowSize and minHeight. They are still
     * ordinary int identifiers and must be referenced exactly as spelled, since Java field names
     * are case-sensitive.
     */
    public static final int mtrl_tooltip_arrowSize = 0x7f070462;
    public static final int mtrl_tooltip_cornerSize = 0x7f070463;
    public static final int mtrl_tooltip_minHeight = 0x7f070464;
    public static final int mtrl_tooltip_minWidth = 0x7f070465;
    public static final int mtrl_tooltip_padding = 0x7f070466;
    public static final int mtrl_transition_shared_axis_slide_distance = 0x7f070467;
    /**
     * The notification_ group holds consecutive values from 0x7f07046a to 0x7f070478 with no
     * skipped numbers, unlike most other groups.
     */
    public static final int notification_action_icon_size = 0x7f07046a;
    public static final int notification_action_text_size = 0x7f07046b;
    public static final int notification_big_circle_margin = 0x7f07046c;
    public static final int notification_content_margin_start = 0x7f07046d;
    public static final int notification_large_icon_height = 0x7f07046e;
    public static final int notification_large_icon_width = 0x7f07046f;
    public static final int notification_main_column_padding_top = 0x7f070470;
    public static final int notification_media_narrow_margin = 0x7f070471;
    public static final int notification_right_icon_size = 0x7f070472;
    public static final int notification_right_side_padding_top = 0x7f070473;
    public static final int notification_small_icon_background_padding = 0x7f070474;
    public static final int notification_small_icon_size_as_large = 0x7f070475;
    public static final int notification_subtext_size = 0x7f070476;
    public static final int notification_top_pad = 0x7f070477;
    public static final int notification_top_pad_large_text = 0x7f070478;
    /**
     * The subtitle_ group starts after a jump from 0x7f070478 to 0x7f0704a0.
     */
    public static final int subtitle_corner_radius = 0x7f0704a0;
    public static final int subtitle_outline_width = 0x7f0704a1;
    public static final int subtitle_shadow_offset = 0x7f0704a2;
    public static final int subtitle_shadow_radius = 0x7f0704a3;
    /**
     * test_mtrl_calendar_day_cornerSize is listed apart from the mtrl_calendar_ entries because
     * the list follows name order, and names starting with test_ sort after those starting with
     * subtitle_.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 0x7f0704a6;
    /**
     * The tooltip_ group closes the list with consecutive values from 0x7f0704bb to 0x7f0704c2, so
     * tooltip_y_offset_touch holds the highest identifier in the class.
     */
    public static final int tooltip_corner_radius = 0x7f0704bb;
    public static final int tooltip_horizontal_padding = 0x7f0704bc;
    public static final int tooltip_margin = 0x7f0704bd;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f0704be;
    public static final int tooltip_precise_anchor_threshold = 0x7f0704bf;
    public static final int tooltip_vertical_padding = 0x7f0704c0;
    public static final int tooltip_y_offset_non_touch = 0x7f0704c1;
    public static final int tooltip_y_offset_touch = 0x7f0704c2;

    /**
     * The private constructor is the only constructor and has an empty body. It stops other code
     * from creating instances, so every field can only be read statically, as R$dimen.name.
     */
    private R$dimen() {
    }
}
