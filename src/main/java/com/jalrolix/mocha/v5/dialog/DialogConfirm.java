package com.jalrolix.mocha.v5.dialog;

public class DialogConfirm extends androidx.fragment.app.DialogFragment {}
