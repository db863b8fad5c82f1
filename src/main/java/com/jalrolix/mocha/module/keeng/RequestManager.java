package com.jalrolix.mocha.module.keeng;

public class RequestManager {

    public void m() {
    }

    public void c() {
    }

    public void j() {
    }

    public static void getInstance() {
    }
}
