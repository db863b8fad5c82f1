package com.mq.myvtg.fragment.tabmore;

public class FrgmtKHThanThiet02 {
}
