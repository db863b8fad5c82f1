package com.jalrolix.mocha.module.tab_home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.onmedia.listener.HomeTabListener;
import com.jalrolix.mocha.module.onmedia.model.HomeContent;
import com.jalrolix.mocha.module.onmedia.model.HomeSection;
import com.jalrolix.mocha.module.onmedia.util.HomeImageHelper;
import com.jalrolix.mocha.module.tab_home.holder.HorizontalContentHolder;
import com.vtg.app.mynatcom.R;

/**
 * The inside of a box of the home tab: its highlighted contents (a child section holding one
 * content) as cards, and its other items (a child section holding a list) as a horizontal row.
 */
public class BoxContentAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, Object> {
    private static final int TYPE_CARD = 0;
    /** A row's view type is this plus its child type, which tells how its items open. */
    private static final int TYPE_ROW = 1000;
    private HomeTabListener listener;

    public BoxContentAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(HomeTabListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        return item instanceof HomeSection && ((HomeSection) item).getObject() == null
                ? TYPE_ROW + ((HomeSection) item).getType() : TYPE_CARD;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_ROW) {
            return new HorizontalContentHolder(inflater.inflate(R.layout.holder_home_horizontal, parent, false),
                    activity, listener, viewType - TYPE_ROW);
        }
        return new CardHolder(inflater.inflate(R.layout.item_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    /** A highlighted content: its picture and name; a tap opens it by the card's child type. */
    class CardHolder extends BaseViewHolder {
        private final ImageView ivCover;
        private final TextView tvTitle;

        CardHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(Object item, int position) {
            if (!(item instanceof HomeSection) || !(((HomeSection) item).getObject() instanceof HomeContent)) return;
            HomeSection section = (HomeSection) item;
            HomeContent content = (HomeContent) section.getObject();
            tvTitle.setText(content.getName());
            HomeImageHelper.setHomeImage(content.getImage(), ivCover);
            itemView.setOnClickListener(v -> HomeAdapter.openContent(listener, section.getType(), section, position));
        }
    }
}
