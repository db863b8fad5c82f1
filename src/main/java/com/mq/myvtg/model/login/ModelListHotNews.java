package com.mq.myvtg.model.login;

public class ModelListHotNews {
}
