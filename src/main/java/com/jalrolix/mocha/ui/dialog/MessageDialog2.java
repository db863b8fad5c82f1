package com.jalrolix.mocha.ui.dialog;

public class MessageDialog2 extends android.app.Dialog { public MessageDialog2(android.content.Context c) { super(c); } }
