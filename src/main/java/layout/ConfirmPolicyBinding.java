/*
 * Holds the four views of the agree-policy sheet, looked up once in the constructor, and inflates
 * that layout through DataBindingUtil. Being abstract, it leaves the binding hooks to a subclass
 * such as BottomSheetAgreePolicyBinding.
 */
package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vtg.app.mynatcom.R;

/** Binding of layout/bottom_sheet_agree_policy.xml, of the kind the data-binding compiler makes. */
public abstract class ConfirmPolicyBinding extends ViewDataBinding {
    public final TextView tvContent;
    public final View btnConfirm;
    public final View btnDecline;
    public final View icClose;

    protected ConfirmPolicyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // No check follows these lookups, so a field is null when the root has no view of that id.
        this.tvContent = root.findViewById(R.id.tvContent);
        this.btnConfirm = root.findViewById(R.id.btnConfirm);
        this.btnDecline = root.findViewById(R.id.btnDecline);
        this.icClose = root.findViewById(R.id.icClose);
        root.setTag(null);
    }

    public static ConfirmPolicyBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // The result is whichever binding DataBindingUtil maps to this layout, typed as
        // ConfirmPolicyBinding.
        return DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_agree_policy, container, attachToRoot);
    }
}
