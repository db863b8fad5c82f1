package com.jalrolix.mocha.ui;

public class ReengSearchView extends androidx.appcompat.widget.AppCompatEditText { public ReengSearchView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
