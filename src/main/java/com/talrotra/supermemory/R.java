package com.talrotra.supermemory;

public final class R {
    public static final class anim {
        public static final int cycle = 0x7f040000;
        public static final int scale_anim_in = 0x7f040001;
        public static final int scale_anim_in_fast = 0x7f040002;
        public static final int scale_anim_in_slow = 0x7f040003;
        public static final int scale_anim_out_fast = 0x7f040004;
        public static final int shake = 0x7f040005;
        public static final int slide_from_bottom_top = 0x7f040006;
        public static final int slide_from_top = 0x7f040007;
    }
    public static final class attr {
        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
        public static final int buttonBarButtonStyle = 0x7f010012;
        public static final int buttonBarStyle = 0x7f010011;
        public static final int cameraBearing = 0x7f010004;
        public static final int cameraTargetLat = 0x7f010005;
        public static final int cameraTargetLng = 0x7f010006;
        public static final int cameraTilt = 0x7f010007;
        public static final int cameraZoom = 0x7f010008;
        public static final int mapType = 0x7f010003;
        public static final int uiCompass = 0x7f010009;
        public static final int uiRotateGestures = 0x7f01000a;
        public static final int uiScrollGestures = 0x7f01000b;
        public static final int uiTiltGestures = 0x7f01000c;
        public static final int uiZoomControls = 0x7f01000d;
        public static final int uiZoomGestures = 0x7f01000e;
        public static final int useViewLifecycle = 0x7f01000f;
        public static final int zOrderOnTop = 0x7f010010;
    }
    public static final class color {
        public static final int black_overlay = 0x7f06000a;
        public static final int common_action_bar_splitter = 0x7f060009;
        public static final int common_signin_btn_dark_text_default = 0x7f060000;
        public static final int common_signin_btn_dark_text_disabled = 0x7f060002;
        public static final int common_signin_btn_dark_text_focused = 0x7f060003;
        public static final int common_signin_btn_dark_text_pressed = 0x7f060001;
        public static final int common_signin_btn_default_background = 0x7f060008;
        public static final int common_signin_btn_light_text_default = 0x7f060004;
        public static final int common_signin_btn_light_text_disabled = 0x7f060006;
        public static final int common_signin_btn_light_text_focused = 0x7f060007;
        public static final int common_signin_btn_light_text_pressed = 0x7f060005;
        public static final int common_signin_btn_text_dark = 0x7f06000f;
        public static final int common_signin_btn_text_light = 0x7f060010;
        public static final int dialog_bg = 0x7f06000e;
        public static final int orange = 0x7f06000d;
        public static final int starbg = 0x7f06000c;
        public static final int white = 0x7f06000b;
    }

    public static final class drawable {
        public static final int angel = 0x7f020000;
        public static final int angel_big = 0x7f020001;
        public static final int angel_small = 0x7f020002;
        public static final int back = 0x7f020003;
        public static final int back_blue = 0x7f020004;
        public static final int back_green = 0x7f020005;
        public static final int back_org = 0x7f020006;
        public static final int back_pur = 0x7f020007;
        public static final int badman = 0x7f020008;
        public static final int bomb = 0x7f020009;
        public static final int bomb_tool = 0x7f02000a;
        public static final int btn = 0x7f02000b;
        public static final int btn_bg = 0x7f02000c;
        public static final int classic = 0x7f02000d;
        public static final int clock = 0x7f02000e;
        public static final int common_signin_btn_icon_dark = 0x7f02000f;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f020010;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020011;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020012;
        public static final int common_signin_btn_icon_disabled_light = 0x7f020013;
        public static final int common_signin_btn_icon_focus_dark = 0x7f020014;
        public static final int common_signin_btn_icon_focus_light = 0x7f020015;
        public static final int common_signin_btn_icon_light = 0x7f020016;
        public static final int common_signin_btn_icon_normal_dark = 0x7f020017;
        public static final int common_signin_btn_icon_normal_light = 0x7f020018;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f020019;
        public static final int common_signin_btn_icon_pressed_light = 0x7f02001a;
        public static final int common_signin_btn_text_dark = 0x7f02001b;
        public static final int common_signin_btn_text_disabled_dark = 0x7f02001c;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f02001d;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f02001e;
        public static final int common_signin_btn_text_disabled_light = 0x7f02001f;
        public static final int common_signin_btn_text_focus_dark = 0x7f020020;
        public static final int common_signin_btn_text_focus_light = 0x7f020021;
        public static final int common_signin_btn_text_light = 0x7f020022;
        public static final int common_signin_btn_text_normal_dark = 0x7f020023;
        public static final int common_signin_btn_text_normal_light = 0x7f020024;
        public static final int common_signin_btn_text_pressed_dark = 0x7f020025;
        public static final int common_signin_btn_text_pressed_light = 0x7f020026;
        public static final int death = 0x7f020027;
        public static final int devil = 0x7f020028;
        public static final int devil_big = 0x7f020029;
        public static final int devil_small = 0x7f02002a;
        public static final int dialogbg = 0x7f02002b;
        public static final int gamebg1 = 0x7f02002c;
        public static final int ic_launcher = 0x7f02002d;
        public static final int ic_plusone_medium_off_client = 0x7f02002e;
        public static final int ic_plusone_small_off_client = 0x7f02002f;
        public static final int ic_plusone_standard_off_client = 0x7f020030;
        public static final int ic_plusone_tall_off_client = 0x7f020031;
        public static final int icon_menu = 0x7f020032;
        public static final int img1 = 0x7f020033;
        public static final int img10 = 0x7f020034;
        public static final int img11 = 0x7f020035;
        public static final int img12 = 0x7f020036;
        public static final int img13 = 0x7f020037;
        public static final int img14 = 0x7f020038;
        public static final int img15 = 0x7f020039;
        public static final int img16 = 0x7f02003a;
        public static final int img17 = 0x7f02003b;
        public static final int img18 = 0x7f02003c;
        public static final int img19 = 0x7f02003d;
        public static final int img2 = 0x7f02003e;
        public static final int img20 = 0x7f02003f;
        public static final int img21 = 0x7f020040;
        public static final int img3 = 0x7f020041;
        public static final int img4 = 0x7f020042;
        public static final int img5 = 0x7f020043;
        public static final int img6 = 0x7f020044;
        public static final int img7 = 0x7f020045;
        public static final int img8 = 0x7f020046;
        public static final int img9 = 0x7f020047;
        public static final int img_bg = 0x7f020048;
        public static final int level_title = 0x7f020049;
        public static final int lock = 0x7f02004a;
        public static final int lose_face = 0x7f02004b;
        public static final int menu_bg = 0x7f02004c;
        public static final int minus = 0x7f02004d;
        public static final int move_bg = 0x7f02004e;
        public static final int moves = 0x7f02004f;
        public static final int music_off = 0x7f020050;
        public static final int music_on = 0x7f020051;
        public static final int num_0 = 0x7f020052;
        public static final int num_00 = 0x7f020053;
        public static final int num_01 = 0x7f020054;
        public static final int num_02 = 0x7f020055;
        public static final int num_03 = 0x7f020056;
        public static final int num_04 = 0x7f020057;
        public static final int num_05 = 0x7f020058;
        public static final int num_06 = 0x7f020059;
        public static final int num_07 = 0x7f02005a;
        public static final int num_08 = 0x7f02005b;
        public static final int num_09 = 0x7f02005c;
        public static final int num_1 = 0x7f02005d;
        public static final int num_2 = 0x7f02005e;
        public static final int num_3 = 0x7f02005f;
        public static final int num_4 = 0x7f020060;
        public static final int num_5 = 0x7f020061;
        public static final int num_6 = 0x7f020062;
        public static final int num_7 = 0x7f020063;
        public static final int num_8 = 0x7f020064;
        public static final int num_9 = 0x7f020065;
        public static final int num_minus = 0x7f020066;
        public static final int open_all = 0x7f020067;
        public static final int open_some = 0x7f020068;
        public static final int passed = 0x7f020069;
        public static final int plus = 0x7f02006a;
        public static final int score_square = 0x7f02006b;
        public static final int shape = 0x7f02006c;
        public static final int star0 = 0x7f02006d;
        public static final int star1 = 0x7f02006e;
        public static final int star2 = 0x7f02006f;
        public static final int star3 = 0x7f020070;
        public static final int timing = 0x7f020071;
        public static final int win_face = 0x7f020072;
    }

    public static final class id {
        public static final int back_btn = 0x7f07001b;
        public static final int banner = 0x7f070013;
        public static final int bgImage = 0x7f070027;
        public static final int cross_level_btn = 0x7f070017;
        public static final int end_num = 0x7f070032;
        public static final int exit_btn = 0x7f070019;
        public static final int game_board = 0x7f070012;
        public static final int hybrid = 0x7f070004;
        public static final int level_menu = 0x7f07001a;
        public static final int level_name = 0x7f070005;
        public static final int level_num = 0x7f070007;
        public static final int level_table = 0x7f07001d;
        public static final int level_ten = 0x7f070006;
        public static final int main_menu = 0x7f070015;
        public static final int mbstph_app_icon = 0x7f07002b;
        public static final int mbstph_desc = 0x7f07002e;
        public static final int mbstph_download = 0x7f070030;
        public static final int mbstph_love_flag = 0x7f07002d;
        public static final int mbstph_soure = 0x7f07002f;
        public static final int mbstph_title = 0x7f07002c;
        public static final int menu_icon = 0x7f070016;
        public static final int minus_num = 0x7f070011;
        public static final int miss_btn = 0x7f070008;
        public static final int move = 0x7f07000f;
        public static final int move_icon = 0x7f07000e;
        public static final int music_btn = 0x7f070014;
        public static final int next_or_again = 0x7f070026;
        public static final int none = 0x7f070000;
        public static final int normal = 0x7f070001;
        public static final int numImage = 0x7f070028;
        public static final int numImage2 = 0x7f070029;
        public static final int open_all_btn = 0x7f07000c;
        public static final int open_some_btn = 0x7f07000a;
        public static final int result_face = 0x7f070020;
        public static final int result_message = 0x7f07001f;
        public static final int result_star = 0x7f070025;
        public static final int satellite = 0x7f070002;
        public static final int score = 0x7f070010;
        public static final int starImage = 0x7f07002a;
        public static final int symbol = 0x7f070034;
        public static final int table_title = 0x7f07001c;
        public static final int terrain = 0x7f070003;
        public static final int text_all_num = 0x7f07000d;
        public static final int text_bomb_num = 0x7f070009;
        public static final int text_message = 0x7f070021;
        public static final int text_moves = 0x7f070023;
        public static final int text_score = 0x7f070024;
        public static final int text_some_num = 0x7f07000b;
        public static final int text_time = 0x7f070022;
        public static final int time_bar = 0x7f070031;
        public static final int time_level_btn = 0x7f070018;
        public static final int time_tips = 0x7f070033;
        public static final int tip_ge = 0x7f070036;
        public static final int tip_ten = 0x7f070035;
        public static final int view_dialog = 0x7f07001e;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f090000;
    }

    public static final class layout {
        public static final int activity_level_game = 0x7f030000;
        public static final int activity_main = 0x7f030001;
        public static final int dialog_view = 0x7f030002;
        public static final int level_item = 0x7f030003;
        public static final int mbappss_mbstph = 0x7f030004;
        public static final int row_item = 0x7f030005;
        public static final int time_level_game = 0x7f030006;
    }

    public static final class raw {
        public static final int alarm = 0x7f050000;
        public static final int angel = 0x7f050001;
        public static final int badman = 0x7f050002;
        public static final int bomb = 0x7f050003;
        public static final int button = 0x7f050004;
        public static final int choose = 0x7f050005;
        public static final int death = 0x7f050006;
        public static final int devil = 0x7f050007;
        public static final int died = 0x7f050008;
        public static final int item2 = 0x7f050009;
        public static final int lose = 0x7f05000a;
        public static final int match = 0x7f05000b;
        public static final int move = 0x7f05000c;
        public static final int music_back = 0x7f05000d;
        public static final int music_menu = 0x7f05000e;
        public static final int openall = 0x7f05000f;
        public static final int opensome = 0x7f050010;
        public static final int readygo = 0x7f050011;
        public static final int score = 0x7f050012;
        public static final int select = 0x7f050013;
        public static final int timeout = 0x7f050014;
        public static final int timer_warning = 0x7f050015;
        public static final int win = 0x7f050016;
    }

    public static final class string {
        public static final int app_name = 0x7f08001a;
        public static final int auth_client_needs_enabling_title = 0x7f080015;
        public static final int auth_client_needs_installation_title = 0x7f080016;
        public static final int auth_client_needs_update_title = 0x7f080017;
        public static final int auth_client_play_services_err_notification_msg = 0x7f080018;
        public static final int auth_client_requested_by_msg = 0x7f080019;
        public static final int auth_client_using_bad_version_title = 0x7f080014;
        public static final int back = 0x7f080021;
        public static final int common_google_play_services_enable_button = 0x7f080006;
        public static final int common_google_play_services_enable_text = 0x7f080005;
        public static final int common_google_play_services_enable_title = 0x7f080004;
        public static final int common_google_play_services_install_button = 0x7f080003;
        public static final int common_google_play_services_install_text_phone = 0x7f080001;
        public static final int common_google_play_services_install_text_tablet = 0x7f080002;
        public static final int common_google_play_services_install_title = 0x7f080000;
        public static final int common_google_play_services_invalid_account_text = 0x7f08000c;
        public static final int common_google_play_services_invalid_account_title = 0x7f08000b;
        public static final int common_google_play_services_network_error_text = 0x7f08000a;
        public static final int common_google_play_services_network_error_title = 0x7f080009;
        public static final int common_google_play_services_unknown_issue = 0x7f08000d;
        public static final int common_google_play_services_unsupported_date_text = 0x7f080010;
        public static final int common_google_play_services_unsupported_text = 0x7f08000f;
        public static final int common_google_play_services_unsupported_title = 0x7f08000e;
        public static final int common_google_play_services_update_button = 0x7f080011;
        public static final int common_google_play_services_update_text = 0x7f080008;
        public static final int common_google_play_services_update_title = 0x7f080007;
        public static final int common_signin_button_text = 0x7f080012;
        public static final int common_signin_button_text_long = 0x7f080013;
        public static final int dummy_button = 0x7f08001b;
        public static final int dummy_content = 0x7f08001c;
        public static final int emigrated = 0x7f08001d;
        public static final int exit = 0x7f080020;
        public static final int next = 0x7f080022;
        public static final int setting = 0x7f08001f;
        public static final int time = 0x7f080024;
        public static final int timing = 0x7f08001e;
        public static final int try_again = 0x7f080023;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int ButtonBar = 0x7f0a0003;
        public static final int ButtonBarButton = 0x7f0a0004;
        public static final int Cart = 0x7f0a0005;
        public static final int FullscreenActionBarStyle = 0x7f0a000a;
        public static final int FullscreenTheme = 0x7f0a0002;
        public static final int TipNum = 0x7f0a0006;
        public static final int ToolItem = 0x7f0a0007;
        public static final int ToolItem2 = 0x7f0a0008;
        public static final int dialog = 0x7f0a0009;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0x00000000;
        public static final int AdsAttrs_adSizes = 0x00000001;
        public static final int AdsAttrs_adUnitId = 0x00000002;
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 0x00000001;
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0x00000000;
        public static final int MapAttrs_cameraBearing = 0x00000001;
        public static final int MapAttrs_cameraTargetLat = 0x00000002;
        public static final int MapAttrs_cameraTargetLng = 0x00000003;
        public static final int MapAttrs_cameraTilt = 0x00000004;
        public static final int MapAttrs_cameraZoom = 0x00000005;
        public static final int MapAttrs_mapType = 0x00000000;
        public static final int MapAttrs_uiCompass = 0x00000006;
        public static final int MapAttrs_uiRotateGestures = 0x00000007;
        public static final int MapAttrs_uiScrollGestures = 0x00000008;
        public static final int MapAttrs_uiTiltGestures = 0x00000009;
        public static final int MapAttrs_uiZoomControls = 0x0000000a;
        public static final int MapAttrs_uiZoomGestures = 0x0000000b;
        public static final int MapAttrs_useViewLifecycle = 0x0000000c;
        public static final int MapAttrs_zOrderOnTop = 0x0000000d;
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int[] ButtonBarContainerTheme = {
            0x7f010011, 0x7f010012
        };
        public static final int[] MapAttrs = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
    }
}
