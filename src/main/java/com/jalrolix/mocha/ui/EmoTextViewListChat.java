package com.jalrolix.mocha.ui;

public class EmoTextViewListChat extends androidx.appcompat.widget.AppCompatTextView { public EmoTextViewListChat(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
