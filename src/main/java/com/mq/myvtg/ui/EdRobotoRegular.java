package com.mq.myvtg.ui;

public class EdRobotoRegular {
}
