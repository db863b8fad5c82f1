/*
 * Runs a paged number search. The form supplies a price range and a digit pattern, and each search
 * or scroll to the end sends one wsFindIsdnToBuy request for a page of 10, whose results are
 * appended to the adapter and counted above the list. canClick, isLoadMore, isClear,
 * isSearchClick, needLoadMore and currentPage are shared by the click handler, the scroll listener
 * and the request callback, and together they keep at most one request pending. Scrolling down
 * collapses the form into a one-line summary bar, and tapping the bar or pressing back opens it
 * again. Picking a number opens the next purchase step, and a bought number reported back is
 * passed to the adapter.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterMuaSo02;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.model.ModelFindIsdn;
import com.mq.myvtg.model.ModelServiceInfo;
import com.mq.myvtg.ui.MoneyEditText;
import com.mq.myvtg.util.Enum.ServiceInfoType;
import com.mq.myvtg.util.UIHelper;

import java.util.HashMap;
import java.util.List;

public class FrgmtMuaSo02 extends BaseFrgmt {

    private Button search;
    private Button clearSearch;
    private AdapterMuaSo02 adapter;

    private View layoutSearchForm;
    private View layoutSearchBar;
    private TextView inputSearch;
    private TextView tvSearchResult;
    private MoneyEditText inputPriceMin;
    private MoneyEditText inputPriceMax;
    private EditText inputExpectedNumber;

    private long min = 0;
    private long max = 0;
    private String expectedNum = "";

    private ModelServiceInfo serviceInfo;
    private ServiceInfoType type = ServiceInfoType.MuaSo;

    /**
     * Chooses the flow: the title and the screen opened after a pick both depend on it, and MuaSo
     * is the default. Returns this so calls can be chained when the screen is built.
     */
    public FrgmtMuaSo02 setType(ServiceInfoType type) {
        this.type = type;
        return this;
    }

    /**
     * Held only to be handed on to the next purchase screen; returns this for chaining.
     */
    public FrgmtMuaSo02 setServiceInfo(ModelServiceInfo info) {
        this.serviceInfo = info;
        return this;
    }

    /**
     * Blocks repeat taps on search and clear, and further pages, while a request is pending. It is
     * set back to true when a request finishes or ends early, by clearSearchUI, and when the view
     * is destroyed (an answer after that is dropped).
     */
    private boolean canClick = true;

    /*================================================================================
	 * IMPLEMENT SCREEN
	 *================================================================================*/
    @Override
    protected String getTitleString() {
        // DoiSo shows the number-change title; every other type shows the purchase title.
        if (type == ServiceInfoType.DoiSo)
            return getString(R.string.label_number_change_02);
        else
            return getString(R.string.label_number_purchase);
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

    @Override
    protected boolean onBackPressed() {
        // While the form is collapsed, back reopens it and is consumed. With the form open, or
        // still closing, back leaves the screen as usual.
        if (!isSearchFormShowing) {
            showSearchForm();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that is already built is reused as it stands, so none of the setup below runs
        // twice for it.
        if (contentView != null)
            return contentView;
        View view = inflater.inflate(R.layout.frgmt_muaso_02, container, false);
        setupHeader(view);
        // Touching the background dismisses the keyboard; returning false lets the touch go on to
        // other handlers.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });

        // Init vars
        layoutSearchForm = view.findViewById(R.id.search_form);
        layoutSearchBar = view.findViewById(R.id.input_search_container);
        inputSearch = (TextView) view.findViewById(R.id.input_search);
        tvSearchResult = (TextView) view.findViewById(R.id.txt_search_result);

        inputPriceMin = (MoneyEditText) view.findViewById(R.id.input_price_min);
        inputPriceMax = (MoneyEditText) view.findViewById(R.id.input_price_max);
        inputExpectedNumber = (EditText) view.findViewById(R.id.input_sdt);

        // Recycleview
        RecyclerView recycleView = (RecyclerView) view.findViewById(R.id.recycleview);
        recycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        recycleView.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterMuaSo02(new AdapterMuaSo02.Listener() {
            @Override
            public void buyNumber(ModelFindIsdn modelIsdn, ServiceInfoType type) {
                // A MuaSo pick goes to the screen that asks for a phone number and serial. Any
                // other type skips that screen and goes straight to FrgmtMuaSo04 with the same
                // number and service info.
                if (type == ServiceInfoType.MuaSo) {
                    goNext(new FrgmtMuaSo03().setModelIsdn(modelIsdn).setServiceInfo(serviceInfo).setType(type));
                } else {
                    goNext(new FrgmtMuaSo04().setModelIsdn(modelIsdn).setServiceInfo(serviceInfo).setType(type));
                }
            }
        }, type);

        recycleView.setAdapter(adapter);
        recycleView.addOnScrollListener(onScroll);

        // Heights are read after 500 ms, once layout has run, if the screen is still added. Until
        // then both are 0, and the animations would move between 0 and 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                layoutSearchFormH = layoutSearchForm.getHeight();
                layoutSearchBarH = getResources().getDimensionPixelSize(R.dimen.muaso_02_search_bar_height);
            }
        }, 500);

        // The summary bar, the search button and the clear button share one listener, which tells
        // them apart by view id.
        layoutSearchBar.setOnClickListener(onClick);
        search = (Button) view.findViewById(R.id.btn_search_num);
        clearSearch = (Button) view.findViewById(R.id.btn_clear_search);
        search.setOnClickListener(onClick);
        clearSearch.setOnClickListener(onClick);

        setTextSearchResult();

        return view;
    }

    private Button.OnClickListener onClick = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideSoftKeyboard();
            switch (v.getId()) {
                case R.id.btn_search_num:
                    // A second tap while a request is pending is ignored. canClick comes back in
                    // findPhoneNumbersDone or in an early return of findPhoneNumbers.
                    if (!canClick) return;
                    canClick = false;

                    // Filters are read only when search is tapped, so later edits to the fields do
                    // not change paging until the next search.
                    min = UIHelper.fromStringToLong(inputPriceMin.getText().toString());
                    max = UIHelper.fromStringToLong(inputPriceMax.getText().toString());
                    expectedNum = inputExpectedNumber.getText().toString();
                    // The list restarts at page 1. isSearchClick makes the scroll listener skip
                    // the next time it finds the list end within reach, instead of asking for
                    // another page then.
                    clearSearchData();
                    isLoadMore = false;
                    isSearchClick = true;
                    findPhoneNumbers();
                    break;

                case R.id.btn_clear_search:
                    if (!canClick) return;
                    canClick = false;
                    // isClear is not read here. The next findPhoneNumbers call, whether from
                    // search or paging, returns at once and only resets it.
                    isClear = true;
                    clearSearchData();
                    clearSearchUI();
                    break;

                case R.id.input_search_container:
                    showSearchForm();
                    break;
            }
        }
    };

    private RecyclerView.OnScrollListener onScroll = new RecyclerView.OnScrollListener() {

        // Sum of positive dy since the last idle state or the last move toward the list start. For
        // example, moves of 120 and 90 give 210, which hides the form.
        int scrollUpDistance = 0;
        int visibleThreshold = 2;

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);

            if (dy > 0) {
                scrollUpDistance += dy;
                if (scrollUpDistance >= 200) {
                    // Called on every qualifying event past 200; the guard flag inside
                    // hideSearchForm makes the repeats do nothing.
                    hideSearchForm();
                }
            } else {
                scrollUpDistance = 0;
            }

            LinearLayoutManager layoutMngr = (LinearLayoutManager) view.getLayoutManager();

            // A page is due when the last visible position plus visibleThreshold reaches the item
            // count. With 10 items and position 8 visible, 10 <= 8 + 2 holds.
            if (layoutMngr.getItemCount() <= (layoutMngr.findLastVisibleItemPosition() + visibleThreshold)) {
                if (isSearchClick) {
                    isSearchClick = false;
                    return;
                }
                // No page is asked for while a request is still pending.
                if (!canClick) return;
                canClick = false;

                isLoadMore = true;
                findPhoneNumbers();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Stopping resets the distance, so the 200 px must be covered within one scroll run.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrollUpDistance = 0;
            }

        }
    };

    private void setTextSearchResult() {
        String err = getString(R.string.label_search_result_count);
        // The count comes from getActualItemCount and is put into the localized label's format
        // pattern.
        tvSearchResult.setText(String.format(err, adapter.getActualItemCount()));
    }

    /**
     * Builds the collapsed-bar summary from the raw field text, not from the last searched values.
     * A max price appears only after a min price: min 100000 and max 500000 give both short
     * amounts joined by " ~ ", while a max alone is left out. A digit pattern follows, after " - "
     * when any price text is present.
     */
    private void setTextSearch() {
        String textMin = inputPriceMin.getText().toString();
        String textMax = inputPriceMax.getText().toString();
        String textNum = inputExpectedNumber.getText().toString();
        String result = "";

        if (textMin.length() > 0) {
            result = UIHelper.formatCurrencyShort(getActivity(), UIHelper.fromStringToLong(textMin));
            if (textMax.length() > 0)
                result += " ~ " + UIHelper.formatCurrencyShort(getActivity(), UIHelper.fromStringToLong(textMax));
        }

        if (textNum.length() > 0) {
            if (result.length() > 0)
                result += " - ";
            result += textNum;
        }

        inputSearch.setText(result);
    }

    /*================================================================================
     * DATA
     *================================================================================*/
    private int currentPage = 1;
    private boolean isLoadMore = false;
    private boolean isClear = false;
    private boolean isSearchClick = false;
    /**
     * False once a page came back short or empty. It stays false until clearSearchData, so paging
     * stops at the last page.
     */
    boolean needLoadMore = true;

    /**
     * Resets paging and empties the adapter; the form fields are left alone, and clearSearchUI
     * empties those.
     */
    private void clearSearchData() {
        currentPage = 1;
        needLoadMore = true;
        adapter.clearData();
    }

    private void clearSearchUI() {
        inputPriceMin.setText("");
        inputPriceMax.setText("");
        inputExpectedNumber.setText("");
        setTextSearchResult();
        canClick = true;
    }

    private void findPhoneNumbers() {

        // A pending clear swallows this call: nothing is sent and canClick is released.
        if (isClear) {
            isClear = false;
            canClick = true;
            return;
        }

        // With the last page already loaded, only canClick is released.
        if (!needLoadMore) {
            canClick = true;
            return;
        }

        // A page load shows the loading indicator and removes it at once, so only a fresh search
        // keeps it up until the answer arrives.
        showOnScreenLoadingIndicator();
        if (isLoadMore) {
            isLoadMore = false;
            hideOnScreenLoadingIndicator();
        }

        HashMap<String, Object> params = new HashMap<>();
        // subType comes from the shared client, and the prices are the longs read at search time.
        // pageSize 10 must match the short-page test in findPhoneNumbersDone.
        params.put("subType", client.getSubType());
        params.put("minPrice", min);
        params.put("maxPrice", max);
        params.put("isdnPattern", expectedNum);
        params.put("pageSize", 10);
        params.put("pageNum", currentPage);

        // After a request is sent, this callback is the only place that releases canClick.
        requestList("wsFindIsdnToBuy", params, ModelFindIsdn.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object output) {
                findPhoneNumbersDone(success, (List<ModelFindIsdn>) output, null);
            }
        });
    }

    private void findPhoneNumbersDone(boolean success, List<ModelFindIsdn> output, String message) {
        // The indicator is hidden and canClick released before the outcome is checked, so a failed
        // request also frees the buttons and paging.
        hideOnScreenLoadingIndicator();
        canClick = true;

        // On failure, currentPage and the list stay as they were, so the next attempt asks for the
        // same page. An error dialog appears only when a message is given, and the one caller here
        // passes null.
        if (!success) {
            if (message != null)
                UIHelper.informError(getActivity(), message);
            return;
        }

        // A page of fewer than 10 ends paging. For example, a search whose first page holds 7
        // numbers sets needLoadMore false, and no page 2 is asked for.
        if (output == null || output.size() < 10) {
            needLoadMore = false;
        }

        // The page counter moves on only after a success, and the adapter is told whether more
        // pages remain.
        currentPage++;
        adapter.addData(output, needLoadMore);
        setTextSearchResult();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        canClick = true;
    }

    /*================================================================================
     * INTERACT WITH OTHER SCREENS
     *================================================================================*/
    @Override
    public void receiveObject(String key, String what, Object object) {
        // KEY_BUY_ISDN_SUCCESS carries the bought number as a String, as sent by FrgmtMuaSo03, and
        // the number is passed on to the adapter. Other keys are ignored.
        switch (what) {
            case "KEY_BUY_ISDN_SUCCESS":
                String isdnBought = (String) object;
                adapter.buyIsdnSuccess(isdnBought);
                break;
        }
    }

    /*
     * SEARCH FORM ANIMATION
     */
    private int layoutSearchFormH;
    private int layoutSearchBarH;
    /**
     * isSearchFormHiding turns true when a hide starts and false only when a show animation ends.
     * isSearchFormShowing turns false only when a hide animation ends and true when a show starts.
     * Each guard keeps repeated calls, such as many scroll events, from starting another
     * animation.
     */
    private boolean isSearchFormHiding = false;
    private boolean isSearchFormShowing = true;

    private void hideSearchForm() {
        if (isSearchFormHiding) return;
        isSearchFormHiding = true;

        final RelativeLayout.LayoutParams lpSearchForm = (RelativeLayout.LayoutParams) layoutSearchForm.getLayoutParams();
        final RelativeLayout.LayoutParams lpSearchBar = (RelativeLayout.LayoutParams) layoutSearchBar.getLayoutParams();

        // Both animators count from 0 up to a full height over the same 230 ms linear run. The
        // form takes height minus value and shrinks from full to 0, while the bar grows from 0 to
        // full.
        ValueAnimator animFormHeight = ValueAnimator.ofInt(0, layoutSearchFormH);
        animFormHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                lpSearchForm.height = layoutSearchFormH - val;
                layoutSearchForm.setLayoutParams(lpSearchForm);
            }
        });
        animFormHeight.setInterpolator(new LinearInterpolator());

        ValueAnimator animBarHeight = ValueAnimator.ofInt(0, layoutSearchBarH);
        animBarHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                lpSearchBar.height = val;
                layoutSearchBar.setLayoutParams(lpSearchBar);
            }
        });
        animBarHeight.setInterpolator(new LinearInterpolator());

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animFormHeight, animBarHeight);
        animSet.setDuration(230).start();

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isSearchFormShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The summary is filled as the form starts to close, so the bar shows the current field
        // text.
        setTextSearch();
    }

    private void showSearchForm() {
        if (isSearchFormShowing) return;
        isSearchFormShowing = true;

        final RelativeLayout.LayoutParams lpSearchForm = (RelativeLayout.LayoutParams) layoutSearchForm.getLayoutParams();
        final RelativeLayout.LayoutParams lpSearchBar = (RelativeLayout.LayoutParams) layoutSearchBar.getLayoutParams();

        // The mirror of the hide: the form grows from 0 to its full height while the bar shrinks
        // from full to 0.
        ValueAnimator animFormHeight = ValueAnimator.ofInt(0, layoutSearchFormH);
        animFormHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                lpSearchForm.height = val;
                layoutSearchForm.setLayoutParams(lpSearchForm);
            }
        });
        animFormHeight.setInterpolator(new LinearInterpolator());

        ValueAnimator animBarHeight = ValueAnimator.ofInt(0, layoutSearchBarH);
        animBarHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                lpSearchBar.height = layoutSearchBarH - val;
                layoutSearchBar.setLayoutParams(lpSearchBar);
            }
        });
        animBarHeight.setInterpolator(new LinearInterpolator());

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animFormHeight, animBarHeight);
        animSet.setDuration(230).start();

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the end of a show allows the next hide.
                isSearchFormHiding = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
