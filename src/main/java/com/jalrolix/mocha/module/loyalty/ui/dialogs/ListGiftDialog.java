/*
 * Shows the given gift categories in a list through CategoryGiftAdapter. A tap on one closes the
 * dialog and then passes that category to the listener.
 */
package com.jalrolix.mocha.module.loyalty.ui.dialogs;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.loyalty.base.BaseDialog;
import com.jalrolix.mocha.module.loyalty.models.CategoryGift;
import com.jalrolix.mocha.module.rewards.adapter.CategoryGiftAdapter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/** Lists the gift categories (the one shown checked); picking one tells the listener and closes. */
public class ListGiftDialog extends BaseDialog {
    private final CategoryListener listener;
    private final List<CategoryGift> categories;

    public ListGiftDialog(Context context, CategoryListener listener, List<CategoryGift> categories) {
        super(context, true);
        this.listener = listener;
        // A null list becomes an empty one, so initView can always hand the adapter a list.
        this.categories = categories != null ? categories : new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_list_gift;
    }

    @Override
    protected void initView() {
        CategoryGiftAdapter adapter = new CategoryGiftAdapter();
        ((RecyclerView) findViewById(R.id.lv_categories)).setAdapter(adapter);
        // The adapter receives the same list object this dialog holds.
        adapter.setItems(categories);
        adapter.setOnItemClickListener(category -> {
            // Dismissed first, so the listener's next screen isn't covered by this dialog.
            dismiss();
            if (listener != null) listener.onCategorySelected(category);
        });
    }

    public interface CategoryListener {
        void onCategorySelected(CategoryGift category);
    }
}
