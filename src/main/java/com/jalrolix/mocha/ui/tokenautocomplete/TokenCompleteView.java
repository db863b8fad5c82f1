package com.jalrolix.mocha.ui.tokenautocomplete;

public class TokenCompleteView {}
