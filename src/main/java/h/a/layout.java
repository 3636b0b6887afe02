/*
 * Maps names to int resource identifiers in the same 0xPPTTEEEE form, all with package byte 0x7f
 * and type byte 0x0c. Each field is a compile-time constant whose value must match the index the
 * resource table assigns. The gaps between runs are therefore real and must not be closed up.
 */
package h.a;

public final class layout {
    /**
     * Index 0x0000 begins the sequence; the abc_ run continues one step per field up to 0x001b
     * (27).
     */
    public static final int abc_action_bar_title_item = 0x7f0c0000;
    public static final int abc_action_bar_up_container = 0x7f0c0001;
    public static final int abc_action_menu_item_layout = 0x7f0c0002;
    public static final int abc_action_menu_layout = 0x7f0c0003;
    public static final int abc_action_mode_bar = 0x7f0c0004;
    public static final int abc_action_mode_close_item_material = 0x7f0c0005;
    public static final int abc_activity_chooser_view = 0x7f0c0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0c0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0c0008;
    public static final int abc_alert_dialog_material = 0x7f0c0009;
    public static final int abc_alert_dialog_title_material = 0x7f0c000a;
    public static final int abc_cascading_menu_item_layout = 0x7f0c000b;
    public static final int abc_dialog_title_material = 0x7f0c000c;
    public static final int abc_expanded_menu_layout = 0x7f0c000d;
    public static final int abc_list_menu_item_checkbox = 0x7f0c000e;
    public static final int abc_list_menu_item_icon = 0x7f0c000f;
    public static final int abc_list_menu_item_layout = 0x7f0c0010;
    public static final int abc_list_menu_item_radio = 0x7f0c0011;
    public static final int abc_popup_menu_header_item_layout = 0x7f0c0012;
    public static final int abc_popup_menu_item_layout = 0x7f0c0013;
    public static final int abc_screen_content_include = 0x7f0c0014;
    public static final int abc_screen_simple = 0x7f0c0015;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0c0016;
    public static final int abc_screen_toolbar = 0x7f0c0017;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0c0018;
    public static final int abc_search_view = 0x7f0c0019;
    public static final int abc_select_dialog_material = 0x7f0c001a;
    public static final int abc_tooltip = 0x7f0c001b;
    /**
     * Jumps from 0x1b to 0x2b (43), skipping 15 indices, so this value is not the previous one
     * plus one.
     */
    public static final int custom_dialog = 0x7f0c002b;
    public static final int notification_action = 0x7f0c0087;
    public static final int notification_action_tombstone = 0x7f0c0088;
    /**
     * Runs here are short: 0x87 and 0x88 (135, 136), then 0x8f and 0x90 (143, 144), then 0x94 and
     * 0x95 (148, 149).
     */
    public static final int notification_template_custom_big = 0x7f0c008f;
    public static final int notification_template_icon_group = 0x7f0c0090;
    public static final int notification_template_part_chronometer = 0x7f0c0094;
    public static final int notification_template_part_time = 0x7f0c0095;
    public static final int select_dialog_item_material = 0x7f0c009a;
    public static final int select_dialog_multichoice_material = 0x7f0c009b;
    public static final int select_dialog_singlechoice_material = 0x7f0c009c;
    /**
     * The last value, 0x9f (159), follows 0x9c (156) after a gap of two indices.
     */
    public static final int support_simple_spinner_dropdown_item = 0x7f0c009f;
}
