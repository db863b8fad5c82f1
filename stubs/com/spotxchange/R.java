// Stand-in for the SpotX ad SDK's resource class (the SDK isn't served): its colours point at the app's.
package com.spotxchange;

public final class R {
    public static final class color {
        public static final int white = com.vtg.app.mynatcom.R.color.white;
    }
}
