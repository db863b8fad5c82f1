package com.jalrolix.mocha.restful;

public class GsonRequest {
    // FILLED

    public void cancel() { /*FILL this.request.cancel();*/
    }
}
