package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.jalrolix.mocha.module.keeng.model.Topic;

import java.util.ArrayList;

/** A page of topics, charts or singers. */
public class RestAllTopic extends AbsResultData {
    private ArrayList<Topic> data;

    public ArrayList<Topic> getData() {
        return data;
    }
}
