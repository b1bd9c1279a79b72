package de.elvivio.android.widget;

public final class R {
	private R() {
	}

	public static final class array {
		private array() {
		}

		public static final int passwordSpinner_passwords = 2130903042;
		public static final int passwordSpinner_userDescription = 2130903043;
		public static final int passwordSpinner_userNames = 2130903044;
	}

	public static final class attr {
		private attr() {
		}

		public static final int animationResolution = 2130968632;
		public static final int animationScaleFactor = 2130968633;
		public static final int backgroundRingColor = 2130968659;
		public static final int foregroundRingColor = 2130969111;
		public static final int gradientEndColor = 2130969116;
		public static final int gradientStartColor = 2130969117;
		public static final int hideIcon = 2130969128;
		public static final int iconDirection = 2130969143;
		public static final int indeterminate = 2130969161;
		public static final int innerBackground = 2130969171;
		public static final int innerBackgroundColor = 2130969172;
		public static final int maxOverscrollBottom = 2130969382;
		public static final int maxOverscrollTop = 2130969383;
		public static final int maxProgress = 2130969384;
		public static final int nameField = 2130969451;
		public static final int passwordField = 2130969488;
		public static final int passwords = 2130969494;
		public static final int progress = 2130969541;
		public static final int progressColor = 2130969544;
		public static final int pullThreshold = 2130969545;
		public static final int referencedView = 2130969562;
		public static final int revealIcon = 2130969569;
		public static final int revealMode = 2130969570;
		public static final int strokeWidthDP = 2130969670;
		public static final int strokeWidthRatio = 2130969671;
		public static final int textColorLine1 = 2130969770;
		public static final int textColorLine2 = 2130969771;
		public static final int textLine1 = 2130969784;
		public static final int textLine2 = 2130969785;
		public static final int textSizeLine1 = 2130969791;
		public static final int textSizeLine2 = 2130969792;
		public static final int toggleTrigger = 2130969843;
		public static final int userDescriptions = 2130969902;
		public static final int userNames = 2130969903;
		public static final int widestPossibleTextLine1 = 2130969922;
		public static final int widestPossibleTextLine2 = 2130969923;
	}

	public static final class color {
		private color() {
		}

		public static final int drawerListItemPressed = 2131099760;
		public static final int drawerListItemSelected = 2131099761;
		public static final int drawerListItemText = 2131099762;
		public static final int drawerListItemTextSelected = 2131099763;

		public static final int fingerprintFailed = 2131099766;

		public static final int fingerprintHint = 2131099767;

		public static final int fingerprintSuccess = 2131099768;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int action_bar_default_height = 2131165265;
		public static final int action_bar_title_text_size = 2131165266;
		public static final int margin_default = 2131165738;
		public static final int margin_default_double = 2131165739;
		public static final int navigation_bar_height = 2131165981;
		public static final int status_bar_height = 2131166009;
		public static final int text_size_default = 2131166014;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int drawer_list_pressed = 2131230894;
		public static final int drawer_list_selector = 2131230895;
		public static final int ic_arrow_drop_down_black_24dp = 2131230904;
		public static final int ic_dialog_fingerprint = 2131230915;
		public static final int ic_dialog_fingerprint_correct = 2131230916;
		public static final int ic_dialog_fingerprint_error = 2131230917;
		public static final int ic_visibility_black_24dp = 2131230958;
		public static final int ic_visibility_off_black_24dp = 2131230959;
	}

	public static final class id {
		private id() {
		}

		public static final int empty = 2131362013;
		public static final int left = 2131362115;
		public static final int onHold = 2131362230;
		public static final int right = 2131362284;
		public static final int toggle = 2131362428;

		public static final int left_column = 2131362117;
		public static final int right_column = 2131362286;
		public static final int selector = 2131362325;

		public static final int image_fingerprint = 2131362081;

		public static final int text_fingerprint = 2131362407;

		public static final int text_message = 2131362413;

		public static final int MasonryView_item = 2131361800;
	}

	public static final class layout {
		private layout() {
		}

		public static final int dialog_fingerprint = 2131558476;

		public static final int masonry_container = 2131558495;
		public static final int masonry_item_container = 2131558496;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131951647;

		public static final int fingerprint_do = 2131951795;

		public static final int fingerprint_error = 2131951796;

		public static final int fingerprint_success = 2131951797;

	}

	public static final class styleable {
		private styleable() {
		}

		public static final int[] CenteredProgressBar = {2130968632, 2130969161, 2130969544};
		public static final int CenteredProgressBar_animationResolution = 0;
		public static final int CenteredProgressBar_indeterminate = 1;
		public static final int CenteredProgressBar_progressColor = 2;
		public static final int[] OverScrollContainer = {2130968633, 2130969382, 2130969383, 2130969545};
		public static final int OverScrollContainer_animationScaleFactor = 0;
		public static final int OverScrollContainer_maxOverscrollBottom = 1;
		public static final int OverScrollContainer_maxOverscrollTop = 2;
		public static final int OverScrollContainer_pullThreshold = 3;
		public static final int[] PasswordField = {2130969128, 2130969143, 2130969569, 2130969570, 2130969843};
		public static final int PasswordField_hideIcon = 0;
		public static final int PasswordField_iconDirection = 1;
		public static final int PasswordField_revealIcon = 2;
		public static final int PasswordField_revealMode = 3;
		public static final int PasswordField_toggleTrigger = 4;
		public static final int[] PasswordSpinner = {2130969451, 2130969488, 2130969494, 2130969902, 2130969903};
		public static final int PasswordSpinner_nameField = 0;
		public static final int PasswordSpinner_passwordField = 1;
		public static final int PasswordSpinner_passwords = 2;
		public static final int PasswordSpinner_userDescriptions = 3;
		public static final int PasswordSpinner_userNames = 4;
		public static final int[] ReferencedSwipeRefreshLayout = {2130969562};
		public static final int ReferencedSwipeRefreshLayout_referencedView = 0;
		public static final int[] RingIndicator = {2130968659, 2130969111, 2130969116, 2130969117, 2130969171, 2130969172, 2130969384, 2130969541, 2130969670, 2130969671, 2130969770, 2130969771, 2130969784, 2130969785, 2130969791, 2130969792, 2130969922, 2130969923};
		public static final int RingIndicator_backgroundRingColor = 0;
		public static final int RingIndicator_foregroundRingColor = 1;
		public static final int RingIndicator_gradientEndColor = 2;
		public static final int RingIndicator_gradientStartColor = 3;
		public static final int RingIndicator_innerBackground = 4;
		public static final int RingIndicator_innerBackgroundColor = 5;
		public static final int RingIndicator_maxProgress = 6;
		public static final int RingIndicator_progress = 7;
		public static final int RingIndicator_strokeWidthDP = 8;
		public static final int RingIndicator_strokeWidthRatio = 9;
		public static final int RingIndicator_textColorLine1 = 10;
		public static final int RingIndicator_textColorLine2 = 11;
		public static final int RingIndicator_textLine1 = 12;
		public static final int RingIndicator_textLine2 = 13;
		public static final int RingIndicator_textSizeLine1 = 14;
		public static final int RingIndicator_textSizeLine2 = 15;
		public static final int RingIndicator_widestPossibleTextLine1 = 16;
		public static final int RingIndicator_widestPossibleTextLine2 = 17;
	}
}
