package com.jalrolix.mocha.business;

import com.jalrolix.mocha.app.ApplicationController;
public class BlockContactBusiness {
    // FILLED
    private final ApplicationController app;

    public BlockContactBusiness(ApplicationController app) {
        this.app = app;
    }


    public boolean isLoaded() { /*FILL return contactBusiness.isContactReady() && messageBusiness.isMessageDataReady() && settingBusiness.i*/
        return false;
    }

    public void load() { /*FILL settingBusiness.load();*/
    }

    public void init() { /*FILL settingBusiness.init();*/
    }

    public String getBlockState(String a) { /*FILL blockState = app.getSettingBusiness().getBlockState(threadMessage.getSoloNumber());*/
        return null;
    }

    public boolean isBlockNumber(String a) { /*FILL if (blockBusiness.isBlockNumber(number)) {*/
        return false;
    }

    public boolean isBlocked(String a) { /*FILL appController.getSettingBusiness().isBlocked(number);*/
        return false;
    }
}
