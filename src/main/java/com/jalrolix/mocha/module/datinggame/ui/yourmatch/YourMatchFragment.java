/*
 * Shows the current user's matches in a two-column grid, filtering the server list by status and
 * score before display. The presenter from createPresenter starts loading in initView and answers
 * through showMatches, showErrorMessage, markMatchSkipped and showErrorDesc. Image, re-search,
 * waiting, accept and message taps go to the listener passed to newInstance, while cancel becomes
 * a skip-or-close request sent by the fragment itself. While started, the fragment listens on the
 * default EventBus and reloads on each YourMatchReloadEvent.
 */
package com.jalrolix.mocha.module.datinggame.ui.yourmatch;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import core.framework.base.util.text.StringUtils;

import com.jalrolix.mocha.module.datinggame.adapter.YourMatchAdapter;
import com.jalrolix.mocha.module.datinggame.models.YourMatch;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YourMatchFragment extends BaseFragment<YourMatchView, YourMatchPresenter> implements YourMatchView {

    @BindView(R.id.ll_content_not_found)
    LinearLayout llContentNotFound;
    @BindView(R.id.rcvYourMatch)
    RecyclerView rcvYourMatch;
    /**
     * Built in initView and reused for every response; showMatches and markMatchSkipped both need
     * it to exist already.
     */
    private YourMatchAdapter adapter;
    /**
     * Receives the image, re-search, waiting, accept and message taps; it may be null, as the
     * checks in initView allow.
     */
    private YourMatchListener presenter2;

    /**
     * Rows actually shown; cleared and refilled on each response and handed to the adapter.
     */
    private List<YourMatch> matches = new ArrayList<>();

    /**
     * The listener is kept only in a field; the argument bundle stays empty, so a fragment the
     * system re-creates has none and its clicks do nothing.
     */
    public static YourMatchFragment newInstance(YourMatchListener presenter) {
        Bundle args = new Bundle();

        YourMatchFragment fragment = new YourMatchFragment();
        fragment.presenter2 = presenter;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_your_match;
    }

    @Override
    public void initView() {
        presenter.loadYourMatches();
        adapter = new YourMatchAdapter(new YourMatchAdapter.OnMatchActionListener() {
            @Override
            public void onMatchImageClick(YourMatch match) {
                // A fragment the system re-created has no listener (it is not in the arguments).
                if (presenter2 != null) {
                    presenter2.onMatchImageClick(match);
                }
            }

            @Override
            public void onReSearchClick(YourMatch match) {
                if (presenter2 != null) {
                    presenter2.onReSearchClick(match);
                }
            }

            @Override
            public void onWaitingClick(YourMatch match) {
                if (presenter2 != null) {
                    presenter2.onWaitingClick(match);
                }
            }

            @Override
            public void onAcceptClick(YourMatch match) {
                if (presenter2 != null) {
                    presenter2.onAcceptClick(match);
                }
            }

            @Override
            public void onCancelClick(YourMatch match, int position) {
                // Sends request type 2 when the current user is the msisdnmatch side of the match,
                // otherwise type 1; the row position goes along so a success can update that row.
                if (DeviceInfo.getCurrentMsisdn().equals(match.getMsisdnmatch())) {
                    presenter.skipOrClose(2, match.getIdObject(), position);
                } else {
                    presenter.skipOrClose(1, match.getIdObject(), position);

                }
            }

            @Override
            public void onMessageClick(YourMatch match) {
                if (presenter2 != null) {
                    presenter2.onMessageClick(match);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public YourMatchPresenterImpl createPresenter() {
        return new YourMatchPresenterImpl(this);
    }

    @Override
    public void showErrorMessage(String error) {
        showMessage(error);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered guard keeps EventBus from being asked to register a subscriber twice;
        // onStop unregisters, so reload events posted while stopped do not reach this fragment.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void markMatchSkipped(int index) {
        // Updates the row at index in place, setting status -3 and score "0.0", instead of
        // reloading the whole list.
        adapter.updateMatchStatus(-3, index, "0.0");

    }

    @Override
    public void showErrorDesc(String desc) {
        showMessage(desc);
    }

    @Override
    public void showMatches(List<YourMatch> data) {
        // An empty response clears the list and shows the not-found view.
        if (data.size() != 0) {
            matches.clear();
            rcvYourMatch.setLayoutManager(new GridLayoutManager(requireContext(), 2));
            // Filter the matches by status and match score
            for (int i = 0; i < data.size(); i++) {
                // A row with a score is dropped for status -1, -2 or 0, or for status 1 or 2 with
                // a score of at least 0.6, and kept otherwise; a row without a score is kept only
                // for status 1 or 2. Example: [status 1 "0.8", status 1 "0.4", status 2 ""] keeps
                // the second and third. A score that is not a number makes parseFloat throw
                // NumberFormatException.
                if (!StringUtils.isEmpty(data.get(i).getMatch())) {
                    float a = Float.parseFloat(data.get(i).getMatch());
                    if (data.get(i).getStatus() == 1 && a >= 0.6) {
                        // Removing shifts later rows down by one, so i-- makes the loop check the
                        // same index again; data is the caller's list and is changed in place.
                        data.remove(i--);
                    } else if (data.get(i).getStatus() == 2 && a >= 0.6) {
                        data.remove(i--);
                    } else if (data.get(i).getStatus() == -1) {
                        data.remove(i--);
                    } else if (data.get(i).getStatus() == -2) {
                        data.remove(i--);
                    } else if (data.get(i).getStatus() == 0) {
                        data.remove(i--);
                    } else
                        matches.add(data.get(i));
                } else {
                    if (data.get(i).getStatus() == 1 || data.get(i).getStatus() == 2) {
                        matches.add(data.get(i));
                    }
                }

            }
            // Filtering can drop every row, so a non-empty response can still end in the not-found
            // view.
            if (matches.size() == 0) {
                llContentNotFound.setVisibility(View.VISIBLE);
                rcvYourMatch.setVisibility(View.GONE);
            } else {
                llContentNotFound.setVisibility(View.GONE);
                rcvYourMatch.setVisibility(View.VISIBLE);
                rcvYourMatch.setAdapter(adapter);
                adapter.setItems(matches);
            }
        } else {
            matches.clear();
            adapter.setItems(matches);
            llContentNotFound.setVisibility(View.VISIBLE);
            rcvYourMatch.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ReloadDataYourMatch(YourMatchReloadEvent eventStatus) {
        presenter.loadYourMatches();
    }

    /**
     * Implemented by whoever creates the fragment, to handle every row tap except cancel.
     */
    public interface YourMatchListener {
        void onMatchImageClick(YourMatch yourMatch);

        void onReSearchClick(YourMatch yourMatch);

        void onWaitingClick(YourMatch yourMatch);

        void onAcceptClick(YourMatch yourMatch);

        void onMessageClick(YourMatch yourMatch);

    }
}
