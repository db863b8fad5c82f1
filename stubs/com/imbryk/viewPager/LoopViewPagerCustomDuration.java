package com.imbryk.viewPager;

public class LoopViewPagerCustomDuration {
}
