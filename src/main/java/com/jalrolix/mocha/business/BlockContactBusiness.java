package com.jalrolix.mocha.business;

import com.jalrolix.mocha.app.ApplicationController;
public class BlockContactBusiness {
    private final ApplicationController app;

    public BlockContactBusiness(ApplicationController app) {
        this.app = app;
    }


    public boolean isLoaded() {
        return false;
    }

    public void load() {
    }

    public void init() {
    }

    public String getBlockState(String a) {
        return null;
    }

    public boolean isBlockNumber(String a) {
        return false;
    }

    public boolean isBlocked(String a) {
        return false;
    }
}
