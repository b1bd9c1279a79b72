package de.elvivio.android.cloud;

public final class R {
    private R() {}

    public static final class color {

        private color() {}

        public static final int default_notification_color = 2131099715;
    }

    public static final class drawable {

        private drawable() {}

        public static final int default_notification_icon = 2131230888;
    }

    public static final class string {

        private string() {}

        public static final int default_notification_channel_id = 2131951693;
    }

    public static final class style {

        private style() {}

        public static final int Theme_AppCompat_Transparent_NoActionBar = 2132017786;
    }
}
