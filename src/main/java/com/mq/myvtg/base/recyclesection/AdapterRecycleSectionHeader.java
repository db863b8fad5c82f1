package com.mq.myvtg.base.recyclesection;

public class AdapterRecycleSectionHeader {
}
