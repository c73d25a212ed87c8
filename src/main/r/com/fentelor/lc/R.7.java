package com.fentelor.lc;

public final class R {
    /**
     * Attribute id arrays for custom views and the index of each attribute within its array.
     */
    public static final class styleable {
        public static final int[] UdeskChatImageView = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int UdeskChatImageView_udesk_arrow_width = 1;
        public static final int UdeskChatImageView_udesk_arrow_height = 2;
        public static final int UdeskChatImageView_udesk_arrow_top = 3;
        public static final int UdeskChatImageView_udesk_offset = 4;
        public static final int UdeskChatImageView_udesk_radius = 5;
        public static final int UdeskChatImageView_udesk_direction = 6;
        public static final int UdeskChatImageView_udesk_ninePNG = 0;
        public static final int[] UdeskVoiceView = {
                0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
                0x7f01000b, 0x7f01000c
        };
        public static final int UdeskVoiceView_udeskvoiceLineHeight = 2;
        public static final int UdeskVoiceView_udeskvoiceLineMaxHeight = 3;
        public static final int UdeskVoiceView_udeskvoiceLineWidth = 1;
        public static final int UdeskVoiceView_udeskvoiceTextColor = 4;
        public static final int UdeskVoiceView_udeskvoiceLineColor = 0;
        public static final int UdeskVoiceView_udeskvoiceTextSize = 5;
        public static final int[] PullToRefresh = {
                0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
                0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
                0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
                0x7f010021, 0x7f010022, 0x7f010023
        };
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int[] RatioImageView = {
                0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030
        };
        public static final int RatioImageView_height_to_width_ratio = 2;
        public static final int RatioImageView_is_height_fix_drawable_size_ratio = 1;
        public static final int RatioImageView_is_width_fix_drawable_size_ratio = 0;
        public static final int RatioImageView_width_to_height_ratio = 3;
        public static final int[] ScrollPickerView = {
                0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
                0x7f01003d, 0x7f01003e
        };
        public static final int ScrollPickerView_end_color = 3;
        public static final int ScrollPickerView_is_circulation = 5;
        public static final int ScrollPickerView_max_text_size = 1;
        public static final int ScrollPickerView_min_text_size = 0;
        public static final int ScrollPickerView_start_color = 2;
        public static final int ScrollPickerView_visible_item_count = 4;
        public static final int[] ShapeImageView = {
                0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038
        };
        public static final int ShapeImageView_border_size = 2;
        public static final int ShapeImageView_border_color = 3;
        public static final int ShapeImageView_round_radius = 1;
        public static final int ShapeImageView_shape = 0;
        public static final int[] SwitchButton = {
                0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
                0x7f010043
        };
        public static final int SwitchButton_frameDrawable = 0;
        public static final int SwitchButton_sliderDrawable = 3;
        public static final int SwitchButton_stateDrawable = 1;
        public static final int SwitchButton_stateMaskDrawable = 2;
        public static final int SwitchButton_withTextInterval = 4;
        public static final int[] MyCustomView = {
                0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027
        };
        public static final int MyCustomView_titleSize = 0;
        public static final int MyCustomView_titleBackgroundColor = 3;
        public static final int MyCustomView_titleText = 1;
        public static final int MyCustomView_titleColor = 2;
        public static final int[] MaskImageView = {
                0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034
        };
        public static final int MaskImageView_mask_color = 2;
        public static final int MaskImageView_is_show_mask_on_click = 1;
        public static final int MaskImageView_is_ignore_alpha = 3;
        public static final int MaskImageView_mask_level = 0;
        public static final int[] JazzyViewPager = {
                0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b
        };
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_fadeEnabled = 1;
        public static final int JazzyViewPager_outlineColor = 3;
        public static final int JazzyViewPager_style = 0;
        public static final int[] IndicatorButton = {
                0x7f01002c
        };
        public static final int IndicatorButton_isShowIndicator = 0;
        public static final int[] CircleImageView = {
                0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
        public static final int CircleImageView_civ_border_width = 0;
        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_fill_color = 3;
        public static final int CircleImageView_civ_border_overlay = 2;
        public static final int[] AutoScaleTextView = {
                0x7f010050
        };
        public static final int[] ActionBar = {
                0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067,
                0x7f010068, 0x7f010069
        };
        public static final int ActionBar_type = 1;
        public static final int ActionBar_maxItems = 5;
        public static final int ActionBar_dividerDrawable = 2;
        public static final int ActionBar_homeDrawable = 4;
        public static final int ActionBar_title = 0;
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
        public static final int[] ButtonBarContainerTheme = {
                0x7f01004d, 0x7f01004e
        };
        public static final int[] VerticalRollingTextView = {
                0x01010095, 0x01010098, 0x01010198, 0x7f010051
        };
        public static final int VerticalRollingTextView_android_duration = 2;
        public static final int VerticalRollingTextView_android_textColor = 1;
        public static final int VerticalRollingTextView_android_textSize = 0;
        public static final int VerticalRollingTextView_animInterval = 3;
        public static final int AutoScaleTextView_minTextSize = 0;
        public static final int ActionBar_dividerWidth = 3;

        public static final int[] GestureLockView = {
                0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047,
                0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b,
                0x7f01004c
        };
        public static final int GestureLockView_aspect = 0;
        public static final int GestureLockView_line = 1;
        public static final int GestureLockView_btnNormal = 2;
        public static final int GestureLockView_btnTouched = 3;
        public static final int GestureLockView_circleNormal = 4;
        public static final int GestureLockView_circleGreen = 5;
        public static final int GestureLockView_circleRed = 6;
        public static final int GestureLockView_arrowGreenUp = 7;
        public static final int GestureLockView_arrowRedUp = 8;
        public static final int[] gridPasswordView = {
                0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d,
                0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071
        };
        public static final int gridPasswordView_textColor = 0;
        public static final int gridPasswordView_textSize = 1;
        public static final int gridPasswordView_lineColor = 2;
        public static final int gridPasswordView_gridColor = 3;
        public static final int gridPasswordView_lineWidth = 4;
        public static final int gridPasswordView_passwordLength = 5;
        public static final int gridPasswordView_passwordTransformation = 6;
        public static final int gridPasswordView_passwordType = 7;
    }
}
