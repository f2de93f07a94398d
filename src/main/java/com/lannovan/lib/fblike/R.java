package com.lannovan.lib.fblike;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int com_facebook_auxiliary_view_position = 2130968732;
        public static final int com_facebook_confirm_logout = 2130968733;
        public static final int com_facebook_foreground_color = 2130968734;
        public static final int com_facebook_horizontal_alignment = 2130968735;
        public static final int com_facebook_is_cropped = 2130968736;
        public static final int com_facebook_login_text = 2130968737;
        public static final int com_facebook_logout_text = 2130968738;
        public static final int com_facebook_object_id = 2130968739;
        public static final int com_facebook_object_type = 2130968740;
        public static final int com_facebook_preset_size = 2130968741;
        public static final int com_facebook_style = 2130968742;
        public static final int com_facebook_tooltip_mode = 2130968743;

        private attr() {
        }
    }

    public static final class color {
        public static final int com_facebook_blue = 2131099697;
        public static final int com_facebook_button_background_color = 2131099698;
        public static final int com_facebook_button_background_color_disabled = 2131099699;
        public static final int com_facebook_button_background_color_pressed = 2131099702;
        public static final int com_facebook_button_login_silver_background_color = 2131099706;
        public static final int com_facebook_button_login_silver_background_color_pressed = 2131099707;
        public static final int com_facebook_button_send_background_color = 2131099708;
        public static final int com_facebook_button_send_background_color_pressed = 2131099709;
        public static final int com_facebook_likeboxcountview_border_color = 2131099712;
        public static final int com_facebook_likeboxcountview_text_color = 2131099713;
        public static final int com_facebook_likeview_text_color = 2131099714;

        private color() {
        }
    }

    public static final class dimen {
        public static final int com_facebook_likeboxcountview_border_radius = 2131165282;
        public static final int com_facebook_likeboxcountview_border_width = 2131165283;
        public static final int com_facebook_likeboxcountview_caret_height = 2131165284;
        public static final int com_facebook_likeboxcountview_caret_width = 2131165285;
        public static final int com_facebook_likeboxcountview_text_padding = 2131165286;
        public static final int com_facebook_likeboxcountview_text_size = 2131165287;
        public static final int com_facebook_likeview_edge_padding = 2131165288;
        public static final int com_facebook_likeview_internal_padding = 2131165289;
        public static final int com_facebook_likeview_text_size = 2131165290;
        public static final int com_facebook_profilepictureview_preset_size_large = 2131165291;
        public static final int com_facebook_profilepictureview_preset_size_normal = 2131165292;
        public static final int com_facebook_profilepictureview_preset_size_small = 2131165293;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int com_facebook_button_background = 2131230888;
        public static final int com_facebook_button_icon = 2131230889;
        public static final int com_facebook_button_like_background = 2131230892;
        public static final int com_facebook_button_like_icon_selected = 2131230893;
        public static final int com_facebook_button_login_silver_background = 2131230896;
        public static final int com_facebook_button_send_background = 2131230897;
        public static final int com_facebook_close = 2131230900;
        public static final int com_facebook_profile_picture_blank_portrait = 2131230902;
        public static final int com_facebook_profile_picture_blank_square = 2131230903;
        public static final int com_facebook_tooltip_black_background = 2131230905;
        public static final int com_facebook_tooltip_black_bottomnub = 2131230906;
        public static final int com_facebook_tooltip_black_topnub = 2131230907;
        public static final int com_facebook_tooltip_black_xout = 2131230908;
        public static final int com_facebook_tooltip_blue_background = 2131230909;
        public static final int com_facebook_tooltip_blue_bottomnub = 2131230910;
        public static final int com_facebook_tooltip_blue_topnub = 2131230911;
        public static final int com_facebook_tooltip_blue_xout = 2131230912;
        public static final int messenger_bubble_large_blue = 2131231076;
        public static final int messenger_bubble_large_white = 2131231077;
        public static final int messenger_bubble_small_blue = 2131231078;
        public static final int messenger_bubble_small_white = 2131231079;
        public static final int messenger_button_blue_bg_round = 2131231080;
        public static final int messenger_button_blue_bg_selector = 2131231081;
        public static final int messenger_button_send_round_shadow = 2131231082;
        public static final int messenger_button_white_bg_round = 2131231083;
        public static final int messenger_button_white_bg_selector = 2131231084;

        private drawable() {
        }
    }

    public static final class id {
        public static final int automatic = 2131296316;
        public static final int bottom = 2131296320;
        public static final int box_count = 2131296322;
        public static final int btnLoginToLike;
        public static final int button = 2131296328;

        public static final int center = 2131296409;
        public static final int com_facebook_body_frame = 2131296435;
        public static final int com_facebook_button_xout = 2131296436;
        public static final int com_facebook_fragment_container = 2131296438;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131296442;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131296443;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131296444;
        public static final int display_always = 2131296514;
        public static final int inline = 2131296878;
        public static final int large = 2131296892;
        public static final int left = 2131296894;
        public static final int messenger_send_button = 2131296933;
        public static final int never_display = 2131296960;
        public static final int normal = 2131296973;
        public static final int open_graph = 2131296977;
        public static final int page = 2131297001;
        public static final int right = 2131297049;
        public static final int small = 2131297088;
        public static final int standard = 2131297099;

        public static final int top = 2131297125;
        public static final int tvLogin;

        public static final int unknown = 2131297138;

        static {
            btnLoginToLike = 2131296327;
            tvLogin = 2131297135;
        }

        private id() {
        }

    }

    public static final class layout {
        public static final int com_facebook_activity_layout = 2131492933;
        public static final int com_facebook_login_fragment = 2131492935;
        public static final int com_facebook_tooltip_bubble = 2131492937;
        public static final int login_to_like;
        public static final int messenger_button_send_blue_large = 2131493044;
        public static final int messenger_button_send_blue_round = 2131493045;
        public static final int messenger_button_send_blue_small = 2131493046;
        public static final int messenger_button_send_white_large = 2131493047;
        public static final int messenger_button_send_white_round = 2131493048;
        public static final int messenger_button_send_white_small = 2131493049;

        static {
            login_to_like = 2131493042;
        }

        private layout() {
        }

    }

    public static final class string {
        public static final int app_name = 2131755055;
        public static final int com_facebook_image_download_unknown_error = 2131755076;
        public static final int com_facebook_internet_permission_error_message = 2131755077;
        public static final int com_facebook_internet_permission_error_title = 2131755078;
        public static final int com_facebook_like_button_liked = 2131755079;
        public static final int com_facebook_like_button_not_liked = 2131755080;
        public static final int com_facebook_loading = 2131755081;
        public static final int com_facebook_loginview_cancel_action = 2131755082;
        public static final int com_facebook_loginview_log_in_button = 2131755083;
        public static final int com_facebook_loginview_log_in_button_long = 2131755085;
        public static final int com_facebook_loginview_log_out_action = 2131755086;
        public static final int com_facebook_loginview_log_out_button = 2131755087;
        public static final int com_facebook_loginview_logged_in_as = 2131755088;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131755089;
        public static final int com_facebook_send_button_text = 2131755091;
        public static final int com_facebook_share_button_text = 2131755092;
        public static final int com_facebook_tooltip_default = 2131755098;
        public static final int messenger_send_button_text = 2131755163;

        private string() {
        }
    }

    public static final class style {
        public static final int MessengerButton = 2131820754;
        public static final int MessengerButtonText = 2131820761;
        public static final int MessengerButtonText_Blue = 2131820762;
        public static final int MessengerButtonText_Blue_Large = 2131820763;
        public static final int MessengerButtonText_Blue_Small = 2131820764;
        public static final int MessengerButtonText_White = 2131820765;
        public static final int MessengerButtonText_White_Large = 2131820766;
        public static final int MessengerButtonText_White_Small = 2131820767;
        public static final int MessengerButton_Blue = 2131820755;
        public static final int MessengerButton_Blue_Large = 2131820756;
        public static final int MessengerButton_Blue_Small = 2131820757;
        public static final int MessengerButton_White = 2131820758;
        public static final int MessengerButton_White_Large = 2131820759;
        public static final int MessengerButton_White_Small = 2131820760;
        public static final int com_facebook_button = 2131821084;
        public static final int com_facebook_button_like = 2131821085;
        public static final int com_facebook_button_send = 2131821086;
        public static final int com_facebook_button_share = 2131821087;
        public static final int com_facebook_loginview_default_style = 2131821088;
        public static final int com_facebook_loginview_silver_style = 2131821089;
        public static final int tooltip_bubble_text = 2131821090;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] com_facebook_like_view = new int[]{R.attr.com_facebook_auxiliary_view_position, R.attr.com_facebook_foreground_color, R.attr.com_facebook_horizontal_alignment, R.attr.com_facebook_object_id, R.attr.com_facebook_object_type, R.attr.com_facebook_style};
        public static final int[] com_facebook_login_view = new int[]{R.attr.com_facebook_confirm_logout, R.attr.com_facebook_login_text, R.attr.com_facebook_logout_text, R.attr.com_facebook_tooltip_mode};
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 0;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 1;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 2;
        public static final int com_facebook_like_view_com_facebook_object_id = 3;
        public static final int com_facebook_like_view_com_facebook_object_type = 4;
        public static final int com_facebook_like_view_com_facebook_style = 5;
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 0;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 1;
        public static final int[] com_facebook_profile_picture_view = new int[]{R.attr.com_facebook_is_cropped, R.attr.com_facebook_preset_size};

        private styleable() {
        }
    }
}
