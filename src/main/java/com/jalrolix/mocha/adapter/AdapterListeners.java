package com.jalrolix.mocha.adapter;

public class AdapterListeners {}
