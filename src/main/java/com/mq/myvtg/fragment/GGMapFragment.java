package com.mq.myvtg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map that tells its listener when a finger goes down on it, so that a scrolling parent can
 * leave the gesture to the map.
 */
public class GGMapFragment extends SupportMapFragment {

    public interface OnTouchListener {
        void onTouch();
    }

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
                if (ev.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onTouch();
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        wrapper.addView(map);
        return wrapper;
    }
}
