package com.jalrolix.mocha.restful;

public class ResfulString {
    // FILLED

    public void addParam(String a, String b) { /*FILL params.addParam("actionType", "1");*/
    }

    public void addParam(String a, int b) { /*FILL url.addParam("callout", callOut);*/
    }

    public void addParam(String a, long b) { /*FILL urlBuilder.addParam("startDate", validFrom);*/
    }
}
