// Stand-in for the calling SDK (Stringee): the view a video stream is drawn into; no video is drawn.
package com.stringee;

import android.content.Context;
import android.view.View;

public class StringeeVideoRenderer extends View {
    private StringeeStream stream;

    public StringeeVideoRenderer(Context context) {
        super(context);
    }

    public void attach(StringeeStream stream) {
        this.stream = stream;
    }

    public StringeeStream getStream() {
        return stream;
    }

    public void release() {
        stream = null;
    }
}
