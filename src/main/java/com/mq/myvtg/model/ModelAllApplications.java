package com.mq.myvtg.model;

public class ModelAllApplications {
    public static class App {}
    public static class AdsBanner {}
}
