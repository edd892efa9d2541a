package cn.jiguang.plugin.huawei;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int emui_color_gray_1 = 2131099952;
        public static final int emui_color_gray_10 = 2131099953;
        public static final int emui_color_gray_7 = 2131099954;
        public static final int upsdk_blue_text_007dff = 2131100499;
        public static final int upsdk_category_button_select_pressed = 2131100500;
        public static final int upsdk_white = 2131100501;
    }

    public static final class dimen {
        private dimen() {}

        public static final int emui_master_body_2 = 2131165383;
        public static final int emui_master_subtitle = 2131165384;
        public static final int margin_l = 2131165455;
        public static final int margin_m = 2131165456;
        public static final int margin_xs = 2131165457;
    }

    public static final class drawable {
        private drawable() {}

        public static final int c_buoycircle_hide_float_eye_off_gray = 2131230986;
        public static final int c_buoycircle_hide_float_top = 2131230987;
        public static final int c_buoycircle_hide_guide = 2131230988;
        public static final int c_buoycircle_hide_shape = 2131230989;
        public static final int c_buoycircle_hide_shape_red = 2131230990;
        public static final int c_buoycircle_icon = 2131230991;
        public static final int c_buoycircle_icon_normal = 2131230992;
        public static final int c_buoycircle_red_dot = 2131230993;
        public static final int upsdk_btn_emphasis_normal_layer = 2131232435;
        public static final int upsdk_cancel_bg = 2131232436;
        public static final int upsdk_cancel_normal = 2131232437;
        public static final int upsdk_cancel_pressed_bg = 2131232438;
        public static final int upsdk_third_download_bg = 2131232439;
        public static final int upsdk_update_all_button = 2131232440;
    }

    public static final class id {
        private id() {}

        public static final int action = 2131296309;
        public static final int allsize_textview = 2131296348;
        public static final int appsize_textview = 2131296366;
        public static final int big_pic = 2131296385;
        public static final int cancel_bg = 2131296505;
        public static final int cancel_imageview = 2131296507;
        public static final int content_layout = 2131296598;
        public static final int content_textview = 2131296599;
        public static final int divider = 2131296737;
        public static final int download_info_progress = 2131296746;
        public static final int game_id_buoy_hide_guide_checklayout = 2131296882;
        public static final int game_id_buoy_hide_guide_gif = 2131296883;
        public static final int game_id_buoy_hide_guide_remind = 2131296884;
        public static final int game_id_buoy_hide_guide_text = 2131296885;
        public static final int game_id_buoy_hide_notice_bg = 2131296886;
        public static final int game_id_buoy_hide_notice_view = 2131296887;
        public static final int half_hide_small_icon = 2131296922;
        public static final int hms_message_text = 2131296933;
        public static final int hms_progress_bar = 2131296934;
        public static final int hms_progress_text = 2131296935;
        public static final int icon = 2131296948;
        public static final int line1 = 2131297186;
        public static final int line3 = 2131297187;
        public static final int linear_buttons = 2131297195;
        public static final int linear_icons = 2131297197;
        public static final int login_notice_view = 2131297381;
        public static final int message_text = 2131297441;
        public static final int name_layout = 2131297460;
        public static final int name_textview = 2131297462;
        public static final int progress_bar = 2131297573;
        public static final int progress_text = 2131297578;
        public static final int right_btn = 2131298213;
        public static final int scroll_layout = 2131298273;
        public static final int size_layout = 2131298368;
        public static final int small_btn = 2131298370;
        public static final int small_icon = 2131298371;
        public static final int small_window_layout = 2131298372;
        public static final int smallicon = 2131298373;
        public static final int status_bar_latest_event_content = 2131298395;
        public static final int text = 2131298438;
        public static final int third_app_dl_progress_text = 2131298462;
        public static final int third_app_dl_progressbar = 2131298463;
        public static final int third_app_warn_text = 2131298464;
        public static final int title = 2131298481;
        public static final int top_notice_bg = 2131298500;
        public static final int top_notice_text = 2131298501;
        public static final int version_layout = 2131298844;
        public static final int version_textview = 2131298845;
    }

    public static final class layout {
        private layout() {}

        public static final int c_buoycircle_download_progress = 2131493016;
        public static final int c_buoycircle_hide_guide_dialog = 2131493017;
        public static final int c_buoycircle_hide_notice = 2131493018;
        public static final int c_buoycircle_window_small = 2131493019;
        public static final int hms_download_progress = 2131493066;
        public static final int hms_game_top_async_login = 2131493067;
        public static final int hwpush_buttons_layout = 2131493068;
        public static final int hwpush_icons_layout = 2131493069;
        public static final int hwpush_layout2 = 2131493070;
        public static final int hwpush_layout4 = 2131493071;
        public static final int hwpush_layout7 = 2131493072;
        public static final int hwpush_layout8 = 2131493073;
        public static final int upsdk_app_dl_progress_dialog = 2131493628;
        public static final int upsdk_ota_update_view = 2131493629;
    }

    public static final class string {
        private string() {}

        public static final int c_buoycircle_abort = 2131820622;
        public static final int c_buoycircle_abort_message = 2131820623;
        public static final int c_buoycircle_appmarket_name = 2131820624;
        public static final int c_buoycircle_auto_hide_notice = 2131820625;
        public static final int c_buoycircle_cancel = 2131820626;
        public static final int c_buoycircle_check_failure = 2131820627;
        public static final int c_buoycircle_checking = 2131820628;
        public static final int c_buoycircle_confirm = 2131820629;
        public static final int c_buoycircle_download_failure = 2131820630;
        public static final int c_buoycircle_download_no_space = 2131820631;
        public static final int c_buoycircle_download_retry = 2131820632;
        public static final int c_buoycircle_downloading_loading = 2131820633;
        public static final int c_buoycircle_floatwindow_click_fail_toast = 2131820634;
        public static final int c_buoycircle_hide_guide_btn_cancel = 2131820635;
        public static final int c_buoycircle_hide_guide_btn_confirm = 2131820636;
        public static final int c_buoycircle_hide_guide_content_nosensor = 2131820637;
        public static final int c_buoycircle_hide_guide_content_sensor = 2131820638;
        public static final int c_buoycircle_hide_guide_noremind = 2131820639;
        public static final int c_buoycircle_hide_guide_title = 2131820640;
        public static final int c_buoycircle_install = 2131820641;
        public static final int c_buoycircle_no = 2131820642;
        public static final int c_buoycircle_retry = 2131820643;
        public static final int c_buoycircle_update_message_new = 2131820644;
        public static final int hms_abort = 2131820763;
        public static final int hms_abort_message = 2131820764;
        public static final int hms_bindfaildlg_message = 2131820765;
        public static final int hms_bindfaildlg_title = 2131820766;
        public static final int hms_cancel = 2131820767;
        public static final int hms_check_failure = 2131820768;
        public static final int hms_check_no_update = 2131820769;
        public static final int hms_checking = 2131820770;
        public static final int hms_confirm = 2131820771;
        public static final int hms_download_failure = 2131820772;
        public static final int hms_download_no_space = 2131820773;
        public static final int hms_download_retry = 2131820774;
        public static final int hms_downloading = 2131820775;
        public static final int hms_downloading_loading = 2131820776;
        public static final int hms_downloading_new = 2131820777;
        public static final int hms_game_login_notice = 2131820778;
        public static final int hms_gamebox_name = 2131820779;
        public static final int hms_install = 2131820780;
        public static final int hms_install_message = 2131820781;
        public static final int hms_push_channel = 2131820782;
        public static final int hms_retry = 2131820783;
        public static final int hms_update = 2131820784;
        public static final int hms_update_message = 2131820785;
        public static final int hms_update_message_new = 2131820786;
        public static final int hms_update_title = 2131820787;
        public static final int upsdk_app_dl_installing = 2131822770;
        public static final int upsdk_app_download_info_new = 2131822771;
        public static final int upsdk_app_size = 2131822772;
        public static final int upsdk_app_version = 2131822773;
        public static final int upsdk_cancel = 2131822774;
        public static final int upsdk_checking_update_prompt = 2131822775;
        public static final int upsdk_choice_update = 2131822776;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131822777;
        public static final int upsdk_detail = 2131822778;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131822779;
        public static final int upsdk_install = 2131822780;
        public static final int upsdk_no_available_network_prompt_toast = 2131822781;
        public static final int upsdk_ota_app_name = 2131822782;
        public static final int upsdk_ota_cancel = 2131822783;
        public static final int upsdk_ota_force_cancel_new = 2131822784;
        public static final int upsdk_ota_notify_updatebtn = 2131822785;
        public static final int upsdk_ota_title = 2131822786;
        public static final int upsdk_storage_utils = 2131822787;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131822788;
        public static final int upsdk_third_app_dl_install_failed = 2131822789;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131822790;
        public static final int upsdk_update_check_no_new_version = 2131822791;
        public static final int upsdk_updating = 2131822792;
    }

    public static final class style {
        private style() {}

        public static final int upsdkDlDialog = 2131886717;
    }
}
