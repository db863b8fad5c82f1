package com.mq.myvtg.model;

public class ModelAppConfigWrapper {
}
