/*
 * Wraps the map's view in a FrameLayout whose dispatchTouchEvent calls the listener once per
 * gesture, on the first finger down. It then passes the event on, so the map still pans and zooms.
 * The listener is read on each event, so it may be set any time before a touch.
 */
package com.mq.myvtg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map that tells its listener when it is touched (so a list around it can stop scrolling).
 */
public class GGMapFragment extends SupportMapFragment {
    private OnTouchListener listener;

    public GGMapFragment setListener(OnTouchListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View map = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout wrapper = new FrameLayout(inflater.getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // Only ACTION_DOWN, so one gesture gives one call instead of one per move event.
                if (ev.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onTouch();
                }
                // Always passes the event on; the listener cannot consume it.
                return super.dispatchTouchEvent(ev);
            }
        };
        wrapper.addView(map);
        return wrapper;
    }

    public interface OnTouchListener {
        void onTouch();
    }
}
