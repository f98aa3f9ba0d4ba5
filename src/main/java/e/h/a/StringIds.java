/*
 * Holds int ids of string resources, passed to methods such as getString, as Secure3DTimeout does
 * with operation_failed. Each value has to equal the id generated for the app's resources;
 * otherwise a lookup returns another text or throws Resources.NotFoundException.
 */
package e.h.a;

/**
 * Every field is static final and set from a literal, so the Java compiler copies these values
 * into each class that reads them; after changing one, recompile its users.
 */
public final class StringIds {

    public static final int status_bar_notification_info_overflow = 2131888641;

    public static final int abc_action_bar_home_description = 2131886081;

    public static final int abc_action_bar_up_description = 2131886082;

    public static final int abc_action_menu_overflow_description = 2131886083;

    public static final int abc_action_mode_done = 2131886084;

    public static final int abc_activity_chooser_view_see_all = 2131886085;

    public static final int abc_activitychooserview_choose_application = 2131886086;

    public static final int abc_capital_off = 2131886087;

    public static final int abc_capital_on = 2131886088;

    public static final int abc_search_hint = 2131886099;

    public static final int abc_searchview_description_clear = 2131886100;

    public static final int abc_searchview_description_query = 2131886101;

    public static final int abc_searchview_description_search = 2131886102;

    public static final int abc_searchview_description_submit = 2131886103;

    public static final int abc_searchview_description_voice = 2131886104;

    public static final int abc_shareactionprovider_share_with = 2131886105;

    public static final int abc_shareactionprovider_share_with_application = 2131886106;

    public static final int abc_toolbar_collapse_description = 2131886107;

    public static final int app_name = 2131886142;

    public static final int appbar_scrolling_view_behavior = 2131886145;

    public static final int bottom_sheet_behavior = 2131886250;

    public static final int search_menu_title = 2131888613;

    public static final int verifying_dots = 2131888684;

    public static final int character_counter_pattern = 2131886335;

    public static final int invalid_card_custom_name = 2131886763;

    public static final int card_number = 2131886324;

    public static final int custom_name = 2131886409;

    public static final int cvc = 2131886411;

    public static final int emboss_name = 2131886636;

    /**
     * Shown by Secure3DTimeout when a 3-D Secure page has not finished within 30 seconds.
     */
    public static final int operation_failed = 2131888447;

    public static final int enter_card_number = 2131886642;

    public static final int enter_cvc_code = 2131886644;

    public static final int enter_emboss_name = 2131886645;

    public static final int expiry_date = 2131886697;

    public static final int invalid_card_details = 2131886765;

    public static final int invalid_card_emboss_name = 2131886766;

    public static final int invalid_card_exp_date = 2131886767;

    public static final int invalid_card_pan = 2131886768;

    public static final int refund = 2131888561;

    public static final int mm_yy = 2131888362;

    public static final int invalid_card_cvc = 2131886764;

    public static final int update_stored_card = 2131888673;

    public static final int store_new_card = 2131888643;

    public static final int update_card = 2131888669;

    public static final int payment = 2131888471;

    public static final int pay = 2131888466;

    public static final int enter_custom_name = 2131886643;

    public static final int store_card = 2131888642;

}
