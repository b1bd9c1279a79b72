package de.elvivio.android.update_info;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int update_info_app_icon = 2130969881;
        public static final int update_info_app_icon_height = 2130969882;
        public static final int update_info_app_icon_width = 2130969883;
        public static final int update_info_background = 2130969884;
        public static final int update_info_body_max_width = 2130969885;
        public static final int update_info_body_style = 2130969886;
        public static final int update_info_button_max_width = 2130969887;
        public static final int update_info_button_negative_style = 2130969888;
        public static final int update_info_button_positive_style = 2130969889;
        public static final int update_info_image_margin_bottom = 2130969890;
        public static final int update_info_negative_button_text = 2130969891;
        public static final int update_info_padding_bottom = 2130969892;
        public static final int update_info_padding_left = 2130969893;
        public static final int update_info_padding_right = 2130969894;
        public static final int update_info_padding_top = 2130969895;
        public static final int update_info_title_margin_bottom = 2130969896;
        public static final int update_info_title_style = 2130969897;
    }

    public static final class id {
        private id() {}

        public static final int app_icon_image_view = 2131361886;
        public static final int skip_update_button = 2131362335;
        public static final int start_update_button = 2131362362;
        public static final int update_body_text_view = 2131362478;
        public static final int update_title_text_view = 2131362479;
    }

    public static final class layout {
        private layout() {}

        public static final int update_info_view = 2131558577;
    }

    public static final class style {
        private style() {}

        public static final int DefaultUpdateInfoTheme = 2132017459;
        public static final int UpdateDialogTheme = 2132017990;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] UpdateInfoDialog = { 2130969881, 2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888, 2130969889, 2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897 };
        public static final int UpdateInfoDialog_update_info_app_icon = 0;
        public static final int UpdateInfoDialog_update_info_app_icon_height = 1;
        public static final int UpdateInfoDialog_update_info_app_icon_width = 2;
        public static final int UpdateInfoDialog_update_info_background = 3;
        public static final int UpdateInfoDialog_update_info_body_max_width = 4;
        public static final int UpdateInfoDialog_update_info_body_style = 5;
        public static final int UpdateInfoDialog_update_info_button_max_width = 6;
        public static final int UpdateInfoDialog_update_info_button_negative_style = 7;
        public static final int UpdateInfoDialog_update_info_button_positive_style = 8;
        public static final int UpdateInfoDialog_update_info_image_margin_bottom = 9;
        public static final int UpdateInfoDialog_update_info_negative_button_text = 10;
        public static final int UpdateInfoDialog_update_info_padding_bottom = 11;
        public static final int UpdateInfoDialog_update_info_padding_left = 12;
        public static final int UpdateInfoDialog_update_info_padding_right = 13;
        public static final int UpdateInfoDialog_update_info_padding_top = 14;
        public static final int UpdateInfoDialog_update_info_title_margin_bottom = 15;
        public static final int UpdateInfoDialog_update_info_title_style = 16;
    }
}
