package com.viewpagerindicator;

public interface IconPagerAdapter {
}
