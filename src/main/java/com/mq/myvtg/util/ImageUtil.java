package com.mq.myvtg.util;

public class ImageUtil {
}
