package app.ninja.browser;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int accent = 0x7f050019;
        public static int accent_ink = 0x7f05001a;
        public static int accent_soft = 0x7f05001d;
        public static int divider = 0x7f05005c;
        public static int error_text = 0x7f05005f;
        public static int ic_launcher_background = 0x7f050064;
        public static int muted = 0x7f0502f3;
        public static int overlay_bg = 0x7f0502f6;
        public static int primary = 0x7f0502f7;
        public static int primary_dark = 0x7f0502f8;
        public static int sheet_handle = 0x7f050307;
        public static int surface = 0x7f050308;
        public static int surface_muted = 0x7f050309;
        public static int surface_soft = 0x7f05030a;
        public static int text_primary = 0x7f050311;
        public static int text_secondary = 0x7f050312;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_bottom_sheet = 0x7f070079;
        public static int bg_card = 0x7f07007a;
        public static int bg_find_bar = 0x7f07007b;
        public static int bg_home = 0x7f07007c;
        public static int bg_home_search = 0x7f07007d;
        public static int bg_icon_chip = 0x7f07007e;
        public static int bg_icon_chip_white = 0x7f07007f;
        public static int bg_icon_circle = 0x7f070080;
        public static int bg_pill = 0x7f070081;
        public static int bg_sheet_handle = 0x7f070082;
        public static int bg_tab_badge = 0x7f070083;
        public static int bg_url_bar = 0x7f070084;
        public static int ic_arrow_back = 0x7f070092;
        public static int ic_arrow_forward = 0x7f070094;
        public static int ic_bookmark = 0x7f070095;
        public static int ic_chevron = 0x7f07009c;
        public static int ic_close = 0x7f07009f;
        public static int ic_delete = 0x7f0700a0;
        public static int ic_desktop = 0x7f0700a1;
        public static int ic_download = 0x7f0700a2;
        public static int ic_find = 0x7f0700a3;
        public static int ic_history = 0x7f0700a4;
        public static int ic_home = 0x7f0700a5;
        public static int ic_info = 0x7f0700a6;
        public static int ic_launcher_foreground = 0x7f0700a8;
        public static int ic_menu = 0x7f0700ac;
        public static int ic_plus = 0x7f0700b1;
        public static int ic_reload = 0x7f0700b2;
        public static int ic_search = 0x7f0700b3;
        public static int ic_settings = 0x7f0700b5;
        public static int ic_share = 0x7f0700b6;
        public static int ic_shield = 0x7f0700b7;
        public static int ic_tabs = 0x7f0700b8;
        public static int logo_ninja = 0x7f0700ba;
    }

    public static final class id {
        private id() {}

        public static int bottomBar = 0x7f08005e;
        public static int btnActivate = 0x7f080063;
        public static int btnBack = 0x7f080064;
        public static int btnBookmark = 0x7f080065;
        public static int btnCountry = 0x7f080066;
        public static int btnFindClose = 0x7f080067;
        public static int btnFindNext = 0x7f080068;
        public static int btnFindPrev = 0x7f080069;
        public static int btnForward = 0x7f08006a;
        public static int btnHome = 0x7f08006b;
        public static int btnMenu = 0x7f08006c;
        public static int btnReactivate = 0x7f08006d;
        public static int btnReload = 0x7f08006e;
        public static int btnTabs = 0x7f08006f;
        public static int checkText = 0x7f08007d;
        public static int connectionCard = 0x7f08008a;
        public static int contentContainer = 0x7f08008e;
        public static int errorText = 0x7f0800c4;
        public static int findBar = 0x7f0800ce;
        public static int findCount = 0x7f0800cf;
        public static int findInput = 0x7f0800d0;
        public static int flagText = 0x7f0800d7;
        public static int homeConnectionTitle = 0x7f0800eb;
        public static int homeNoRecent = 0x7f0800ec;
        public static int homeQuick1 = 0x7f0800ed;
        public static int homeQuick2 = 0x7f0800ee;
        public static int homeQuick3 = 0x7f0800ef;
        public static int homeQuick4 = 0x7f0800f0;
        public static int homeRecentTabs = 0x7f0800f1;
        public static int homeSearch = 0x7f0800f2;
        public static int homeSearchGo = 0x7f0800f3;
        public static int keyInput = 0x7f080106;
        public static int licenseInfo = 0x7f08010c;
        public static int listCountries = 0x7f080110;
        public static int nameText = 0x7f08014f;
        public static int overlay = 0x7f080175;
        public static int overlayActivate = 0x7f080176;
        public static int overlayDismiss = 0x7f080177;
        public static int overlayPickCountry = 0x7f080178;
        public static int overlayProgress = 0x7f080179;
        public static int overlayRetry = 0x7f08017a;
        public static int overlayText = 0x7f08017b;
        public static int progress = 0x7f08018c;
        public static int progressBar = 0x7f08018d;
        public static int rotateRow = 0x7f080199;
        public static int rotateValue = 0x7f08019a;
        public static int shell = 0x7f0801b6;
        public static int startPage = 0x7f0801d2;
        public static int statusBarScrim = 0x7f0801d7;
        public static int tabBadge = 0x7f0801dd;
        public static int topBar = 0x7f080202;
        public static int urlBar = 0x7f080214;
        public static int webContainer = 0x7f08021f;
    }

    public static final class layout {
        private layout() {}

        public static int activity_activation = 0x7f0b001c;
        public static int activity_country = 0x7f0b001d;
        public static int activity_main = 0x7f0b001e;
        public static int activity_settings = 0x7f0b001f;
        public static int item_country = 0x7f0b0032;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;
    }

    public static final class string {
        private string() {}

        public static int activation_button = 0x7f0f001b;
        public static int activation_desc = 0x7f0f001c;
        public static int activation_key_hint = 0x7f0f001d;
        public static int activation_loading = 0x7f0f001e;
        public static int activation_title = 0x7f0f001f;
        public static int app_name = 0x7f0f0021;
        public static int back = 0x7f0f0023;
        public static int bookmark_added = 0x7f0f0024;
        public static int bookmark_removed = 0x7f0f0025;
        public static int bookmarks_empty = 0x7f0f0026;
        public static int bookmarks_title = 0x7f0f0027;
        public static int cancel = 0x7f0f0035;
        public static int clear_all = 0x7f0f0039;
        public static int clear_data_confirm = 0x7f0f003a;
        public static int clear_data_done = 0x7f0f003b;
        public static int clear_data_message = 0x7f0f003c;
        public static int clear_data_title = 0x7f0f003d;
        public static int clear_history = 0x7f0f003e;
        public static int connection_country = 0x7f0f0040;
        public static int connection_endpoint = 0x7f0f0041;
        public static int connection_node = 0x7f0f0042;
        public static int connection_note = 0x7f0f0043;
        public static int connection_protocol = 0x7f0f0044;
        public static int connection_title = 0x7f0f0045;
        public static int country_empty = 0x7f0f0046;
        public static int country_loading = 0x7f0f0047;
        public static int country_nodes = 0x7f0f0048;
        public static int country_title = 0x7f0f0049;
        public static int downloads_soon_title = 0x7f0f004a;
        public static int find_hint = 0x7f0f0050;
        public static int find_next = 0x7f0f0051;
        public static int find_no_results = 0x7f0f0052;
        public static int find_prev = 0x7f0f0053;
        public static int find_results = 0x7f0f0054;
        public static int forward = 0x7f0f0055;
        public static int history_empty = 0x7f0f0057;
        public static int history_title = 0x7f0f0058;
        public static int home_connection = 0x7f0f0059;
        public static int home_connection_hint = 0x7f0f005a;
        public static int home_connection_node = 0x7f0f005b;
        public static int home_connection_ready = 0x7f0f005c;
        public static int home_connection_wait = 0x7f0f005d;
        public static int home_no_recent = 0x7f0f005e;
        public static int home_quick_links = 0x7f0f005f;
        public static int home_recent_tabs = 0x7f0f0060;
        public static int home_search_hint = 0x7f0f0061;
        public static int home_tagline = 0x7f0f0062;
        public static int max_tabs = 0x7f0f008b;
        public static int menu = 0x7f0f008c;
        public static int menu_bookmarks = 0x7f0f008d;
        public static int menu_clear = 0x7f0f008e;
        public static int menu_connection = 0x7f0f008f;
        public static int menu_desktop = 0x7f0f0090;
        public static int menu_desktop_off = 0x7f0f0091;
        public static int menu_desktop_on = 0x7f0f0092;
        public static int menu_downloads = 0x7f0f0093;
        public static int menu_downloads_soon = 0x7f0f0094;
        public static int menu_find = 0x7f0f0095;
        public static int menu_history = 0x7f0f0096;
        public static int menu_new_tab = 0x7f0f0097;
        public static int menu_section_app = 0x7f0f0098;
        public static int menu_section_browse = 0x7f0f0099;
        public static int menu_section_data = 0x7f0f009a;
        public static int menu_settings = 0x7f0f009b;
        public static int menu_share = 0x7f0f009c;
        public static int menu_version = 0x7f0f009d;
        public static int overlay_activate = 0x7f0f00dc;
        public static int overlay_connecting = 0x7f0f00dd;
        public static int overlay_dismiss = 0x7f0f00de;
        public static int overlay_need_activation = 0x7f0f00df;
        public static int overlay_pick_country = 0x7f0f00e0;
        public static int overlay_proxy_failed = 0x7f0f00e1;
        public static int overlay_retry = 0x7f0f00e2;
        public static int overlay_rotating = 0x7f0f00e3;
        public static int overlay_unsupported = 0x7f0f00e4;
        public static int reload = 0x7f0f00ea;
        public static int reload_error = 0x7f0f00eb;
        public static int rotate_12h = 0x7f0f00ec;
        public static int rotate_1d = 0x7f0f00ed;
        public static int rotate_1h = 0x7f0f00ee;
        public static int rotate_2h = 0x7f0f00ef;
        public static int rotate_30m = 0x7f0f00f0;
        public static int rotate_3d = 0x7f0f00f1;
        public static int rotate_6h = 0x7f0f00f2;
        public static int rotate_done = 0x7f0f00f3;
        public static int rotate_failed_keep = 0x7f0f00f4;
        public static int rotate_never = 0x7f0f00f5;
        public static int settings = 0x7f0f00fa;
        public static int settings_auto_rotate = 0x7f0f00fb;
        public static int settings_auto_rotate_hint = 0x7f0f00fc;
        public static int settings_auto_rotate_value = 0x7f0f00fd;
        public static int settings_device = 0x7f0f00fe;
        public static int settings_expires = 0x7f0f00ff;
        public static int settings_license = 0x7f0f0100;
        public static int settings_reactivate = 0x7f0f0101;
        public static int settings_rotate_dialog = 0x7f0f0102;
        public static int settings_title = 0x7f0f0103;
        public static int settings_version = 0x7f0f0104;
        public static int share_error = 0x7f0f0105;
        public static int sheet_empty_icon = 0x7f0f0106;
        public static int tab_empty_subtitle = 0x7f0f010a;
        public static int tab_home_title = 0x7f0f010b;
        public static int tabs_close = 0x7f0f010c;
        public static int tabs_count = 0x7f0f010d;
        public static int tabs_empty = 0x7f0f010e;
        public static int tabs_new = 0x7f0f010f;
        public static int tabs_open = 0x7f0f0110;
        public static int tabs_selected = 0x7f0f0111;
        public static int tabs_title = 0x7f0f0112;
        public static int url_hint = 0x7f0f0113;
    }

    public static final class style {
        private style() {}

        public static int Theme_NinjaBrowser = 0x7f100274;
    }
}
