package com.jalrolix.mocha.ui.dialog;

public class DialogHolder { }
