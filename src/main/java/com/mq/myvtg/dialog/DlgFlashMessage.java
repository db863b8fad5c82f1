/*
 * Shows a full-width banner pinned to the top of the window, with its colour and icon chosen by
 * Type. It closes itself SHOW_TIME milliseconds after show, or at once on a tap. show posts a
 * delayed hide on a main-thread Handler, and hide cancels every pending post on that Handler
 * before dismissing, so the timer and the tap cannot both close it. hide dismisses rather than
 * only hiding, so dismiss listeners run.
 */
package com.mq.myvtg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;

/**
 * A short notice at the top of the screen (success, warning or error) that hides itself; a tap
 * hides it at once. The dismiss action, if any, runs when it hides.
 */
public class DlgFlashMessage extends Dialog {
    /**
     * Milliseconds the banner stays up: 2500, i.e. 2.5 s.
     */
    private static final long SHOW_TIME = 2500;

    public enum Type {
        Success, Warning, Error
    }

    /**
     * Success unless setType is called.
     */
    private Type type = Type.Success;
    private String message;
    /**
     * Bound to the main looper so the delayed hide runs on the UI thread whichever thread calls
     * show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DlgFlashMessage(Context context) {
        super(context);
    }

    public DlgFlashMessage setType(Type type) {
        this.type = type;
        return this;
    }

    public DlgFlashMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_flash_message);
        Window w = getWindow();
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.TOP);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        ImageView icon = (ImageView) findViewById(R.id.img_icon);
        View root = findViewById(R.id.layout_flash);
        switch (type) {
            case Error:
                icon.setImageResource(R.drawable.ic_flash_error);
                root.setBackgroundResource(R.color.flash_error);
                break;
            case Warning:
                icon.setImageResource(R.drawable.ic_flash_warning);
                root.setBackgroundResource(R.color.flash_warning);
                break;
            // Covers Success, the only remaining constant.
            default:
                icon.setImageResource(R.drawable.ic_flash_success);
                root.setBackgroundResource(R.color.flash_success);
                break;
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Each call to show posts another timer; the first hide clears all of them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, SHOW_TIME);
    }

    @Override
    public void hide() {
        // Cancels the pending timer so a banner closed by a tap gets no second hide.
        handler.removeCallbacksAndMessages(null);
        // Skips dismiss when the timer fires after the dialog has already closed.
        if (isShowing()) {
            dismiss();
        }
    }
}
