package cn.carbs.android.library;

public final class R {
    private R() {
    }

    public static final class style {
        public static int dialog = 2131952853;

        private style() {
        }
    }

    public static final class string {
        public static int app_name = 2131886121;

        private string() {
        }
    }

    public static final class layout {
        public static int layout_mddialog = 2131492959;

        private layout() {
        }
    }

    public static final class id {
        public static int btn_no = 2131296487;
        public static int btn_yes = 2131296489;
        public static int iv_title = 2131296762;
        public static int ll_container = 2131296793;
        public static int ll_content = 2131296794;
        public static int rl_buttons = 2131296984;
        public static int rl_title = 2131296986;
        public static int tv_title = 2131297189;

        private id() {
        }
    }

    public static final class dimen {
        public static int md_dialog_bottom_button_padding = 2131100467;
        public static int md_dialog_bottom_button_textsize = 2131100468;
        public static int md_dialog_buttons_height = 2131100469;
        public static int md_dialog_content_textview_height = 2131100470;
        public static int md_dialog_content_textview_padding_left = 2131100471;
        public static int md_dialog_content_textview_textsize = 2131100472;
        public static int md_dialog_margin = 2131100473;
        public static int md_dialog_title_button_margin_right = 2131100474;
        public static int md_dialog_title_height = 2131100475;
        public static int md_dialog_title_imageview_height = 2131100476;
        public static int md_dialog_title_imageview_margin_left = 2131100477;
        public static int md_dialog_title_imageview_margin_right = 2131100478;
        public static int md_dialog_title_textview_padding = 2131100479;
        public static int md_dialog_title_textview_textsize = 2131100480;

        private dimen() {
        }
    }

    public static final class color {
        public static int md_dialog_black_light = 2131034997;
        public static int md_dialog_divider_dark = 2131034998;
        public static int md_dialog_divider_light = 2131034999;
        public static int md_dialog_gray_dark = 2131035000;
        public static int md_dialog_green_dark = 2131035001;
        public static int md_dialog_green_light = 2131035002;
        public static int md_dialog_trans = 2131035003;

        private color() {
        }
    }
}
