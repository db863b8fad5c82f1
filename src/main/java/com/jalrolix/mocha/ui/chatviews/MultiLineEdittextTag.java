/*
 * A tag-completion text field that can force a chosen IME action onto the soft keyboard, and that
 * loads its drop-down background through ContextCompat when DeviceHelper requires it.
 * setEditerAction must be called before the input connection is created for the override to apply.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;

public class MultiLineEdittextTag extends TagsCompletionView {

    /**
     * Holds the IME action bits to force; these are applied only while editerActionEnabled is
     * true.
     */
    private int imeFlags;
    private boolean editerActionEnabled = false;

    public MultiLineEdittextTag(Context context) {
        super(context);
    }

    public MultiLineEdittextTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineEdittextTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        if (editerActionEnabled) {
            // The configured action replaces the current one only when their bits overlap: XOR
            // removes the current action and OR adds imeFlags. For example, current
            // IME_ACTION_DONE (6) and imeFlags IME_ACTION_SEND (4) give 6 & 4 = 4, so DONE becomes
            // SEND. Current GO (2) with SEND (4) gives 0, so GO stays.
            int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
            if ((imeActions & imeFlags) != 0) {
                outAttrs.imeOptions ^= imeActions;
                outAttrs.imeOptions |= imeFlags;
            }
            // Clearing NO_ENTER_ACTION lets the Enter key carry the editor action.
            if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            }
        }
        return ic;
    }

    @Override
    public void setDropDownBackgroundResource(@DrawableRes int id) {
        // Loads the drawable through ContextCompat when required, so resources the platform cannot
        // load on its own still resolve.
        if (DeviceHelper.isCompatDrawableRequired()) {
            setDropDownBackgroundDrawable(ContextCompat.getDrawable(getContext(), id));
        } else {
            super.setDropDownBackgroundResource(id);
        }
    }

    public void setEditerAction(boolean enabled, int imeActions) {
        this.editerActionEnabled = enabled;
        this.imeFlags = imeActions;
    }
}
