package com.welbelix.fusionsdk;

public final class R {
	private R() {} // Prevent instantiation

    public static final class string {
		private string() {} // Prevent instantiation
        public static final int app_name= 0x7f070000;
    }

    public static final class layout {
		private layout() {} // Prevent instantiation
        public static final int mk_game_sdk_announcement_dialog_layout= 0x7f060007;
        public static final int mk_game_sdk_policy_tip_dialog_layout= 0x7f060008;
        public static final int mk_game_sdk_real_name_dialog_layout= 0x7f060009;
        public static final int mk_game_sdk_tip_dialog_layout= 0x7f06000a;
        public static final int mk_game_sdk_update_dialog_layout= 0x7f06000b;
        public static final int mk_game_splash_layout= 0x7f06000c;
    }
    public static final class id{
		private id() {} // Prevent instantiation

	    public static final int announcement_dialog_back_im= 0x7f050000;
        public static final int announcement_dialog_delete_im= 0x7f050001;
        public static final int announcement_dialog_head_rl= 0x7f050002;
        public static final int announcement_dialog_msg_tv= 0x7f050003;
        public static final int announcement_dialog_name_sl= 0x7f050004;
        public static final int announcement_dialog_title_tv= 0x7f050005;
        public static final int announcement_dialog_web_ly= 0x7f050006;
        public static final int announcement_dialog_web_progress_bar= 0x7f050007;
        public static final int announcement_dialog_wv= 0x7f050008;
        public static final int bind_phone_fragment_content_ly= 0x7f050009;
        public static final int image_view_loading= 0x7f05001c;
        public static final int image_view_splash= 0x7f05001d;
        public static final int real_name_dialog_cancel_btn= 0x7f05008e;
        public static final int real_name_dialog_certified_btn= 0x7f050090;
        public static final int real_name_dialog_head_rl= 0x7f050091;
        public static final int real_name_dialog_msg_tv= 0x7f050092;
        public static final int real_name_dialog_name_et= 0x7f050093;
        public static final int real_name_dialog_name_ly= 0x7f050094;
        public static final int real_name_dialog_name_sl= 0x7f050095;
        public static final int real_name_dialog_num_et= 0x7f050096;
        public static final int real_name_dialog_num_ly= 0x7f050097;
        public static final int uni_splash_layout= 0x7f05009f;
    }
    public static final class drawable{
		private drawable() {} // Prevent instantiation
        public static final int mk_dr_common_button_border= 0x7f04000e;
        public static final int mk_dr_common_button_drak_gray_bg= 0x7f04000f;
        public static final int mk_dr_common_button_gray_bg= 0x7f040010;
        public static final int mk_dr_common_button_lack_orange_bg= 0x7f040011;
        public static final int mk_dr_common_button_light_gray_bg= 0x7f040012;
        public static final int mk_dr_common_button_orange_bg= 0x7f040013;
        public static final int mk_dr_common_dialog_white_bg= 0x7f040014;
        public static final int mk_dr_common_edittext_gray_bg= 0x7f040015;
        public static final int mk_dr_common_lack_bottom_white_bg= 0x7f040017;
        public static final int mk_dr_common_white_bg= 0x7f040018;
        public static final int mk_dr_update_dialog_btn_bg= 0x7f04001a;
        public static final int mk_dr_upadte_dialog_ly_bg= 0x7f040019;
        public static final int mk_title_back_ic= 0x7f04002e;
        public static final int mk_title_back_ic2= 0x7f04002f;
        public static final int mk_title_close_im= 0x7f040030;
        public static final int mk_title_delete= 0x7f040031;
    }

}
