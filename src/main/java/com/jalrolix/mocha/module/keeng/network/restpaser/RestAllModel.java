package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.jalrolix.mocha.module.keeng.model.AllModel;

/** A music-service reply carrying one item. */
public class RestAllModel extends AbsResultData {
    private AllModel data;

    public AllModel getData() {
        return data;
    }
}
