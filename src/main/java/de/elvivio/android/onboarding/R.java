package de.elvivio.android.onboarding;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class color {
        public static final int default_page_indicator_selected_color=0x7f060044;
        public static final int default_page_indicator_unselected_color=0x7f060045;

        private color() {}
	}

    public static final class string {
        public static final int onboarding_button_text_end=0x7f1301a6;
        public static final int onboarding_button_text_next=0x7f1301a7;
        public static final int onboarding_button_text_skip=0x7f1301a8;

		private string() {}

	}

    public static final class id {
		public static final int background_container=0x7f0a0068;
		public static final int background_image_view=0x7f0a0069;
		public static final int background_scroll_view_horizontal=0x7f0a006a;
		public static final int continue_button=0x7f0a00a6;
		public static final int default_continue_button=0x7f0a00b8;
		public static final int default_page_indicator=0x7f0a00b9;
		public static final int default_skip_button=0x7f0a00ba;
		public static final int foreground_container=0x7f0a00fe;
		public static final int onboarding_container=0x7f0a01b7;
		public static final int page_indicator=0x7f0a01ca;
		public static final int skip_button=0x7f0a021e;
		public static final int view_pager=0x7f0a02b9;

		private id() {}
	}

    public static final class layout {
		public static final int activtiy_onboarding_base=0x7f0d002a;
		public static final int onboarding_base=0x7f0d00a3;

		private layout() {}
	}

    public static final class style {
		public static final int Onboarding_Button_Primary=0x7f140155;
		public static final int Onboarding_Button_Textlink=0x7f140156;

		private style() {}
	}

}
