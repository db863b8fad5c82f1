/*
 * A concrete form of ConfirmPolicyBinding. The parent constructor finds the four sheet views and
 * clears the root's tag. This class fills the binding hooks, each empty or false, so no variable
 * ever reaches those views.
 */
package layout;

import android.view.View;
import androidx.databinding.DataBindingComponent;

/** Binding of layout/bottom_sheet_agree_policy.xml, of the kind the data-binding compiler makes. */
public class BottomSheetAgreePolicyBinding extends ConfirmPolicyBinding {

    public BottomSheetAgreePolicyBinding(DataBindingComponent bindingComponent, View root) {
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
