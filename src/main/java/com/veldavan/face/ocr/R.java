package com.veldavan.face.ocr;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int rectHCenter = com.morefun.unisdk.R.attr.rectHCenter;
        public static int rectHeight = com.morefun.unisdk.R.attr.rectHeight;
        public static int rectLeft = com.morefun.unisdk.R.attr.rectLeft;
        public static int rectTop = com.morefun.unisdk.R.attr.rectTop;
        public static int rectVCenter = com.morefun.unisdk.R.attr.rectVCenter;
        public static int rectWidth = com.morefun.unisdk.R.attr.rectWidth;

        private attr() {
        }
    }

    public static final class color {
        public static int dtf_ocr_background_gray = com.morefun.unisdk.R.color.dtf_ocr_background_gray;
        public static int dtf_ocr_black_text = com.morefun.unisdk.R.color.dtf_ocr_black_text;
        public static int dtf_ocr_blue = com.morefun.unisdk.R.color.dtf_ocr_blue;
        public static int dtf_ocr_gray_line = com.morefun.unisdk.R.color.dtf_ocr_gray_line;
        public static int dtf_ocr_gray_text = com.morefun.unisdk.R.color.dtf_ocr_gray_text;
        public static int dtf_ocr_notice_bg = com.morefun.unisdk.R.color.dtf_ocr_notice_bg;
        public static int dtf_ocr_orange = com.morefun.unisdk.R.color.dtf_ocr_orange;
        public static int dtf_ocr_theme = com.morefun.unisdk.R.color.dtf_ocr_theme;
        public static int dtf_ocr_white = com.morefun.unisdk.R.color.dtf_ocr_white;

        private color() {
        }
    }

    public static final class dimen {
        public static int dtf_comm_margin_size_10 = com.morefun.unisdk.R.dimen.dtf_comm_margin_size_10;
        public static int dtf_comm_margin_size_20 = com.morefun.unisdk.R.dimen.dtf_comm_margin_size_20;
        public static int dtf_comm_margin_size_30 = com.morefun.unisdk.R.dimen.dtf_comm_margin_size_30;
        public static int dtf_comm_margin_size_40 = com.morefun.unisdk.R.dimen.dtf_comm_margin_size_40;
        public static int dtf_comm_margin_size_60 = com.morefun.unisdk.R.dimen.dtf_comm_margin_size_60;
        public static int dtf_comm_margin_size_80 = com.morefun.unisdk.R.dimen.dtf_comm_margin_size_80;
        public static int dtf_comm_ocr_button_large_size = com.morefun.unisdk.R.dimen.dtf_comm_ocr_button_large_size;
        public static int dtf_comm_ocr_button_size = com.morefun.unisdk.R.dimen.dtf_comm_ocr_button_size;
        public static int dtf_comm_ocr_button_small_size = com.morefun.unisdk.R.dimen.dtf_comm_ocr_button_small_size;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int dtf_ocr_info_notice = com.morefun.unisdk.R.drawable.dtf_ocr_info_notice;
        public static int dtf_text_cursor_shape = com.morefun.unisdk.R.drawable.dtf_text_cursor_shape;

        private drawable() {
        }
    }

    public static final class id {
        public static int dtf_ocr_goto_liveness_message = com.morefun.unisdk.R.id.dtf_ocr_goto_liveness_message;
        public static int dtf_ocr_goto_liveness_title = com.morefun.unisdk.R.id.dtf_ocr_goto_liveness_title;
        public static int dtf_ocr_idcard_name_title = com.morefun.unisdk.R.id.dtf_ocr_idcard_name_title;
        public static int dtf_ocr_idcard_number_title = com.morefun.unisdk.R.id.dtf_ocr_idcard_number_title;
        public static int dtf_ocr_identity_error_request_tips = com.morefun.unisdk.R.id.dtf_ocr_identity_error_request_tips;
        public static int dtf_ocr_identity_error_request_title = com.morefun.unisdk.R.id.dtf_ocr_identity_error_request_title;
        public static int dtf_ocr_identity_error_title = com.morefun.unisdk.R.id.dtf_ocr_identity_error_title;
        public static int dtf_ocr_identity_recheck_tip = com.morefun.unisdk.R.id.dtf_ocr_identity_recheck_tip;
        public static int dtf_ocr_take_request = com.morefun.unisdk.R.id.dtf_ocr_take_request;
        public static int img_ocr_identity_take_photo_require = com.morefun.unisdk.R.id.img_ocr_identity_take_photo_require;
        public static int img_ocr_loading = com.morefun.unisdk.R.id.img_ocr_loading;
        public static int img_ocr_take_photo_require = com.morefun.unisdk.R.id.img_ocr_take_photo_require;
        public static int img_stage_idcard_back = com.morefun.unisdk.R.id.img_stage_idcard_back;
        public static int img_stage_idcard_front = com.morefun.unisdk.R.id.img_stage_idcard_front;
        public static int img_stage_livness = com.morefun.unisdk.R.id.img_stage_livness;
        public static int iv_clean_name = com.morefun.unisdk.R.id.iv_clean_name;
        public static int iv_clean_no = com.morefun.unisdk.R.id.iv_clean_no;
        public static int ocr_alert_exit_identity = com.morefun.unisdk.R.id.ocr_alert_exit_identity;
        public static int ocr_alert_retry_identitiy = com.morefun.unisdk.R.id.ocr_alert_retry_identitiy;
        public static int ocr_close_icon = com.morefun.unisdk.R.id.ocr_close_icon;
        public static int ocr_close_shark_img = com.morefun.unisdk.R.id.ocr_close_shark_img;
        public static int ocr_comm_back_button = com.morefun.unisdk.R.id.ocr_comm_back_button;
        public static int ocr_comm_back_icon = com.morefun.unisdk.R.id.ocr_comm_back_icon;
        public static int ocr_comm_next_button = com.morefun.unisdk.R.id.ocr_comm_next_button;
        public static int ocr_container = com.morefun.unisdk.R.id.ocr_container;
        public static int ocr_do_take_picture = com.morefun.unisdk.R.id.ocr_do_take_picture;
        public static int ocr_exit_alert_overlay = com.morefun.unisdk.R.id.ocr_exit_alert_overlay;
        public static int ocr_guide_stage_view = com.morefun.unisdk.R.id.ocr_guide_stage_view;
        public static int ocr_idcard_infos_page = com.morefun.unisdk.R.id.ocr_idcard_infos_page;
        public static int ocr_identity_error_message = com.morefun.unisdk.R.id.ocr_identity_error_message;
        public static int ocr_identity_error_overlay = com.morefun.unisdk.R.id.ocr_identity_error_overlay;
        public static int ocr_identity_error_page = com.morefun.unisdk.R.id.ocr_identity_error_page;
        public static int ocr_identity_error_page_close = com.morefun.unisdk.R.id.ocr_identity_error_page_close;
        public static int ocr_identity_error_retry = com.morefun.unisdk.R.id.ocr_identity_error_retry;
        public static int ocr_identity_error_title = com.morefun.unisdk.R.id.ocr_identity_error_title;
        public static int ocr_identity_info_idcard = com.morefun.unisdk.R.id.ocr_identity_info_idcard;
        public static int ocr_identity_info_name = com.morefun.unisdk.R.id.ocr_identity_info_name;
        public static int ocr_identity_net_error_overlay = com.morefun.unisdk.R.id.ocr_identity_net_error_overlay;
        public static int ocr_loading_overlay = com.morefun.unisdk.R.id.ocr_loading_overlay;
        public static int ocr_loading_tips = com.morefun.unisdk.R.id.ocr_loading_tips;
        public static int ocr_photo_rect = com.morefun.unisdk.R.id.ocr_photo_rect;
        public static int ocr_stage_line_left = com.morefun.unisdk.R.id.ocr_stage_line_left;
        public static int ocr_stage_line_right = com.morefun.unisdk.R.id.ocr_stage_line_right;
        public static int ocr_take_photo_bottom_tips = com.morefun.unisdk.R.id.ocr_take_photo_bottom_tips;
        public static int ocr_take_photo_button_retry_confirm = com.morefun.unisdk.R.id.ocr_take_photo_button_retry_confirm;
        public static int ocr_take_photo_close = com.morefun.unisdk.R.id.ocr_take_photo_close;
        public static int ocr_take_photo_confirm = com.morefun.unisdk.R.id.ocr_take_photo_confirm;
        public static int ocr_take_photo_img_content = com.morefun.unisdk.R.id.ocr_take_photo_img_content;
        public static int ocr_take_photo_rect_frame_tips = com.morefun.unisdk.R.id.ocr_take_photo_rect_frame_tips;
        public static int ocr_take_photo_rect_mask = com.morefun.unisdk.R.id.ocr_take_photo_rect_mask;
        public static int ocr_take_photo_require_button = com.morefun.unisdk.R.id.ocr_take_photo_require_button;
        public static int ocr_take_photo_require_close = com.morefun.unisdk.R.id.ocr_take_photo_require_close;
        public static int ocr_take_photo_require_overlay = com.morefun.unisdk.R.id.ocr_take_photo_require_overlay;
        public static int ocr_take_photo_require_page = com.morefun.unisdk.R.id.ocr_take_photo_require_page;
        public static int ocr_take_photo_retry = com.morefun.unisdk.R.id.ocr_take_photo_retry;
        public static int ocr_take_photo_shark = com.morefun.unisdk.R.id.ocr_take_photo_shark;
        public static int ocr_take_photo_surface_view = com.morefun.unisdk.R.id.ocr_take_photo_surface_view;
        public static int ocr_take_photo_take_button = com.morefun.unisdk.R.id.ocr_take_photo_take_button;
        public static int ocr_take_photo_top_tips = com.morefun.unisdk.R.id.ocr_take_photo_top_tips;
        public static int ocr_taken_picture_img = com.morefun.unisdk.R.id.ocr_taken_picture_img;
        public static int take_photo_screen_frame = com.morefun.unisdk.R.id.take_photo_screen_frame;
        public static int txt_stage_idcard_back = com.morefun.unisdk.R.id.txt_stage_idcard_back;
        public static int txt_stage_idcard_front = com.morefun.unisdk.R.id.txt_stage_idcard_front;
        public static int txt_stage_livness = com.morefun.unisdk.R.id.txt_stage_livness;

        private id() {
        }
    }

    public static final class layout {
        public static int dtf_activity_ocr_guide = com.morefun.unisdk.R.layout.dtf_activity_ocr_guide;
        public static int dtf_activity_ocr_guide_face = com.morefun.unisdk.R.layout.dtf_activity_ocr_guide_face;
        public static int dtf_activity_ocr_take_photo = com.morefun.unisdk.R.layout.dtf_activity_ocr_take_photo;
        public static int dtf_ocr_section_layout_action_bar = com.morefun.unisdk.R.layout.dtf_ocr_section_layout_action_bar;
        public static int dtf_ocr_section_layout_idcard_infos = com.morefun.unisdk.R.layout.dtf_ocr_section_layout_idcard_infos;
        public static int dtf_ocr_section_layout_identity_error = com.morefun.unisdk.R.layout.dtf_ocr_section_layout_identity_error;
        public static int dtf_ocr_section_layout_identity_net_error = com.morefun.unisdk.R.layout.dtf_ocr_section_layout_identity_net_error;
        public static int dtf_ocr_section_layout_loading = com.morefun.unisdk.R.layout.dtf_ocr_section_layout_loading;
        public static int dtf_ocr_section_layout_photo = com.morefun.unisdk.R.layout.dtf_ocr_section_layout_photo;
        public static int dtf_ocr_section_layout_stage = com.morefun.unisdk.R.layout.dtf_ocr_section_layout_stage;
        public static int dtf_ocr_section_take_photo_require = com.morefun.unisdk.R.layout.dtf_ocr_section_take_photo_require;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int comm_stage_finish_icon = com.morefun.unisdk.R.mipmap.comm_stage_finish_icon;
        public static int comm_stage_icon = com.morefun.unisdk.R.mipmap.comm_stage_icon;
        public static int dtf_comm_backward_icon = com.morefun.unisdk.R.mipmap.dtf_comm_backward_icon;
        public static int dtf_comm_ocr_close = com.morefun.unisdk.R.mipmap.dtf_comm_ocr_close;
        public static int dtf_comm_ocr_loading = com.morefun.unisdk.R.mipmap.dtf_comm_ocr_loading;
        public static int dtf_comm_stage_gray_icon = com.morefun.unisdk.R.mipmap.dtf_comm_stage_gray_icon;
        public static int dtf_ocr_black_close = com.morefun.unisdk.R.mipmap.dtf_ocr_black_close;
        public static int dtf_ocr_close_shark = com.morefun.unisdk.R.mipmap.dtf_ocr_close_shark;
        public static int dtf_ocr_do_take_picture = com.morefun.unisdk.R.mipmap.dtf_ocr_do_take_picture;
        public static int dtf_ocr_guide_face = com.morefun.unisdk.R.mipmap.dtf_ocr_guide_face;
        public static int dtf_ocr_icon_clean = com.morefun.unisdk.R.mipmap.dtf_ocr_icon_clean;
        public static int dtf_ocr_icon_notice = com.morefun.unisdk.R.mipmap.dtf_ocr_icon_notice;
        public static int dtf_ocr_idcad_back_default = com.morefun.unisdk.R.mipmap.dtf_ocr_idcad_back_default;
        public static int dtf_ocr_idcard_front_default = com.morefun.unisdk.R.mipmap.dtf_ocr_idcard_front_default;
        public static int dtf_ocr_open_shark = com.morefun.unisdk.R.mipmap.dtf_ocr_open_shark;
        public static int dtf_ocr_photo_close = com.morefun.unisdk.R.mipmap.dtf_ocr_photo_close;
        public static int dtf_ocr_photo_rect = com.morefun.unisdk.R.mipmap.dtf_ocr_photo_rect;
        public static int dtf_ocr_take_photo_icon = com.morefun.unisdk.R.mipmap.dtf_ocr_take_photo_icon;
        public static int dtf_ocr_take_photo_require = com.morefun.unisdk.R.mipmap.dtf_ocr_take_photo_require;
        public static int dtf_ocr_take_photo_retry = com.morefun.unisdk.R.mipmap.dtf_ocr_take_photo_retry;
        public static int dtf_toyger_title_bar_cancel = com.morefun.unisdk.R.mipmap.dtf_toyger_title_bar_cancel;
        public static int ocr_take_photo_confirm = com.morefun.unisdk.R.mipmap.ocr_take_photo_confirm;

        private mipmap() {
        }
    }

    public static final class string {
        public static int dtf_action_id_info_sure = com.morefun.unisdk.R.string.dtf_action_id_info_sure;
        public static int dtf_ocr_bottom_tips_back = com.morefun.unisdk.R.string.dtf_ocr_bottom_tips_back;
        public static int dtf_ocr_bottom_tips_back_simple = com.morefun.unisdk.R.string.dtf_ocr_bottom_tips_back_simple;
        public static int dtf_ocr_bottom_tips_front = com.morefun.unisdk.R.string.dtf_ocr_bottom_tips_front;
        public static int dtf_ocr_bottom_tips_front_simple = com.morefun.unisdk.R.string.dtf_ocr_bottom_tips_front_simple;
        public static int dtf_ocr_camera_permission_not_granted = com.morefun.unisdk.R.string.dtf_ocr_camera_permission_not_granted;
        public static int dtf_ocr_camera_permission_warm_tip = com.morefun.unisdk.R.string.dtf_ocr_camera_permission_warm_tip;
        public static int dtf_ocr_exit_and_retry = com.morefun.unisdk.R.string.dtf_ocr_exit_and_retry;
        public static int dtf_ocr_exit_tip_message = com.morefun.unisdk.R.string.dtf_ocr_exit_tip_message;
        public static int dtf_ocr_face_guid_loading = com.morefun.unisdk.R.string.dtf_ocr_face_guid_loading;
        public static int dtf_ocr_idcard_identity_error = com.morefun.unisdk.R.string.dtf_ocr_idcard_identity_error;
        public static int dtf_ocr_idcard_identity_loading = com.morefun.unisdk.R.string.dtf_ocr_idcard_identity_loading;
        public static int dtf_ocr_idcard_identity_timeout = com.morefun.unisdk.R.string.dtf_ocr_idcard_identity_timeout;
        public static int dtf_ocr_idcard_identity_timeout_tips = com.morefun.unisdk.R.string.dtf_ocr_idcard_identity_timeout_tips;
        public static int dtf_ocr_idcard_info_certname = com.morefun.unisdk.R.string.dtf_ocr_idcard_info_certname;
        public static int dtf_ocr_idcard_info_certno = com.morefun.unisdk.R.string.dtf_ocr_idcard_info_certno;
        public static int dtf_ocr_idcard_info_confirm = com.morefun.unisdk.R.string.dtf_ocr_idcard_info_confirm;
        public static int dtf_ocr_idcard_photo_tips = com.morefun.unisdk.R.string.dtf_ocr_idcard_photo_tips;
        public static int dtf_ocr_idcard_photo_unsatisfied = com.morefun.unisdk.R.string.dtf_ocr_idcard_photo_unsatisfied;
        public static int dtf_ocr_idcard_photo_unsatisfied_tips = com.morefun.unisdk.R.string.dtf_ocr_idcard_photo_unsatisfied_tips;
        public static int dtf_ocr_idcard_re_identity = com.morefun.unisdk.R.string.dtf_ocr_idcard_re_identity;
        public static int dtf_ocr_idcard_re_take_photo = com.morefun.unisdk.R.string.dtf_ocr_idcard_re_take_photo;
        public static int dtf_ocr_identity_too_many_try = com.morefun.unisdk.R.string.dtf_ocr_identity_too_many_try;
        public static int dtf_ocr_info_name_hint = com.morefun.unisdk.R.string.dtf_ocr_info_name_hint;
        public static int dtf_ocr_info_no_hint = com.morefun.unisdk.R.string.dtf_ocr_info_no_hint;
        public static int dtf_ocr_take_photo_back_tips = com.morefun.unisdk.R.string.dtf_ocr_take_photo_back_tips;
        public static int dtf_ocr_take_photo_front_tips = com.morefun.unisdk.R.string.dtf_ocr_take_photo_front_tips;
        public static int dtf_ocr_take_photo_tips = com.morefun.unisdk.R.string.dtf_ocr_take_photo_tips;
        public static int dtf_ocr_take_requirements = com.morefun.unisdk.R.string.dtf_ocr_take_requirements;
        public static int dtf_ocr_top_tips_back = com.morefun.unisdk.R.string.dtf_ocr_top_tips_back;
        public static int dtf_ocr_top_tips_front = com.morefun.unisdk.R.string.dtf_ocr_top_tips_front;

        private string() {
        }
    }

    public static final class style {
        public static int DTFOcrTheme = com.morefun.unisdk.R.style.DTFOcrTheme;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] DTFRectMaskView = com.morefun.unisdk.R.styleable.DTFRectMaskView;
        public static int DTFRectMaskView_rectHCenter = com.morefun.unisdk.R.styleable.DTFRectMaskView_rectHCenter;
        public static int DTFRectMaskView_rectHeight = com.morefun.unisdk.R.styleable.DTFRectMaskView_rectHeight;
        public static int DTFRectMaskView_rectLeft = com.morefun.unisdk.R.styleable.DTFRectMaskView_rectLeft;
        public static int DTFRectMaskView_rectTop = com.morefun.unisdk.R.styleable.DTFRectMaskView_rectTop;
        public static int DTFRectMaskView_rectVCenter = com.morefun.unisdk.R.styleable.DTFRectMaskView_rectVCenter;
        public static int DTFRectMaskView_rectWidth = com.morefun.unisdk.R.styleable.DTFRectMaskView_rectWidth;

        private styleable() {
        }
    }
}
