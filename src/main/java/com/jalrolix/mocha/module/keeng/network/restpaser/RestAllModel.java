package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.SingerInfo;

import java.util.List;

/** A music-service reply carrying a page of media; a singer's page also counts the singer's media. */
public class RestAllModel extends AbsResultData {
    private List<AllModel> data;
    private SingerInfo singerInfo;

    public List<AllModel> getData() {
        return data;
    }

    public SingerInfo getSingerInfo() {
        return singerInfo != null ? singerInfo : new SingerInfo();
    }
}
