/*
 * Base for dialogs whose layout comes from the subclass, shown without a title bar and in a fixed
 * dialog style. The view is inflated first, and once the activity is created the title and the
 * left and right buttons are looked up by fixed ids. Only the left button gets a handler here: it
 * cancels the dialog and then tells the callback. Callers pass their listener in through the two
 * setters, and the dialog reads it only when the left button is tapped.
 */
package com.jalrolix.mocha.v5.home.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.vtg.app.mynatcom.R;

public abstract class BaseDialogFragment extends DialogFragment {
    protected DialogCallback callback;
    protected ExtendedDialogCallback extendedCallback;
    protected AppCompatTextView txtTitle;
    protected AppCompatButton btnLeft;
    protected AppCompatButton btnRight;

    protected abstract int getLayoutId();

    /**
     * Runs from onActivityCreated, after onCreateView has returned, so getView() is non-null here.
     * An id missing from the layout just leaves its field null, which is why the left button is
     * checked before wiring.
     */
    protected void bindViews() {
        btnLeft = getView().findViewById(R.id.btnLeft);
        btnRight = getView().findViewById(R.id.btnRight);
        txtTitle = getView().findViewById(R.id.txtTitle);
        if (btnLeft != null) {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is cancelled before the callback runs, and the callback is
                    // optional, so a null one only skips the notice.
                    getDialog().cancel();
                    if (callback!= null) {
                        callback.onDialogCancelled();
                    }
                }
            });
        }
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setExtendedCallback(ExtendedDialogCallback extendedCallback) {
        this.extendedCallback = extendedCallback;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are bound here rather than in onCreateView, so that getView() already returns
        // the inflated layout.
        bindViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, or it is not applied.
        setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.V5DialogRadioButton);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the view to the dialog itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it cares
     * about.
     */
    public interface DialogCallback {
        default void onStringSelected(String value) {
        }

        default void onIntSelected(int value) {
        }

        default void onDialogCancelled() {
        }

        /** The left button (the dialog's request code). */
        default void onLeftClick(int from) {
        }

        default void onRightClick() {
        }

        default void onShowMessage(String message) {
        }
    }

    /** A tap on a link of the policy text (action 1). */
    public interface PolicyListener {
        void onAction(int action);
    }

    /**
     * Its only abstract method is onCheckChanged, since the inherited ones all have defaults, so
     * it can be written as a lambda.
     */
    public interface ExtendedDialogCallback extends DialogCallback {
        void onCheckChanged(boolean checked);
    }
}
