package com.jalrolix.mocha.ui;

public class DonutProgress extends android.view.View { public DonutProgress(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
