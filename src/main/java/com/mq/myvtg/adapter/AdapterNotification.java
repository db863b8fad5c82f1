package com.mq.myvtg.adapter;

public class AdapterNotification {
}
