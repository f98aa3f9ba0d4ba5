/*
 * Holds int ids of views, passed to findViewById, as both progress hiders do with progress_bar.
 * Each value has to equal the id generated for the app's layouts, or the lookup finds a different
 * view or none.
 */
package e.h.a;

/**
 * Every field is static final and set from a literal, so the Java compiler copies these values
 * into each class that reads them; after changing one, recompile its users.
 */
public final class ViewIds {

    public static final int search_badge = 2131363028;

    public static final int action0 = 2131361847;

    public static final int action_bar = 2131361856;

    public static final int action_bar_activity_content = 2131361857;

    public static final int action_bar_container = 2131361858;

    public static final int action_bar_root = 2131361859;

    public static final int action_bar_spinner = 2131361860;

    public static final int action_bar_subtitle = 2131361861;

    public static final int action_bar_title = 2131361862;

    public static final int action_container = 2131361863;

    public static final int action_context_bar = 2131361864;

    public static final int action_divider = 2131361865;

    public static final int action_image = 2131361866;

    public static final int action_menu_divider = 2131361867;

    public static final int action_menu_presenter = 2131361868;

    public static final int action_mode_bar = 2131361869;

    public static final int action_mode_bar_stub = 2131361870;

    public static final int action_mode_close_button = 2131361871;

    public static final int action_text = 2131361876;

    public static final int actions = 2131361877;

    public static final int activity_chooser_view_content = 2131361880;

    public static final int add = 2131361882;

    public static final int alertTitle = 2131361917;

    public static final int all = 2131361919;

    public static final int always = 2131361921;

    public static final int auto = 2131361956;

    public static final int beginning = 2131361976;

    public static final int bottom = 2131362012;

    public static final int search_bar = 2131363029;

    public static final int buttonPanel = 2131362029;

    public static final int cancel_action = 2131362065;

    public static final int center = 2131362098;

    public static final int center_horizontal = 2131362099;

    public static final int center_vertical = 2131362100;

    public static final int checkbox = 2131362113;

    public static final int chronometer = 2131362122;

    public static final int clip_horizontal = 2131362129;

    public static final int clip_vertical = 2131362130;

    public static final int collapseActionView = 2131362138;

    public static final int contentPanel = 2131362165;

    public static final int custom = 2131362195;

    public static final int customPanel = 2131362197;

    public static final int decor_content_parent = 2131362225;

    public static final int default_activity_button = 2131362229;

    public static final int design_bottom_sheet = 2131362238;

    public static final int design_menu_item_action_area = 2131362239;

    public static final int design_menu_item_action_area_stub = 2131362240;

    public static final int design_menu_item_text = 2131362241;

    public static final int design_navigation_view = 2131362242;

    public static final int disableHome = 2131362252;

    public static final int edit_query = 2131362313;

    public static final int emboss_name_layout = 2131362319;

    public static final int end = 2131362322;

    public static final int end_padder = 2131362323;

    public static final int enterAlways = 2131362326;

    public static final int enterAlwaysCollapsed = 2131362327;

    public static final int exitUntilCollapsed = 2131362338;

    public static final int expand_activities_button = 2131362342;

    public static final int expanded_menu = 2131362343;

    public static final int fill = 2131362358;

    public static final int fill_horizontal = 2131362359;

    public static final int fill_vertical = 2131362360;

    public static final int fixed = 2131362369;

    public static final int home = 2131362434;

    public static final int homeAsUp = 2131362435;

    public static final int icon = 2131362438;

    public static final int icon_group = 2131362441;

    public static final int ifRoom = 2131362448;

    public static final int image = 2131362454;

    public static final int info = 2131362456;

    public static final int item_touch_helper_previous_elevation = 2131362479;

    public static final int largeLabel = 2131362489;

    public static final int left = 2131362503;

    public static final int line1 = 2131362512;

    public static final int line3 = 2131362513;

    public static final int listMode = 2131362518;

    public static final int list_item = 2131362519;

    public static final int media_actions = 2131362593;

    public static final int middle = 2131362601;

    public static final int mini = 2131362608;

    public static final int multiply = 2131362642;

    public static final int navigation_header_container = 2131362666;

    public static final int never = 2131362670;

    public static final int none = 2131362681;

    public static final int normal = 2131362682;

    public static final int notification_background = 2131362688;

    public static final int notification_main_column = 2131362689;

    public static final int notification_main_column_container = 2131362690;

    public static final int parallax = 2131362714;

    public static final int parentPanel = 2131362716;

    public static final int pin = 2131362801;

    public static final int progress_circular = 2131362851;

    public static final int progress_horizontal = 2131362852;

    public static final int radio = 2131362888;

    public static final int right = 2131363000;

    public static final int right_icon = 2131363001;

    public static final int right_side = 2131363002;

    public static final int screen = 2131363018;

    public static final int scroll = 2131363021;

    public static final int scrollIndicatorDown = 2131363022;

    public static final int scrollIndicatorUp = 2131363023;

    public static final int scrollView = 2131363024;

    public static final int scrollable = 2131363025;

    public static final int search_button = 2131363030;

    public static final int search_close_btn = 2131363031;

    public static final int search_edit_frame = 2131363032;

    public static final int search_go_btn = 2131363033;

    public static final int search_mag_icon = 2131363034;

    public static final int search_plate = 2131363035;

    public static final int search_src_text = 2131363036;

    public static final int search_voice_btn = 2131363037;

    public static final int select_dialog_listview = 2131363057;

    public static final int shortcut = 2131363076;

    public static final int showCustom = 2131363077;

    public static final int showHome = 2131363078;

    public static final int showTitle = 2131363079;

    public static final int smallLabel = 2131363089;

    public static final int snackbar_action = 2131363091;

    public static final int snackbar_text = 2131363092;

    public static final int snap = 2131363093;

    public static final int spacer = 2131363099;

    public static final int split_action_bar = 2131363103;

    public static final int src_atop = 2131363107;

    public static final int src_in = 2131363108;

    public static final int src_over = 2131363109;

    public static final int start = 2131363122;

    public static final int status_bar_latest_event_content = 2131363134;

    public static final int submenuarrow = 2131363142;

    public static final int submit_area = 2131363146;

    public static final int tabMode = 2131363157;

    public static final int text = 2131363178;

    public static final int text2 = 2131363179;

    public static final int textSpacerNoButtons = 2131363199;

    public static final int time = 2131363218;

    public static final int title = 2131363227;

    public static final int title_layout = 2131363235;

    public static final int title_template = 2131363236;

    public static final int toolbar = 2131363240;

    public static final int top = 2131363242;

    public static final int topPanel = 2131363246;

    public static final int touch_outside = 2131363252;

    public static final int transition_current_scene = 2131363255;

    public static final int transition_scene_layoutid_cache = 2131363258;

    public static final int up = 2131363299;

    public static final int useLogo = 2131363306;

    public static final int view_offset_helper = 2131363348;

    public static final int withText = 2131363373;

    public static final int wrap_content = 2131363382;

    public static final int title_bar = 2131363234;

    public static final int back_button = 2131361963;

    public static final int button_title = 2131362030;

    public static final int custom_logo = 2131362199;

    public static final int custom_name_edt = 2131362200;

    public static final int custom_name_layout = 2131362201;

    public static final int custom_name_title = 2131362202;

    public static final int custom_name_underline = 2131362203;

    public static final int cvc_edt = 2131362205;

    public static final int cvc_title = 2131362206;

    public static final int cvc_underline = 2131362207;

    public static final int emboss_name_edt = 2131362318;

    public static final int emboss_name_title = 2131362320;

    public static final int emboss_name_underline = 2131362321;

    public static final int exp_date_edt = 2131362339;

    public static final int exp_date_title = 2131362340;

    public static final int exp_date_underline = 2131362341;

    public static final int logos = 2131362549;

    public static final int pan_edt = 2131362711;

    public static final int pan_title = 2131362712;

    public static final int pan_underline = 2131362713;

    public static final int pay_button = 2131362736;

    /**
     * Read by RefundProgressHider and StoreCardProgressHider; if the current layout has no view
     * with this id, findViewById returns null and the setVisibility call throws
     * NullPointerException.
     */
    public static final int progress_bar = 2131362850;

    public static final int toolbar_title_text_view = 2131363241;

    public static final int url_text = 2131363305;

    public static final int verifying_text = 2131363332;

    public static final int web_view = 2131363355;

    public static final int web_view_progress_bar = 2131363356;

    public static final int activity_body = 2131361879;

    public static final int payments_text = 2131362752;

    public static final int powered_by_text = 2131362822;

}
