package com.jalrolix.mocha.ui;

public class CusRelativeLayout extends android.widget.RelativeLayout { public CusRelativeLayout(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
