// Stand-in for ViewPagerIndicator's IconPagerAdapter (the library is not served): a pager adapter that gives each page's indicator icon.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
