package de.elvivio.android.styleguide;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class color {
        public static final int accent_color_primary=0x7f060019;
        public static final int background_color_primary=0x7f06001e;
        public static final int button_primary_background_color=0x7f06002b;
        public static final int button_primary_text_color=0x7f06002c;
        public static final int button_secondary_background_color=0x7f06002d;
        public static final int button_secondary_outline_color=0x7f06002e;
        public static final int button_secondary_text_color=0x7f06002f;
        public static final int button_textlink_background_color=0x7f060030;
        public static final int button_textlink_text_color=0x7f060031;
        public static final int styleguide_default_elvivio100=0x7f06033c;
        public static final int styleguide_default_elvivio120=0x7f06033d;
        public static final int styleguide_default_gray10=0x7f06033e;
        public static final int styleguide_default_gray100=0x7f06033f;
        public static final int styleguide_default_gray30=0x7f060340;
        public static final int styleguide_default_gray60=0x7f060341;
        public static final int styleguide_default_transparent=0x7f060342;
        public static final int styleguide_default_white100=0x7f060343;
        public static final int text_color_primary=0x7f06034a;
        public static final int text_color_secondary=0x7f06034b;

        private color() {}
	}

    public static final class dimen {
        public static final int button_corner_radius=0x7f070055;
        public static final int button_outline_width=0x7f070056;

		private dimen() {}
	}

    public static final class drawable {

		public static final int styleguide_default_button_primary_background=0x7f08016f;
		public static final int styleguide_default_button_secondary_background=0x7f080170;
		public static final int styleguide_default_button_textlink_background=0x7f080171;

		private drawable() {}

	  }

	  /** Fonts and associated values  */
    public static final class font {
		public static final int font_family_roboto=0x7f090000;
		public static final int roboto_black=0x7f090001;
		public static final int roboto_black_italic=0x7f090002;
		public static final int roboto_bold=0x7f090003;
		public static final int roboto_bold_italic=0x7f090004;
		public static final int roboto_light=0x7f090005;
		public static final int roboto_light_italic=0x7f090006;
		public static final int roboto_medium=0x7f090007;
		public static final int roboto_medium_italic=0x7f090008;
		public static final int roboto_regular=0x7f090009;
		public static final int roboto_regular_italic=0x7f09000a;
		public static final int roboto_thin=0x7f09000b;
		public static final int roboto_thin_italic=0x7f09000c;
		public static final int styleguide_default_font=0x7f09000d;
		public static final int styleguide_default_font_black=0x7f09000e;
		public static final int styleguide_default_font_black_italic=0x7f09000f;
		public static final int styleguide_default_font_bold=0x7f090010;
		public static final int styleguide_default_font_bold_italic=0x7f090011;
		public static final int styleguide_default_font_extra_bold=0x7f090012;
		public static final int styleguide_default_font_extra_bold_italic=0x7f090013;
		public static final int styleguide_default_font_extra_light=0x7f090014;
		public static final int styleguide_default_font_extra_light_italic=0x7f090015;
		public static final int styleguide_default_font_light=0x7f090016;
		public static final int styleguide_default_font_light_italic=0x7f090017;
		public static final int styleguide_default_font_medium=0x7f090018;
		public static final int styleguide_default_font_medium_italic=0x7f090019;
		public static final int styleguide_default_font_regular=0x7f09001a;
		public static final int styleguide_default_font_regular_italic=0x7f09001b;
		public static final int styleguide_default_font_semi_bold=0x7f09001c;
		public static final int styleguide_default_font_semi_bold_italic=0x7f09001d;
		public static final int styleguide_default_font_thin=0x7f09001e;
		public static final int styleguide_default_font_thin_italic=0x7f09001f;

		private font() {}

	  }


    public static final class integer {
		public static final int font_weight_black=0x7f0b000a;
		public static final int font_weight_bold=0x7f0b000b;
		public static final int font_weight_extra_bold=0x7f0b000c;
		public static final int font_weight_extra_light=0x7f0b000d;
		public static final int font_weight_light=0x7f0b000e;
		public static final int font_weight_medium=0x7f0b000f;
		public static final int font_weight_regular=0x7f0b0010;
		public static final int font_weight_semi_bold=0x7f0b0011;
		public static final int font_weight_thin=0x7f0b0012;

		private integer() {}

	  }

    public static final class style {

		public static final int Button=0x7f140128;
        public static final int Button_Primary=0x7f140129;
        public static final int Button_Secondary=0x7f14012a;
        public static final int Button_Textlink=0x7f14012b;
        public static final int DefaultAppTheme=0x7f140132;
        public static final int TextStyle=0x7f14024d;
        public static final int TextStyle_Body=0x7f14024e;
        public static final int TextStyle_Body_01=0x7f14024f;
        public static final int TextStyle_Body_02=0x7f140250;
        public static final int TextStyle_Body_03=0x7f140251;
        public static final int TextStyle_Body_Small=0x7f140252;
        public static final int TextStyle_Body_Small_01=0x7f140253;
        public static final int TextStyle_Body_Small_02=0x7f140254;
        public static final int TextStyle_Button=0x7f140255;
        public static final int TextStyle_Button_01=0x7f140256;
        public static final int TextStyle_Button_02=0x7f140257;
        public static final int TextStyle_Button_03=0x7f140258;
        public static final int TextStyle_Caption=0x7f140259;
        public static final int TextStyle_Caption_01=0x7f14025a;
        public static final int TextStyle_Headline=0x7f14025d;
        public static final int TextStyle_Headline_01=0x7f14025e;
        public static final int TextStyle_Subtitle=0x7f14025f;
        public static final int TextStyle_Subtitle_01=0x7f140260;
        public static final int TextStyle_Title=0x7f140261;
        public static final int TextStyle_Title_01=0x7f140262;

		private style() {}

	  }

}
