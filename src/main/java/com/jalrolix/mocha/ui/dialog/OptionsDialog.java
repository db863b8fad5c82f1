package com.jalrolix.mocha.ui.dialog;

public class OptionsDialog extends android.app.Dialog { public OptionsDialog(android.content.Context c, boolean b) { super(c); } }
