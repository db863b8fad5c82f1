package com.mq.myvtg.util;

public class MapsUtils {
}
