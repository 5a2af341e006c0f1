package com.quavenor.and.social.share;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int facebook_icon=0x7f020000;
        public static int foursquare_icon=0x7f020001;
        public static int twitter_icon=0x7f020002;
    }
    public static final class id {
        public static int iv_ribbon=0x7f060001;
        public static int textView1=0x7f060006;
        public static int tv_address=0x7f060004;
        public static int tv_distance=0x7f060002;
        public static int tv_here_now=0x7f060005;
        public static int tv_name=0x7f060003;
        public static int venueslistview=0x7f060007;
        public static int webkitWebView1=0x7f060000;
    }
    public static final class layout {
        public static int ln_dialog=0x7f030000;
        public static int nearby_list=0x7f030001;
        public static int venueslist=0x7f030002;
    }
    public static final class string {
        public static int app_name=0x7f040000;
        public static int hello_world=0x7f040001;
        public static int menu_settings=0x7f040002;
        public static int title_activity_main=0x7f040003;
    }
    public static final class style {
        public static int AppTheme=0x7f050000;
    }
}
