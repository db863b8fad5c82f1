/*
 * Shows the pages of one guest book template as a list under a label header, and lets the user
 * create a new book from it. The template id and name come from saved state or arguments.
 * onCreateView installs a custom toolbar, builds the list views and either requests the template
 * detail or reuses one already held; onTemplateDetailLoaded then builds the list. The create
 * action copies the template into a new book, saves it through GuestBookManager and reports it to
 * the host through OnTemplateActionListener.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.adapter.guestbook.GuestBookTemplateAdapter2;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.GuestBook;
import com.jalrolix.mocha.database.model.guestbook.GuestBookTemplateDetail;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.helper.guestbook.GuestBookManager;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;
import com.vtg.app.mynatcom.R;

public class GuestBookTemplateDetailFragment extends BaseRecyclerViewFragment
        implements BaseRecyclerViewFragment.ListActionListener, GuestBookManager.TemplateDetailListener, View.OnClickListener {
    private static final String TAG = GuestBookMainFragment.class.getSimpleName();

    private GuestBookActivity activity;
    private ApplicationController appController;
    private RecyclerView recyclerView;
    private HeaderFooterAdapter headerAdapter;
    private View headerView;
    private TextView headerLabel;
    private GuestBookManager guestBookHelper;
    private OnTemplateActionListener listener;
    private Resources resources;

    private EllipsisTextView titleText;

    private int templateId;
    private String templateName;
    /**
     * Null until the detail arrives. It stays set while this fragment instance lives, so a rebuilt
     * view reuses it without a new request.
     */
    private GuestBookTemplateDetail templates;
    private GuestBookTemplateAdapter2 templateAdapter;
    /**
     * Kept in a field so the save callback can hand the same book object to the host.
     */
    private GuestBook selectedGuestBook;

    /**
     * Shows progress and requests the detail with this fragment as the callback only when none is
     * held; otherwise it builds the list directly.
     */
    private void loadData() {
        activity.setActionBarVisibility(0);
        titleText.setText(templateName);
        headerLabel.setText(resources.getString(R.string.guest_book_header_temp));
        if (templates == null) {
            showProgressLoading();
            guestBookHelper.requestTemplateDetail(templateId, this);
        } else {
            hideEmptyView();
            setupRecyclerView();
        }
    }

    /**
     * The header is inflated against the container without being attached; createView from the
     * base class sets up the shared list views with this fragment as the action listener.
     */
    private void initViews(View parent, ViewGroup container, LayoutInflater layoutInflater) {
        headerView = layoutInflater.inflate(R.layout.header_guest_book_label, container, false);
        headerLabel = (TextView) headerView.findViewById(R.id.guest_book_header_label);
        recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
        createView(layoutInflater, recyclerView, this);
        hideEmptyView();
    }

    /**
     * Saved state takes precedence over arguments. A missing id in the arguments gives 0, and a
     * missing name leaves the title null.
     */
    private void readArguments(Bundle savedInstanceState) {
        guestBookHelper = GuestBookManager.getInstance(appController);
        if (savedInstanceState != null) {
            templateId = savedInstanceState.getInt("template_id");
            templateName = savedInstanceState.getString("template_name");
        } else if (getArguments() != null) {
            templateId = getArguments().getInt("template_id", 0);
            templateName = getArguments().getString("template_name");
        }
    }

    /**
     * The page adapter is wrapped in HeaderFooterAdapter so the label header can sit above the
     * pages. Each call builds new adapters and adds a scroll listener.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(appController));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        templateAdapter = new GuestBookTemplateAdapter2(appController, templates.getPages());
        headerAdapter = new HeaderFooterAdapter(templateAdapter);
        recyclerView.setAdapter(headerAdapter);
        LoadMoreHelper.addHeaderView(recyclerView, headerView);
        addScrollListener();
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(appController.createRecyclerScrollHandler(null));
    }

    /**
     * Replaces the toolbar content with the detail layout. The confirm text becomes the create
     * label, the more button is hidden, and both back and create go to onClick.
     */
    private void setupToolbar(LayoutInflater inflater) {
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_detail, null));
        View customToolBarView = activity.getToolBarView();
        titleText = (EllipsisTextView) customToolBarView.findViewById(R.id.ab_title);
        ImageView backButton = (ImageView) customToolBarView.findViewById(R.id.ab_back_btn);
        TextView agreeButton = (TextView) customToolBarView.findViewById(R.id.ab_agree_text);
        View more = customToolBarView.findViewById(R.id.ab_more_btn);
        agreeButton.setText(resources.getString(R.string.guest_book_create));
        backButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        agreeButton.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
    }

    /*****************************************************
     *********************** CALLBACK ********************
     ****************************************************/

    @Override
    public void onTemplateDetailLoaded(GuestBookTemplateDetail template) {
        // Clears the progress view and stores the detail so loadData can reuse it.
        hideEmptyView();
        templates = template;
        setupRecyclerView();
    }

    @Override
    public void onError(int code) {
        // Shows the error inside the empty view; onRetryClick does nothing, so no retry starts
        // from here.
        showEmptyNote(resources.getString(R.string.request_send_error));
    }

    /**
     * The host must be a GuestBookActivity that also implements OnTemplateActionListener,
     * otherwise a ClassCastException is thrown.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (GuestBookActivity) activity;
        this.appController = (ApplicationController) activity.getApplicationContext();
        this.resources = this.activity.getResources();

        try {
            listener = (OnTemplateActionListener) activity;
        } catch (ClassCastException e) {
            Logger.logException(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            case R.id.ab_agree_text:
                // copy dữ liệu
                // gọi cập nhật guestbook
                activity.showLoadingDialog(null, R.string.waiting);
                // The new book is built from the loaded template and then saved; the loading
                // dialog covers the whole save.
                selectedGuestBook = guestBookHelper.createBookFromTemplate(templates);
                guestBookHelper.saveNewBook(selectedGuestBook, new GuestBookManager.SaveListener() {

                    @Override
                    public void onSuccess(String bookId) {
                        activity.hideLoadingDialog();
                        // The manager's changed flag is set before the host gets the book, with
                        // reload passed as true.
                        guestBookHelper.setBookChanged(true);
                        if (listener != null) {
                            listener.onCreateBook(selectedGuestBook, true);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        activity.hideLoadingDialog();
                        activity.showToast(error, Toast.LENGTH_LONG);
                    }
                });
                break;
        }
    }

    /**
     * Arguments are read first because the toolbar and loadData need the name and id. The toolbar
     * is set up before loadData, which writes to its title view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        readArguments(savedInstanceState);
        setupToolbar(inflater);
        initViews(parent, container, inflater);
        loadData();
        emptyHook();
        return parent;
    }

    /**
     * Clearing the listener makes a save that finishes after detach skip the host callback.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps the id and name so readArguments can restore them; the detail itself is fetched again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("template_id", templateId);
        outState.putString("template_name", templateName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRetryClick() {

    }

    private void emptyHook() {

    }

    /**
     * Implemented by the host activity to receive a newly created book; this fragment always
     * passes reload as true.
     */
    public interface OnTemplateActionListener {
        void onCreateBook(GuestBook book, boolean reload);
    }
}
