package com.jalrolix.mocha.ui.tabvideo.listener;

public interface ChannelFollowListener {}
