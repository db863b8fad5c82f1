package com.jalrolix.mocha.database.model;

public class CallRecord {
    // FILLED

    public void toLogString() { /*FILL subRecords.append(callRecords.get(i).toLogString());*/
    }
}
