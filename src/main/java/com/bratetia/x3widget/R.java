package com.bratetia.x3widget;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 0x7f05001e;
        public static final int purple_200 = 0x7f05004e;
        public static final int purple_500 = 0x7f05004f;
        public static final int purple_700 = 0x7f050050;
        public static final int teal_200 = 0x7f05005d;
        public static final int teal_700 = 0x7f05005e;
        public static final int white = 0x7f050061;
        public static final int widget_config_page_line_color = 0x7f050062;
        public static final int widget_config_page_text_color = 0x7f050063;
        public static final int widget_config_player_name_color = 0x7f050064;
        public static final int widget_photo_bg = 0x7f050065;
        public static final int widget_txt_color = 0x7f050066;
        public static final int widget_txt_sub_color = 0x7f050067;

        private color() {
        }
    }

    public static final class dimen {
        public static final int widget_config_page_tip_text_size = 0x7f060079;
        public static final int widget_config_page_x3_text_size = 0x7f06007a;
        public static final int widget_config_title_layout_margin_16 = 0x7f06007b;
        public static final int widget_config_title_txt_size = 0x7f06007c;
        public static final int widget_function_info_bottom_title_margin_horizontal = 0x7f06007d;
        public static final int widget_function_info_bottom_title_margin_vertical = 0x7f06007e;
        public static final int widget_function_info_bottom_title_sub_margin_horizontal = 0x7f06007f;
        public static final int widget_function_info_bottom_title_sub_margin_vertical = 0x7f060080;
        public static final int widget_function_info_bottom_value_margin_horizontal = 0x7f060081;
        public static final int widget_function_info_bottom_value_margin_vertical = 0x7f060082;
        public static final int widget_function_info_horizontal_margin = 0x7f060083;
        public static final int widget_function_info_horizontal_margin2 = 0x7f060084;
        public static final int widget_function_info_title_font_size = 0x7f060085;
        public static final int widget_function_info_title_height = 0x7f060086;
        public static final int widget_function_info_title_margin_horizontal = 0x7f060087;
        public static final int widget_function_info_title_margin_vertical = 0x7f060088;
        public static final int widget_function_info_title_sub_height = 0x7f060089;
        public static final int widget_function_info_title_sub_margin_horizontal = 0x7f06008a;
        public static final int widget_function_info_value_font_size = 0x7f06008b;
        public static final int widget_function_info_value_height = 0x7f06008c;
        public static final int widget_function_info_value_margin_horizontal = 0x7f06008d;
        public static final int widget_function_info_value_margin_vertical = 0x7f06008e;
        public static final int widget_function_layout_128 = 0x7f06008f;
        public static final int widget_function_layout_16 = 0x7f060090;
        public static final int widget_function_layout_18 = 0x7f060091;
        public static final int widget_function_layout_8 = 0x7f060092;
        public static final int widget_layout_weight_horizontal_center = 0x7f060093;
        public static final int widget_layout_weight_horizontal_out = 0x7f060094;
        public static final int widget_layout_weight_vertical_center = 0x7f060095;
        public static final int widget_layout_weight_vertical_out = 0x7f060096;
        public static final int widget_margin = 0x7f060097;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int a2_outgame_set_widget_bubble_fy;
        public static final int a2_outgame_set_widget_bubble_ry;
        public static final int a2_outgame_set_widget_bubble_st;
        public static final int a2_outgame_set_widget_bubble_yg;
        public static final int a2_outgame_set_widget_bubble_ys;
        public static final int a2_set_widget_btn01 = 0x7f070005;
        public static final int a2_set_widget_deco01 = 0x7f070006;
        public static final int app_widget_background = 0x7f07005c;
        public static final int bg_evolwidget = 0x7f07005d;
        public static final int close_btn_evolwidget = 0x7f07005e;
        public static final int deco_evolwidget = 0x7f07005f;
        public static final int information_deco02_evolwidget_m = 0x7f07007b;
        public static final int information_deco_evolwidget_m = 0x7f07007c;
        public static final int information_evolwidget_m = 0x7f07007d;
        public static final int information_refresh_evolwidget_m = 0x7f07007e;
        public static final int remind_evolwidget_l_cn;
        public static final int remind_evolwidget_l_jp;
        public static final int remind_evolwidget_l_kr;
        public static final int remind_evolwidget_l_tw;
        public static final int remind_evolwidget_l_us;
        public static final int remind_evolwidget_m_cn;
        public static final int remind_evolwidget_m_jp;
        public static final int remind_evolwidget_m_kr;
        public static final int remind_evolwidget_m_tw;
        public static final int remind_evolwidget_m_us;
        public static final int remind_evolwidget_s_cn;
        public static final int remind_evolwidget_s_jp;
        public static final int remind_evolwidget_s_kr;
        public static final int remind_evolwidget_s_tw;
        public static final int remind_evolwidget_s_us;

        static {
            a2_outgame_set_widget_bubble_fy = 0x7f070000;
            a2_outgame_set_widget_bubble_ry = 0x7f070001;
            a2_outgame_set_widget_bubble_st = 0x7f070002;
            a2_outgame_set_widget_bubble_yg = 0x7f070003;
            a2_outgame_set_widget_bubble_ys = 0x7f070004;
            remind_evolwidget_l_cn = 0x7f0700b6;
            remind_evolwidget_l_jp = 0x7f0700b7;
            remind_evolwidget_l_kr = 0x7f0700b8;
            remind_evolwidget_l_tw = 0x7f0700b9;
            remind_evolwidget_l_us = 0x7f0700ba;
            remind_evolwidget_m_cn = 0x7f0700bb;
            remind_evolwidget_m_jp = 0x7f0700bc;
            remind_evolwidget_m_kr = 0x7f0700bd;
            remind_evolwidget_m_tw = 0x7f0700be;
            remind_evolwidget_m_us = 0x7f0700bf;
            remind_evolwidget_s_cn = 0x7f0700c0;
            remind_evolwidget_s_jp = 0x7f0700c1;
            remind_evolwidget_s_kr = 0x7f0700c2;
            remind_evolwidget_s_tw = 0x7f0700c3;
            remind_evolwidget_s_us = 0x7f0700c4;
        }

        private drawable() {
        }
    }

    public static final class id {
        public static final int aw_small_activity_bg = 0x7f08002b;
        public static final int aw_small_activity_binding_view = 0x7f08002c;
        public static final int aw_small_activity_binding_view_bg = 0x7f08002d;
        public static final int aw_small_activity_detail = 0x7f08002e;
        public static final int aw_small_activity_open = 0x7f08002f;
        public static final int aw_small_activity_time = 0x7f080030;
        public static final int aw_small_activity_title = 0x7f080031;
        public static final int center_point;
        public static final int center_pointGif;
        public static final int iv_widget_meow_bg;
        public static final int iv_widget_meow_frame;
        public static final int iv_widget_meow_gif;
        public static final int iv_widget_photo_1;
        public static final int iv_widget_photo_2;
        public static final int iv_widget_photo_3;
        public static final int iv_widget_photo_4;
        public static final int ll_widget_meow_text;
        public static final int rl_widget_photo = 0x7f080106;
        public static final int section2;
        public static final int section3;
        public static final int tv_day;
        public static final int tv_weekDay;
        public static final int tv_widget_meow_openday_text;
        public static final int tv_widget_meow_refresh_text;
        public static final int tv_widget_meow_text;
        public static final int widget_config_back_btn;
        public static final int widget_config_bottom_line;
        public static final int widget_config_bottom_text;
        public static final int widget_config_center_layout;
        public static final int widget_config_empty_text;
        public static final int widget_config_img_layout;
        public static final int widget_config_item_desc;
        public static final int widget_config_item_large_img;
        public static final int widget_config_item_medium_img;
        public static final int widget_config_item_nick_name;
        public static final int widget_config_item_player_uid;
        public static final int widget_config_item_small_img;
        public static final int widget_config_title_layout;
        public static final int widget_config_title_txt;
        public static final int widget_config_top_line;
        public static final int widget_config_widget_list;
        public static final int widget_function_btn_jump_app;
        public static final int widget_function_empty_img_large;
        public static final int widget_function_empty_img_medium;
        public static final int widget_function_empty_img_small;
        public static final int widget_function_img_layout;
        public static final int widget_function_layout_main;
        public static final int widget_function_layout_main1;
        public static final int widget_layout_player_info;
        public static final int widget_meow_refresh_btn;
        public static final int widget_player_info_name;
        public static final int widget_player_info_power;
        public static final int widget_player_info_power_refresh_btn;
        public static final int widget_player_info_power_value = 0x7f080179;
        public static final int widget_player_info_title1;
        public static final int widget_player_info_title2;
        public static final int widget_player_info_title3;
        public static final int widget_player_info_title4;
        public static final int widget_player_info_uid;
        public static final int widget_player_info_value1;
        public static final int widget_player_info_value2;
        public static final int widget_player_info_value3;
        public static final int widget_player_info_value4;
        public static final int widget_playerinfo_refresh_text;
        public static final int widget_small_activity = 0x7f080184;

        static {
            center_point = 0x7f08003f;
            center_pointGif = 0x7f080040;
            iv_widget_meow_bg = 0x7f080091;
            iv_widget_meow_frame = 0x7f080092;
            iv_widget_meow_gif = 0x7f080093;
            iv_widget_photo_1 = 0x7f080094;
            iv_widget_photo_2 = 0x7f080095;
            iv_widget_photo_3 = 0x7f080096;
            iv_widget_photo_4 = 0x7f080097;
            ll_widget_meow_text = 0x7f0800a3;
            section2 = 0x7f080117;
            section3 = 0x7f080118;
            tv_day = 0x7f08014a;
            tv_weekDay = 0x7f08014f;
            tv_widget_meow_openday_text = 0x7f080150;
            tv_widget_meow_refresh_text = 0x7f080151;
            tv_widget_meow_text = 0x7f080152;
            widget_config_back_btn = 0x7f08015d;
            widget_config_bottom_line = 0x7f08015e;
            widget_config_bottom_text = 0x7f08015f;
            widget_config_center_layout = 0x7f080160;
            widget_config_empty_text = 0x7f080161;
            widget_config_img_layout = 0x7f080162;
            widget_config_item_desc = 0x7f080163;
            widget_config_item_large_img = 0x7f080164;
            widget_config_item_medium_img = 0x7f080165;
            widget_config_item_nick_name = 0x7f080166;
            widget_config_item_player_uid = 0x7f080167;
            widget_config_item_small_img = 0x7f080168;
            widget_config_title_layout = 0x7f080169;
            widget_config_title_txt = 0x7f08016a;
            widget_config_top_line = 0x7f08016b;
            widget_config_widget_list = 0x7f08016c;
            widget_function_btn_jump_app = 0x7f08016d;
            widget_function_empty_img_large = 0x7f08016e;
            widget_function_empty_img_medium = 0x7f08016f;
            widget_function_empty_img_small = 0x7f080170;
            widget_function_img_layout = 0x7f080171;
            widget_function_layout_main = 0x7f080172;
            widget_function_layout_main1 = 0x7f080173;
            widget_layout_player_info = 0x7f080174;
            widget_meow_refresh_btn = 0x7f080175;
            widget_player_info_name = 0x7f080176;
            widget_player_info_power = 0x7f080177;
            widget_player_info_power_refresh_btn = 0x7f080178;
            widget_player_info_title1 = 0x7f08017a;
            widget_player_info_title2 = 0x7f08017b;
            widget_player_info_title3 = 0x7f08017c;
            widget_player_info_title4 = 0x7f08017d;
            widget_player_info_uid = 0x7f08017e;
            widget_player_info_value1 = 0x7f08017f;
            widget_player_info_value2 = 0x7f080180;
            widget_player_info_value3 = 0x7f080181;
            widget_player_info_value4 = 0x7f080182;
            widget_playerinfo_refresh_text = 0x7f080183;
        }

        private id() {
        }
    }

    public static final class layout {
        public static final int widget_config_activity;
        public static final int widget_config_selected_item;
        public static final int widget_function_empty;
        public static final int widget_function_meow;
        public static final int widget_function_player_info;
        public static final int widget_photo_quadra;
        public static final int widget_photo_single;
        public static final int widget_photo_triple;

        static {
            widget_config_activity = 0x7f0b003f;
            widget_config_selected_item = 0x7f0b0040;
            widget_function_empty = 0x7f0b0041;
            widget_function_meow = 0x7f0b0042;
            widget_function_player_info = 0x7f0b0043;
            widget_photo_quadra = 0x7f0b0044;
            widget_photo_single = 0x7f0b0045;
            widget_photo_triple = 0x7f0b0046;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0e0032;
        public static final int widget_config_page_empty_tip_cn;
        public static final int widget_config_page_empty_tip_jp;
        public static final int widget_config_page_empty_tip_kr;
        public static final int widget_config_page_empty_tip_tw;
        public static final int widget_config_page_empty_tip_us;
        public static final int widget_config_tittle_large_widget_cn;
        public static final int widget_config_tittle_large_widget_jp;
        public static final int widget_config_tittle_large_widget_kr;
        public static final int widget_config_tittle_large_widget_tw;
        public static final int widget_config_tittle_large_widget_us;
        public static final int widget_config_tittle_medium_widget_cn;
        public static final int widget_config_tittle_medium_widget_jp;
        public static final int widget_config_tittle_medium_widget_kr;
        public static final int widget_config_tittle_medium_widget_tw;
        public static final int widget_config_tittle_medium_widget_us;
        public static final int widget_config_tittle_small_widget_cn;
        public static final int widget_config_tittle_small_widget_jp;
        public static final int widget_config_tittle_small_widget_kr;
        public static final int widget_config_tittle_small_widget_tw;
        public static final int widget_config_tittle_small_widget_us;

        static {
            widget_config_page_empty_tip_cn = 0x7f0e00b2;
            widget_config_page_empty_tip_jp = 0x7f0e00b3;
            widget_config_page_empty_tip_kr = 0x7f0e00b4;
            widget_config_page_empty_tip_tw = 0x7f0e00b5;
            widget_config_page_empty_tip_us = 0x7f0e00b6;
            widget_config_tittle_large_widget_cn = 0x7f0e00b7;
            widget_config_tittle_large_widget_jp = 0x7f0e00b8;
            widget_config_tittle_large_widget_kr = 0x7f0e00b9;
            widget_config_tittle_large_widget_tw = 0x7f0e00ba;
            widget_config_tittle_large_widget_us = 0x7f0e00bb;
            widget_config_tittle_medium_widget_cn = 0x7f0e00bc;
            widget_config_tittle_medium_widget_jp = 0x7f0e00bd;
            widget_config_tittle_medium_widget_kr = 0x7f0e00be;
            widget_config_tittle_medium_widget_tw = 0x7f0e00bf;
            widget_config_tittle_medium_widget_us = 0x7f0e00c0;
            widget_config_tittle_small_widget_cn = 0x7f0e00c1;
            widget_config_tittle_small_widget_jp = 0x7f0e00c2;
            widget_config_tittle_small_widget_kr = 0x7f0e00c3;
            widget_config_tittle_small_widget_tw = 0x7f0e00c4;
            widget_config_tittle_small_widget_us = 0x7f0e00c5;
        }

        private string() {
        }
    }

    public static final class style {
        public static final int Widget_AppWidget_AppWidget_Container = 0x7f0f0163;
        public static final int Widget_X3SDK_AppWidget_Container = 0x7f0f0167;
        public static final int Widget_X3SDK_AppWidget_InnerView = 0x7f0f0168;

        private style() {
        }
    }

    public static final class xml {
        public static final int large_widget_info = 0x7f110000;
        public static final int medium_widget_info = 0x7f110001;
        public static final int small_widget_info = 0x7f110005;

        private xml() {
        }
    }
}
