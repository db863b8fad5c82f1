// Stand-in for the tab-icon members of the customised bottom-navigation-bar build the app was made with (the served 2.2.0 keeps its tabs package-private).
package com.ashokvarma.bottomnavigation;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;

public final class BottomNavigationTabs {

    private BottomNavigationTabs() {
    }

    public static ArrayList<View> getTabs(BottomNavigationBar bar) {
        return new ArrayList<View>(bar.mBottomNavigationTabs);
    }

    public static ArrayList<BottomNavigationItem> getItems(BottomNavigationBar bar) {
        return new ArrayList<>(bar.mBottomNavigationItems);
    }

    /** Puts a drawable on a tab as its selected (active) or its normal (inactive) icon. */
    public static void setIcon(View tab, Drawable drawable, boolean selected) {
        BottomNavigationTab navigationTab = (BottomNavigationTab) tab;
        if (selected) {
            navigationTab.setIcon(drawable);
        } else {
            navigationTab.setInactiveIcon(drawable);
        }
    }

    /** Redraws a tab's icon after setIcon, keeping the tab's selection state. */
    public static void refresh(BottomNavigationBar bar, View tab, BottomNavigationItem item) {
        BottomNavigationTab navigationTab = (BottomNavigationTab) tab;
        navigationTab.initialise(true);
        if (bar.getCurrentSelectedPosition() == navigationTab.getPosition()) {
            navigationTab.select(false, 0);
        }
    }
}
