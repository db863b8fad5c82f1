package com.jalrolix.mocha.ui.tokenautocomplete;

public class TagsCompletionView extends androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView { public TagsCompletionView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
