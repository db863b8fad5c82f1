package com.mq.myvtg.fragment;

public class GGMapFragment {
    public interface OnTouchListener {}
}
