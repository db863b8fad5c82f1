package com.mq.myvtg.listener;

public interface OnScrollToLoadMoreListener {
}
