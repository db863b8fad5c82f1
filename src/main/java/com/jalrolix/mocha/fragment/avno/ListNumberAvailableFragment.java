/*
 * Shows a paged list of available numbers from BroadcastNumberHelper, lets the user search them by
 * keyword, and runs the registration of a tapped number through an OTP dialog. onAttach caches the
 * activity, application and resources, then onCreateView wires the search bar, the RecyclerView
 * with a loading footer and the listeners before requesting the first page. Browsing and searching
 * keep separate page counters but share the loading and endReached flags, and a downward scroll
 * near the end picks the next page of whichever mode the search bar shows. A tap checks the
 * account's identity data, requests an OTP, and nested callbacks share the fragment's dialog,
 * simSerial and simResolved fields until registration succeeds and the activity finishes.
 */
package com.jalrolix.mocha.fragment.avno;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.AVNOActivity;
import com.jalrolix.mocha.adapter.avno.AvnoNumberAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.avno.AvnoNumber;
import com.jalrolix.mocha.database.model.avno.AvnoRegisterInfo;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.fragment.setting.EditProfileFragment;
import com.jalrolix.mocha.helper.BroadcastNumberHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.dialog.DialogHolder;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * Holds the list and search state itself; the nested listener and callback classes reach it
 * through their explicit fragment references rather than through their own state.
 */
public class ListNumberAvailableFragment extends BaseRecyclerViewFragment {
    static final String TAG = ListNumberAvailableFragment.class.getSimpleName();
    AVNOActivity activity;
    Resources resources;
    ApplicationController app;
    private EllipsisTextView titleView;
    private ReengSearchView searchView;
    private TextView searchButton;
    private ImageView searchIcon;
    private RecyclerView recyclerView;
    private TextView suggestText;
    private LinearLayout loadMoreLayout;
    private HeaderFooterAdapter headerFooterAdapter;
    private AvnoNumberAdapter adapter;
    /**
     * True while a page request is in flight; the scroll handler checks it so one scroll burst
     * does not fire several requests for the same next page.
     */
    private boolean loading = false;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Set when a page comes back empty and cleared at the start of every search, so paging stops
     * at the end of the current list or result set.
     */
    private boolean endReached;
    /**
     * searchPage and listPage count separately, so a search does not disturb the browse paging
     * position and the reverse.
     */
    private int searchPage = 1;
    private int listPage = 1;
    /**
     * The open OTP dialog, shared by the registration callbacks so they can start its countdown,
     * show an invalid code or dismiss it.
     */
    DialogHolder dialog;
    /**
     * simSerial takes the serial from a completed resend when simResolved is true, and otherwise
     * the one from the first OTP response at submit time.
     */
    String simSerial;
    boolean simResolved = false;

    /**
     * The type is stored under the "call_back" argument key so it survives the fragment being
     * recreated from its arguments.
     */
    public static ListNumberAvailableFragment newInstance(int type) {
        ListNumberAvailableFragment fragment = new ListNumberAvailableFragment();
        Bundle b = new Bundle();
        b.putInt("call_back", type);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            getArguments().getInt("call_back");

        // Order matters: setupListeners uses the search view and adapter created by the two setup
        // calls, and loadAvailableNumbers needs the footer that setupRecyclerView creates.
        View view = inflater.inflate(R.layout.fragment_list_number_avno, container, false);
        setupSearchBar(view);
        setupRecyclerView(view, inflater, container);
        setupListeners();
        loadAvailableNumbers();
        Logger.info(TAG, "onCreateView");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
    }

    public void setupSearchBar(View view) {
        searchIcon = view.findViewById(R.id.img_search);
        searchButton = view.findViewById(R.id.btnSearch);
        searchView = view.findViewById(R.id.ab_search_view);
        searchView.setVisibility(View.GONE);

        ImageView backBtn = view.findViewById(R.id.ab_back_btn);
        titleView = view.findViewById(R.id.ab_title);
        titleView.setText(resources.getString(R.string.avno_title_select));
        titleView.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        // Switches the bar into search mode; nothing in this class hides the search view again, so
        // from then on scroll paging goes to search results.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.requestFocus();

                searchButton.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search button is greyed while the field is empty, matching searchNumbers,
                // which ignores an empty or blank keyword.
                if (TextUtils.isEmpty(s)) {
                    searchButton.setTextColor(ContextCompat.getColor(activity, R.color.color_un_sub));
                } else {
                    searchButton.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A button press always starts a new search from page one; searchNumbers then
                // replaces the list instead of appending.
                searchPage = 1;
                searchNumbers();
                activity.hideKeyboard();
            }
        });

    }

    public void setupRecyclerView(View view, LayoutInflater inflater, ViewGroup container){
        recyclerView = view.findViewById(R.id.recycler_view_list_number_avno);
        initLoadingView(inflater, recyclerView, null);
        suggestText = view.findViewById(R.id.tvw_mocha_suggest);

        LinearLayoutManager layoutManager = new LinearLayoutManager(app);
        recyclerView.setLayoutManager(layoutManager);

        // The footer is added through HeaderFooterAdapter so the load-more spinner sits below the
        // last number; it stays hidden until a next-page request starts.
        View footerView = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadMoreLayout = footerView.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);
        adapter = new AvnoNumberAdapter(app, new ArrayList<>());
        headerFooterAdapter = new HeaderFooterAdapter(adapter);
        headerFooterAdapter.addFooter(footerView);
        recyclerView.setAdapter(headerFooterAdapter);
        suggestText.setVisibility(View.GONE);
        // Shows the full-screen loading view for the first page; the success and error callbacks
        // of the first request hide it.
        showLoading();

    }

    public void setupListeners() {
        adapter.setListener(new AvnoItemListener(this));
        // The listener is passed through the application's scroll handler wrapper; this class only
        // adds the paging check.
        recyclerView.addOnScrollListener(app.createRecyclerScrollHandler(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No paging while the list is empty, for example before the first page arrives or
                // after a search found nothing.
                if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
                    return;
                }

                // Only downward scrolls (positive dy) can trigger the next page.
                if (dy > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) ListNumberAvailableFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        // The item count includes the footer row, so with 8 rows visible starting
                        // at position 43 and 51 items, 8 + 43 >= 51 fires the next page.
                        if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                            if (!loading && !endReached) {
                                // The mode comes from the search view's visibility: hidden means
                                // browse paging, visible means search paging.
                                if (searchView.getVisibility() != View.VISIBLE) {
                                    loadMoreNumbers();
                                }  else {
                                    Logger.info(TAG, "onLoadMoreSearch");
                                   loadMoreSearchResults();
                                }

                            }
                        }
                    }
                }
            }
        }));

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Enter on a hardware keyboard or the IME Done action starts a new search from
                // page one, the same as the search button.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    searchPage = 1;
                    searchNumbers();
                }
                // Returning false leaves the IME to do its default handling after the search
                // starts.
                return false;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be AVNOActivity; app and resources are cached here because
        // setupSearchBar and setupRecyclerView use them in onCreateView.
        this.activity = (AVNOActivity) activity;
        this.app = (ApplicationController) this.activity.getApplicationContext();
        resources = this.activity.getResources();
    }

    /* Load danh sach SDT */
    private void loadAvailableNumbers() {
        BroadcastNumberHelper helper = BroadcastNumberHelper.getInstance(app);
        // Requests the page held in listPage; on success the items are appended, so each page adds
        // to the rows already shown.
        helper.getAvailableNumbers(new BroadcastNumberHelper.NumberListListener() {
            @Override
            public void onError(int code, String message) {
                hideLoading();
                loadMoreLayout.setVisibility(View.GONE);
                loading = false;
                // Undoes the increment from loadMoreNumbers so the next scroll asks for the same
                // page again: page 3 failing sets listPage to 2, and the retry raises it back to
                // 3.
                if (listPage > 1) listPage--;
                activity.showToast(R.string.e601_error_but_undefined);
            }

            @Override
            public void onSuccess(java.util.ArrayList<AvnoNumber> items) {
                Logger.info(TAG, "onSuccess: " + items.size());
                loadMoreLayout.setVisibility(View.GONE);
                loading = false;
                hideLoading();
                suggestText.setVisibility(View.VISIBLE);
                // An empty page means no more numbers; endReached stops further browse paging.
                if (items.isEmpty()) {
                    endReached = true;
                } else {
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }, listPage);
    }

    /* Tim kiem SDT */
    private void searchNumbers() {
        // The trimmed keyword is captured here and reused in the result text, so later edits to
        // the field do not change the shown message.
        String keyword = searchView.getText().toString().trim();
        if(TextUtils.isEmpty(keyword)) return;

        // Later pages show only the footer spinner, which loadMoreSearchResults has already made
        // visible.
        if(searchPage == 1)
            showLoading();

        loading = true;
        // Clearing endReached lets a new keyword page again after an earlier search ran out of
        // results.
        endReached = false;

        BroadcastNumberHelper helper = BroadcastNumberHelper.getInstance(app);
        helper.searchNumbers(keyword, new BroadcastNumberHelper.NumberListListener() {
            @Override
            public void onError(int code, String message) {
                // Ket thuc qua trinh tim kiem
                hideLoading();
                loading = false;
                loadMoreLayout.setVisibility(View.GONE);
                activity.showToast(R.string.e601_error_but_undefined);
            }

            @Override
            public void onSuccess(ArrayList<AvnoNumber> items) {
                Logger.info(TAG, "onSuccess: " + items.size());
                loading = false;
                loadMoreLayout.setVisibility(View.GONE);
                hideLoading();
                // On page one an empty result clears the list and shows the no-result text; on a
                // later page it only marks the end.
                if (items.isEmpty()) {
                    // Ket qua tim kiem rong
                    if (searchPage == 1) {
                        suggestText.setText(String.format(resources.getString(R.string.avno_search_no_result), keyword));
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                    endReached = true;
                } else {
                    // Page one replaces the browse or previous search rows; later pages append to
                    // the current results.
                    if (searchPage == 1) {
                        suggestText.setText(String.format(resources.getString(R.string.avno_search_result), keyword));
                        adapter.setItems(items);
                    }
                    else
                        adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }, searchPage);
    }

    private void loadMoreSearchResults() {
        // Checked before the flags change: if the field was emptied, no page is skipped and
        // loading does not stay set.
        if (TextUtils.isEmpty(searchView.getText().toString().trim())) return;
        loadMoreLayout.setVisibility(View.VISIBLE);
        loading = true;
        // Raised before the call because searchNumbers sends searchPage as the page to fetch.
        searchPage++;
        searchNumbers();
    }

    private void loadMoreNumbers() {
        loadMoreLayout.setVisibility(View.VISIBLE);
        loading = true;
        // Raised before the call because loadAvailableNumbers reads listPage as the page to
        // request.
        listPage++;
        loadAvailableNumbers();
    }


    /**
     * Handles taps on number rows, holding the fragment explicitly so the deeper callbacks can
     * reach its fields and dialogs.
     */
    class AvnoItemListener implements ItemClickListener {
        final ListNumberAvailableFragment fragment;
        AvnoItemListener(ListNumberAvailableFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, int position, Object object) {
            // Chua co thong tin CMND thi yeu cau cap nhat
            AccountInfo account = fragment.app.getAccountBusiness().getCurrentAccount();
            Logger.debug(TAG,"s\u1ed1 sim \u1ea3o hi\u1ec7n t\u1ea1i : "+ account.getVirtualNumber());
            // Registration needs both the identity number and its detail; if either is empty the
            // user is offered the profile editor and no OTP is requested.
            if(TextUtils.isEmpty(account.getIdentityNumber()) || TextUtils.isEmpty(account.getIdentityDetail())) {
                ConfirmDialog confirmDialog = new ConfirmDialog(fragment.activity, false);
                confirmDialog.setMessage(fragment.resources.getString(R.string.avno_update_cmnd));
                confirmDialog.setPositiveLabel(fragment.resources.getString(R.string.ok));
                confirmDialog.setNegativeLabel(fragment.resources.getString(R.string.cancel));
                confirmDialog.setPositiveListener(new UpdateProfileCallback(this));
                confirmDialog.show();
                return;
            }

            AvnoNumber item = (AvnoNumber) object;
            Logger.debug(TAG,"register AVNO : "+ item);
            // Chuyen +84 thanh 0: 09xxxxxxxx
            final String number = item.getNumber().replace("+84", "0");
            BroadcastNumberHelper helper = BroadcastNumberHelper.getInstance(fragment.app);
            helper.requestOtp(number, new RegisterCallback(this, item));
        }

        @Override
        public void onItemLongClick(View view, int position, Object object) {

        }

        /**
         * On OK, opens the profile editor from the AVNO activity.
         */
        class UpdateProfileCallback implements DialogCallback<Object> {
            final AvnoItemListener listener;
            UpdateProfileCallback(AvnoItemListener listener) {
                this.listener = listener;
            }

            @Override
            public void onConfirm(Object o) {
                EditProfileFragment.start(listener.fragment.activity, true);
            }
        }


        class RegisterCallback implements BroadcastNumberHelper.OtpListener {
            final AvnoItemListener listener;
            final AvnoNumber item;

            RegisterCallback(AvnoItemListener listener, AvnoNumber item) {
                this.listener = listener;
                this.item = item;
            }

            @Override
            public void onError(int code, String message) {
                listener.fragment.showError(message);
                if(listener.fragment.dialog != null)
                    listener.fragment.dialog.dismiss();
            }

            @Override
            public void onSuccess(AvnoRegisterInfo item) {
                // Starts a new registration with no resend serial, so onSubmit falls back to the
                // serial in this first OTP response.
                listener.fragment.simResolved = false;
                // This ConfirmDialog is the nested DialogHolder subclass below, not the ui.dialog
                // class; the dialog cannot be dismissed by touch or back so the user must submit
                // or cancel.
                listener.fragment.dialog = new ConfirmDialog(this, listener.fragment.activity, item);
                listener.fragment.dialog.setCanceledOnTouchOutside(false);
                listener.fragment.dialog.setCancelable(false);
                listener.fragment.dialog.show();
            }

            /**
             * OTP entry dialog whose cancel, confirm and submit hooks are overridden here; its own
             * name shadows the imported ConfirmDialog, which is why the success path writes the
             * other class in full.
             */
            class ConfirmDialog extends  DialogHolder {
                final RegisterCallback callback;
                final AvnoRegisterInfo info;
                ConfirmDialog(RegisterCallback callback, Context context, AvnoRegisterInfo info) {
                    super (context);
                    this.callback = callback;
                    this.info = info;
                }

                @Override
                public void onCancel() {
                    dismiss();
                }

                @Override
                public void onConfirm() {
                    // dialog here is the fragment's field reached through the enclosing instances,
                    // the same object as this dialog once onSuccess has stored it.
                    if(dialog != null) {
                        // Passes 180 to the dialog's countdown before asking for another OTP.
                        dialog.setCountdown(180);
                        dialog.startCountdown();
                    }

                    BroadcastNumberHelper helper = BroadcastNumberHelper.getInstance(callback.listener.fragment.app);
                    // A successful resend records its SIM serial through SimInfoCallback; errors
                    // only show a message and leave the dialog open.
                    helper.requestOtp(callback.item.getNumber(), new SimInfoCallback(this));
                }

                class SimInfoCallback implements BroadcastNumberHelper.OtpListener {
                    final ConfirmDialog confirmDialog;
                    SimInfoCallback(ConfirmDialog confirmDialog) {
                        this.confirmDialog = confirmDialog;
                    }

                    @Override
                    public void onError(int code, String message) {
                        confirmDialog.callback.listener.fragment.showError(message);
                    }

                    @Override
                    public void onSuccess(AvnoRegisterInfo info) {
                        // Marks the serial as coming from the resend so onSubmit keeps it instead
                        // of using the first response's serial.
                        confirmDialog.callback.listener.fragment.simSerial = info.getSimSerial();
                        confirmDialog.callback.listener.fragment.simResolved = true;
                    }
                }


                @Override
                public void onSubmit(String code) {
                    callback.listener.fragment.activity.showLoadingDialog("", R.string.loading);
                    // Without a completed resend the serial comes from the info this dialog was
                    // built with.
                    if(!callback.listener.fragment.simResolved)
                        callback.listener.fragment.simSerial = info.getSimSerial();

                    BroadcastNumberHelper helper = BroadcastNumberHelper.getInstance(callback.listener.fragment.app);
                    helper.registerNumber(callback.listener.fragment.activity, callback.item, code, callback.listener.fragment.simSerial, new RegisterResultCallback(this));
                    // Cleared right after the request is sent, so a later submit uses the first
                    // response's serial unless another resend completes.
                    callback.listener.fragment.simResolved = false;
                }

                class RegisterResultCallback implements BroadcastNumberHelper.RegisterListener {
                    final ConfirmDialog confirmDialog;
                    RegisterResultCallback(ConfirmDialog confirmDialog) {
                        this.confirmDialog = confirmDialog;
                    }

                    @Override
                    public void onError(int code, String message) {
                        confirmDialog.callback.listener.fragment.activity.hideLoadingDialog();
                        // Code 0 is handled as a wrong OTP: the input is cleared and the
                        // invalid-code message shown, keeping the dialog open for another try.
                        if(code == 0) {
                            if(confirmDialog.callback.listener.fragment.dialog != null) {
                                confirmDialog.callback.listener.fragment.dialog.clearInput();
                                confirmDialog.callback.listener.fragment.dialog.showInvalidCode();
                            }
                            return;
                        }
                        // Any other error code shows the server message and closes the OTP dialog
                        // through the enclosing dialog's dismiss.
                        confirmDialog.callback.listener.fragment.showError(message);
                        dismiss();
                    }

                    @Override
                    public void onSuccess(String message) {
                        confirmDialog.callback.listener.fragment.activity.hideLoadingDialog();
                        // The OTP dialog closes before the result dialog opens, so only the
                        // success message is left on screen.
                        if(confirmDialog.callback.listener.fragment.dialog != null)
                            confirmDialog.callback.listener.fragment.dialog.dismiss();


                        // Written in full because the nested ConfirmDialog shadows the imported
                        // class in this scope.
                        final com.jalrolix.mocha.ui.dialog.ConfirmDialog confirmDialog2 = new com.jalrolix.mocha.ui.dialog.ConfirmDialog(confirmDialog.callback.listener.fragment.activity, false);
                        confirmDialog2.setMessage(message);
                        confirmDialog2.setPositiveLabel(confirmDialog.callback.listener.fragment.activity.getResources().getString(R.string.close));
                        confirmDialog2.show();
                        // Closing the success message finishes the AVNO activity instead of going
                        // back to the number list.
                        confirmDialog2.setPositiveListener(new RegisterResultCallback.DismissCallback(this));
                    }

                    class DismissCallback implements DialogCallback<Object> {
                        final RegisterResultCallback resultCallback;
                        DismissCallback(RegisterResultCallback resultCallback){
                            this.resultCallback = resultCallback;
                        }

                        @Override
                        public void onConfirm(Object o) {
                            // Goes through the chain of enclosing references to reach the hosting
                            // activity.
                            resultCallback.confirmDialog.callback.listener.fragment.activity.finish();
                        }
                    }

                }
            }
        }

    }

    final void showError(String message) {
        // Returns without showing anything once the fragment has no activity; otherwise it shows a
        // dialog with only a close button.
        if (activity == null) return;
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, false);
        confirmDialog.setMessage(message);
        confirmDialog.setPositiveLabel(activity.getResources().getString(R.string.close));
        confirmDialog.show();
    }
}
