// Stand-in for the tab layout library's obfuscated bundle builder (no served release has this name): builds a Bundle.
package com.ogaclejapan.smarttablayout.e.c;

import android.os.Bundle;

public class a_2 {
    private final Bundle bundle = new Bundle();

    /** Puts an int under the key. */
    public a_2 c(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    /** The bundle built. */
    public Bundle a() {
        return bundle;
    }
}
