package com.jalrolix.mocha.restful;

public class Groups {
    // FILLED

    public static void getDoclists() { /*FILL && ((Groups) response.getGrouped().getType().getGroups().get(0)).getDoclists() != null*/
    }
}
