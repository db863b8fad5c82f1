/*
 * Shows a top-hit topic detail screen: a collapsing header with a cover image, a tab bar, and a
 * ViewPager of child fragments for songs, videos and albums. onActivityCreated reads the topic
 * from the DATA argument, sets up the toolbar and posts loadTopic 250 ms later. loadTopic fetches
 * the full topic through getTopHitDetail and calls showContent, which builds the pages and wires
 * the shuffle and play buttons. Button visibility depends on two callbacks that share state:
 * onPageScrolled records currentPage and onOffsetChanged records expandState. onDetach removes the
 * pending post and cancels requests tagged with the top-hit path.
 */
package com.jalrolix.mocha.module.keeng.fragment.category;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.helper.AppBarStateHelper.AppBarState;
import com.jalrolix.mocha.module.keeng.RequestManager;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.keeng.ui.adapter.TabPagerAdapter;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestTopicModel;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.vtg.app.mynatcom.R;

import java.util.List;
import java.util.Random;

public class TopHitDetailFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {

    private Topic topic;
    private ViewPager viewPager;

    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView coverImage;
    private ImageView shuffleButton;
    private View playButton;
    private ProgressBar progressBar;
    /**
     * Set by setupViewPager. It is true only when a song tab was added, and that tab is always
     * page 0.
     */
    private boolean hasSongs;
    /**
     * The last header state seen by onOffsetChanged. onPageScrolled shows play only while this is
     * EXPANDED.
     */
    private AppBarState expandState = AppBarState.IDLE;

    /**
     * Stays -1 until the pager first reports a scroll, and onResume skips restoring the page while
     * it is -1.
     */
    private int currentPage = -1;
    private Handler handler;
    /**
     * Kept in a field so onDetach can remove the same Runnable instance that was posted.
     */
    private final Runnable loadTopicRunnable = this::loadTopic;

    /**
     * Runs after the topic request ends, whether it succeeded or failed. After an error the topic
     * from the arguments is still used to build the tabs.
     */
    private void showContent() {
        try {
            progressBar.setVisibility(View.GONE);
            setupViewPager(viewPager);
            if (topic == null)
                return;

            ImageUtils.loadCover(topic.getCover(), coverImage, (int) topic.getId());

            // Works only on page 0 when that page is a SongTopHitFragment with loaded items. It
            // builds a PlayingList from those items and starts at a random index; for example, 8
            // items give an index from 0 to 7.
            shuffleButton.setOnClickListener(view -> {
                if (currentPage == 0 && pagerAdapter != null && activity != null) {
                    try {
                        Fragment fragment = pagerAdapter.getItem(currentPage);
                        if (fragment instanceof SongTopHitFragment) {
                            SongTopHitFragment groupSongFragment = (SongTopHitFragment) fragment;
                            List<AllModel> listAll = groupSongFragment.getItems();
                            if (!listAll.isEmpty()) {
                                PlayingList playingList = new PlayingList(listAll, 10, 15);
                                playingList.setId(topic.getId());
                                playingList.setName(topic.getName());
                                Random rand = new Random();
                                int position = rand.nextInt(listAll.size());
                                activity.playList(playingList, position, 0, 1);
                            }
                        }
                    } catch (Exception e) {
                        KeengLog.e(context, e);
                    }
                }
            });

            if(playButton != null){
                // Uses the same lookup as shuffle but always starts playback at index 0.
                playButton.setOnClickListener(view -> {
                    if (currentPage == 0 && pagerAdapter != null && activity != null) {
                        try {
                            Fragment fragment = pagerAdapter.getItem(currentPage);
                            if (fragment instanceof SongTopHitFragment) {
                                SongTopHitFragment groupSongFragment = (SongTopHitFragment) fragment;
                                List<AllModel> listAll = groupSongFragment.getItems();
                                if (!listAll.isEmpty()) {
                                    PlayingList playingList = new PlayingList(listAll, 10, 15);
                                    playingList.setId(topic.getId());
                                    playingList.setName(topic.getName());
                                    activity.playList(playingList, 0, 0, 0);
                                }
                            }
                        } catch (Exception e) {
                            KeengLog.e(context, e);
                        }
                    }
                });
            }

        } catch (IllegalStateException ise) {
            KeengLog.e(context, ise);
        } catch (Exception e) {
            KeengLog.e(context, e);
        }
    }

    /**
     * Shows the spinner and requests the full topic by its id. A response with no data closes the
     * screen through goBack. A network error keeps the current topic and still shows content.
     */
    private void loadTopic() {
        progressBar.setVisibility(View.VISIBLE);
        new KeengTopicApi().getTopHitDetail(topic.getId(), new Response.Listener<RestTopicModel>() {
            @Override
            public void onResponse(RestTopicModel response) {
                topic = response.getData();
                if (topic == null) {
                    goBack();
                } else {
                    showContent();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                KeengLog.logVolleyError(context, error);
                showContent();
            }
        });
    }

    /**
     * The Bundle starts empty. The topic has to be under DATA before onActivityCreated runs, or
     * the screen goes back at once.
     */
    public static TopHitDetailFragment newInstance() {
        Bundle args = new Bundle();
        TopHitDetailFragment fragment = new TopHitDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing if the layout has no collapsing toolbar. Otherwise it hides the collapsing
     * title, adds a back arrow that calls goBack, and opens the header expanded.
     */
    private void setupToolbar() {
        if (collapsingToolbar == null) return;
        collapsingToolbar.setTitleEnabled(false);
        toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.ic_v5_back_white));
        toolbar.setNavigationOnClickListener(v -> goBack());
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Adds one tab for each kind of content that exists, in a fixed order: songs (type 1), videos
     * (type 3), then albums (type 2). The song tab, when present, is therefore page 0, which the
     * shuffle and play handlers depend on.
     */
    private void setupViewPager(ViewPager viewPager) {
        int countTab = 0;
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        if (topic != null) {
            if (topic.getTotalSongs() > 0) {
                pagerAdapter.addFragment(SongTopHitFragment.newInstance(topic, 1),
                        getString(R.string.song));
                hasSongs = true;
                countTab++;
            } else {
                hasSongs = false;
            }

            if (topic.getTotalVideos() > 0) {
                pagerAdapter.addFragment(ChildTopHitDetailFragment.newInstance(topic, 3),
                        getString(R.string.video_mv));
                countTab++;
            }
            if (topic.getTotalAlbums() > 0) {
                pagerAdapter.addFragment(ChildTopHitDetailFragment.newInstance(topic, 2),
                        getString(R.string.album_keeng));
                countTab++;
            }
        }

        // Tabs are shown only when there are two or more pages, and every other page is kept
        // alive. For example, 3 tabs give an offscreen limit of 2.
        if (countTab > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setOffscreenPageLimit(countTab - 1);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // When there is no content, a placeholder page keeps the pager from being empty.
        if (countTab == 0) {
            pagerAdapter.addFragment(EmptyFragment.newEmptyInstance(), "");
        }

        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    public void selectPage(int pageNum) {
        // Any exception from changing the page is logged instead of thrown.
        try {
            viewPager.setCurrentItem(pageNum);
        } catch (Exception e) {
            KeengLog.e(context, e);
        }
    }

    @Override
    public String getFragmentName() {
        return "TopHitDetailFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A bad DATA value is logged and treated as a missing topic, which leads to goBack below.
        try {
            if (getArguments() != null) {
                topic = (Topic) getArguments().getSerializable("DATA");
            }
        } catch (Exception e) {
            KeengLog.e(context, e);
        }
        if (topic == null) {
            goBack();
            return;
        }
        setupToolbar();
        handler = new Handler();
        // Delays the load by 250 ms. onDetach removes this runnable so it cannot fire after the
        // fragment leaves.
        handler.postDelayed(loadTopicRunnable, 250);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topic_detail;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            return null;
        }
        progressBar = rootView.findViewById(R.id.progress_bar);
        toolbar = rootView.findViewById(R.id.toolbar);
        tabLayout = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.viewpager);

        // This second assignment replaces the first, so toolbar ends up as the main_toolbar view
        // used by setupToolbar.
        toolbar = rootView.findViewById(R.id.main_toolbar);
        collapsingToolbar = rootView.findViewById(R.id.main_collapsing);
        appBarLayout = rootView.findViewById(R.id.main_appbar);
        // Registered here so expandState follows the header from the first layout onward.
        appBarLayout.addOnOffsetChangedListener(this);

        coverImage = rootView.findViewById(R.id.imvCover);
        shuffleButton = rootView.findViewById(R.id.btnShuffle);
        playButton = rootView.findViewById(R.id.button_play);
        return rootView;
    }

    /**
     * Called repeatedly during a swipe. Shuffle appears only when page 0 has fully settled (offset
     * exactly 0) and has songs. Play also needs the header to be expanded.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        if (position == 0 && hasSongs && Float.compare(positionOffset, 0) == 0) {
            shuffleButton.setVisibility(View.VISIBLE);
            if (expandState == AppBarState.EXPANDED) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }
        } else {
            shuffleButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDetach() {
        // Detaching the adapter and removing the delayed load come before cancelling requests
        // tagged with the top-hit path.
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        if (handler != null) {
            handler.removeCallbacks(loadTopicRunnable);
        }
        RequestManager.getInstance().cancelPendingRequests("/KeengWSRestful/ws/common/getTophit");
        super.onDetach();
    }

    /**
     * verticalOffset is 0 when the header is fully expanded and reaches minus the total scroll
     * range when collapsed. For example, with a range of 300, -300 counts as collapsed and -120 as
     * idle. Visibility changes only when entering a new state, and only entering EXPANDED can show
     * play, on page 0 with songs.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (expandState != AppBarState.EXPANDED) {
                if (currentPage == 0 && hasSongs) {
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.GONE);
                }
            }
            expandState = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (expandState != AppBarState.COLLAPSED) {
                playButton.setVisibility(View.GONE);
            }
            expandState = AppBarState.COLLAPSED;
        } else {
            if (expandState != AppBarState.IDLE) {
                playButton.setVisibility(View.GONE);
            }
            expandState = AppBarState.IDLE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves back to the last page the pager reported, if it has reported one.
        if (currentPage >= 0) {
            selectPage(currentPage);
        }
    }
}
