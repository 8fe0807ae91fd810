package com.belnevia.mark;

public final class R {

    public static final class attr {
        public static final int captcha = 2130771974;
        public static final int leftActionImg = 2130771970;
        public static final int login = 2130771975;
        public static final int markMode = 2130771968;
        public static final int markModeStyle = 2130771976;
        public static final int rightActionImg = 2130771971;
        public static final int showTitle = 2130771972;
        public static final int showfailed = 2130771973;
        public static final int titleName = 2130771969;
    }

    public static final class color {
        public static final int mark_bg = 2131230720;
        public static final int mark_second_bg = 2131230721;
        public static final int mark_sparator = 2131230722;
        public static final int mark_failed = 2131230723;
    }

    public static final class drawable {
        public static final int com_bt_b1_normal = 2130837776;
        public static final int com_bt_blue = 2130837794;
        public static final int com_bt_blue_noemal = 2130837798;
        public static final int com_bt_blue_normal = 2130837799;
        public static final int com_bt_blue_pressed = 2130837800;
        public static final int com_bt_green = 2130837831;
        public static final int com_bt_green_normal = 2130837833;
        public static final int com_bt_green_pressed = 2130837834;
        public static final int com_ic_password = 2130838168;
        public static final int com_ic_user = 2130838232;
        public static final int com_ttb_year = 2130838422;
        public static final int delete_button = 2130838440;
        public static final int goicon = 2130838660;
        public static final int logon_ic_close_normal = 2130838809;
        public static final int logon_ic_close_pressed = 2130838810;
    }

    public static final class id {
        public static final int action_back = 2131166254;
        public static final int action_go = 2131166255;
        public static final int all = 2131165187;
        public static final int course = 2131166259;
        public static final int courseContainer = 2131166260;
        public static final int credit = 2131166257;
        public static final int headComment = 2131166237;
        public static final int headName = 2131166235;
        public static final int headPrefix = 2131166234;
        public static final int headSuffix = 2131166236;
        public static final int headView = 2131166164;
        public static final int head_arrowImageView = 2131166415;
        public static final int head_contentLayout = 2131166414;
        public static final int head_lastUpdatedTextView = 2131166418;
        public static final int head_progressBar = 2131166416;
        public static final int head_tipsTextView = 2131166417;
        public static final int leftAction = 2131165185;
        public static final int loginContainer = 2131166238;
        public static final int mark = 2131166256;
        public static final int markDetail = 2131166166;
        public static final int markDetailContainer = 2131166232;
        public static final int markGetValidate = 2131166248;
        public static final int markLogin = 2131166250;
        public static final int markLogout = 2131166233;
        public static final int markPassword = 2131166241;
        public static final int markSeparate = 2131166243;
        public static final int markUserName = 2131166239;
        public static final int markValidate = 2131166249;
        public static final int markValidateContainer = 2131166244;
        public static final int markValidateContentContainer = 2131166246;
        public static final int markValidateHint = 2131166245;
        public static final int markValidateImg = 2131166247;
        public static final int markViewContainer = 2131166165;
        public static final int mark_content = 2131166252;
        public static final int mark_titlebar = 2131166251;
        public static final int nameDeleteBtn = 2131166240;
        public static final int passwordDeleteBtn = 2131166242;
        public static final int progressbar = 2131165809;
        public static final int rightAction = 2131165186;
        public static final int scrollView = 2131165323;
        public static final int title = 2131165502;
        public static final int titleName = 2131165184;
        public static final int title_name = 2131166253;
        public static final int type = 2131166258;
    }

    public static final class layout {
        public static final int last_mark_activity = 2130903271;
        public static final int mark_detail_activity = 2130903288;
        public static final int mark_head_bar = 2130903289;
        public static final int mark_login_activity = 2130903290;
        public static final int mark_screen_simple = 2130903291;
        public static final int mark_title_bar = 2130903292;
        public static final int mark_view = 2130903293;
        public static final int mark_view_container = 2130903294;
        public static final int pull_head = 2130903350;
    }

    public static final class string {
        public static final int app_name = 2131296256;
        public static final int mark_course = 2131296258;
        public static final int mark_course_type = 2131296261;
        public static final int mark_credit = 2131296260;
        public static final int mark_detail = 2131296263;
        public static final int mark_get_validate = 2131296295;
        public static final int mark_last_mark = 2131296257;
        public static final int mark_loding = 2131296264;
        public static final int mark_login = 2131296277;
        public static final int mark_logout = 2131296278;
        public static final int mark_mark = 2131296259;
        public static final int mark_password = 2131296274;
        public static final int mark_password_hint = 2131296293;
        public static final int mark_share = 2131296262;
        public static final int mark_username = 2131296273;
        public static final int mark_username_hint = 2131296292;
        public static final int mark_validate = 2131296275;
        public static final int mark_validate_hint = 2131296294;
        public static final int mark_bind_service = 2131296265;
        public static final int mark_unbind_service = 2131296266;
        public static final int mark_head_last_prefix = 2131296268;
        public static final int mark_head_last_suffix = 2131296269;
        public static final int mark_retrive_data_progress = 2131296267;
        public static final int mark_head_detail_prefix = 2131296270;
        public static final int mark_head_detail_suffix = 2131296271;
        public static final int mark_student_mark = 2131296272;
        public static final int mark_username_is_blank = 2131296279;
        public static final int mark_password_is_blank = 2131296280;
        public static final int mark_validate_is_blank = 2131296281;
        public static final int mark_exception_network_error = 2131296282;
        public static final int mark_exception_not_support = 2131296283;
        public static final int mark_exception_credentity_not_exist = 2131296284;
        public static final int mark_exception_not_support_captcha = 2131296285;
        public static final int mark_exception_login_failed = 2131296286;
        public static final int mark_exception_session_relogin = 2131296287;
        public static final int mark_exception_session_failed = 2131296288;
        public static final int mark_exception_password_error = 2131296289;
        public static final int mark_exception_captcha_failed = 2131296290;
        public static final int mark_exception_timeout = 2131296291;
        public static final int mark_share_message = 2131296296;
        public static final int mark_login_title = 2131296276;
    }

    public static final class styleable {
        public static final int[] Mark = {R.attr.captcha, R.attr.login};
        public static final int Mark_captcha = 0;
        public static final int Mark_login = 1;
        public static final int[] TitleBar = {R.attr.markMode, R.attr.titleName, R.attr.leftActionImg, R.attr.rightActionImg};
        public static final int TitleBar_markMode = 0;
        public static final int TitleBar_titleName = 1;
        public static final int TitleBar_leftActionImg = 2;
        public static final int TitleBar_rightActionImg = 3;
        public static final int[] MarkViewContainer = {R.attr.showTitle, R.attr.showfailed};
        public static final int MarkViewContainer_showTitle = 0;
        public static final int MarkViewContainer_showfailed = 1;
    }
}
