package com.mq.myvtg.model.cache;

public class ModelCurrentUsedSubServicesCache {
}
