/*
 * Holds layout resource identifiers as public static final int fields, with no methods or other
 * state. Values count up by one from 2131492864 through 2131492891, then continue in smaller runs
 * with gaps. Fields given a value inline are compile-time constants copied into callers, while
 * those set in static blocks are read from this class at runtime after it is initialized.
 */
package app.resources;

public final class LayoutIds {

    /**
     * Reading any blank final field of LayoutIds from another class runs every static block below
     * in one pass, so all fields are set before that first read returns.
     */
    public static final int abc_action_bar_title_item;

    static {
        abc_action_bar_title_item = 2131492864;
    }

    public static final int abc_action_bar_up_container = 2131492865;
    public static final int abc_action_menu_item_layout;

    static {
        abc_action_menu_item_layout = 2131492866;
    }

    public static final int abc_action_menu_layout;

    static {
        abc_action_menu_layout = 2131492867;
    }

    public static final int abc_action_mode_bar = 2131492868;
    public static final int abc_action_mode_close_item_material;

    static {
        abc_action_mode_close_item_material = 2131492869;
    }

    public static final int abc_activity_chooser_view = 2131492870;
    public static final int abc_activity_chooser_view_list_item = 2131492871;
    public static final int abc_alert_dialog_button_bar_material = 2131492872;
    public static final int abc_alert_dialog_material = 2131492873;
    public static final int abc_alert_dialog_title_material = 2131492874;
    public static final int abc_cascading_menu_item_layout;

    static {
        abc_cascading_menu_item_layout = 2131492875;
    }

    public static final int abc_dialog_title_material;

    static {
        abc_dialog_title_material = 2131492876;
    }

    public static final int abc_expanded_menu_layout;

    static {
        abc_expanded_menu_layout = 2131492877;
    }

    public static final int abc_list_menu_item_checkbox;

    static {
        abc_list_menu_item_checkbox = 2131492878;
    }

    public static final int abc_list_menu_item_icon;

    static {
        abc_list_menu_item_icon = 2131492879;
    }

    public static final int abc_list_menu_item_layout;

    static {
        abc_list_menu_item_layout = 2131492880;
    }

    public static final int abc_list_menu_item_radio;

    static {
        abc_list_menu_item_radio = 2131492881;
    }

    public static final int abc_popup_menu_header_item_layout;

    static {
        abc_popup_menu_header_item_layout = 2131492882;
    }

    public static final int abc_popup_menu_item_layout;

    static {
        abc_popup_menu_item_layout = 2131492883;
    }

    public static final int abc_screen_content_include = 2131492884;
    public static final int abc_screen_simple;

    static {
        abc_screen_simple = 2131492885;
    }

    public static final int abc_screen_simple_overlay_action_mode;

    static {
        abc_screen_simple_overlay_action_mode = 2131492886;
    }

    public static final int abc_screen_toolbar;

    static {
        abc_screen_toolbar = 2131492887;
    }

    public static final int abc_search_dropdown_item_icons_2line;

    static {
        abc_search_dropdown_item_icons_2line = 2131492888;
    }

    public static final int abc_search_view;

    static {
        abc_search_view = 2131492889;
    }

    public static final int abc_select_dialog_material = 2131492890;
    public static final int abc_tooltip;

    static {
        abc_tooltip = 2131492891;
    }

    /**
     * Jumps from 2131492891 to 2131492901, so the nine numbers in between have no field here.
     */
    public static final int custom_dialog = 2131492901;
    public static final int notification_action = 2131492920;
    public static final int notification_action_tombstone = 2131492921;
    public static final int notification_template_custom_big = 2131492922;
    public static final int notification_template_icon_group = 2131492923;
    public static final int notification_template_part_chronometer = 2131492924;
    public static final int notification_template_part_time = 2131492925;
    /**
     * The next run is 2131492943 to 2131492945, after notification_template_part_time ended at
     * 2131492925.
     */
    public static final int select_dialog_item_material = 2131492943;
    public static final int select_dialog_multichoice_material = 2131492944;
    public static final int select_dialog_singlechoice_material = 2131492945;
    /**
     * The last field, 2131492947, skips 2131492946. As a blank final it cannot be used as a switch
     * case label, unlike the inline select_dialog fields just above.
     */
    public static final int support_simple_spinner_dropdown_item;

    static {
        support_simple_spinner_dropdown_item = 2131492947;
    }

}
