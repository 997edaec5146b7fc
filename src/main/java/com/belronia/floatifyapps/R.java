package com.belronia.floatifyapps;

public final class R {

    public static final class anim {
        public static int left_push_in = 2130771997;
        public static int left_push_out = 2130771998;
        public static int right_push_in = 2130772018;
        public static int right_push_out = 2130772019;
        public static int shake_anim = 2130772020;
        public static int slide_down = 2130772021;
        public static int slide_up = 2130772022;
        public static int top_push_out = 2130772023;

        private anim() {
        }
    }

    public static final class color {
        public static int background = 2131034141;
        public static int black = 2131034146;
        public static int blackBorderGray = 2131034147;
        public static int blue = 2131034148;
        public static int blue_darker = 2131034149;
        public static int colorAccent = 2131034168;
        public static int colorPrimary = 2131034169;
        public static int colorPrimaryDark = 2131034170;
        public static int counter_text_bg = 2131034182;
        public static int counter_text_color = 2131034183;
        public static int dark_green = 2131034184;
        public static int dialogColor = 2131034223;
        public static int editTextcolor = 2131034228;
        public static int gray1 = 2131034233;
        public static int gray2 = 2131034234;
        public static int green = 2131034235;
        public static int lightBlueMiddle3 = 2131034238;
        public static int list_background1 = 2131034239;
        public static int list_background2 = 2131034240;
        public static int list_background_middle = 2131034241;
        public static int list_background_pressed = 2131034242;
        public static int list_divider = 2131034243;
        public static int list_item_title = 2131034244;
        public static int navy_black = 2131034869;
        public static int navy_blue = 2131034870;
        public static int navy_bright = 2131034871;
        public static int navy_dark = 2131034872;
        public static int navy_light = 2131034873;
        public static int orange4 = 2131034877;
        public static int orange5 = 2131034878;
        public static int red = 2131034887;
        public static int textColor = 2131034900;
        public static int verticalLine = 2131034903;
        public static int white = 2131034904;
        public static int white1 = 2131034905;
        public static int white2 = 2131034906;
        public static int whiteBlue = 2131034907;
        public static int yellow = 2131034908;
        public static int yellowish = 2131034909;

        private color() {
        }
    }

    public static final class drawable {
        public static int alert_dialog_bg = 2131165305;
        public static int alert_dialog_bg2 = 2131165306;
        public static int alert_dialog_bg_connection = 2131165307;
        public static int alert_dialog_curved_bg = 2131165308;
        public static int alert_dialog_not_curved_bg = 2131165309;
        public static int background_splash = 2131165312;
        public static int button_bg_color = 2131165321;
        public static int close_icon = 2131165322;
        public static int close_icon2 = 2131165323;
        public static int customborder = 2131165343;
        public static int dialogue_theme = 2131165349;
        public static int floatify_apps_icon_168 = 2131165350;
        public static int ic_app_launch = 2131165353;
        public static int ic_app_stop = 2131165354;
        public static int ic_app_uninstall = 2131165355;
        public static int ic_dot_disable = 2131165365;
        public static int ic_dot_enable = 2131165366;
        public static int ic_info_icon_24 = 2131165367;
        public static int ic_menu_about = 2131165372;
        public static int ic_menu_about_app = 2131165373;
        public static int ic_menu_app_list = 2131165374;
        public static int ic_menu_arrow_down = 2131165375;
        public static int ic_menu_arrow_up = 2131165376;
        public static int ic_menu_copy = 2131165377;
        public static int ic_menu_delete = 2131165378;
        public static int ic_menu_exit = 2131165379;
        public static int ic_menu_home = 2131165380;
        public static int ic_menu_layer = 2131165381;
        public static int ic_menu_locker_disable = 2131165382;
        public static int ic_menu_locker_enable = 2131165383;
        public static int ic_menu_manual = 2131165384;
        public static int ic_menu_overlay = 2131165385;
        public static int ic_menu_policy_description = 2131165386;
        public static int ic_menu_rate = 2131165387;
        public static int ic_menu_reset = 2131165388;
        public static int ic_menu_screen_locker = 2131165389;
        public static int ic_menu_share = 2131165390;
        public static int ic_menu_sound = 2131165391;
        public static int ic_menu_yosidroid_play = 2131165392;
        public static int ic_notification_create_72 = 2131165397;
        public static int ic_notifications_disable_72 = 2131165398;
        public static int ic_notifications_enable_72 = 2131165399;
        public static int ic_remove_button_32_2 = 2131165400;
        public static int line1 = 2131165402;
        public static int mobile_icon = 2131165425;
        public static int progress_dialog_theme = 2131165477;
        public static int rate_star_icon = 2131165478;
        public static int rounded_button = 2131165479;
        public static int rounded_edittext = 2131165480;
        public static int roundedbuttongreen = 2131165481;
        public static int roundedbuttonred = 2131165482;
        public static int side_nav_bar = 2131165483;
        public static int spinner_alternate_color1 = 2131165484;
        public static int spinner_alternate_color2 = 2131165485;
        public static int spinner_alternate_color3 = 2131165486;
        public static int spinner_alternate_color4 = 2131165487;
        public static int three_integrated_background_color = 2131165489;
        public static int three_integrated_background_color7 = 2131165490;

        private drawable() {
        }
    }

    public static final class id {
        public static int Layout_Collapsed = 2131230725;
        public static int Layout_Expended = 2131230726;
        public static int LinearLayout_2 = 2131230727;
        public static int Logo_Icon = 2131230728;
        public static int MainParentRelativeLayout = 2131230730;
        public static int WebsiteLogoIcon = 2131230739;
        public static int Widget_Close_Icon = 2131230740;
        public static int about = 2131230741;
        public static int ad_view_container = 2131230799;
        public static int appBarLayout = 2131230813;
        public static int appListTitle = 2131230814;
        public static int appNameLayout = 2131230815;
        public static int applist = 2131230816;
        public static int btExtraFeature = 2131230840;
        public static int btGoFloating = 2131230841;
        public static int btn0 = 2131230842;
        public static int btn1 = 2131230843;
        public static int btn2 = 2131230844;
        public static int btn3 = 2131230845;
        public static int btn4 = 2131230846;
        public static int btn5 = 2131230847;
        public static int btn6 = 2131230848;
        public static int btn7 = 2131230849;
        public static int btn8 = 2131230850;
        public static int btn9 = 2131230851;
        public static int btnBriefManual = 2131230852;
        public static int btnChangePassCode = 2131230853;
        public static int btnCreateNotification = 2131230854;
        public static int btnDisable = 2131230855;
        public static int btnDisplay = 2131230856;
        public static int btnEnable = 2131230857;
        public static int btnExitApp = 2131230858;
        public static int btnForceStop = 2131230859;
        public static int btnGoToMainActivity = 2131230860;
        public static int btnHelpCreateNotification = 2131230861;
        public static int btnHelpDisable = 2131230862;
        public static int btnHelpEnable = 2131230863;
        public static int btnLaunch = 2131230864;
        public static int btnLayout = 2131230865;
        public static int btnNotificationFeature = 2131230866;
        public static int btnScreenLockFeature = 2131230867;
        public static int btnUninstall = 2131230868;
        public static int btnXout1 = 2131230869;
        public static int btnXout2 = 2131230870;
        public static int btnXout3 = 2131230871;
        public static int btn_cancel = 2131230872;
        public static int btn_clear = 2131230873;
        public static int btn_layout_wrapper = 2131230874;
        public static int btn_ok = 2131230875;
        public static int btn_space = 2131230876;
        public static int cardView = 2131230882;
        public static int checkBox = 2131230892;
        public static int disable_intro = 2131230939;
        public static int disable_subintro = 2131230940;
        public static int dot_1 = 2131230942;
        public static int dot_2 = 2131230943;
        public static int dot_3 = 2131230944;
        public static int dot_4 = 2131230945;
        public static int dot_layout = 2131230946;
        public static int drawer_layout = 2131230955;
        public static int exit = 2131230971;
        public static int floating_Close_Icon = 2131230988;
        public static int frameLayout = 2131230991;
        public static int frameLayoutForAppList = 2131230992;
        public static int hint_nickname = 2131231006;
        public static int image_lock = 2131231018;
        public static int imageview = 2131231019;
        public static int imgViewRemove = 2131231020;
        public static int input_layout_name = 2131231025;
        public static int input_layout_password = 2131231026;
        public static int input_name = 2131231027;
        public static int input_password = 2131231028;
        public static int instruction = 2131231029;
        public static int layoutForExtraFeatureButtons = 2131231039;
        public static int linearLayout = 2131231047;
        public static int lock_keypad = 2131231051;
        public static int nav_about = 2131231114;
        public static int nav_app_list = 2131231115;
        public static int nav_contact = 2131231116;
        public static int nav_exit = 2131231118;
        public static int nav_home = 2131231119;
        public static int nav_settings = 2131231121;
        public static int nav_share = 2131231122;
        public static int navigationView = 2131231123;
        public static int note_subtitle = 2131231139;
        public static int progressBar = 2131231179;
        public static int progressBarCircle = 2131231180;
        public static int radioFirstSound = 2131231184;
        public static int radioSecondSound = 2131231185;
        public static int radioSex = 2131231186;
        public static int rate_this_app = 2131231187;
        public static int recyclerview = 2131231190;
        public static int review_divider = 2131231193;
        public static int settings = 2131231224;
        public static int share = 2131231225;
        public static int spaceholder = 2131231243;
        public static int textView = 2131231291;
        public static int textView1 = 2131231292;
        public static int textView2 = 2131231293;
        public static int textView3 = 2131231294;
        public static int text_lock_screen_top = 2131231298;
        public static int title = 2131231306;
        public static int title_dialog_top = 2131231308;
        public static int title_dialog_top_sound = 2131231309;
        public static int toolbar = 2131231312;
        public static int topButtonsLayout = 2131231314;
        public static int topLayout1 = 2131231315;
        public static int topLayout2 = 2131231316;
        public static int topLayout3 = 2131231317;
        public static int tvInstruction = 2131231328;
        public static int tvStatus = 2131231329;
        public static int tv_reset_pass = 2131231330;
        public static int txt_review_message = 2131231331;
        public static int txt_review_title = 2131231332;
        public static int webview = 2131231348;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_about_app = 2131427356;
        public static int activity_lock_screen = 2131427357;
        public static int activity_main = 2131427358;
        public static int activity_wake_on_notification = 2131427359;
        public static int activity_yosidroid_app_list = 2131427360;
        public static int card_view_design = 2131427364;
        public static int card_view_design_floating = 2131427365;
        public static int card_view_lock_screen_raw = 2131427366;
        public static int custom_dialog_review = 2131427368;
        public static int dialog_confirm_disabling = 2131427384;
        public static int dialog_reset_passcode = 2131427385;
        public static int dialog_set_passcode = 2131427386;
        public static int dialog_set_screen = 2131427387;
        public static int floating_widget_layout = 2131427388;
        public static int floating_widget_layout_lock_screen = 2131427389;
        public static int main = 2131427397;
        public static int nav_header = 2131427444;
        public static int simple = 2131427463;
        public static int titleview = 2131427465;

        private layout() {
        }
    }

    public static final class menu {
        public static int drawer_view = 2131558400;
        public static int map_menu = 2131558401;
        public static int screen_locker_menu = 2131558402;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int floatify_apps_icon = 2131623936;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int push_sound_file = 2131755009;

        private raw() {
        }
    }

    public static final class string {
        public static int aboutUs = 2131820571;
        public static int action_settings = 2131820572;
        public static int appList = 2131820574;
        public static int app_list_title = 2131820575;
        public static int app_name = 2131820576;
        public static int app_update = 2131820577;
        public static int btn_gallery = 2131820585;
        public static int btn_sign_up = 2131820586;
        public static int cancelButton = 2131820594;
        public static int capture = 2131820595;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820600;
        public static int create_notification = 2131820620;
        public static int decode_sub_text = 2131820621;
        public static int decode_text = 2131820622;
        public static int default_web_client_id = 2131820623;
        public static int developer_name = 2131820625;
        public static int dialog_instruction = 2131820626;
        public static int dialog_title = 2131820627;
        public static int disable_hint_name = 2131820628;
        public static int disable_hint_password = 2131820629;
        public static int disable_intro = 2131820630;
        public static int disable_notification = 2131820631;
        public static int disable_subintro = 2131820632;
        public static int enable_notification = 2131820633;
        public static int err_msg_email = 2131820634;
        public static int err_msg_name = 2131820635;
        public static int err_msg_name_length = 2131820636;
        public static int err_msg_numeric = 2131820637;
        public static int err_msg_passcode = 2131820638;
        public static int error_no_yt_link = 2131820641;
        public static int ethio_menu_setting = 2131820642;
        public static int exit = 2131820643;
        public static int facebookBanner = 2131820647;
        public static int facebookInterstitial = 2131820648;
        public static int facebookNative = 2131820649;
        public static int firebase_database_url = 2131820653;
        public static int format = 2131820654;
        public static int gcm_defaultSenderId = 2131820655;
        public static int google_ad_app_id = 2131820656;
        public static int google_api_key = 2131820657;
        public static int google_app_id = 2131820658;
        public static int google_banner = 2131820659;
        public static int google_crash_reporting_api_key = 2131820660;
        public static int google_interstitial = 2131820661;
        public static int google_native = 2131820662;
        public static int google_storage_bucket = 2131820663;
        public static int guidance1 = 2131820664;
        public static int guidance2 = 2131820665;
        public static int has_screen_locker = 2131820666;
        public static int hint_email = 2131820668;
        public static int hint_name = 2131820669;
        public static int hint_password = 2131820670;
        public static int html = 2131820671;
        public static int instruction = 2131820673;
        public static int lock_screen_manual = 2131820675;
        public static int menu_about = 2131820714;
        public static int menu_app_list = 2131820715;
        public static int menu_bar_chart = 2131820716;
        public static int menu_casting = 2131820717;
        public static int menu_contact = 2131820718;
        public static int menu_exit = 2131820719;
        public static int menu_gallery = 2131820720;
        public static int menu_home = 2131820721;
        public static int menu_line_chart = 2131820722;
        public static int menu_manual = 2131820723;
        public static int menu_sample = 2131820724;
        public static int menu_settings = 2131820725;
        public static int menu_share = 2131820726;
        public static int menu_slideshow = 2131820727;
        public static int menu_tools = 2131820728;
        public static int menu_weekly_steps = 2131820729;
        public static int nav_header_desc = 2131820797;
        public static int nav_header_subtitle = 2131820798;
        public static int nav_header_title = 2131820799;
        public static int navigation_drawer_close = 2131820800;
        public static int navigation_drawer_open = 2131820801;
        public static int note_subtitle = 2131820802;
        public static int notification_listener_service = 2131820803;
        public static int notification_listener_service_explanation = 2131820804;
        public static int okButton = 2131820815;
        public static int print_notice = 2131820821;
        public static int project_id = 2131820822;
        public static int rateApp = 2131820823;
        public static int reset_btn_sign_up = 2131820824;
        public static int reset_err_msg_email = 2131820825;
        public static int reset_err_msg_name = 2131820826;
        public static int reset_err_msg_numeric = 2131820827;
        public static int reset_err_msg_passcode = 2131820828;
        public static int reset_hint_email = 2131820829;
        public static int reset_hint_myemail = 2131820830;
        public static int reset_hint_mynickname = 2131820831;
        public static int reset_hint_name = 2131820832;
        public static int reset_hint_password = 2131820833;
        public static int reset_note_subtitle = 2131820834;
        public static int reset_subtitle = 2131820835;
        public static int save_button = 2131820843;
        public static int screen_lock = 2131820844;
        public static int screen_off = 2131820845;
        public static int screen_on = 2131820846;
        public static int share = 2131820851;
        public static int share_image = 2131820852;
        public static int share_notice = 2131820853;
        public static int subtitle = 2131820857;
        public static int title_sound_setting = 2131820858;
        public static int wake_on_notification = 2131820859;
        public static int wake_on_notification_manual = 2131820860;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886091;
        public static int AppTheme_AppBarOverlay = 2131886092;
        public static int AppTheme_NoActionBar = 2131886093;
        public static int AppTheme_NoActionBarForSplash = 2131886094;
        public static int AppTheme_PopupOverlay = 2131886095;
        public static int CustomAlertDialogStyle = 2131886375;
        public static int CustomProgressBarTheme = 2131886376;
        public static int Divider = 2131886377;
        public static int MyButton = 2131886398;
        public static int MyPopupMenu = 2131886399;
        public static int ProgressDialogTheme = 2131886414;
        public static int SplashTheme = 2131886494;
        public static int Theme_AppCompat_Light_NoActionBar_FullScreen = 2131886641;
        public static int Theme_Transparent = 2131886724;
        public static int ThemeWithCorners = 2131886839;
        public static int ToolbarTheme = 2131886840;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132017154;

        private xml() {
        }
    }

    private R() {
    }
}
