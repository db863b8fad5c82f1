/*
 * Pairs a ConfigHomeDating value with a boxed turnMsisdn integer and is Serializable. turnMsisdn
 * is null until set, so callers must check it before unboxing.
 */
package com.jalrolix.mocha.module.datinggame.models;

import java.io.Serializable;

public class StartSearchNotifi implements Serializable {
    private ConfigHomeDating configHomeGameDating;
    private Integer turnMsisdn;

    public ConfigHomeDating getConfigHomeGameDating() {
        return configHomeGameDating;
    }

    public Integer getTurnMsisdn() {
        return turnMsisdn;
    }

    public void setConfigHomeGameDating(ConfigHomeDating configHomeGameDating) {
        this.configHomeGameDating = configHomeGameDating;
    }

    public void setTurnMsisdn(Integer turnMsisdn) {
        this.turnMsisdn = turnMsisdn;
    }
}
