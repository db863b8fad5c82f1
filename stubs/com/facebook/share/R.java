// Stand-in for the Facebook share SDK's resource class (only its core is served): its ids point at the app's.
package com.facebook.share;

public final class R {
    public static final class id {
        public static final int progress_bar = com.vtg.app.mynatcom.R.id.progress_bar;
    }
}
