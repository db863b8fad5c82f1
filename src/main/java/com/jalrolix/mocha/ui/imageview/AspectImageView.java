package com.jalrolix.mocha.ui.imageview;

public class AspectImageView extends androidx.appcompat.widget.AppCompatImageView { public AspectImageView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
