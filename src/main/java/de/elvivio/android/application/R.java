package de.elvivio.android.application;

public final class R {
    private R() {}

    public static final class anim {

        private anim() {}

        public static final int fade_in = 2130771996;

        public static final int fade_out = 2130771997;

        public static final int rotate_out = 2130772014;

        public static final int slide_in_left = 2130772015;

        public static final int slide_in_right = 2130772016;

        public static final int slide_out_left = 2130772017;

        public static final int slide_out_right = 2130772018;

        public static final int stay = 2130772019;
    }

    public static final class id {

        private id() {}

        public static final int content_container;

        public static final int toolbar = 2131362429;

        public static final int webview;

        static {
            content_container = 2131361956;
            webview = 2131362498;
        }
    }

    public static final class integer {

        private integer() {}

        public static final int al_activity_animation_duration = 2131427330;
    }

    public static final class layout {

        private layout() {}

        public static final int activity_fragment;

        public static final int fragment_caching_webview;

        static {
            activity_fragment = 2131558431;
            fragment_caching_webview = 2131558481;
        }
    }

    public static final class string {

        private string() {}

        public static final int app_name = 2131951647;
    }

    public static final class xml {

        private xml() {}

        public static final int updater_provider_paths = 2132148228;
    }
}
