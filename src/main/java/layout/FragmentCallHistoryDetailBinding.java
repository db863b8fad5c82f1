/*
 * Binds no variables and observes no fields. The constructor passes the component and root
 * straight to its parent, and every override below is empty or returns false.
 */
package layout;

import android.view.View;
import androidx.databinding.DataBindingComponent;

/** Binding of layout/fragment_call_history_detail.xml, of the kind the data-binding compiler makes. */
public class FragmentCallHistoryDetailBinding extends com.jalrolix.mocha.app.databinding.CallHistoryDetailBinding {

    public FragmentCallHistoryDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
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
        // Returns false for any variableId, meaning no variable of that id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
