/*
 * Lists applications below an optional banner carousel. With an empty search query, position 0 is
 * a header row that hosts a looping ViewPager of banners, an icon indicator, and a Handler-driven
 * auto-advance; the remaining rows show filteredList shifted by one. With a non-empty query there
 * is no header, and positions map directly onto filteredList. Tapping a banner or an app's button
 * opens the installed app whose package is cut from its link, or else opens the link itself, then
 * notifies ItemListener. The host pauses and resumes auto-scroll and calls clearData to cancel
 * pending scroll callbacks.
 */
package com.mq.myvtg.adapter;

import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.imbryk.viewPager.LoopViewPagerCustomDuration;
import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelAllApplications;
import com.mq.myvtg.util.SearchFilter;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdapterApplication extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Delay in milliseconds between automatic banner advances.
     */
    private static final int AUTO_SCROLL_DELAY = 2000;
    /**
     * Bound to the Looper of the thread that constructs the adapter; autoScrollPager runs on that
     * thread.
     */
    private Handler handler = new Handler();

    public static final int TYPE_HEADER_APPLICATION = 0;
    public static final int TYPE_ITEM_APPLICATION = 1;

    /**
     * Cached from the header view in setupPager; it stays null until the header is bound, so
     * auto-scroll cannot start before then.
     */
    private LoopViewPagerCustomDuration viewPager;
    private IconPageIndicator pageIndicator;
    private BannerPagerAdapter bannerPagerAdapter;

    /**
     * data holds every app and filteredList holds the apps displayed. setDataList fills both, and
     * the SearchFilter receives both lists.
     */
    private ArrayList<ModelAllApplications.App> data = new ArrayList<>();
    private ArrayList<ModelAllApplications.App> filteredList = new ArrayList<>();
    private ArrayList<ModelAllApplications.AdsBanner> dataBanner = new ArrayList<>();
    private boolean isSearching = false;

    private SearchFilter<ModelAllApplications.App> filter;
    private ItemListener itemListener;
    /**
     * An empty query means the header row is shown and item positions are offset by one. The
     * setter does not refresh the list, so count and mapping change only at the next notify. A
     * null query would make the equals checks throw.
     */
    private String searchQuery = "";

    public AdapterApplication setSearchQuery(String query) {
        searchQuery = query;
        return this;
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and keeps references to this adapter's own lists, so it
        // always works on the current data.
        if (filter == null) {
            filter = new SearchFilter<>();
            filter.setFilterList(filteredList);
            filter.setDataList(data);
            filter.setAdapter(this);
        }
        isSearching = true;
        return filter;
    }

    public interface ItemListener {
        void itemClicked();

        void onOpenDetail(ModelAllApplications.App app);
    }

    public AdapterApplication(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Appends rather than replaces, so a reload needs clearData first; null or empty input returns
     * without a refresh.
     */
    public void setDataList(List<ModelAllApplications.App> list) {
        if (list == null || list.size() <= 0) return;
        data.addAll(list);
        filteredList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Null or empty input keeps the previous banners.
     */
    public void setDataBanner(List<ModelAllApplications.AdsBanner> list) {
        if (list == null || list.size() == 0) return;
        dataBanner.clear();
        dataBanner.addAll(list);
        if (bannerPagerAdapter != null)
            bannerPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Also cancels any pending auto-advance and resets the query, so the header row returns on the
     * next bind.
     */
    public void clearData() {
        if (data != null)
            data.clear();
        if (filteredList != null)
            filteredList.clear();
        notifyDataSetChanged();
        if (dataBanner != null)
            dataBanner.clear();
        if (bannerPagerAdapter != null)
            bannerPagerAdapter.notifyDataSetChanged();
        handler.removeCallbacks(autoScrollPager);
        searchQuery = "";
    }

    public class AppHeaderHolder extends RecyclerView.ViewHolder {
        public AppHeaderHolder(View itemView) {
            super(itemView);
        }

        /**
         * The pager and indicator are cached at adapter level. Later binds of the same header view
         * reuse them and only reattach the adapter and refresh.
         */
        public void setupPager() {
            LoopViewPagerCustomDuration pager = (LoopViewPagerCustomDuration) itemView.findViewById(R.id.viewpager);
            // The duration factor is set only when a different pager instance appears, not on
            // every rebind of the same view.
            if (viewPager != pager) {
                viewPager = pager;
                viewPager.setScrollDurationFactor(2);
            }
            if (bannerPagerAdapter == null) {
                bannerPagerAdapter = new BannerPagerAdapter(LayoutInflater.from(itemView.getContext()));
            }
            // Reattaching the adapter on each bind makes the pager rebuild its pages from the
            // current dataBanner.
            viewPager.setAdapter(bannerPagerAdapter);
            bannerPagerAdapter.notifyDataSetChanged();
            IconPageIndicator indicator = (IconPageIndicator) itemView.findViewById(R.id.indicator);
            if (pageIndicator != indicator) {
                pageIndicator = indicator;
                // Attached once per indicator instance. Auto-scroll restarts each time paging
                // settles to idle and is cancelled while the user drags or a scroll is in
                // progress.
                pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            setPagerAutoScroll();
                        } else {
                            handler.removeCallbacks(autoScrollPager);
                        }
                    }
                });
                pageIndicator.setViewPager(viewPager);
            }

            pageIndicator.notifyDataSetChanged();
            // Starts the first timed advance; later advances are rescheduled through the idle
            // callback above.
            setPagerAutoScroll();
        }
    }

    private class BannerPagerAdapter extends PagerAdapter implements IconPagerAdapter {
        private LayoutInflater inflater;

        BannerPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return dataBanner == null ? 0 : dataBanner.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is inflated fresh and removed again in destroyItem; no page views are
            // reused.
            View view = inflater.inflate(R.layout.cell_app_news_pager, container, false);
            ImageView imageBanner = (ImageView) view.findViewById(R.id.img_banner);

            // With no image URL, the page keeps whatever image its layout defines.
            if (dataBanner.get(position).adImgUrl != null) {
                UIHelper.setImageUrl(view.getContext(), imageBanner, dataBanner.get(position).adImgUrl, R.drawable.place_hole_image);
            }

            imageBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, position);
                }
            });

            container.addView(view);
            return view;
        }

        private void onItemClick(View view, int position) {
            // Takes everything from "id=" (or the last "com" when there is no "id=") to the end;
            // Utils.getTruePackageName reads the package name from it. For example,
            // "...details?id=com.example.app" gives "com.example.app". If that app is installed it
            // is opened; otherwise the link is opened.
            int indexCom = indexOfPackage(dataBanner.get(position).sourceLink);
            // -1 only when the link contains neither "id=" nor "com", in which case the link is
            // always opened as a web page.
            if (indexCom != -1) {
                String packageApp = dataBanner.get(position).sourceLink.substring(indexCom);
                if (Utils.appIsInstalled(view.getContext(), packageApp)) {
                    Utils.openAnotherApp(view.getContext(), packageApp, "");
                } else {
                    Utils.openWeb(view.getContext(), dataBanner.get(position).sourceLink);
                }
            } else {
                Utils.openWeb(view.getContext(), dataBanner.get(position).sourceLink);
            }

            // Notified after either path, whether an app or a web page was opened.
            if (itemListener != null) {
                itemListener.itemClicked();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getIconResId(int index) {
            return R.drawable.pager_indicator_icon_state;
        }
    }

    /**
     * Cancelling first keeps at most one pending advance. Nothing is scheduled with one banner or
     * none, so a single banner never moves.
     */
    private void setPagerAutoScroll() {
        handler.removeCallbacks(autoScrollPager);
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            handler.postDelayed(autoScrollPager, AUTO_SCROLL_DELAY);
        }
    }

    private static int indexOfPackage(String link) {
        int indexId = link.indexOf("id=");
        return indexId != -1 ? indexId : link.lastIndexOf("com");
    }

    public void resumeAutoScroll() {
        setPagerAutoScroll();
    }

    public void pauseAutoScroll() {
        if (handler != null && autoScrollPager != null) {
            handler.removeCallbacks(autoScrollPager);
        }
    }

    /**
     * Advances one page and wraps from the last page to the first: with 3 pages, page 2 goes to 0.
     * Each post runs once; the smooth scroll it starts ends in the idle state, which schedules the
     * next run.
     */
    private Runnable autoScrollPager = new Runnable() {
        @Override
        public void run() {
            if (viewPager.getAdapter() == null) return;

            int pos = viewPager.getCurrentItem() + 1;
            if (pos == viewPager.getAdapter().getCount()) pos = 0;

            viewPager.setCurrentItem(pos, true);
        }
    };


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only the two types returned by getItemViewType are handled; any other type yields null.
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case TYPE_HEADER_APPLICATION:
                vh = new AppHeaderHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.cell_app_header, viewGroup, false));
                break;
            case TYPE_ITEM_APPLICATION:
                vh = new AppItemHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.cell_app_item, viewGroup, false));
                break;
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // The header exists only at position 0 and only while no query is set, matching the extra
        // row counted in getItemCount.
        if (position == 0 && searchQuery.equals("")) {
            return TYPE_HEADER_APPLICATION;
        } else {
            return TYPE_ITEM_APPLICATION;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof AppItemHolder) {
            // Without a search query, position 0 is the banner header
            if (searchQuery.equals("")) {
                ((AppItemHolder) viewHolder).bindData(filteredList.get(i - 1));
            } else {
                ((AppItemHolder) viewHolder).bindData(filteredList.get(i));
            }
        } else if (viewHolder instanceof AppHeaderHolder) {
            ((AppHeaderHolder) viewHolder).setupPager();
        }
    }

    @Override
    public int getItemCount() {
        // With 3 banners and 10 apps and no query, this gives 11: one header row plus the apps.
        // All banners share that single header row, which getItemViewType draws even with none.
        if (searchQuery.equals("")) {
            int count = 1;
            if (filteredList != null && filteredList.size() > 0) {
                count += filteredList.size();
            }
            return count;
        }
        // With a query, the row count equals the number of matches, so zero matches shows an empty
        // list with no header.
        return filteredList.size();
    }

    public class AppItemHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView des;
        public TextView isInstalled;
        public ImageView ivApp;
        public Button btnApp;

        public AppItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            des = (TextView) itemView.findViewById(R.id.tv_des);
            isInstalled = (TextView) itemView.findViewById(R.id.tv_install);
            ivApp = (ImageView) itemView.findViewById(R.id.iv_app);
            btnApp = (Button) itemView.findViewById(R.id.btn_open);
            btnApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while the holder has no valid position, such as during a layout
                    // change.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (searchQuery.equals("")) {
                        // Subtracts one for the header row, matching the index that
                        // onBindViewHolder used.
                        onViewClick(itemView, getAdapterPosition() - 1);
                    } else {
                        onViewClick(itemView, getAdapterPosition());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (searchQuery.equals("")) {
                            // Uses the same header offset as onBindViewHolder, so the detail
                            // opened is the app shown in this row.
                            itemListener.onOpenDetail(filteredList.get(getAdapterPosition() - 1));
                        } else {
                            itemListener.onOpenDetail(filteredList.get(getAdapterPosition()));
                        }
                    }

                }
            });

        }

        private void onViewClick(View itemView, int position) {
            // Unlike the banner path, the cut substring is passed through Utils.getTruePackageName
            // before the install check.
            int indexCom = indexOfPackage(filteredList.get(position).androidLink);
            if (indexCom != -1) {
                String packageApp = filteredList.get(position).androidLink.substring(indexCom);
                packageApp = Utils.getTruePackageName(packageApp);
                if (Utils.appIsInstalled(itemView.getContext(), packageApp)) {
                    Utils.openAnotherApp(itemView.getContext(), packageApp, "");
                } else {
                    Utils.openWeb(itemView.getContext(), filteredList.get(position).androidLink);
                }
            } else {
                Utils.openWeb(itemView.getContext(), filteredList.get(position).androidLink);
            }
            if (itemListener != null)
                itemListener.itemClicked();
        }

        /**
         * Install state is checked on every bind, so the button label follows the current install
         * state whenever the row is rebound.
         */
        public void bindData(ModelAllApplications.App app) {
            UIHelper.setImageUrl(itemView.getContext(), ivApp, app.iconUrl, R.drawable.place_hole_image);
            name.setText(app.name);
            des.setText(app.shortDes);
            // An app whose link has neither marker is always shown as not installed, with the
            // install label.
            int indexCom = indexOfPackage(app.androidLink);
            if (indexCom != -1) {
                String packageApp = app.androidLink.substring(indexCom);
                packageApp = Utils.getTruePackageName(packageApp);
                if (Utils.appIsInstalled(itemView.getContext(), packageApp)) {
                    isInstalled.setVisibility(View.VISIBLE);
                    btnApp.setText(R.string.label_btn_open);
                } else {
                    isInstalled.setVisibility(View.GONE);
                    btnApp.setText(R.string.label_btn_install);
                }
            } else {
                isInstalled.setVisibility(View.GONE);
                btnApp.setText(R.string.label_btn_install);
            }
        }
    }
}
