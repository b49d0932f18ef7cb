package kr.nordedor.android.omok;

public final class R {
	public static final class attr {
		public static final int adSize = 0x7f010000;
		public static final int adSizes = 0x7f010001;
		public static final int adUnitId = 0x7f010002;
		public static final int channel_id = 0x7f010006;
		public static final int circleCrop = 0x7f010005;
		public static final int imageAspectRatio = 0x7f010004;
		public static final int imageAspectRatioAdjust = 0x7f010003;
		public static final int test = 0x7f010007;
	}

	public static final class color {
		public static final int background = 0x7f060000;
		public static final int chat_background = 0x7f060001;
		public static final int chat_text = 0x7f060002;
		public static final int current_stone = 0x7f060003;
		public static final int omok_background = 0x7f060004;
		public static final int omok_room_button = 0x7f060005;
		public static final int ranking_highlight_text = 0x7f060006;
		public static final int room_background = 0x7f060007;
		public static final int room_notice_text = 0x7f060008;
		public static final int room_text = 0x7f060009;
		public static final int room_usage_text = 0x7f06000a;
		public static final int text = 0x7f06000b;
		public static final int warning_background = 0x7f06000c;
	}

	public static final class drawable {
		public static final int bg = 0x7f020000;
		public static final int black = 0x7f020001;
		public static final int button_normal = 0x7f020002;
		public static final int button_pressed = 0x7f020003;
		public static final int icon = 0x7f020004;
		public static final int icon_bt = 0x7f020005;
		public static final int information = 0x7f020006;
		public static final int selector_button_background = 0x7f020007;
		public static final int white = 0x7f020008;
	}

	public static final class id {
		public static final int adView = 0x7f090013;
		public static final int adjust_height = 0x7f090000;
		public static final int adjust_width = 0x7f090001;
		public static final int auto_focus = 0x7f09003d;
		public static final int auto_focus_off = 0x7f09003f;
		public static final int auto_focus_on = 0x7f09003e;
		public static final int bluetooth = 0x7f090054;
		public static final int bluetooth_off = 0x7f090056;
		public static final int bluetooth_on = 0x7f090055;
		public static final int board = 0x7f090011;
		public static final int board_11 = 0x7f090033;
		public static final int board_15 = 0x7f090032;
		public static final int board_19 = 0x7f090031;
		public static final int button_create_normal_room = 0x7f090026;
		public static final int button_create_secret_room = 0x7f090028;
		public static final int button_enter_normal_room = 0x7f090027;
		public static final int button_enter_secret_room = 0x7f090029;
		public static final int button_how = 0x7f090058;
		public static final int button_omok_room = 0x7f090057;
		public static final int button_pass = 0x7f09000f;
		public static final int button_play_again = 0x7f09000d;
		public static final int button_ranking = 0x7f09002a;
		public static final int button_record = 0x7f090059;
		public static final int button_refresh = 0x7f09002b;
		public static final int button_scale = 0x7f09000e;
		public static final int button_scan = 0x7f090007;
		public static final int button_send = 0x7f090016;
		public static final int button_start = 0x7f09005a;
		public static final int button_undo = 0x7f090010;
		public static final int chat_input = 0x7f090014;
		public static final int chat_list = 0x7f090012;
		public static final int editText = 0x7f090008;
		public static final int edit_text_out = 0x7f090015;
		public static final int id = 0x7f090019;
		public static final int level = 0x7f09004a;
		public static final int level_1 = 0x7f09004b;
		public static final int level_2 = 0x7f09004c;
		public static final int level_3 = 0x7f09004d;
		public static final int listView = 0x7f090017;
		public static final int lose = 0x7f09001b;
		public static final int mode = 0x7f09004f;
		public static final int new_devices = 0x7f090006;
		public static final int none = 0x7f090002;
		public static final int normal = 0x7f09002e;
		public static final int omokLayout = 0x7f090009;
		public static final int one_black = 0x7f090050;
		public static final int one_white = 0x7f090051;
		public static final int onlineLayout = 0x7f09000a;
		public static final int paired_devices = 0x7f090004;
		public static final int ranking = 0x7f090018;
		public static final int renju = 0x7f09002f;
		public static final int room_id = 0x7f09001f;
		public static final int room_normal_room = 0x7f090024;
		public static final int room_notice = 0x7f09001d;
		public static final int room_ranking = 0x7f090022;
		public static final int room_record = 0x7f090020;
		public static final int room_score = 0x7f090021;
		public static final int room_secret_room = 0x7f090025;
		public static final int room_total_user = 0x7f090023;
		public static final int room_usage = 0x7f09001e;
		public static final int rule = 0x7f09002d;
		public static final int score = 0x7f09001c;
		public static final int sound = 0x7f090035;
		public static final int sound_off = 0x7f090037;
		public static final int sound_on = 0x7f090036;
		public static final int textViewBlack = 0x7f09000b;
		public static final int textViewWhite = 0x7f09000c;
		public static final int text_auto_focus = 0x7f09003c;
		public static final int text_bluetooth = 0x7f090053;
		public static final int text_board = 0x7f090030;
		public static final int text_level = 0x7f090049;
		public static final int text_mode = 0x7f09004e;
		public static final int text_rule = 0x7f09002c;
		public static final int text_sound = 0x7f090034;
		public static final int text_timer = 0x7f090044;
		public static final int text_two_touch = 0x7f090040;
		public static final int text_vibration = 0x7f090038;
		public static final int timer = 0x7f090045;
		public static final int timer_15 = 0x7f090047;
		public static final int timer_30 = 0x7f090048;
		public static final int timer_off = 0x7f090046;
		public static final int title_new_devices = 0x7f090005;
		public static final int title_paired_devices = 0x7f090003;
		public static final int two = 0x7f090052;
		public static final int two_touch = 0x7f090041;
		public static final int two_touch_off = 0x7f090043;
		public static final int two_touch_on = 0x7f090042;
		public static final int vibration = 0x7f090039;
		public static final int vibration_off = 0x7f09003b;
		public static final int vibration_on = 0x7f09003a;
		public static final int win = 0x7f09001a;
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f070000;
	}

	public static final class layout {
		public static final int device_list = 0x7f030000;
		public static final int device_name = 0x7f030001;
		public static final int input_opponent_id = 0x7f030002;
		public static final int join = 0x7f030003;
		public static final int message = 0x7f030004;
		public static final int omok = 0x7f030005;
		public static final int ranking = 0x7f030006;
		public static final int ranking_list_item = 0x7f030007;
		public static final int room = 0x7f030008;
		public static final int setting = 0x7f030009;
		public static final int withdraw = 0x7f03000a;
	}

	public static final class raw {
		public static final int tock = 0x7f040000;
		public static final int warning = 0x7f040001;
		public static final int win = 0x7f040002;
	}

	public static final class string {
		public static final int accept = 0x7f05007d;
		public static final int app_name = 0x7f050001;
		public static final int auth_google_play_services_client_facebook_display_name = 0x7f05007e;
		public static final int auth_google_play_services_client_google_display_name = 0x7f05007f;
		public static final int auto_focus = 0x7f050002;
		public static final int b = 0x7f050003;
		public static final int black = 0x7f050004;
		public static final int bluetooth = 0x7f050005;
		public static final int bluetooth_is_not_available = 0x7f050006;
		public static final int bluetooth_was_not_enabled = 0x7f050007;
		public static final int board = 0x7f050008;
		public static final int board_11 = 0x7f050009;
		public static final int board_15 = 0x7f05000a;
		public static final int board_19 = 0x7f05000b;
		public static final int button_scan = 0x7f05000c;
		public static final int cannot_connect_to_server = 0x7f05000d;
		public static final int common_google_play_services_unknown_issue = 0x7f050000;
		public static final int connecting_to_server = 0x7f05000e;
		public static final int create_normal_room = 0x7f05000f;
		public static final int create_secret_room = 0x7f050010;
		public static final int create_calendar_message = 0x7f050080;
		public static final int create_calendar_title = 0x7f050081;
		public static final int decline = 0x7f050082;
		public static final int device_connection_was_lost = 0x7f050011;
		public static final int dialog_bluetooth = 0x7f050012;
		public static final int dialog_bluetooth_connect = 0x7f050013;
		public static final int dialog_bluetooth_wait = 0x7f050014;
		public static final int dialog_cancel = 0x7f050015;
		public static final int dialog_no = 0x7f050016;
		public static final int dialog_ok = 0x7f050017;
		public static final int dialog_yes = 0x7f050018;
		public static final int disconnected_from_opponent = 0x7f050019;
		public static final int disconnected_to_server = 0x7f05001a;
		public static final int drew_of_full = 0x7f05001b;
		public static final int drew_of_pass = 0x7f05001c;
		public static final int enter_normal_room = 0x7f05001d;
		public static final int enter_secret_room = 0x7f05001e;
		public static final int gae = 0x7f05001f;
		public static final int give_up = 0x7f050020;
		public static final int how = 0x7f050021;
		public static final int how_to_play = 0x7f050022;
		public static final int information = 0x7f050023;
		public static final int initialize = 0x7f050024;
		public static final int input_id = 0x7f050025;
		public static final int input_opponent_id = 0x7f050026;
		public static final int input_yes_to_withdraw = 0x7f050027;
		public static final int join = 0x7f050028;
		public static final int join_content = 0x7f050029;
		public static final int join_error = 0x7f05002a;
		public static final int jum = 0x7f05002b;
		public static final int level = 0x7f05002c;
		public static final int level_1 = 0x7f05002d;
		public static final int level_2 = 0x7f05002e;
		public static final int level_3 = 0x7f05002f;
		public static final int loading = 0x7f050030;
		public static final int me = 0x7f050031;
		public static final int mode = 0x7f050032;
		public static final int my_turn = 0x7f050033;
		public static final int myoung = 0x7f050034;
		public static final int no_room = 0x7f050035;
		public static final int none_found = 0x7f050036;
		public static final int none_paired = 0x7f050037;
		public static final int normal = 0x7f050038;
		public static final int not_33_in_normal = 0x7f050039;
		public static final int not_33_in_renju = 0x7f05003a;
		public static final int not_44_in_renju = 0x7f05003b;
		public static final int not_connected = 0x7f05003c;
		public static final int not_over_6_in_renju = 0x7f05003d;
		public static final int off = 0x7f05003e;
		public static final int omok_room = 0x7f05003f;
		public static final int on = 0x7f050040;
		public static final int one_black = 0x7f050041;
		public static final int one_white = 0x7f050042;
		public static final int pass = 0x7f050043;
		public static final int play_again = 0x7f050044;
		public static final int playing = 0x7f050045;
		public static final int rank = 0x7f050046;
		public static final int ranking = 0x7f050047;
		public static final int rating = 0x7f050048;
		public static final int record = 0x7f050049;
		public static final int record_lose = 0x7f05004a;
		public static final int record_win = 0x7f05004b;
		public static final int refresh = 0x7f05004c;
		public static final int renju = 0x7f05004d;
		public static final int room_id = 0x7f05004e;
		public static final int room_normal_room = 0x7f05004f;
		public static final int room_notice = 0x7f050050;
		public static final int room_ranking = 0x7f050051;
		public static final int room_record = 0x7f050052;
		public static final int room_score = 0x7f050053;
		public static final int room_secret_room = 0x7f050054;
		public static final int room_total_user = 0x7f050055;
		public static final int room_usage = 0x7f050056;
		public static final int room_usage_content = 0x7f050057;
		public static final int rule = 0x7f050058;
		public static final int scale_1 = 0x7f050059;
		public static final int scale_2 = 0x7f05005a;
		public static final int scale_3 = 0x7f05005b;
		public static final int scale_4 = 0x7f05005c;
		public static final int scale_5 = 0x7f05005d;
		public static final int scanning = 0x7f05005e;
		public static final int sec = 0x7f05005f;
		public static final int select_device = 0x7f050060;
		public static final int send = 0x7f050061;
		public static final int sound = 0x7f050062;
		public static final int start = 0x7f050063;
		public static final int store_picture_message = 0x7f050083;
		public static final int store_picture_title = 0x7f050084;
		public static final int su = 0x7f050064;
		public static final int time_over = 0x7f050065;
		public static final int timer = 0x7f050066;
		public static final int timer_15 = 0x7f050067;
		public static final int timer_30 = 0x7f050068;
		public static final int timer_off = 0x7f050069;
		public static final int title_other_devices = 0x7f05006a;
		public static final int title_paired_devices = 0x7f05006b;
		public static final int two = 0x7f05006c;
		public static final int two_touch = 0x7f05006d;
		public static final int unable_to_connect_device = 0x7f05006e;
		public static final int undo = 0x7f05006f;
		public static final int update = 0x7f050070;
		public static final int update_message = 0x7f050071;
		public static final int vibration = 0x7f050072;
		public static final int w = 0x7f050073;
		public static final int waiting = 0x7f050074;
		public static final int waiting_in_normal_room = 0x7f050075;
		public static final int waiting_in_secret_room = 0x7f050076;
		public static final int white = 0x7f050077;
		public static final int wi = 0x7f050078;
		public static final int win = 0x7f050079;
		public static final int withdraw = 0x7f05007a;
		public static final int withdraw_content = 0x7f05007b;
		public static final int withdrew = 0x7f05007c;
	}

	public static final class style {
		public static final int Theme_IAPTheme = 0x7f080000;
	}

	public static final class styleable {
		/**
		 * Attributes that can be used with a AdsAttrs. <br>
		 * Included attributes:
		 * <ol>
		 * <li>{@link #AdsAttrs_adSize kr.nordedor.android.omok:adSize}</li>
		 * <li>{@link #AdsAttrs_adSizes kr.nordedor.android.omok:adSizes}</li>
		 * <li>{@link #AdsAttrs_adUnitId
		 * kr.nordedor.android.omok:adUnitId}</li>
		 * </ol>
		 * 
		 * @see #AdsAttrs_adSize
		 * @see #AdsAttrs_adSizes
		 * @see #AdsAttrs_adUnitId
		 */
		public static final int[] AdsAttrs = { 0x7f010000, 0x7f010001, 0x7f010002 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link kr.nordedor.android.omok.R.attr#adSize} attribute's value can
		 * be found in the {@link #AdsAttrs} array.
		 * 
		 * @attr name kr.nordedor.android.omok:adSize
		 */
		public static final int AdsAttrs_adSize = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link kr.nordedor.android.omok.R.attr#adSizes} attribute's value
		 * can be found in the {@link #AdsAttrs} array.
		 * 
		 * @attr name kr.nordedor.android.omok:adSizes
		 */
		public static final int AdsAttrs_adSizes = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link kr.nordedor.android.omok.R.attr#adUnitId} attribute's value
		 * can be found in the {@link #AdsAttrs} array.
		 * 
		 * @attr name kr.nordedor.android.omok:adUnitId
		 */
		public static final int AdsAttrs_adUnitId = 2;
		/**
		 * Attributes that can be used with a LoadingImageView. <br>
		 * Included attributes:
		 * <ol>
		 * <li>
		 * {@link #LoadingImageView_circleCrop kr.nordedor.android.omok:circleCrop}
		 * </li>
		 * <li>
		 * {@link #LoadingImageView_imageAspectRatio kr.nordedor.android.omok:imageAspectRatio}
		 * </li>
		 * <li>
		 * {@link #LoadingImageView_imageAspectRatioAdjust kr.nordedor.android.omok:imageAspectRatioAdjust}
		 * </li>
		 * </ol>
		 * 
		 * @see #LoadingImageView_circleCrop
		 * @see #LoadingImageView_imageAspectRatio
		 * @see #LoadingImageView_imageAspectRatioAdjust
		 */
		public static final int[] LoadingImageView = { 0x7f010003, 0x7f010004, 0x7f010005 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link kr.nordedor.android.omok.R.attr#circleCrop} attribute's value
		 * can be found in the {@link #LoadingImageView} array.
		 * 
		 * @attr name kr.nordedor.android.omok:circleCrop
		 */
		public static final int LoadingImageView_circleCrop = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link kr.nordedor.android.omok.R.attr#imageAspectRatio} attribute's
		 * value can be found in the {@link #LoadingImageView} array.
		 * 
		 * @attr name kr.nordedor.android.omok:imageAspectRatio
		 */
		public static final int LoadingImageView_imageAspectRatio = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link kr.nordedor.android.omok.R.attr#imageAspectRatioAdjust}
		 * attribute's value can be found in the {@link #LoadingImageView} array.
		 * 
		 * @attr name kr.nordedor.android.omok:imageAspectRatioAdjust
		 */
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		/**
		 * Attributes that can be used with a
		 * com_nbpcorp_mobilead_sdk_MobileADView. <br>
		 * Included attributes:
		 * <ol>
		 * <li>
		 * {@link #com_nbpcorp_mobilead_sdk_MobileADView_channel_id kr.nordedor.android.omok:channel_id}</li>
		 * <li>
		 * {@link #com_nbpcorp_mobilead_sdk_MobileADView_test kr.nordedor.android.omok:test}</li>
		 * </ol>
		 * 
		 * @see #com_nbpcorp_mobilead_sdk_MobileADView_channel_id
		 * @see #com_nbpcorp_mobilead_sdk_MobileADView_test
		 */
		public static final int[] com_nbpcorp_mobilead_sdk_MobileADView = { 0x7f010006, 0x7f010007 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link kr.nordedor.android.omok.R.attr#channel_id} attribute's value
		 * can be found in the {@link #com_nbpcorp_mobilead_sdk_MobileADView}
		 * array.
		 * 
		 * @attr name kr.nordedor.android.omok:channel_id
		 */
		public static final int com_nbpcorp_mobilead_sdk_MobileADView_channel_id = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link kr.nordedor.android.omok.R.attr#test} attribute's value can be
		 * found in the {@link #com_nbpcorp_mobilead_sdk_MobileADView} array.
		 * 
		 * @attr name kr.nordedor.android.omok:test
		 */
		public static final int com_nbpcorp_mobilead_sdk_MobileADView_test = 1;
	};
}
