package com.mq.myvtg.model;

public class ModelAccountDetail {
    public static class ModelAccountDetailItem {}
    public static class Value {}
}
