package com.velvonex.gintv;

/**
 * Статические ссылки на ресурсы приложения.
 */
public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int channel_focused = 0x7f06002f;
        public static int channel_pressed = 0x7f060030;
    }

    public static final class dimen {
        private dimen() {}
        public static int catalog_row_height = 0x7f070055;
        public static int catalog_text_size = 0x7f070056;
        public static int category_text_size = 0x7f070057;
        public static int channel_logo_size = 0x7f070058;
        public static int channel_text_size = 0x7f070059;
        public static int loading_indicator_size = 0x7f0700c5;
        public static int menu_text_size = 0x7f07026f;
        public static int search_button_width = 0x7f070345;
        public static int settings_panel_margin_horizontal = 0x7f070346;
        public static int settings_row_height = 0x7f070347;
    }

    public static final class drawable {
        private drawable() {}
        public static int banner_tv = 0x7f080079;
        public static int bg_quick_action_item = 0x7f08007a;
        public static int bg_quick_actions_panel = 0x7f08007b;
        public static int category_selector = 0x7f080084;
        public static int channel_selector = 0x7f080085;
        public static int dialog_background = 0x7f08008b;
        public static int exit_button_selector = 0x7f08008c;
        public static int focusable_button = 0x7f0800de;
        public static int focusable_field = 0x7f0800df;
        public static int ic_launcher = 0x7f0800ea;
        public static int ic_launcher_background = 0x7f0800eb;
        public static int ic_launcher_foreground = 0x7f0800ec;
        public static int ic_launcher_round = 0x7f0800ed;
        public static int ic_tv_placeholder = 0x7f0800f6;
        public static int media_library_button = 0x7f08010d;
        public static int pin_action_bg = 0x7f080141;
        public static int pin_dialog_bg = 0x7f080142;
        public static int pin_key_bg = 0x7f080143;
        public static int pin_slot_bg = 0x7f080144;
        public static int search_input_selector = 0x7f080145;
        public static int settings_button = 0x7f080146;
        public static int spinner_dropdown_item_selector = 0x7f080147;
        public static int spinner_popup_background = 0x7f080148;
        public static int tv_banner = 0x7f08014c;
    }

    public static final class id {
        private id() {}
        public static int adultPinInput = 0x7f0a0045;
        public static int adultPinStatus = 0x7f0a0046;
        public static int archiveTimeText = 0x7f0a004e;
        public static int backButton = 0x7f0a0055;
        public static int browserSettingsButton = 0x7f0a005d;
        public static int btnFavoriteAction = 0x7f0a005e;
        public static int btnReportAction = 0x7f0a005f;
        public static int bufferMode = 0x7f0a0060;
        public static int catalogHelpText = 0x7f0a0064;
        public static int catalogPanel = 0x7f0a0065;
        public static int catalogVersionText = 0x7f0a0066;
        public static int categoryCount = 0x7f0a0067;
        public static int categoryList = 0x7f0a0068;
        public static int categoryPanel = 0x7f0a0069;
        public static int channelList = 0x7f0a0071;
        public static int channelLogo = 0x7f0a0072;
        public static int channelName = 0x7f0a0073;
        public static int channelNumber = 0x7f0a0074;
        public static int channelPanel = 0x7f0a0075;
        public static int channelSearchButton = 0x7f0a0076;
        public static int checkUpdateButton = 0x7f0a0077;
        public static int clockDate = 0x7f0a007f;
        public static int contactsButton = 0x7f0a0084;
        public static int deviceHardwareIdText = 0x7f0a009b;
        public static int deviceHardwareIdTitle = 0x7f0a009c;
        public static int deviceIdCard = 0x7f0a009d;
        public static int deviceIdStatusContainer = 0x7f0a009e;
        public static int deviceIdStatusIcon = 0x7f0a009f;
        public static int deviceIdStatusLabel = 0x7f0a00a0;
        public static int epgArchiveBadge = 0x7f0a00bc;
        public static int epgHeaderTitle = 0x7f0a00bd;
        public static int epgList = 0x7f0a00be;
        public static int epgPanel = 0x7f0a00bf;
        public static int epgTime = 0x7f0a00c0;
        public static int epgTitle = 0x7f0a00c1;
        public static int errorEmoji = 0x7f0a00c2;
        public static int errorHint = 0x7f0a00c3;
        public static int errorPanel = 0x7f0a00c4;
        public static int errorText = 0x7f0a00c5;
        public static int exitBtnNo = 0x7f0a00c7;
        public static int exitBtnYes = 0x7f0a00c8;
        public static int exitButton = 0x7f0a00c9;
        public static int exitDialogSubtitle = 0x7f0a00ca;
        public static int exitDialogTitle = 0x7f0a00cb;
        public static int familyPinCard = 0x7f0a0102;
        public static int familyPinTitle = 0x7f0a0103;
        public static int favoriteIndicator = 0x7f0a0104;
        public static int favoriteMoveControls = 0x7f0a0105;
        public static int favoriteMoveDown = 0x7f0a0106;
        public static int favoriteMoveUp = 0x7f0a0107;
        public static int fontSizeMode = 0x7f0a0117;
        public static int headerPanel = 0x7f0a0123;
        public static int leftActionPanel = 0x7f0a013c;
        public static int navigationOverlay = 0x7f0a0181;
        public static int noSubCheckButton = 0x7f0a018b;
        public static int noSubDetailsText = 0x7f0a018c;
        public static int noSubPinCode = 0x7f0a018d;
        public static int noSubSettingsButton = 0x7f0a018e;
        public static int noSubscriptionPanel = 0x7f0a018f;
        public static int openMediaLibraryButton = 0x7f0a0198;
        public static int pairingCode = 0x7f0a01aa;
        public static int pairingPanel = 0x7f0a01ab;
        public static int permanentDevicePin = 0x7f0a01b6;
        public static int pinActionRow = 0x7f0a01b8;
        public static int pinDialogRoot = 0x7f0a01b9;
        public static int pinDialogTitle = 0x7f0a01ba;
        public static int pinKey0 = 0x7f0a01bb;
        public static int pinKey1 = 0x7f0a01bc;
        public static int pinKey2 = 0x7f0a01bd;
        public static int pinKey3 = 0x7f0a01be;
        public static int pinKey4 = 0x7f0a01bf;
        public static int pinKey5 = 0x7f0a01c0;
        public static int pinKey6 = 0x7f0a01c1;
        public static int pinKey7 = 0x7f0a01c2;
        public static int pinKey8 = 0x7f0a01c3;
        public static int pinKey9 = 0x7f0a01c4;
        public static int pinKeyBackspace = 0x7f0a01c5;
        public static int pinKeyCancel = 0x7f0a01c6;
        public static int pinKeyRow1 = 0x7f0a01c7;
        public static int pinKeyRow2 = 0x7f0a01c8;
        public static int pinSlot1 = 0x7f0a01c9;
        public static int pinSlot2 = 0x7f0a01ca;
        public static int pinSlot3 = 0x7f0a01cb;
        public static int pinSlot4 = 0x7f0a01cc;
        public static int pinSlotsContainer = 0x7f0a01cd;
        public static int pinStatusText = 0x7f0a01ce;
        public static int playerBottomBar = 0x7f0a01cf;
        public static int playerVersionText = 0x7f0a01d0;
        public static int playerView = 0x7f0a01d1;
        public static int playlistDialogCancel = 0x7f0a01d2;
        public static int playlistDialogList = 0x7f0a01d3;
        public static int playlistDialogTitle = 0x7f0a01d4;
        public static int playlistInfoCard = 0x7f0a01d5;
        public static int playlistInfoText = 0x7f0a01d6;
        public static int playlistItemCheck = 0x7f0a01d7;
        public static int playlistItemText = 0x7f0a01d8;
        public static int playlistLoadingIndicator = 0x7f0a01d9;
        public static int playlistTypeMode = 0x7f0a01da;
        public static int playlistTypeTitle = 0x7f0a01db;
        public static int previewChannelTitle = 0x7f0a01e0;
        public static int previewEpgEmpty = 0x7f0a01e1;
        public static int previewEpgList = 0x7f0a01e2;
        public static int programPanel = 0x7f0a01e3;
        public static int programProgress = 0x7f0a01e4;
        public static int programTitle = 0x7f0a01e5;
        public static int progressBar = 0x7f0a01e6;
        public static int reconfigureButton = 0x7f0a01eb;
        public static int reloadPlaylistButton = 0x7f0a01ed;
        public static int requestAdminButton = 0x7f0a01ef;
        public static int retryButton = 0x7f0a01f0;
        public static int rewindHintPanel = 0x7f0a01f2;
        public static int rewindHintRow1 = 0x7f0a01f3;
        public static int rewindHintRow2 = 0x7f0a01f4;
        public static int rewindHintRow3 = 0x7f0a01f5;
        public static int rewindHintTitle = 0x7f0a01f6;
        public static int saveAdultPinButton = 0x7f0a01fd;
        public static int searchDialogBtnClear = 0x7f0a0208;
        public static int searchDialogBtnSearch = 0x7f0a0209;
        public static int searchDialogInput = 0x7f0a020a;
        public static int settingsBackButton = 0x7f0a0218;
        public static int settingsButton = 0x7f0a0219;
        public static int settingsFooterSignature = 0x7f0a021a;
        public static int settingsPanel = 0x7f0a021b;
        public static int statusPanel = 0x7f0a0239;
        public static int statusText = 0x7f0a023a;
        public static int subscriptionStatusText = 0x7f0a0240;
        public static int topInfoPanel = 0x7f0a0267;
        public static int tvFavoriteAction = 0x7f0a0275;
        public static int tvReportAction = 0x7f0a0276;
        public static int updateBtnLater = 0x7f0a027b;
        public static int updateBtnNow = 0x7f0a027c;
        public static int updateDialogMessage = 0x7f0a027d;
        public static int updateDialogTitle = 0x7f0a027e;
        public static int versionText = 0x7f0a0280;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 0x7f0d001c;
        public static int activity_player = 0x7f0d001d;
        public static int category_list_item = 0x7f0d001e;
        public static int channel_list_item = 0x7f0d001f;
        public static int dialog_adult_pin = 0x7f0d0030;
        public static int dialog_channel_search = 0x7f0d0031;
        public static int dialog_exit_confirm = 0x7f0d0032;
        public static int dialog_select_playlist = 0x7f0d0033;
        public static int dialog_update_confirm = 0x7f0d0034;
        public static int epg_list_item = 0x7f0d0035;
        public static int playlist_dialog_item = 0x7f0d0084;
        public static int spinner_dropdown_item = 0x7f0d0088;
        public static int spinner_item = 0x7f0d0089;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_background = 0x7f0f0001;
        public static int ic_launcher_foreground = 0x7f0f0002;
        public static int ic_launcher_round = 0x7f0f0003;
    }

    public static final class plurals {
        private plurals() {}
        public static int channels_loaded = 0x7f100000;
    }

    public static final class string {
        private string() {}
        public static int activation_required = 0x7f11001b;
        public static int admin_request_sent = 0x7f11001c;
        public static int administrator = 0x7f11001d;
        public static int adult_channel = 0x7f11001e;
        public static int adult_pin_custom_status = 0x7f11001f;
        public static int adult_pin_default_status = 0x7f110020;
        public static int adult_pin_hint = 0x7f110021;
        public static int adult_pin_incorrect = 0x7f110022;
        public static int adult_pin_invalid = 0x7f110023;
        public static int adult_pin_save_failed = 0x7f110024;
        public static int adult_pin_saved = 0x7f110025;
        public static int adult_remember_hour = 0x7f110026;
        public static int all_contacts = 0x7f110027;
        public static int allow_updates_hint = 0x7f110028;
        public static int already_latest_version = 0x7f110029;
        public static int android_settings = 0x7f11002a;
        public static int app_name = 0x7f11002c;
        public static int back = 0x7f11002e;
        public static int browser_connected = 0x7f110035;
        public static int buffer_fast = 0x7f110036;
        public static int buffer_large = 0x7f110037;
        public static int buffer_stable = 0x7f110038;
        public static int cancel = 0x7f110040;
        public static int catalog_help_favorites = 0x7f110041;
        public static int catalog_help_general = 0x7f110042;
        public static int catalog_version_format = 0x7f110043;
        public static int channel_search_button = 0x7f110044;
        public static int channel_search_hint = 0x7f110045;
        public static int channel_unavailable = 0x7f110046;
        public static int check_for_updates = 0x7f11004a;
        public static int checking_updates = 0x7f11004b;
        public static int code_unavailable = 0x7f11004d;
        public static int configuration_incomplete = 0x7f11004e;
        public static int contacting_pairing_server = 0x7f11004f;
        public static int contacts = 0x7f110050;
        public static int creating_code = 0x7f110051;
        public static int device_hardware_id_title = 0x7f110052;
        public static int edit_in_browser = 0x7f110053;
        public static int error_switch_channel_hint = 0x7f110056;
        public static int exit_button = 0x7f110057;
        public static int exit_confirmation_subtitle = 0x7f110058;
        public static int exit_confirmation_title = 0x7f110059;
        public static int family_pin_change_title = 0x7f110091;
        public static int family_pin_hint = 0x7f110092;
        public static int family_pin_invalid = 0x7f110093;
        public static int family_pin_save_failed = 0x7f110094;
        public static int family_pin_saved = 0x7f110095;
        public static int family_pin_title = 0x7f110096;
        public static int favorite_added = 0x7f110097;
        public static int favorite_help = 0x7f110098;
        public static int favorite_removed = 0x7f110099;
        public static int first_load_hint = 0x7f11009a;
        public static int font_size_default = 0x7f11009b;
        public static int font_size_large = 0x7f11009c;
        public static int font_size_medium = 0x7f11009d;
        public static int font_size_small = 0x7f11009e;
        public static int font_size_xlarge = 0x7f11009f;
        public static int footer_signature = 0x7f1100a0;
        public static int hold_back_to_exit = 0x7f1100a2;
        public static int loading_channels = 0x7f1100a5;
        public static int media_all_genres = 0x7f1100cc;
        public static int media_any_year = 0x7f1100cd;
        public static int media_cartoons = 0x7f1100ce;
        public static int media_empty = 0x7f1100cf;
        public static int media_library_button = 0x7f1100d0;
        public static int media_load_failed = 0x7f1100d1;
        public static int media_loading = 0x7f1100d2;
        public static int media_movies = 0x7f1100d3;
        public static int media_series = 0x7f1100d4;
        public static int media_tv_shows = 0x7f1100d5;
        public static int missing_stream_url = 0x7f1100d6;
        public static int no = 0x7f110115;
        public static int open_channel = 0x7f110116;
        public static int open_media_library = 0x7f110117;
        public static int pairing_admin_hint = 0x7f110118;
        public static int pairing_failed = 0x7f110119;
        public static int pairing_poll_retry = 0x7f11011a;
        public static int pairing_title = 0x7f11011b;
        public static int permanent_device_pin = 0x7f110121;
        public static int playlist_forced_reload = 0x7f110122;
        public static int playlist_load_failed = 0x7f110123;
        public static int playlist_type_full = 0x7f110124;
        public static int playlist_type_header = 0x7f110125;
        public static int playlist_type_ru = 0x7f110126;
        public static int playlist_type_ru_cz = 0x7f110127;
        public static int playlist_type_ru_ua_cz = 0x7f110128;
        public static int playlist_type_test = 0x7f110129;
        public static int playlist_variant_switching = 0x7f11012a;
        public static int preview_adult_locked = 0x7f11012b;
        public static int preview_epg_empty = 0x7f11012c;
        public static int preview_epg_unavailable = 0x7f11012d;
        public static int program_guide = 0x7f11012e;
        public static int reconfigure = 0x7f11012f;
        public static int reload_playlist = 0x7f110130;
        public static int retry = 0x7f110131;
        public static int save_adult_pin = 0x7f110132;
        public static int save_family_pin = 0x7f110133;
        public static int select_channel_preview = 0x7f110138;
        public static int select_playlist_dialog_title = 0x7f110139;
        public static int settings_button = 0x7f11013a;
        public static int stream_error = 0x7f11013e;
        public static int subscription_active_format = 0x7f11013f;
        public static int subscription_expired_format = 0x7f110140;
        public static int subscription_forever = 0x7f110141;
        public static int subscription_trial_format = 0x7f110142;
        public static int unknown_error = 0x7f110143;
        public static int update_available = 0x7f110144;
        public static int update_check_failed = 0x7f110145;
        public static int update_default_notes = 0x7f110146;
        public static int update_downloading = 0x7f110147;
        public static int update_failed = 0x7f110148;
        public static int update_later = 0x7f110149;
        public static int update_now = 0x7f11014a;
        public static int version_format = 0x7f11014b;
        public static int waiting_for_browser = 0x7f11014c;
        public static int yes = 0x7f11014d;
    }

    public static final class style {
        private style() {}
        public static int Theme_GinTV = 0x7f12024c;
        public static int Theme_GinTV_Dialog = 0x7f12024d;
        public static int Widget_GinTV_Button = 0x7f120363;
        public static int Widget_GinTV_DropDownItem = 0x7f120364;
        public static int Widget_GinTV_SpinnerItem = 0x7f120365;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 0x7f140000;
    }
}
