// Stand-in for the zxing Barcode Scanner app's Intents constants (zxing "android" module), which no
// registry here serves. The ACTION fields are not final: the app assigns them.
package com.google.zxing.client.android;

public final class Intents {
    public static final class Scan {
        public static String ACTION = "com.google.zxing.client.android.SCAN";
    }

    public static final class Share {
        public static String ACTION = "com.google.zxing.client.android.SHARE";
    }

    public static final class Encode {
        public static String ACTION = "com.google.zxing.client.android.ENCODE";
    }

    public static final class SearchBookContents {
        public static String ACTION = "com.google.zxing.client.android.SEARCH_BOOK_CONTENTS";
    }

    public static final class WifiConnect {
        public static String ACTION = "com.google.zxing.client.android.WIFI_CONNECT";
    }
}
