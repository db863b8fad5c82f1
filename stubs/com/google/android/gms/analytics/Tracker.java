package com.google.android.gms.analytics;

public class Tracker {
}
