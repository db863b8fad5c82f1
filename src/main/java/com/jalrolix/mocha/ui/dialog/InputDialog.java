package com.jalrolix.mocha.ui.dialog;

public class InputDialog extends android.app.Dialog { public InputDialog(android.content.Context c, boolean b) { super(c); } }
