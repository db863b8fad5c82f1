package com.jalrolix.mocha.restful;

public class StringRequest {
    // FILLED

    public void setParams(String a, String b) { /*FILL request.setParams("serial", serial);*/
    }

    public void setParams(String a, int b) { /*FILL request.setParams("actionType", actionCode);*/
    }
}
