package com.obdelix.game.mergelib;

public final class R {
    public static final class color {
        public static final int galbevia_color_black = 0x7f090008;
        public static final int galbevia_color_gray_light = 0x7f090000;
        public static final int galbevia_color_orange = 0x7f090009;
        public static final int galbevia_color_white = 0x7f090001;
    }
    public static final class drawable {
        public static final int galbevia_img_login_et = 0x7f080002;
        public static final int galbevia_orange_bg = 0x7f080008;
        public static final int galbevia_pay_title_back = 0x7f080009;
        public static final int galbevia_selector_btn_left = 0x7f08000a;
        public static final int galbevia_selector_btn_right = 0x7f08000b;
        public static final int galbevia_title_back_ic = 0x7f08000c;
        public static final int galbevia_title_delete = 0x7f08000d;
        public static final int galbevia_white_bg = 0x7f08000e;
    }
    public static final class id {
        public static final int announcement_dialog_head_rl = 0x7f020033;
        public static final int announcement_dialog_back_im = 0x7f020034;
        public static final int announcement_dialog_title_tv = 0x7f020035;
        public static final int announcement_dialog_delete_im = 0x7f020036;
        public static final int announcement_dialog_name_sl = 0x7f020037;
        public static final int announcement_dialog_msg_tv = 0x7f020038;
        public static final int announcement_dialog_web_ly = 0x7f020039;
        public static final int announcement_dialog_web_progress_bar = 0x7f02003a;
        public static final int announcement_dialog_wv = 0x7f02003b;
        public static final int bind_phone_fragment_content_ly = 0x7f020032;
        public static final int galbevia_ll_msg = 0x7f020001;
        public static final int galbevia_lv_update_progress = 0x7f020003;
        public static final int galbevia_msg = 0x7f020002;
        public static final int galbevia_pay_black = 0x7f020041;
        public static final int galbevia_pay_llTitle = 0x7f02003f;
        public static final int galbevia_pay_progressBar = 0x7f020043;
        public static final int galbevia_pay_title = 0x7f020040;
        public static final int galbevia_pay_webView = 0x7f020042;
        public static final int galbevia_realname_btn_cancel = 0x7f020049;
        public static final int galbevia_realname_btn_ok = 0x7f02004a;
        public static final int galbevia_realname_linerlayout = 0x7f020044;
        public static final int galbevia_realname_msg = 0x7f020046;
        public static final int galbevia_realname_name = 0x7f020047;
        public static final int galbevia_realname_nameid = 0x7f020048;
        public static final int galbevia_realname_title = 0x7f020045;
        public static final int galbevia_btn_oneok = 0x7f02002e;
        public static final int galbevia_double_btn = 0x7f02002f;
        public static final int galbevia_single_btn = 0x7f020006;
        public static final int galbevia_title = 0x7f020000;
        public static final int galbevia_update_progress = 0x7f020004;
        public static final int galbevia_update_progress_text = 0x7f020005;
        public static final int galbevia_btn_cancel = 0x7f020030;
        public static final int galbevia_btn_ok = 0x7f020031;
        public static final int image_view_loading = 0x7f02003e;
        public static final int image_view_splash = 0x7f02003d;
        public static final int uni_splash_layout = 0x7f02003c;
    }
    public static final class layout {
        public static final int galbevia_down_dialog = 0x7f030000;
        public static final int galbevia_init_dialog = 0x7f030001;
        public static final int galbevia_layout_announcement = 0x7f030002;
        public static final int galbevia_layout_game_splash = 0x7f030003;
        public static final int galbevia_layout_webview = 0x7f030004;
        public static final int galbevia_realname_dialog = 0x7f030005;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f050002;
        public static final int AppTheme = 0x7f050003;
        public static final int galbevia_style_Dialog = 0x7f050000;
        public static final int galbevia_style_dialog_title = 0x7f050001;
    }
}
