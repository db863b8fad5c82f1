package com.jalrolix.mocha.module.datinggame.models;

import java.io.Serializable;

/**
 * The dating game's home notice (a title and its text), read from the game config.
 */
public class ConfigHomeDating implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
