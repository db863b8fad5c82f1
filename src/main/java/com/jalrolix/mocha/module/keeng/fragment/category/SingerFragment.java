/*
 * Shows a singer page. The Topic passed as "DATA" is sent to KeengTopicApi.getSingerInfo after 250
 * ms, and the returned Topic replaces it before the cover, title and tabs are built. The tabs hold
 * songs, videos and albums as ChildSingerFragment pages, plus an info tab when the singer has info
 * text, and each child can hand back a refreshed Topic through onSingerInfoChanged. The count
 * label and the listen-all button depend on currentPosition, which onPageScrolled keeps current. A
 * failed request still builds the pages from the argument Topic, while a response without a Topic
 * sends the fragment back.
 */
package com.jalrolix.mocha.module.keeng.fragment.category;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.module.keeng.RequestManager;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.keeng.ui.adapter.TabPagerAdapter;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.vtg.app.mynatcom.R;

import java.util.List;

public class SingerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, ChildSingerFragment.SingerInfoListener {
    /**
     * Host activity captured in onAttach and used by the listen-all handler to start playback.
     */
    private TabKeengActivity tabActivity;
    private TextView tvTitle;
    private TextView tvCount;
    private TextView tvListenAll;
    private Topic topic;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private ImageView coverImage;
    /**
     * Stays -1 until the pager reports a scroll. While it is -1, updateCounts matches no case and
     * selectPage ignores it.
     */
    private int currentPosition = -1;
    private View backButton;
    private TabPagerAdapter pagerAdapter;
    private final Handler handler = new Handler();

    public static SingerFragment newInstance(Bundle args) {
        SingerFragment fragment = new SingerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTagName() {
        return "SingerFragment";
    }

    /**
     * Shows the total for the tab at currentPosition: 0 uses songs and is the only case that can
     * show listen-all, 1 uses videos, 2 uses albums, and 3 (the info tab) hides both views. A
     * total below 1 hides the count, and exactly 1 picks the singular string. For example, 1 album
     * gives music_total_album and 7 albums give music_total_albums. topic is read without a null
     * check, so it must be set whenever currentPosition is 0 to 2.
     */
    private void updateCounts() {
        // getString throws IllegalStateException when the fragment is not attached, so the update
        // is skipped in that case.
        if (!isAdded()) {
            return;
        }
        switch (currentPosition) {
            case 0:
                long songCount = topic.getTotalSongs();
                if (songCount < 1) {
                    tvListenAll.setVisibility(View.GONE);
                    tvCount.setVisibility(View.GONE);
                } else {
                    tvListenAll.setVisibility(View.VISIBLE);
                    tvCount.setVisibility(View.VISIBLE);
                    if (songCount == 1) {
                        tvCount.setText(getString(R.string.music_total_song, songCount));
                    } else {
                        tvCount.setText(getString(R.string.music_total_songs, songCount));
                    }
                }
                break;
            case 1:
                tvListenAll.setVisibility(View.GONE);
                long videoCount = topic.getTotalVideos();
                if (videoCount < 1) {
                    tvCount.setVisibility(View.GONE);
                } else {
                    tvCount.setVisibility(View.VISIBLE);
                    if (videoCount == 1) {
                        tvCount.setText(getString(R.string.total_mv, videoCount));
                    } else {
                        tvCount.setText(getString(R.string.total_mvs, videoCount));
                    }
                }
                break;
            case 2:
                tvListenAll.setVisibility(View.GONE);
                long albumCount = topic.getTotalAlbums();
                if (albumCount < 1) {
                    tvCount.setVisibility(View.GONE);
                } else {
                    tvCount.setVisibility(View.VISIBLE);
                    if (albumCount == 1) {
                        tvCount.setText(getString(R.string.music_total_album, albumCount));
                    } else {
                        tvCount.setText(getString(R.string.music_total_albums, albumCount));
                    }
                }
                break;
            case 3:
                tvListenAll.setVisibility(View.GONE);
                tvCount.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Tab order fixes the positions that updateCounts and the listen-all handler use: songs (type
     * 1), videos (type 3), albums (type 2), then info. numOfTabs counts only the three media tabs,
     * so with the info tab there are four pages and an offscreen limit of 2. With no topic, only
     * an EmptyFragment is added and the TabLayout is hidden.
     */
    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        int numOfTabs = 0;
        if (topic != null) {
            Bundle mediaBundle = new Bundle();
            mediaBundle.putSerializable("DATA", topic);
            mediaBundle.putInt("type", 1);
            pagerAdapter.addFragment(ChildSingerFragment.newInstance(mediaBundle, this), getString(R.string.song));

            Bundle videoBundle = new Bundle();
            videoBundle.putSerializable("DATA", topic);
            videoBundle.putInt("type", 3);
            pagerAdapter.addFragment(ChildSingerFragment.newInstance(videoBundle, this), getString(R.string.video_mv));

            Bundle albumBundle = new Bundle();
            albumBundle.putSerializable("DATA", topic);
            albumBundle.putInt("type", 2);
            pagerAdapter.addFragment(ChildSingerFragment.newInstance(albumBundle, this), getString(R.string.album_keeng));

            numOfTabs = 3;
            // The info tab is added only when the singer info text is non-empty.
            if (!TextUtils.isEmpty(topic.getSingerInfo())) {
                Bundle infoBundle = new Bundle();
                infoBundle.putSerializable("DATA", topic);
                pagerAdapter.addFragment(ChildSingerInfoFragment.newInstance(infoBundle), getString(R.string.channel_detail_tab_info));
            }
        }
        if (numOfTabs > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setOffscreenPageLimit(numOfTabs - 1);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // When there is no topic, a placeholder page is added so the pager still has one page.
        if (numOfTabs == 0) {
            pagerAdapter.addFragment(EmptyFragment.newEmptyInstance(), "");
        }

        // The TabLayout is bound before setAdapter. Its default binding follows adapter changes,
        // so the tab titles are filled in when the adapter is set.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Child pages call this with the Topic they loaded. It replaces the stored Topic so the counts
     * reflect the new totals.
     */
    @Override
    public void onSingerInfoChanged(Topic topic) {
        this.topic = topic;
        updateCounts();
    }

    /**
     * Negative indices, including the initial -1, are ignored, and errors from the pager are
     * logged.
     */
    public void selectPage(int currentTab) {
        if (currentTab >= 0) {
            try {
                viewPager.setCurrentItem(currentTab);
            } catch (Exception e) {
                KeengLog.e(TAG, e);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (getArguments() != null) {
                topic = (Topic) getArguments().getSerializable("DATA");
            }
        } catch (Exception e) {
            KeengLog.e(TAG, e);
        }
        if (topic == null) {
            goBack();
            return;
        }
        backButton.setOnClickListener(view -> goBack());
        // Loading starts 250 ms after activity creation. onDetach removes this callback if the
        // fragment leaves sooner.
        handler.postDelayed(() -> {
            loadSinger();
        }, 250);
    }

    /**
     * Shows the progress bar while the full singer data is fetched by singer id.
     */
    private void loadSinger() {
        progressBar.setVisibility(View.VISIBLE);
        new KeengTopicApi().getSingerInfo(topic.getSingerId(), d -> {
            // The response Topic replaces the argument. A null Topic means there is nothing to
            // show, so the fragment leaves.
            topic = d.getData();
            if (topic == null) {
                goBack();
            } else {
                populateViews();
            }
        }, e -> {
            // On a network error, the pages are still built from the Topic that came in the
            // arguments.
            KeengLog.logVolleyError(TAG, e);
            populateViews();
        });
    }

    /**
     * Runs from either API callback, hides the progress bar, then builds the pager, the counts,
     * the cover, the title and the listen-all click. An exception in any step is logged, and the
     * steps after it are skipped.
     */
    private void populateViews() {
        try {
            progressBar.setVisibility(View.GONE);
            setupPager(viewPager);
            updateCounts();
            if (topic != null) {
                ImageUtils.loadSingerCover(topic.getCover(), coverImage, (int) topic.getSingerId());
                tvTitle.setText(topic.getName());
            }
            if (tvListenAll != null) {
                tvListenAll.setOnClickListener(view -> {
                    // Only the song tab can start playback. pagerAdapter is null after onDetach,
                    // so a click then does nothing.
                    if (currentPosition == 0 && pagerAdapter != null && tabActivity != null) {
                        try {
                            Fragment page = pagerAdapter.getItem(currentPosition);
                            if (page instanceof ChildSingerFragment) {
                                List<AllModel> songs = ((ChildSingerFragment) page).getItems();
                                if (!songs.isEmpty()) {
                                    // A non-empty song list from the first tab is wrapped in a
                                    // PlayingList and handed to the host activity.
                                    PlayingList playingList = new PlayingList(songs, 0, 5);
                                    tabActivity.playAllSongs(playingList, 0, 0, 0);
                                }
                            }
                        } catch (Exception e) {
                            KeengLog.e(TAG, e);
                        }
                    }
                });
            }
        } catch (IllegalStateException e) {
            KeengLog.e(TAG, e);
        } catch (Exception e) {
            KeengLog.e(TAG, e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TabKeengActivity; any other activity makes this cast throw
        // ClassCastException.
        tabActivity = (TabKeengActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) return null;
        progressBar = view.findViewById(com.facebook.share.R.id.progress_bar);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        coverImage = view.findViewById(R.id.imvCover);
        tvCount = view.findViewById(R.id.tv_count);
        tvTitle = view.findViewById(R.id.tvTitleToolbar);
        tvListenAll = view.findViewById(R.id.tv_listen_all);
        backButton = view.findViewById(R.id.iv_back);
        return view;
    }

    @Override
    public void onDetach() {
        // Clears the adapter and the pending delayed load, and cancels the singer info request,
        // before the base detach runs.
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        handler.removeCallbacksAndMessages(null);
        RequestManager.getInstance().cancelRequest("/KeengWSRestful/ws/common/getSinger");
        super.onDetach();
    }

    /**
     * currentPosition is updated on every scroll frame rather than on selection. Because position
     * is the leftmost visible page, the counts follow that page during a swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        updateCounts();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Restores the remembered page after resume. Before any scroll, currentPosition is -1 and
     * selectPage does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        selectPage(currentPosition);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_singer;
    }
}
