/*
 * Shows the guest book templates as a three-column grid under a label header, and turns a tapped
 * template into a new guest book. onAttach marks the list for reload, onCreateView builds the
 * toolbar and header, and reloadTemplates shows either the templates cached in GuestBookManager or
 * a progress view, then may ask the manager for fresh ones. The manager answers through onSuccess
 * or onError on this fragment, and onSuccess builds or refreshes the grid through
 * setupTemplateList. A tap requests the template detail, saves a book built from it and reports
 * the new book to the hosting activity through BookUpdateListener.
 */
package com.jalrolix.mocha.fragment.guestbook;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.adapter.guestbook.GuestBookTemplateAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.GuestBook;
import com.jalrolix.mocha.database.model.guestbook.GuestBookTemplate;
import com.jalrolix.mocha.database.model.guestbook.GuestBookTemplateDetail;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.helper.guestbook.GuestBookManager;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.StrangerGridLayoutManager;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

public class GuestBookTemplateListFragment extends BaseRecyclerViewFragment implements BaseRecyclerViewFragment.ListActionListener, GuestBookManager.ResultListener, View.OnClickListener {

    private static final String TAG = GuestBookMainFragment.class.getSimpleName();
    private GuestBookManager guestBookHelper;
    private Resources res;
    private GuestBookTemplateAdapter templateAdapter;
    private HeaderFooterAdapter headerFooterAdapter;
    private View headerView;
    private ApplicationController application;
    private GuestBookActivity activity;
    /**
     * The hosting activity, cast in onAttach and cleared in onDetach, so a save that finishes
     * after detach skips the notification.
     */
    private BookUpdateListener listener;
    /**
     * Set in onAttach and cleared just before a request, so each attach leads to one fetch even
     * when templates are already cached.
     */
    private boolean needReload;
    private GuestBook selectedBook;

    private RecyclerView recyclerView;
    private StrangerGridLayoutManager gridLayoutManager;
    private EllipsisTextView titleView;
    private TextView headerLabel;

    /**
     * Implemented by the hosting activity; created is true when the book was just made from a
     * template.
     */
    public interface BookUpdateListener {
        void onBookUpdated(GuestBook guestBook, boolean created);
    }

    private void initHelper(Bundle savedInstanceState) {
        guestBookHelper = GuestBookManager.getInstance(application);
    }

    /**
     * Cached templates are shown at once, while a null cache shows progress instead. A request
     * goes out when the cache is null or needReload is set. Example: right after attach with a
     * cached list, the grid appears immediately and needReload (true) still sends one refresh,
     * whose onSuccess redraws it. A later view rebuild without a new attach finds needReload false
     * and a cache, so nothing is sent.
     */
    private void reloadTemplates() {
        activity.setCurrentTab(0);
        if (guestBookHelper.getTemplates() == null) {
            showProgressLoading();
        } else {
            hideEmptyView();
            headerLabel.setText(res.getString(R.string.guest_book_header_listtemp));
            setupTemplateList();
        }

        if (needReload || guestBookHelper.getTemplates() == null) {
            needReload = false;
            guestBookHelper.requestTemplates(this);
        }
    }

    private void initViews(View view, ViewGroup container, LayoutInflater inflater) {
        // Inflated with the container for layout params but not attached to it; setupTemplateList
        // hands it to LoadMoreHelper as the grid's header.
        headerView = inflater.inflate(R.layout.header_guest_book_label, container, false);
        headerLabel = headerView.findViewById(R.id.guest_book_header_label);
        recyclerView = view.findViewById(R.id.recycler_view);
        createView(inflater, recyclerView, this);
        hideEmptyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public static GuestBookTemplateListFragment newInstance() {
        GuestBookTemplateListFragment fragment = new GuestBookTemplateListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        // Lets the manager drop the pending request tagged "getTemplates" before the fragment
        // leaves its activity.
        guestBookHelper.cancelRequest("getTemplates");
        super.onDetach();
        listener = null;

    }

    /**
     * Reuses both adapters when they exist and the RecyclerView still holds one, only swapping in
     * the latest template list. Otherwise it builds the whole grid. This happens on first display
     * and when a new view brings a RecyclerView with no adapter.
     */
    private void setupTemplateList() {
        if (templateAdapter != null && headerFooterAdapter != null && recyclerView.getAdapter() != null) {
            templateAdapter.setListTemplates(guestBookHelper.getTemplates());
            templateAdapter.notifyDataSetChanged();
        } else {
            gridLayoutManager = new StrangerGridLayoutManager(3, RecyclerView.VERTICAL);
            gridLayoutManager.setAutoMeasureEnabled(false);
            recyclerView.setLayoutManager(gridLayoutManager);

            GuestBookManager guestBookManager = GuestBookManager.getInstance(application);
            templateAdapter = new GuestBookTemplateAdapter(application);
            templateAdapter.setListTemplates(guestBookManager.getTemplates());
            // The template adapter is wrapped so the label header can sit as the first row above
            // the templates.
            headerFooterAdapter = new HeaderFooterAdapter(templateAdapter);
            recyclerView.setAdapter(headerFooterAdapter);
            LoadMoreHelper.setHeaderView(recyclerView, headerView);

            setupListeners();
        }
    }

    private void setupListeners() {
        // A tap passes the GuestBookTemplate bound to that cell into createGuestBook; long presses
        // do nothing.
        templateAdapter.setRecyclerClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object datas) {
                createGuestBook((GuestBookTemplate) datas);
            }

            @Override
            public void onItemLongClick(View view, int position, Object datas) {

            }
        });
        // The scroll handler comes from the application object and is added on each full rebuild
        // of the grid.
        RecyclerView.OnScrollListener onScrollListener = application.createRecyclerScrollHandler(null);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Two chained requests: the template detail, then saving the new book. The loading dialog
     * shown here is hidden when the detail request fails or when the save succeeds or fails.
     */
    private void createGuestBook(GuestBookTemplate template) {
        activity.showLoadingDialog(null, R.string.waiting);
        guestBookHelper.requestTemplateDetail(template.getId(), new GuestBookManager.TemplateDetailListener() {
            @Override
            public void onTemplateDetailLoaded(GuestBookTemplateDetail templateDetail) {
                // Built locally from the detail and kept in selectedBook, so the save callback
                // hands the same object to the listener.
                selectedBook = guestBookHelper.createBookFromTemplate(templateDetail);
                guestBookHelper.saveNewBook(selectedBook, new GuestBookManager.SaveListener() {
                    @Override
                    public void onSuccess(String msg) {
                        activity.hideLoadingDialog();
                        // Marks the manager's books as changed before the activity is told about
                        // the new book.
                        guestBookHelper.setBookChanged(true);
                        if (listener != null) {
                            listener.onBookUpdated(selectedBook, true);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        activity.hideLoadingDialog();
                        activity.showToastMessage(msg, Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onError(int errCode) {
                activity.hideLoadingDialog();
                hideEmptyView();
                activity.showToast(R.string.request_send_error);
            }
        });
    }

    /**
     * Error callback for the templates request sent in reloadTemplates; the code is ignored and
     * only a generic note shows in the empty view.
     */
    @Override
    public void onError(int errCode) {
        showEmptyNote(res.getString(R.string.request_send_error));
    }

    @Override
    public void onSuccess() {
        hideEmptyView();
        headerLabel.setText(res.getString(R.string.guest_book_header_listtemp));
        setupTemplateList();
    }

    @Override
    public void onRetryClick() {

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (GuestBookActivity) context;
        application = (ApplicationController) activity.getApplicationContext();
        res = activity.getResources();
        // Makes the next reloadTemplates request templates even if the manager already has some.
        needReload = true;
        try {
            // A host that does not implement BookUpdateListener makes attach fail with a
            // ClassCastException, after logging.
            this.listener = (BookUpdateListener) context;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        initHelper(savedInstanceState);
        setupToolbar(inflater);
        initViews(view, container, inflater);
        reloadTemplates();
        afterViewsCreated();
        return view;
    }

    private void afterViewsCreated() {

    }

    private void setupToolbar(LayoutInflater inflater) {
        // Puts in a toolbar layout with a title and a back button. The views are then looked up
        // from the activity's toolbar, so this lookup must come after setCustomViewToolBar.
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_detail_no_action, null));
        View toolbar = activity.getToolBarView();
        titleView = (EllipsisTextView) toolbar.findViewById(R.id.ab_title);
        titleView.setText(res.getString(R.string.guest_book_title));

        ImageView back = (ImageView) toolbar.findViewById(R.id.ab_back_btn);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
        }
    }
}
