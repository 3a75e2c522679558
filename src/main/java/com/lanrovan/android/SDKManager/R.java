package com.lanrovan.android.SDKManager;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;

        private mipmap() {
        }
    }
    public static final class string {
        public static final int app_name = 2131689508;

        private string() {
        }
    }
    public static final class color {
        public static final int colorAccent = 2131034230;
        public static final int colorPrimary = 2131034236;
        public static final int colorPrimaryDark = 2131034237;

        private color() {
        }
    }
}
