package com.viewpagerindicator;

public class IconPageIndicator {
}
