/*
 * A binding with no view fields and no variables. The constructor registers no observed fields and
 * clears the root's tag, and each hook does nothing or returns false.
 */
package layout;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/item_option_survey.xml, of the kind the data-binding compiler makes. */
public class ItemOptionSurveyBinding extends ViewDataBinding {

    public ItemOptionSurveyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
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
        // Returns false for any variableId, so no variable is ever set on this binding.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
