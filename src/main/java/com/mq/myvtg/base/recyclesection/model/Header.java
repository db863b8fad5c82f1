package com.mq.myvtg.base.recyclesection.model;

public class Header {
}
