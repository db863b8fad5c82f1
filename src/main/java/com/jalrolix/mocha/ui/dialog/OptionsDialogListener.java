package com.jalrolix.mocha.ui.dialog;

public interface OptionsDialogListener {}
