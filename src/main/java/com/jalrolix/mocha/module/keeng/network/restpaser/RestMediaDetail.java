package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.jalrolix.mocha.module.keeng.model.AllModel;

/** A music-service reply carrying one item (an album with its media, a video). */
public class RestMediaDetail extends AbsResultData {
    private AllModel data;

    public AllModel getData() {
        return data;
    }
}
