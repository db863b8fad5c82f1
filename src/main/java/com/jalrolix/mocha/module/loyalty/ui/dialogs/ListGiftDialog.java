package com.jalrolix.mocha.module.loyalty.ui.dialogs;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrolix.mocha.module.loyalty.base.BaseDialog;
import com.jalrolix.mocha.module.loyalty.models.CategoryGift;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/** Lists the gift categories by name; picking one tells the listener and closes. */
public class ListGiftDialog extends BaseDialog {
    private final CategoryListener listener;
    private final List<CategoryGift> categories;

    public ListGiftDialog(Context context, CategoryListener listener, List<CategoryGift> categories) {
        super(context, true);
        this.listener = listener;
        this.categories = categories != null ? categories : new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_list_gift;
    }

    @Override
    protected void initView() {
        List<String> names = new ArrayList<>();
        for (CategoryGift category : categories) names.add(category.getName());
        ListView list = findViewById(R.id.lv_categories);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) listener.onCategorySelected(categories.get(position));
        });
    }

    public interface CategoryListener {
        void onCategorySelected(CategoryGift category);
    }
}
