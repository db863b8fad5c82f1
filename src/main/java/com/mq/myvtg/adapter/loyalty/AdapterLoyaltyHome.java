/*
 * Builds the loyalty home screen as one vertical list. Position 0 is a header with a swipeable
 * pager of shortcut categories, four per page, and each later position is a group row with its own
 * horizontal list of items. addShortCut feeds the pager, addData feeds the group rows, and
 * clearData empties both, each refreshing the whole list. The header builds a new pager adapter on
 * every bind, so it reads the current shortcut list. Shortcut taps and "see all" taps go to
 * Listener with a shortcut or group index, and item events inside a group go to the
 * AdapterLoyaltyGroup.Listener passed in.
 */
package com.mq.myvtg.adapter.loyalty;

import android.content.Context;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.loyalty.ModelLoyaltyGroup;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdapterLoyaltyHome extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to each per-group AdapterLoyaltyGroup created in VH.bindData.
     */
    private final AdapterLoyaltyGroup.Listener groupListener;
    private final Context context;
    private final Listener listener;
    /**
     * Shortcut entries for the header pager, read by ShortCutAdapter when it builds pages.
     */
    private List<ModelLoyaltyGroup> shortCut = new ArrayList<>();
    /**
     * Group rows shown after the header, so list row i shows listData.get(i - 1).
     */
    private List<ModelLoyaltyGroup> listData = new ArrayList<>();
    private static final int VIEWTYPE_HEADER = 1;
    private static final int VIEWTYPE_ITEM = 2;

    public AdapterLoyaltyHome(Context context, Listener listener, AdapterLoyaltyGroup.Listener groupListener) {
        this.context = context;
        this.listener = listener;
        this.groupListener = groupListener;
    }

    public void addData(List<ModelLoyaltyGroup> ds) {
        // ds must not be null, since addAll is called on it directly.
        listData.addAll(ds);
        notifyDataSetChanged();
    }

    public void addShortCut(List<ModelLoyaltyGroup> ds) {
        if (ds != null && ds.size() > 0) {
            shortCut.addAll(ds);
        }
        notifyDataSetChanged();
    }


    public void clearData() {
        // New empty lists replace the old ones, and the inner adapters read these fields when they
        // run, so they see the new lists.
        shortCut = new ArrayList<>();
        listData = new ArrayList<>();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEWTYPE_ITEM) {
            return new VH(inflater.inflate(R.layout.cell_loyalty_home, parent, false));
        } else {
            return new HeaderVH(inflater.inflate(R.layout.header_list_loyalty, parent, false), inflater);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // Position 0 is always the header, and item rows are shifted by one: list position 3 binds
        // listData.get(2) and reports group index 2.
        if (position == 0) {
            HeaderVH holder = (HeaderVH) holder1;
            holder.bindData();
        } else {
            position = position - 1;
            VH holder = (VH) holder1;
            holder.bindData(listData.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so the header still shows when listData is empty.
        return listData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEWTYPE_HEADER;
        } else {
            return VIEWTYPE_ITEM;
        }
    }

    public class HeaderVH extends RecyclerView.ViewHolder {

        private final ViewPager viewPager;
        private final IconPageIndicator pageIndicator;
        LayoutInflater inflater;

        public HeaderVH(View view, LayoutInflater inflater) {
            super(view);
            this.inflater = inflater;
            viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            pageIndicator = (IconPageIndicator) view.findViewById(R.id.indicator);
        }

        public void bindData() {
            // A new ShortCutAdapter on each bind makes the pager and indicator match the current
            // shortCut list.
            ShortCutAdapter shortCutAdapter = new ShortCutAdapter(inflater);
            viewPager.setAdapter(shortCutAdapter);
            pageIndicator.setViewPager(viewPager);
            pageIndicator.notifyDataSetChanged();
            // The indicator shows only when there is more than one page: 4 shortcuts hide it, and
            // 5 show it.
            if (shortCut.size() <= CATEGORY_PER_PAGE)
                pageIndicator.setVisibility(View.GONE);
            else
                pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Number of shortcut slots on each pager page, matching the four text, image and container
     * slots filled in instantiateItem.
     */
    static final int CATEGORY_PER_PAGE = 4;

    class ShortCutAdapter extends PagerAdapter implements IconPagerAdapter {
        private final LayoutInflater inflater;

        ShortCutAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            // Rounds up: 9 shortcuts give 9/4 = 2 full pages plus 1 for the remainder, so 3 pages,
            // while 8 give 2 and 0 give none.
            return shortCut.size() / CATEGORY_PER_PAGE + (shortCut.size() % CATEGORY_PER_PAGE == 0 ? 0 : 1);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own root view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public int getIconResId(int index) {
            // Every indicator dot uses the same drawable.
            return R.drawable.pager_indicator_icon_state1;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.cell_loyalty_home_categories, container, false);

            TextView[] textViews = {
                    (TextView) view.findViewById(R.id.text1),
                    (TextView) view.findViewById(R.id.text2),
                    (TextView) view.findViewById(R.id.text3),
                    (TextView) view.findViewById(R.id.text4)
            };

            ImageView[] imageViews = {
                    (ImageView) view.findViewById(R.id.image1),
                    (ImageView) view.findViewById(R.id.image2),
                    (ImageView) view.findViewById(R.id.image3),
                    (ImageView) view.findViewById(R.id.image4)
            };

            View[] viewListContainer = {
                    view.findViewById(R.id.layout_item1),
                    view.findViewById(R.id.layout_item2),
                    view.findViewById(R.id.layout_item3),
                    view.findViewById(R.id.layout_item4)
            };
            for (int i = 0; i < viewListContainer.length; i++) {
                final int index = i;
                // Maps a slot to its absolute shortcut index; for example, page 2, slot 1 gives 2
                // * 4 + 1 = 9.
                final int modelIndex = position * CATEGORY_PER_PAGE + index;
                if (modelIndex < shortCut.size()) {
                    ModelLoyaltyGroup model = shortCut.get(modelIndex);
                    textViews[index].setText(model.groupName);
                    // The first four shortcuts use fixed images
                    if (modelIndex == 0) {
                        // Slot 0's image depends on the app language: "en" gets one drawable and
                        // any other language gets the other.
                        if (Utils.getLanguage(context).equalsIgnoreCase("en"))
                            imageViews[0].setImageResource(R.drawable.lucky_code_en);
                        else
                            imageViews[0].setImageResource(R.drawable.lucky_code_ht);
                    } else if (modelIndex == 1) {
                        imageViews[1].setImageResource(R.drawable.ic_loyalty_mygifts);
                    } else if (modelIndex == 2) {
                        imageViews[2].setImageResource(R.drawable.ic_kore_kliyan_share);
                        // The third and fourth shortcuts are dimmed to 40% opacity, yet they still
                        // get the same click handler below.
                        viewListContainer[2].setAlpha(0.4f);
                    } else if (modelIndex == 3) {
                        imageViews[3].setImageResource(R.drawable.ic_kore_kliyan_give);
                        viewListContainer[3].setAlpha(0.4f);
                    } else {
                        // From the fifth shortcut on, a URL icon is loaded with ic_loyalty_default
                        // as the fallback; otherwise the default image is set directly.
                        if (Utils.isUrl(model.iconUrl)) {
                            UIHelper.setImageUrl(inflater.getContext(), imageViews[index], model.iconUrl, R.drawable.ic_loyalty_default);
                        } else {
                            imageViews[index].setImageResource(R.drawable.ic_loyalty_default);
                        }
                    }

                    viewListContainer[index].setVisibility(View.VISIBLE);
                } else {
                    // Unused slots on the last page are INVISIBLE rather than GONE, so they keep
                    // their space and the filled slots stay in their usual positions.
                    viewListContainer[index].setVisibility(View.INVISIBLE);
                }
                // The callback gets the absolute shortcut index modelIndex, not the slot index
                // within the page.
                viewListContainer[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(AnimationUtils.loadAnimation(inflater.getContext(), R.anim.anim_click));
                        // The listener runs 100 ms later, so the click animation starts before it
                        // acts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onShortCutClick(modelIndex);
                            }
                        }, 100);

                    }
                });
            }
            // The pager needs the page added to its container and returned, and destroyItem later
            // removes this same view.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * onSeeAll receives a group's index in listData, and onShortCutClick receives an index into
     * the shortcut list.
     */
    public interface Listener {
        void onSeeAll(int position);

        void onShortCutClick(int position);
    }

    public class VH extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerView;
        private final TextView tvGroupName;
        private final Button btnSeeAll;

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        private VH(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.sub_recycleview);
            // Turns off nested scrolling for the inner horizontal list, so it does not take part
            // in the outer list's nested scrolling.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            btnSeeAll = (Button) itemView.findViewById(R.id.btn_see_all);
            tvGroupName = (TextView) itemView.findViewById(R.id.group_name);
        }

        public void bindData(ModelLoyaltyGroup group, final int position) {
            tvGroupName.setText(group.groupName);
            // A new group adapter is created on every bind, holding this group's index and its
            // items.
            AdapterLoyaltyGroup adapter = new AdapterLoyaltyGroup(groupListener, position);
            adapter.setData(group.items, group);
            recyclerView.setAdapter(adapter);
            btnSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the group's index in listData, without the header offset.
                    if (listener != null) listener.onSeeAll(position);
                }
            });
        }
    }
}
