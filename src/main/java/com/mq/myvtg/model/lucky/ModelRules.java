package com.mq.myvtg.model.lucky;

public class ModelRules {
}
