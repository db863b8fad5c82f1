package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.jalrolix.mocha.module.keeng.model.Topic;

/** One topic, chart or singer with its counts. */
public class RestTopicModel extends AbsResultData {
    private Topic data;

    public Topic getData() {
        return data;
    }
}
