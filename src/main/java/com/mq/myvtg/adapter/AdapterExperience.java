/*
 * Shows a RecyclerView list of experience links, with an optional looping banner pager as the
 * first row. addData puts links into both a full list and a filtered list, and getFilter hands
 * both lists to a SearchFilter. The search query decides whether row 0 is the banner header and
 * whether row positions shift by one against filteredList. The header binds one shared
 * BannerPagerAdapter into its pager. A Handler then posts autoScrollPager to move forward one page
 * at a time; the timer restarts when paging goes idle and is cancelled while a scroll is in
 * progress. pauseAutoScroll and resumeAutoScroll let the host stop and restart that timer.
 */
package com.mq.myvtg.adapter;

import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.imbryk.viewPager.LoopViewPagerCustomDuration;
import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelAllApplications;
import com.mq.myvtg.model.ModelExperience3G4G;
import com.mq.myvtg.util.SearchFilter;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdapterExperience extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Delay in milliseconds before each posted auto-scroll step. It is used both after the header
     * binds and each time the pager goes idle.
     */
    private static final int AUTO_SCROLL_DELAY = 2000;

    public static final int TYPE_HEADER_EXPERIENCE = 0;
    public static final int TYPE_ITEM_EXPERIENCE = 1;

    /**
     * Every link added so far. filteredList is what rows actually bind, and both lists receive the
     * same links in addData.
     */
    private List<ModelExperience3G4G.Link> data = new ArrayList<>();
    private List<ModelExperience3G4G.Link> filteredList = new ArrayList<>();
    private List<ModelAllApplications.AdsBanner> bannerList = new ArrayList<>();
    /**
     * An empty string means no search. Any other value drops the banner header and maps positions
     * straight onto filteredList.
     */
    private String searchQuery = "";
    /**
     * Pager and indicator from the header view bound most recently. They stay null until
     * setupPager runs, and setPagerAutoScroll posts nothing while viewPager is null.
     */
    private LoopViewPagerCustomDuration viewPager;
    private IconPageIndicator pageIndicator;
    private BannerPagerAdapter bannerPagerAdapter;
    private SearchFilter<ModelExperience3G4G.Link> filter;
    /**
     * The no-argument Handler uses the Looper of the thread that constructs the adapter, so posted
     * steps run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Moves one page forward and wraps to the start. With 3 banners, current item 2 gives nextItem
     * 3, which equals the count, so it goes to 0. It never reposts itself; the next step is
     * scheduled by the idle-state branch in setupPager's listener.
     */
    private Runnable autoScrollPager = new Runnable() {
        @Override
        public void run() {
            if (viewPager.getAdapter() == null) return;
            int nextItem = viewPager.getCurrentItem() + 1;
            if(nextItem == viewPager.getAdapter().getCount()) {
                nextItem = 0;
            }

            viewPager.setCurrentItem(nextItem, true);
        }
    };

    /**
     * Returns this for chaining. It changes the item count and position mapping but triggers no
     * refresh itself.
     */
    public AdapterExperience setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
        return this;
    }

    /**
     * Links are appended, so repeated calls add up. Banners replace the previous set instead. A
     * null or empty part is ignored, so an empty banner list keeps the old banners. The
     * BannerPagerAdapter is refreshed only if a header has already created it.
     */
    public void addData(ModelExperience3G4G model) {
        if (model == null) return;
        if (model.links != null && model.links.size() > 0) {
            data.addAll(model.links);
            filteredList.addAll(model.links);
            notifyDataSetChanged();
        }
        if (model.adBanner != null && model.adBanner.size() > 0) {
            bannerList.clear();
            bannerList.addAll(model.adBanner);
            notifyDataSetChanged();
            if(bannerPagerAdapter != null) {
                bannerPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the lists, cancels any pending auto-scroll step and resets the query, so the banner
     * header can show again.
     */
    public void clearData() {
        if (data != null) {
            data.clear();
        }
        if (filteredList != null) {
            filteredList.clear();
        }
        notifyDataSetChanged();
        if (bannerList != null) {
            bannerList.clear();
        }
        if (bannerPagerAdapter != null) {
            bannerPagerAdapter.notifyDataSetChanged();
        }

        handler.removeCallbacks(autoScrollPager);
        searchQuery = "";
    }

    public void resumeAutoScroll() {
        setPagerAutoScroll();
    }

    public void pauseAutoScroll() {
        if(handler != null && autoScrollPager != null) {
            handler.removeCallbacks(autoScrollPager);
        }
    }

    public List<ModelExperience3G4G.Link> getData() {
        return data;
    }

    /**
     * Returns the live list that rows bind, not a copy.
     */
    public List<ModelExperience3G4G.Link> getFillterData() {
        return filteredList;
    }

    /**
     * Pages read the outer bannerList directly, so they show addData and clearData changes once
     * notifyDataSetChanged is called. One instance is reused by every header view.
     */
    private class BannerPagerAdapter extends PagerAdapter implements IconPagerAdapter {
        private LayoutInflater inflater;

        BannerPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return bannerList == null ? 0 : bannerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ModelAllApplications.AdsBanner item = bannerList.get(position);

            View imageLayout = inflater.inflate(R.layout.cell_exp_news_pager, container, false);

            ImageView imageView = (ImageView) imageLayout
                    .findViewById(R.id.img_exp);
            UIHelper.setImageUrl(container.getContext(), imageView, item.adImgUrl, R.drawable.img_introduce);
            // The click uses the captured page index to look up the banner's sourceLink when it
            // fires.
            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, position);
                }
            });
            (container).addView(imageLayout);
            return imageLayout;
        }

        private void onItemClick(View view, int position) {
            Utils.openWeb(view.getContext(), bannerList.get(position).sourceLink);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getIconResId(int index) {
            // Every page shows the same indicator drawable.
            return R.drawable.pager_indicator_icon_state;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison is enough here.
            return view == object;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER_EXPERIENCE:
                return new HeaderExpHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_header_exp, parent, false));
            case TYPE_ITEM_EXPERIENCE:
                return new ExpHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_exp, parent, false));
            // getItemViewType only returns the two constants above.
            default: return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The banner header occupies position 0 only when no search is active and banners exist
        if (position == 0 && searchQuery.equals("") && bannerList.size() > 0) {
            return TYPE_HEADER_EXPERIENCE;
        }

        return TYPE_ITEM_EXPERIENCE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExpHolder) {
            // With no search active and banners present, position 0 is the banner header, so row n
            // binds filteredList index n - 1. For example, position 3 binds filteredList.get(2).
            // Otherwise, positions map to filteredList one to one.
            if (searchQuery.equals("") && bannerList.size() > 0) {
                ((ExpHolder) holder).bindData(filteredList.get(position - 1));
            } else {
                ((ExpHolder) holder).bindData(filteredList.get(position));
            }
        } else if (holder instanceof HeaderExpHolder) {
            ((HeaderExpHolder) holder).setupPager();
        }
    }

    @Override
    public int getItemCount() {
        // With a query active, there is no header row. For example, query "a" with 4 filtered
        // links gives 4.
        if (!searchQuery.equals("")) {
            return filteredList.size();
        }
        // Without a query, banners add one header row. For example, 2 banners and 5 links gives 6;
        // no banners and no links gives 0.
        int result = 0;
        if (bannerList.size() > 0) {
            result = 1;
        }
        if (filteredList != null && filteredList.size() > 0) {
            result += filteredList.size();
        }
        return result;
    }

    public class ExpHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView des;
        private ImageView ivApp;

        public ExpHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            des = (TextView) itemView.findViewById(R.id.tv_des);
            ivApp = (ImageView) itemView.findViewById(R.id.iv_app);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks on a row that is being removed or laid out again and has no
                    // adapter position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Applies the same one-row shift as onBindViewHolder, so a click opens the
                    // link shown in that row.
                    if (searchQuery.equals("") && bannerList.size() > 0) {
                        Utils.openWeb(itemView.getContext(), filteredList.get(getAdapterPosition() - 1).sourceLink);
                    } else {
                        Utils.openWeb(itemView.getContext(), filteredList.get(getAdapterPosition()).sourceLink);
                    }

                }
            });
        }

        public void bindData(ModelExperience3G4G.Link item) {
            name.setText(item.name);
            des.setText(item.shortDes);
            UIHelper.setImageUrl(itemView.getContext(), ivApp, item.iconUrl, R.drawable.ic_goi_data);
        }
    }

    public class HeaderExpHolder extends RecyclerView.ViewHolder {
        public HeaderExpHolder(View itemView) {
            super(itemView);
        }

        public void setupPager() {
            // The pager and indicator are looked up again for each new header view, so the
            // page-change listener is attached once per view. Later binds of the same view only
            // reattach the adapter and refresh.
            LoopViewPagerCustomDuration pager = (LoopViewPagerCustomDuration) itemView.findViewById(R.id.viewpager);
            // Only a new header view brings a different pager, so the scroll duration factor is
            // set once per pager.
            if (viewPager != pager) {
                viewPager = pager;
                viewPager.setScrollDurationFactor(2);
            }

            if (bannerPagerAdapter == null) {
                bannerPagerAdapter = new BannerPagerAdapter(LayoutInflater.from(itemView.getContext()));
            }

            // Attaching the adapter again on each bind makes the pager rebuild its pages from the
            // current bannerList.
            viewPager.setAdapter(bannerPagerAdapter);
            bannerPagerAdapter.notifyDataSetChanged();

            IconPageIndicator indicator = (IconPageIndicator) itemView.findViewById(R.id.indicator);
            if (pageIndicator != indicator) {
                pageIndicator = indicator;
                pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                        // Idle restarts the delay. Any dragging or settling cancels the pending
                        // step, so a manual swipe is not followed at once by an automatic jump.
                        switch (state) {
                            case ViewPager.SCROLL_STATE_IDLE:

                                setPagerAutoScroll();

                                break;
                            default:

                                handler.removeCallbacks(autoScrollPager);
                                break;
                        }
                    }
                });
                // Links the indicator to the pager only after the listener is set, and only once
                // per indicator view.
                pageIndicator.setViewPager(viewPager);
            }

            pageIndicator.notifyDataSetChanged();
            // Starts the timer for this bind. setPagerAutoScroll skips pagers with fewer than two
            // pages.
            setPagerAutoScroll();
        }

    }

    /**
     * Removes any pending step first, so repeated calls keep at most one step queued. With a
     * single banner nothing is posted and the pager stays still.
     */
    private void setPagerAutoScroll() {
        handler.removeCallbacks(autoScrollPager);
        if(viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            handler.postDelayed(autoScrollPager, AUTO_SCROLL_DELAY);
        }
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and keeps references to filteredList and data, which are
        // never reassigned. It is also given this adapter.
        if (filter == null) {
            filter = new SearchFilter<>();
            filter.setFilterList(filteredList);
            filter.setDataList(data);
            filter.setAdapter(this);
        }
        return filter;
    }
}
