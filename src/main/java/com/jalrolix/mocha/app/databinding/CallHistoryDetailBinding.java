/*
 * Binds the call history detail layout by looking up each of its views once in the constructor and
 * exposing them as final fields. It declares no variables, so the binding callbacks do nothing,
 * and they report no pending work, no accepted variable and no field change.
 */
package com.jalrolix.mocha.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vtg.app.mynatcom.R;

/** Binding of layout/fragment_call_history_detail.xml, of the kind the data-binding compiler makes. */
public class CallHistoryDetailBinding extends ViewDataBinding {
    public final View abBackBtn;
    public final View layoutLoading;
    public final View layoutContent;
    public final View rlProfile;
    public final ImageView imgAvatar;
    public final TextView tvAvatar;
    public final TextView tvName;
    public final TextView tvNumber;
    public final View rlCallAction;
    public final View rlVideoCallAction;
    public final View rlMessageAction;
    public final View rlBlockAction;
    public final ImageView imgBlock;
    public final TextView tvBlock;
    public final RecyclerView rvHistory;

    public CallHistoryDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The trailing 0 is the count of observable local fields, which fits onFieldChange always
        // returning false.
        super(bindingComponent, root, 0);
        // Each lookup searches the whole root tree by id. findViewById gives null when the
        // inflated layout has no view with that id, so a field can be null.
        this.abBackBtn = root.findViewById(R.id.ab_back_btn);
        this.layoutLoading = root.findViewById(R.id.layout_loading);
        this.layoutContent = root.findViewById(R.id.layout_content);
        this.rlProfile = root.findViewById(R.id.rlProfile);
        this.imgAvatar = root.findViewById(R.id.img_avatar);
        this.tvAvatar = root.findViewById(R.id.tv_avatar);
        this.tvName = root.findViewById(R.id.tv_name);
        this.tvNumber = root.findViewById(R.id.tv_number);
        this.rlCallAction = root.findViewById(R.id.rlCallAction);
        this.rlVideoCallAction = root.findViewById(R.id.rlVideoCallAction);
        this.rlMessageAction = root.findViewById(R.id.rlMessageAction);
        this.rlBlockAction = root.findViewById(R.id.rlBlockAction);
        this.imgBlock = root.findViewById(R.id.img_block);
        this.tvBlock = root.findViewById(R.id.tv_block);
        this.rvHistory = root.findViewById(R.id.rv_history);
        // The root's tag is cleared once all lookups are done, leaving it null for any code that
        // reads the root view's tag afterwards.
        root.setTag(null);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variable id is accepted, so every setVariable call reports false and changes nothing.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
