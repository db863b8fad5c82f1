/*
 * Base contract for flows that inflate their own view from a layout resource id.
 */
package com.interfaces;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IBaseFlow {
    View createViews(int layoutId, LayoutInflater inflater, ViewGroup container);
}
