/*
 * Offers one static hook, onUpdateCheck, which takes an AndroidX Fragment.
 */
package com.jalrolix.mocha.business;

import androidx.fragment.app.Fragment;

public class ConfigListenerSupport {

    public static void onUpdateCheck(Fragment fragment) {
    }
}
