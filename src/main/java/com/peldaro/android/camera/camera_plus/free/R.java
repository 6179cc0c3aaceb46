package com.peldaro.android.camera.camera_plus.free;

public final class R {
	public static final class array {
		public static final int image_extensions = 0x7f050000;
	}

	public static final class id {
		public static final int cameraView = 0x7f0c0001;

		public static final int flPreview = 0x7f0c0000;
		public static final int llCenterToolbar = 0x7f0c0002;
		public static final int llToolbar = 0x7f0c0003;
		public static final int llPopupToolbar = 0x7f0c0004;
		public static final int llSubToolbar = 0x7f0c0005;
		public static final int llRecordingStatus = 0x7f0c0006;
		public static final int tvTime = 0x7f0c0007;
		public static final int ivFocus = 0x7f0c0008;
		public static final int flEventBoard = 0x7f0c0009;
		public static final int llMainToolbar = 0x7f0c000c;
		public static final int lvFrame = 0x7f0c000f;
		public static final int llPopupToolbarHorizontal = 0x7f0c000b;

		public static final int flPhoto = 0x7f0c000d;
		public static final int ivPhoto = 0x7f0c000e;
		public static final int ad = 0x7f0c000a;
		
		public static final int ambilwarna_viewContainer = 0x7f0c0010;
		public static final int ambilwarna_viewSatBri = 0x7f0c0011;
		public static final int ambilwarna_viewHue = 0x7f0c0012;
		public static final int ambilwarna_cursor = 0x7f0c0013;
		public static final int ambilwarna_target = 0x7f0c0014;
		public static final int ambilwarna_state = 0x7f0c0015;
		public static final int ambilwarna_warnaLama = 0x7f0c0016;
		public static final int ambilwarna_warnaBaru = 0x7f0c0017;

		public static final int ivWheel = 0x7f0c0019;

		public static final int llWheel = 0x7f0c0018;
		public static final int llDate = 0x7f0c001a;
		public static final int dpDate = 0x7f0c001b;
		public static final int ivFrame = 0x7f0c001c;
		public static final int tvEffectName = 0x7f0c001d;

		public static final int pull_to_refresh_image = 0x7f0c0020;
		public static final int pull_to_refresh_progress = 0x7f0c001f;
		public static final int pull_to_refresh_text = 0x7f0c0021;
		public static final int pull_to_refresh_updated_at = 0x7f0c0022;
		public static final int pull_to_refresh_header = 0x7f0c001e;

		public static final int llPopupItem = 0x7f0c003a;
		public static final int toolbar_popup_list = 0x7f0c0038;
		public static final int tvTitle = 0x7f0c0037;
		public static final int toolbar_popup_horizontal_list = 0x7f0c0039;
		public static final int lvPopupMenuHorizontal = 0x7f0c003d;
		public static final int rdOption = 0x7f0c003b;
		public static final int RadioButton01 = 0x7f0c003e;
		public static final int lvPopupMenu = 0x7f0c0040;
		public static final int scrollView1 = 0x7f0c003f;
		public static final int flSwitch = 0x7f0c0030;
		public static final int ivSwitch = 0x7f0c002f;
		public static final int flCamera = 0x7f0c002e;
		public static final int flSetting = 0x7f0c002b;
		public static final int ivSetting = 0x7f0c002d;
		public static final int flETC = 0x7f0c0028;
		public static final int btnETC = 0x7f0c0029;
		public static final int ivETC = 0x7f0c002a;
		public static final int llLayout = 0x7f0c0025;
		public static final int ivIcon = 0x7f0c0026;
		public static final int tvName = 0x7f0c0027;

		public static final int btnSearch = 0x7f0c0023;
		public static final int edtSearch = 0x7f0c0024;
		public static final int flGallery = 0x7f0c0032;
		public static final int btnGallery = 0x7f0c0033;
		public static final int ivGallery = 0x7f0c0034;
		public static final int btnSwitch = 0x7f0c0031;

		public static final int btnSetting = 0x7f0c002c;
		public static final int flShutter = 0x7f0c0035;
		public static final int btnShutter = 0x7f0c0036;
		public static final int flWhiteBalance = 0x7f0c0047;
		public static final int btnWhiteBalance = 0x7f0c0048;
		public static final int ivWhiteBalance = 0x7f0c0049;
		public static final int flExposure = 0x7f0c0044;
		public static final int btnExposure = 0x7f0c0045;
		public static final int ivExposure = 0x7f0c0046;
		public static final int flSCN = 0x7f0c0041;
		public static final int btnSCN = 0x7f0c0042;
		public static final int ivSCN = 0x7f0c0043;
		public static final int horizontalScrollView1 = 0x7f0c003c;
		public static final int flFlash = 0x7f0c004a;
		public static final int btnFlash = 0x7f0c004b;
		public static final int ivFlash = 0x7f0c004c;
		public static final int btnSubShutter = 0x7f0c004d;
		public static final int ivSubShutter = 0x7f0c004e;

		public static final int ivWebImageView = 0x7f0c004f;
		
		public static final int pbLoading = 0x7f0c0050;
		public static final int menu_save = 0x7f0c0051;
		public static final int menu_share = 0x7f0c0052;
	}

	/**
	 * This class contains the various drawable resources used by the
	 * application. Each resource is represented by an integer.
	 * 
	 */
	public static final class drawable {
		public static final int ic_action_save = 0x7f02000b;
		public static final int ic_action_search = 0x7f02000c;
		public static final int ic_action_share = 0x7f02000d;

		public static final int ic_settings = 0x7f02001e;
		public static final int ic_shutter = 0x7f02001f;
		public static final int ic_exposure = 0x7f020012;
		public static final int ic_scn = 0x7f02001c;
		public static final int ic_focus = 0x7f020016;
		public static final int ic_white_balance_auto = 0x7f020022;
		public static final int ic_white_balance_cloudy = 0x7f020023;
		public static final int ic_white_balance_fluorescent = 0x7f020024;
		public static final int ic_white_balance_incandescent = 0x7f020025;
		public static final int ic_white_balance_sunlight = 0x7f020026;
		
		public static final int ic_news = 0x7f02001a;
		public static final int ic_btn_shutter = 0x7f02000e;
		public static final int ic_btn_shutter_touch = 0x7f020011;
		public static final int ic_flash_auto = 0x7f020013;
		public static final int ic_flash_off = 0x7f020014;
		public static final int ic_flash_on = 0x7f020015;
		public static final int ic_gallery = 0x7f020017;
		public static final int ic_launcher = 0x7f020018;
		public static final int ic_menu_overflow = 0x7f020019;
		public static final int ic_pulltorefresh_arrow = 0x7f02001b;
		public static final int ic_switch_photo_facing = 0x7f020020;
		public static final int ic_timer_box = 0x7f020021;

		public static final int popup_item_selected = 0x7f02002b;

		public static final int loading_image = 0x7f02002a;
		public static final int web_image = 0x7f02003b;
		public static final int search_button = 0x7f02002c;
		public static final int tab_item_selected = 0x7f020031;
		public static final int tab_item = 0x7f020030;
		
		public static final int custom_list_selector_background = 0x7f020008;
		public static final int list_holo_grey = 0x7f020027;
		public static final int list_holo_light = 0x7f020028;
		public static final int list_pressed_holo_light = 0x7f020029;

		public static final int seekbar_bg = 0x7f02002d;
		public static final int seekbar_thumb = 0x7f02002e;

		public static final int dialog_bg = 0x7f020009;
		public static final int thm_black_wheel_animation_0 = 0x7f020035;
		public static final int thm_black_wheel_animation_1 = 0x7f020036;
		public static final int thm_black_wheel_animation_2 = 0x7f020037;

		public static final int tab_bg = 0x7f02002f;

		public static final int transparent_grey = 0x7f020042;
		public static final int lightgray = 0x7f020041;
		public static final int white = 0x7f02003c;
		public static final int blue = 0x7f02003e;
		public static final int yellow = 0x7f020040;
		public static final int green = 0x7f02003f;
		public static final int red  = 0x7f02003d;

		public static final int button_shutter_land_touchable = 0x7f020006;
		public static final int button_shutter_touchable = 0x7f020007;
		public static final int ic_btn_shutter_land = 0x7f02000f;
		public static final int ic_btn_shutter_land_touch = 0x7f020010;
		
		public static final int actionbar_translucent = 0x7f020000;
		public static final int ambilwarna_arrow_down = 0x7f020001;
		public static final int ambilwarna_arrow_right = 0x7f020002;
		public static final int ambilwarna_cursor = 0x7f020003;
		public static final int ambilwarna_hue = 0x7f020004;
		public static final int ambilwarna_target = 0x7f020005;
		public static final int ic_setting_shutter = 0x7f02001d;

		public static final int tab_item_touched = 0x7f020032;
		public static final int tab_selected_touchable = 0x7f020033;
		public static final int tab_touchable = 0x7f020034;
		public static final int toolbar_check_item_touchable = 0x7f020038;
		public static final int toolbar_item_touchable = 0x7f020039;

		public static final int facebook = 0x7f02000a;
		public static final int twitter = 0x7f02003a;
	}

	/**
	 * This class contains the various layout resources used in the application.
	 * Each resource is represented by an integer.
	 * 
	 */
	public static final class layout {
		public static final int activity_edit = 0x7f030000;
		public static final int activity_main = 0x7f030001;
		public static final int activity_photo_caption = 0x7f030002;
		public static final int main = 0x7f030007;
		public static final int toolbar_main = 0x7f03000b;
		public static final int toolbar_main_center = 0x7f03000c;
		public static final int toolbar_popup = 0x7f03000d;
		public static final int toolbar_popup_horizontal = 0x7f03000e;
		public static final int toolbar_popup_horizontal_item = 0x7f03000f;
		public static final int toolbar_popup_horizontal_list = 0x7f030010;
		public static final int toolbar_popup_item = 0x7f030011;
		public static final int toolbar_popup_list = 0x7f030012;
		public static final int toolbar_sub = 0x7f030013;
		public static final int frame_cell = 0x7f030006;

		public static final int tab_item = 0x7f03000a;

		public static final int pull_to_refresh_header = 0x7f030008;
		public static final int pull_to_search_header = 0x7f030009;

		public static final int cust_obj_wheel = 0x7f030004;
		public static final int date_selector = 0x7f030005;
	
		public static final int ambilwarna_dialog = 0x7f030003;

		public static final int web_imgview_layout = 0x7f030014;
	}

	/**
	 * This class contains the various menu resources used in the application.
	 * Each resource is represented by an integer.
	 * 
	 */
	public static final class menu {
		public static final int activity_edit_options = 0x7f0b0000;
	}

	public static final class attr {
	}

	public static final class integer {
		public static final int frame_width = 0x7f090000;
		public static final int frame_height = 0x7f090001;
	}

	public static final class string {
		public static final int hello = 0x7f080000;
		public static final int app_name = 0x7f080001;
		public static final int dialog_yes = 0x7f080002;
		public static final int dialog_no = 0x7f080003;
		public static final int dialog_ok = 0x7f080004;
		public static final int dialog_cancel = 0x7f080005;
		public static final int gps_on_title = 0x7f080006;
		public static final int gps_on_description = 0x7f080007;
		public static final int gps_ok = 0x7f080008;
		public static final int gps_cancel = 0x7f080009;
		public static final int waiting = 0x7f08000a;
		public static final int close = 0x7f08000b;
		public static final int sharedonfacebook = 0x7f08000c;
		public static final int shareerrorfacebook = 0x7f08000d;
		public static final int sharedontwitter = 0x7f08000e;
		public static final int shareerrortwitter = 0x7f08000f;
		public static final int twitter = 0x7f080010;
		public static final int pull_to_refresh_pull_label = 0x7f080011;
		public static final int pull_to_refresh_release_label = 0x7f080012;
		public static final int pull_to_refresh_refreshing_label = 0x7f080013;
		public static final int pull_to_refresh_tap_label = 0x7f080014;
		public static final int msg_cannot_open_file = 0x7f080015;
		public static final int select_date_dlg_title = 0x7f080016;
		public static final int hello_world = 0x7f080017;
		public static final int menu_settings = 0x7f080018;
		public static final int title_activity_main = 0x7f080019;
		public static final int flash_mode = 0x7f08001a;
		public static final int flash_mode_auto = 0x7f08001b;
		public static final int flash_mode_on = 0x7f08001c;
		public static final int flash_mode_off = 0x7f08001d;
		public static final int popup_scene_title = 0x7f08001e;
		public static final int popup_scene_auto = 0x7f08001f;
		public static final int popup_scene_action = 0x7f080020;
		public static final int popup_scene_night = 0x7f080021;
		public static final int popup_scene_sunset = 0x7f080022;
		public static final int popup_scene_party = 0x7f080023;
		public static final int popup_exposure_title = 0x7f080024;
		public static final int popup_white_balance_title = 0x7f080025;
		public static final int popup_white_balance_auto = 0x7f080026;
		public static final int popup_white_balance_incandescent = 0x7f080027;
		public static final int popup_white_balance_daylight = 0x7f080028;
		public static final int popup_white_balance_fourescent = 0x7f080029;
		public static final int popup_white_balance_cloudy = 0x7f08002a;
		public static final int popup_flash_title = 0x7f08002b;
		public static final int popup_flash_auto = 0x7f08002c;
		public static final int popup_flash_on = 0x7f08002d;
		public static final int popup_flash_off = 0x7f08002e;
		public static final int popup_shutter_title = 0x7f08002f;
		public static final int popup_shutter_normal = 0x7f080030;
		public static final int popup_shutter_timer = 0x7f080031;
		public static final int popup_shutter_burst = 0x7f080032;
		public static final int popup_shutter_stable = 0x7f080033;
		public static final int popup_etc_title = 0x7f080034;
		public static final int popup_etc_rateus = 0x7f080035;
		public static final int popup_etc_feedback = 0x7f080036;
		public static final int feedback_email_to = 0x7f080037;
		public static final int settings_rate_description = 0x7f080038;
		public static final int settings_rate_remind_me_later = 0x7f080039;
		public static final int settings_rate_no_thanks = 0x7f08003a;
		public static final int title_activity_edit = 0x7f08003b;
		public static final int not_support_front_camera = 0x7f08003c;
	}

	public static final class color {
		public static final int transparent = 0x7f060000;
		public static final int white = 0x7f060001;
		public static final int black = 0x7f060002;
		public static final int gray = 0x7f060003;
		public static final int darkgray = 0x7f060004;
		public static final int maroon = 0x7f060005;
		public static final int lightgray = 0x7f060006;
		public static final int blue = 0x7f060007;
		public static final int focus_orange = 0x7f060008;
		public static final int darkgreen = 0x7f060009;
		public static final int popup_menu_title = 0x7f06000a;
		public static final int item_sel_bg = 0x7f06000b;
		public static final int item_bg = 0x7f06000c;
		public static final int dialog_bg = 0x7f06000d;
	}

	public static final class style {
		public static final int AppTheme = 0x7f0a0000;
		public static final int MyActionBarStyle = 0x7f0a0001;
	}

	public static final class xml {
		public static final int mimetypes = 0x7f040000;
	}

	public static final class dimen {
		public static final int ambilwarna_hsvHeight = 0x7f070000;
		public static final int ambilwarna_hsvWidth = 0x7f070001;
		public static final int ambilwarna_hueWidth = 0x7f070002;
		public static final int ambilwarna_spacer = 0x7f070003;
		public static final int seekbar_touch_plus_range = 0x7f070004;
		public static final int seekbar_text_padding_top = 0x7f070005;
		public static final int padding_small = 0x7f070006;
		public static final int padding_medium = 0x7f070007;
		public static final int padding_large = 0x7f070008;
	}
}
