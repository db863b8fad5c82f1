package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.jalrolix.mocha.module.keeng.model.MusicHomeModel;

import java.util.ArrayList;
import java.util.List;

/** The music home reply: its sections in order. */
public class RestMusicHome extends AbsResultData {
    private List<MusicHomeModel> data;

    public List<MusicHomeModel> getData() {
        return data != null ? data : new ArrayList<>();
    }
}
