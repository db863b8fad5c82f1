package com.mq.myvtg.dialog;

public class DlgListItem {
}
