package com.android.comlib;

import com.android.zsport.R;

/**
 * The resource ids that the library's files use, taken from the app's R (one res/ for both).
 */
public final class AppResources {

    public static final class Layout {
        public static final int lib_dialog_download_transcoding = R.layout.lib_dialog_download_transcoding;
        public static final int lib_dialog_progress_layout = R.layout.lib_dialog_progress_layout;
        public static final int lib_dialog_quire_layout = R.layout.lib_dialog_quire_layout;
        public static final int lib_like_controller_layout = R.layout.lib_like_controller_layout;
        public static final int lib_toast_center_layout = R.layout.lib_toast_center_layout;
        public static final int lib_view_commen_item_layout = R.layout.lib_view_commen_item_layout;
        public static final int lib_view_commen_text_item_layout = R.layout.lib_view_commen_text_item_layout;
        public static final int lib_view_input_layout = R.layout.lib_view_input_layout;
        public static final int lib_view_list_empty = R.layout.lib_view_list_empty;
        public static final int lib_view_main_tab_item = R.layout.lib_view_main_tab_item;
        public static final int lib_view_mine_tab_item = R.layout.lib_view_mine_tab_item;
        public static final int lib_view_mini_list_empty = R.layout.lib_view_mini_list_empty;
        public static final int lib_view_student_user_data = R.layout.lib_view_student_user_data;
    }

    public static final class Id {
        public static final int btn_close = R.id.btn_close;
        public static final int btn_get_code = R.id.btn_get_code;
        public static final int btn_line = R.id.btn_line;
        public static final int et_input = R.id.et_input;
        public static final int ic_input_icon = R.id.ic_input_icon;
        public static final int iv_clean_icon = R.id.iv_clean_icon;
        public static final int iv_loading_icon = R.id.iv_loading_icon;
        public static final int like_view = R.id.like_view;
        public static final int ll_code = R.id.ll_code;
        public static final int toast_num = R.id.toast_num;
        public static final int toast_text = R.id.toast_text;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_loading_message = R.id.tv_loading_message;
        public static final int pb_loading_progress = R.id.pb_loading_progress;
        public static final int tv_msg_content = R.id.tv_msg_content;
        public static final int tv_submit = R.id.tv_submit;
        public static final int tv_title = R.id.tv_title;
        public static final int view_bottom_space = R.id.view_bottom_space;
        public static final int view_btn_sub_text = R.id.view_btn_sub_text;
        public static final int view_btn_text = R.id.view_btn_text;
        public static final int view_content = R.id.view_content;
        public static final int view_empty = R.id.view_empty;
        public static final int view_icon = R.id.view_icon;
        public static final int view_item_icon = R.id.view_item_icon;
        public static final int view_item_title = R.id.view_item_title;
        public static final int view_line = R.id.view_line;
        public static final int view_loading_iv = R.id.view_loading_iv;
        public static final int view_loading_tv = R.id.view_loading_tv;
        public static final int view_more_icon = R.id.view_more_icon;
        public static final int view_more_title = R.id.view_more_title;
        public static final int view_root_item = R.id.view_root_item;
        public static final int view_sub_title = R.id.view_sub_title;
        public static final int view_title = R.id.view_title;
        public static final int view_title_more = R.id.view_title_more;
    }

    public static final class Styleable {
        public static final int[] ClipImageView = R.styleable.ClipImageView;
        public static final int ClipImageView_civClipCircle = R.styleable.ClipImageView_civClipCircle;
        public static final int ClipImageView_civClipPadding = R.styleable.ClipImageView_civClipPadding;
        public static final int ClipImageView_civClipRoundCorner = R.styleable.ClipImageView_civClipRoundCorner;
        public static final int ClipImageView_civHeight = R.styleable.ClipImageView_civHeight;
        public static final int ClipImageView_civMaskColor = R.styleable.ClipImageView_civMaskColor;
        public static final int ClipImageView_civTipText = R.styleable.ClipImageView_civTipText;
        public static final int ClipImageView_civTipTextSize = R.styleable.ClipImageView_civTipTextSize;
        public static final int ClipImageView_civWidth = R.styleable.ClipImageView_civWidth;
        public static final int[] CommenItemLayout = R.styleable.CommenItemLayout;
        public static final int CommenItemLayout_itemHeight = R.styleable.CommenItemLayout_itemHeight;
        public static final int CommenItemLayout_itemIcon = R.styleable.CommenItemLayout_itemIcon;
        public static final int CommenItemLayout_itemLine = R.styleable.CommenItemLayout_itemLine;
        public static final int CommenItemLayout_itemMoreTitle = R.styleable.CommenItemLayout_itemMoreTitle;
        public static final int CommenItemLayout_itemMoreTitleColor = R.styleable.CommenItemLayout_itemMoreTitleColor;
        public static final int CommenItemLayout_itemMoreTitleIcon = R.styleable.CommenItemLayout_itemMoreTitleIcon;
        public static final int CommenItemLayout_itemMoreTitleSize = R.styleable.CommenItemLayout_itemMoreTitleSize;
        public static final int CommenItemLayout_itemShowIcon = R.styleable.CommenItemLayout_itemShowIcon;
        public static final int CommenItemLayout_itemShowLine = R.styleable.CommenItemLayout_itemShowLine;
        public static final int CommenItemLayout_itemShowMoreIcon = R.styleable.CommenItemLayout_itemShowMoreIcon;
        public static final int CommenItemLayout_itemShowSpaceView = R.styleable.CommenItemLayout_itemShowSpaceView;
        public static final int CommenItemLayout_itemSpace = R.styleable.CommenItemLayout_itemSpace;
        public static final int CommenItemLayout_itemTitle = R.styleable.CommenItemLayout_itemTitle;
        public static final int CommenItemLayout_itemTitleColor = R.styleable.CommenItemLayout_itemTitleColor;
        public static final int CommenItemLayout_itemTitleSize = R.styleable.CommenItemLayout_itemTitleSize;
        public static final int[] CommenTextLayout = R.styleable.CommenTextLayout;
        public static final int CommenTextLayout_itemHeight = R.styleable.CommenTextLayout_itemHeight;
        public static final int CommenTextLayout_itemTextLine = R.styleable.CommenTextLayout_itemTextLine;
        public static final int CommenTextLayout_itemTextMoreTitle = R.styleable.CommenTextLayout_itemTextMoreTitle;
        public static final int CommenTextLayout_itemTextMoreTitleColor = R.styleable.CommenTextLayout_itemTextMoreTitleColor;
        public static final int CommenTextLayout_itemTextMoreTitleSize = R.styleable.CommenTextLayout_itemTextMoreTitleSize;
        public static final int CommenTextLayout_itemTextShowLine = R.styleable.CommenTextLayout_itemTextShowLine;
        public static final int CommenTextLayout_itemTextTitle = R.styleable.CommenTextLayout_itemTextTitle;
        public static final int CommenTextLayout_itemTextTitleColor = R.styleable.CommenTextLayout_itemTextTitleColor;
        public static final int CommenTextLayout_itemTextTitleSize = R.styleable.CommenTextLayout_itemTextTitleSize;
        public static final int[] CourseRadarView = R.styleable.CourseRadarView;
        public static final int CourseRadarView_radarCircleIsFull = R.styleable.CourseRadarView_radarCircleIsFull;
        public static final int CourseRadarView_radarCourseColor = R.styleable.CourseRadarView_radarCourseColor;
        public static final int CourseRadarView_radarIsDrawDefault = R.styleable.CourseRadarView_radarIsDrawDefault;
        public static final int CourseRadarView_radarIsDrawLine = R.styleable.CourseRadarView_radarIsDrawLine;
        public static final int CourseRadarView_radarLineColor = R.styleable.CourseRadarView_radarLineColor;
        public static final int CourseRadarView_radarTextColor = R.styleable.CourseRadarView_radarTextColor;
        public static final int CourseRadarView_radarTextSize = R.styleable.CourseRadarView_radarTextSize;
        public static final int[] EditInputView = R.styleable.EditInputView;
        public static final int EditInputView_inputCleanIcon = R.styleable.EditInputView_inputCleanIcon;
        public static final int EditInputView_inputHintText = R.styleable.EditInputView_inputHintText;
        public static final int EditInputView_inputHintTextColor = R.styleable.EditInputView_inputHintTextColor;
        public static final int EditInputView_inputInputIcon = R.styleable.EditInputView_inputInputIcon;
        public static final int EditInputView_inputInputType = R.styleable.EditInputView_inputInputType;
        public static final int EditInputView_inputShowCode = R.styleable.EditInputView_inputShowCode;
        public static final int EditInputView_inputTextColor = R.styleable.EditInputView_inputTextColor;
        public static final int[] LikeView = R.styleable.LikeView;
        public static final int LikeView_cirRadius = R.styleable.LikeView_cirRadius;
        public static final int LikeView_cycleTime = R.styleable.LikeView_cycleTime;
        public static final int LikeView_defaultColor = R.styleable.LikeView_defaultColor;
        public static final int[] MainTabView = R.styleable.MainTabView;
        public static final int MainTabView_mainTabIcon = R.styleable.MainTabView_mainTabIcon;
        public static final int MainTabView_mainTabSelected = R.styleable.MainTabView_mainTabSelected;
        public static final int MainTabView_mainTabSize = R.styleable.MainTabView_mainTabSize;
        public static final int MainTabView_mainTabText = R.styleable.MainTabView_mainTabText;
        public static final int[] MineTabView = R.styleable.MineTabView;
        public static final int MineTabView_mineMoreTabSize = R.styleable.MineTabView_mineMoreTabSize;
        public static final int MineTabView_mineMoreTabTextColor = R.styleable.MineTabView_mineMoreTabTextColor;
        public static final int MineTabView_mineMoreText = R.styleable.MineTabView_mineMoreText;
        public static final int MineTabView_mineSubTabSize = R.styleable.MineTabView_mineSubTabSize;
        public static final int MineTabView_mineSubTabText = R.styleable.MineTabView_mineSubTabText;
        public static final int MineTabView_mineSubTabTextColor = R.styleable.MineTabView_mineSubTabTextColor;
        public static final int MineTabView_mineTabContentLeftMargin = R.styleable.MineTabView_mineTabContentLeftMargin;
        public static final int MineTabView_mineTabIcon = R.styleable.MineTabView_mineTabIcon;
        public static final int MineTabView_mineTabIconWidth = R.styleable.MineTabView_mineTabIconWidth;
        public static final int MineTabView_mineTabMoreIcon = R.styleable.MineTabView_mineTabMoreIcon;
        public static final int MineTabView_mineTabSelected = R.styleable.MineTabView_mineTabSelected;
        public static final int MineTabView_mineTabSize = R.styleable.MineTabView_mineTabSize;
        public static final int MineTabView_mineTabText = R.styleable.MineTabView_mineTabText;
        public static final int MineTabView_mineTabTextColor = R.styleable.MineTabView_mineTabTextColor;
        public static final int MineTabView_mineTabTitleTextStyle = R.styleable.MineTabView_mineTabTitleTextStyle;
        public static final int[] MutiProgress = R.styleable.MutiProgress;
        public static final int MutiProgress_mutiCurrNodeNO = R.styleable.MutiProgress_mutiCurrNodeNO;
        public static final int MutiProgress_mutiCurrNodeState = R.styleable.MutiProgress_mutiCurrNodeState;
        public static final int MutiProgress_mutiNodeRadius = R.styleable.MutiProgress_mutiNodeRadius;
        public static final int MutiProgress_mutiNodesNum = R.styleable.MutiProgress_mutiNodesNum;
        public static final int MutiProgress_mutiProcessingLineColor = R.styleable.MutiProgress_mutiProcessingLineColor;
        public static final int MutiProgress_mutiProcessingLineHeight = R.styleable.MutiProgress_mutiProcessingLineHeight;
        public static final int MutiProgress_mutiProgresFailDrawable = R.styleable.MutiProgress_mutiProgresFailDrawable;
        public static final int MutiProgress_mutiProgresSuccDrawable = R.styleable.MutiProgress_mutiProgresSuccDrawable;
        public static final int MutiProgress_mutiProgressingDrawable = R.styleable.MutiProgress_mutiProgressingDrawable;
        public static final int MutiProgress_mutiUnprogressingDrawable = R.styleable.MutiProgress_mutiUnprogressingDrawable;
        public static final int[] StarGradeView = R.styleable.StarGradeView;
        public static final int StarGradeView_starGrade = R.styleable.StarGradeView_starGrade;
        public static final int StarGradeView_starImageStyle = R.styleable.StarGradeView_starImageStyle;
        public static final int StarGradeView_starMaxGrade = R.styleable.StarGradeView_starMaxGrade;
        public static final int StarGradeView_starStyle = R.styleable.StarGradeView_starStyle;
        public static final int[] StudentUserDataSetting = R.styleable.StudentUserDataSetting;
        public static final int StudentUserDataSetting_setSubTitle = R.styleable.StudentUserDataSetting_setSubTitle;
        public static final int StudentUserDataSetting_setTitle = R.styleable.StudentUserDataSetting_setTitle;
    }

    public static final class Color {
        public static final int black = R.color.black;
        public static final int color_33 = R.color.color_33;
        public static final int color_55 = R.color.color_55;
        public static final int color_99 = R.color.color_99;
        public static final int color_aa = R.color.color_aa;
    }

    public static final class Drawable {
        public static final int ic_star_selected = R.drawable.ic_star_selected;
        public static final int lib_bt_save_btn_selector = R.drawable.lib_bt_save_btn_selector;
        public static final int lib_ic_course_star_noi = R.drawable.lib_ic_course_star_noi;
        public static final int lib_ic_course_star_pre = R.drawable.lib_ic_course_star_pre;
        public static final int lib_ic_list_empty_icon = R.drawable.lib_ic_list_empty_icon;
        public static final int lib_ic_net_error = R.drawable.lib_ic_net_error;
        public static final int lib_loading_anim = R.drawable.lib_loading_anim;
    }

    public static final class Style {
        public static final int CenterDialogAnimationStyle = R.style.CenterDialogAnimationStyle;
    }
}
