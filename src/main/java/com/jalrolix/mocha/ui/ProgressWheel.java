package com.jalrolix.mocha.ui;

public class ProgressWheel extends android.view.View { public ProgressWheel(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
