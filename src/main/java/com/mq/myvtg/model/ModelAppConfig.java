package com.mq.myvtg.model;

public class ModelAppConfig {
    public static class FunctItem {}
}
