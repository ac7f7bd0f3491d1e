/*
 * Static configuration read across the app: a database name, server endpoints built from one base
 * URL, image folder URLs, preference key names, a first-run flag and tab titles. Every field is
 * public static and not final, so any class can reassign one. The URL_* strings are concatenated
 * once at class initialisation, so a later change to BASE_URL leaves them unchanged.
 */
package com.miderex.welmelix.utils;

public class Constants {

    public static String db_name = "db_prodent";
    public static String App_Short_Link = "";
    public static String App_Phone_No = "";

    public static String BASE_URL = System.getProperty("panel.url", "http://www.panel-host.example/app/webroot/api/");
    /**
     * Built in declaration order from the BASE_URL value at initialisation, not looked up on each
     * use.
     */
    public static String URL_REGISTER_USER = BASE_URL + "Register_user.php";
    public static String URL_UPDATE_DEVICE_INFO = BASE_URL + "update_udid.php";
    public static String URL_ANALYTICS = BASE_URL + "set_analytics.php";
    public static String URL_GET_BRANCHES = BASE_URL + "get_branches.php";
    public static String URL_UPDATE_BRANCH = BASE_URL + "update_user_branch.php";
    public static String URL_GET_TABS = BASE_URL + "get_tabs.php";
    public static String URL_GET_SERVICES = BASE_URL + "get_menus.php";
    public static String URL_GET_GALLERY = BASE_URL + "get_gallery_images.php";
    public static String URL_GET_OFFERS = BASE_URL + "get_offers.php";
    public static String URL_GET_INFO = BASE_URL + "get_information.php";
    public static String URL_BOOKING = BASE_URL + "booking.php";
    public static String UR_GET_REFERRALS = BASE_URL + "get_referrals.php";
    public static String URL_GET_VOUCHERS = BASE_URL + "get_All_vouchers.php";
    public static String URL_GENERATE_WELCOME_VOUCHER = BASE_URL + "generate_Welcome_voocher.php";
    public static String URL_GENERATE_LOYALTY_VOUCHER = BASE_URL + "generate_Loylity_voucher.php";
    public static String URL_DELETE_VOUCHER = BASE_URL + "delete_vouchers.php";
    /**
     * A fixed address that does not derive from BASE_URL, so panel.url does not affect it.
     */
    public static String URL_FB_TEST = "http://www.social-page.example/pages/sample-page?ref=hl";

    /**
     * Image folders are fixed strings, so setting panel.url moves the API endpoints but not these.
     */
    public static String IMAGES_MENU_DEF_URL = "http://www.panel-host.example/app/webroot/img/menu/";
    public static String IMAGES_GALLERY_DEF_URL = "http://www.panel-host.example/app/webroot/img/gallery/";
    public static String IMAGES_OFFERS_DEF_URL = "http://www.panel-host.example/app/webroot/img/offers/";

    public static String GOOGLE_SENDER_ID = "YOUR_GOOGLE_SENDER_ID"; // Place here your Google project id

    public static String GCM_PREF = "gcmPref";
    public static String PREF_KEY_SCANNED_COUNT = "scanned_count";
    public static String PREF_KEY_USER_ID = "userId";
    public static String PREF_KEY_APP_SHORT_LINK = "app_short_link";
    public static String PREF_KEY_APP_PHONE_NO = "app_phone_no";
    public static String PREF_KEY_WELCOME_REWARD = "has_received_welcome_reward";
    public static String PREF_KEY_SHOW_REFERRAL_DIALOG = "show_refferal_code_dialog";
    public static String PREF_KEY_NAME = "name";
    public static String PREF_KEY_EMAIL = "email";
    public static String PREF_KEY_PHONE = "phone";
    public static String PREF_KEY_ADDRESS = "address";

    public static String PREF_KEY_IS_FIRST_TIME = "is_first_time";

    public static String PREF_KEY_BRANCH_ID = "selected_branch_id";
    public static String PREF_KEY_BRANCH_NAME = "selected_branch_name";
    public static String PREF_KEY_IS_SINGLE_BRANCH = "is_single_branche";
    public static String PREF_KEY_IS_BRANCH_UPDATED_TO_SERVER = "is_branch_updated_to_server";

    public static String PREF_KEY_GCM_REG_ID = "gcmDevId";
    public static String PREF_KEY_WEB_VIEW_ENABLED = "is_web_view_enabled";
    public static String PREF_KEY_WEB_VIEW_URL = "web_view_url";
    public static String PREF_KEY_IS_LOYALTY_AVAILABLE = "is_loyalty_available";
    public static String PREF_KEY_IS_SHARE_AVAILABLE = "is_share_available";
    public static String PREF_KEY_LOYALTY_TEXT = "loyalty_coupon_text";
    public static String PREF_KEY_REFERRAL_TEXT = "referral_reward_text";
    public static String PREF_KEY_WELCOME_REWARD_TEXT = "welcome_reward_text";
    public static String PREF_KEY_TARGETED_DOWNLOADS = "targeted_downloads";

    /**
     * An in-memory flag rather than a preference key; it starts as false again whenever the class
     * is initialised in a new process.
     */
    public static boolean isFirstTime = false;

    public static String PREF_KEY_TABS_DATA = "tabsContent";
    public static String PREF_KEY_SERVICES_DATA = "servicesContent";
    public static String PREF_KEY_OFFERS_DATA = "offersContent";
    public static String PREF_KEY_INFO_DATA = "informationContent";
    public static String PREF_KEY_VOUCHER_DATA = "allVouchers";
    public static String PREF_KEY_BRANCH_DATA = "branchData";

    public static String TAB_HOME = "Home";
    public static String TAB_SERVICES = "Services";
    public static String TAB_OFFERS = "Offers";
    public static String TAB_GALLERY = "Gallery";
    public static String TAB_REQUESTS = "Requests";
}
