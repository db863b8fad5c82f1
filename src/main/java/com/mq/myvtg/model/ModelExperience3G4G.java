package com.mq.myvtg.model;

public class ModelExperience3G4G {
    public static class Link {}
}
