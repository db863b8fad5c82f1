/*
 * Shows a list of extra data volume options for one package code and sends a purchase for the
 * chosen one. onCreateView binds the views, reads the package code from the "DATA" argument and
 * calls loadDataPlus. loadDataPlus fills the adapter with a zero-priced placeholder entry followed
 * by the server's items. The adapter's select listener keeps selectedDataPlus and recolours the
 * confirm button. The confirm button opens a dialog only for a priced item, and the dialog's
 * positive action reaches submitDataPlus through onDialogConfirmed. Pull to refresh sets the
 * inherited refreshing flag so the full-screen loading state is skipped.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.onmedia.event.RefreshEvent;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.listener.SCRefreshEvent;
import com.jalrolix.mocha.module.selfcare.adapter.SCDataPlusAdapter;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.model.DataPlus;
import com.jalrolix.mocha.module.selfcare.network.restpaser.AbsResultData;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCDataPlus;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SCDataPlusFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Set in initViews by ButterKnife.bind and released in onDestroy, so onDestroy depends on
     * initViews having run.
     */
    Unbinder unbinder;
    /**
     * These package-visible fields are assigned directly by SCDataPlusFragment_ViewBinding and set
     * back to null by its unbind.
     */
    @BindView(R.id.btnBack)
    AppCompatImageView btnBack;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.layout_back)
    RelativeLayout layoutBack;
    @BindView(R.id.imageView3)
    ImageView imageView3;
    @BindView(R.id.imageView4)
    ImageView imageView4;
    @BindView(R.id.txt_data_package_name)
    TextView txtDataPackageName;
    @BindView(R.id.txt_amount_title)
    AppCompatTextView txtAmountTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.btn_confirm)
    AppCompatTextView btnConfirm;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.loading_view)
    LoadingViewSC loadingView;

    private SCDataPlusAdapter adapter;
    /**
     * Index 0 holds a placeholder built with DataPlus(0, 0, true), and the server items follow it.
     */
    private ArrayList<DataPlus> dataPlusList = new ArrayList<>();
    /**
     * Starts as the placeholder and is reset to a new placeholder on each successful load, so
     * confirm shows no dialog until a priced item is picked.
     */
    private DataPlus selectedDataPlus;
    /**
     * Empty until the arguments supply "DATA". It is sent with both server calls and passed on
     * when the action screen is opened.
     */
    private String packageCode ="";

    public SCDataPlusFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle becomes the arguments, and onCreateView reads a package code string from it under
     * "DATA".
     */
    public static SCDataPlusFragment newInstance(Bundle bundle) {
        SCDataPlusFragment fragment = new SCDataPlusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sc_data_plus;
    }

    /**
     * The confirm dialog's positive button sends a registration for whatever item is selected at
     * that moment.
     */
    @Override
    public void onDialogConfirmed() {
        super.onDialogConfirmed();
        submitDataPlus();
    }

    @OnClick({R.id.btnBack, R.id.imageView3, R.id.imageView4, R.id.txt_data_package_name, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                getActivity().onBackPressed();
                break;
            // The package label and both images open the action screen with SC_ACTION_TYPE 1 and
            // the current package code under "DATA". The cast requires the host activity to be a
            // TabSelfCareActivity.
            case R.id.txt_data_package_name:
            case R.id.imageView3:
            case R.id.imageView4:
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA",packageCode);
                bundle.putInt("SC_ACTION_TYPE", 1);
                ((TabSelfCareActivity) activity).showActionScreen(bundle);
                break;
            case R.id.btn_confirm:
                // A price of 0 means the placeholder is selected, so no dialog appears. The volume
                // and then the price are passed as the two format arguments of
                // sc_confirm_data_plus.
                if (selectedDataPlus.getPrice() > 0) {
                    showConfirmDialog(
                            getString(R.string.confirm),
                            String.format(getString(R.string.sc_confirm_data_plus) , selectedDataPlus.getVolume().toString(),
                                    selectedDataPlus.getPrice().toString() ),
                            getString(R.string.close),
                            getString(R.string.ok));
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        Bundle bundle = getArguments();
        // Without a "DATA" argument the code stays empty and the label keeps its layout text, but
        // loading still runs.
        if (bundle != null && bundle.containsKey("DATA")) {
            packageCode = bundle.getString("DATA");
            txtDataPackageName.setText(getString(R.string.sc_data_package) +": " + packageCode );
        }
        loadDataPlus();
        return view;
    }

    private void initViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        // The inherited swipeRefresh field is pointed at the same view as the bound refresh field.
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        // Set the color scheme of the SwipeRefreshLayout
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            swipeRefresh.setOnRefreshListener(this);
        }

        loadingView.setLoadingErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDataPlus();
            }
        });
        // A placeholder with price 0 is selected before any data arrives, so a confirm tap before
        // loading shows no dialog.
        selectedDataPlus = new DataPlus(0, 0, true);
        dataPlusList.add(selectedDataPlus);
        adapter = new SCDataPlusAdapter(activity);
        adapter.setOnSelectListener(new SCDataPlusAdapter.SelectListener() {
            @Override
            public void onItemSelected(DataPlus dataPlus) {
                selectedDataPlus = dataPlus;
                // A zero price gets the same background used while a purchase is in flight, and a
                // priced item gets the primary background.
                if (selectedDataPlus.getPrice()==0) {
                    btnConfirm.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_processing));
                } else {
                    btnConfirm.setBackground(activity.getResources().getDrawable(R.drawable.bg_sc_primary));
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadDataPlus() {
        // During pull to refresh the refresh layout already shows its own spinner, so the
        // full-screen loading view is skipped.
        if (!refreshing) {
            loadingView.showLoading();
        }
        new SelfCareApi(activity).getDataVolumeLevelToBuy(packageCode, new Response.Listener<RestSCDataPlus>() {
            @Override
            public void onResponse(RestSCDataPlus response) {
                // A reply that arrives after the fragment is detached is dropped before any view
                // is touched.
                if (!isAdded()) return;
                hideLoading();
                if (response != null) {
                    // Error code "0" with a non-null list counts as success. An empty list shows
                    // the empty state and any other code shows the error state. A null response
                    // only runs hideLoading.
                    if ("0".equals(response.getErrorCode()) &&
                            response.getData() != null) {
                        if (response.getData().size() > 0) {
                            loadingView.showContent();
                            // The list is rebuilt from scratch with a fresh placeholder first, so
                            // a refresh never duplicates items and the selection falls back to the
                            // placeholder. For example, three server items give four rows, and the
                            // first row is priced 0.
                            dataPlusList.clear();
                            selectedDataPlus = new DataPlus(0, 0, true);
                            dataPlusList.add(selectedDataPlus);
                            dataPlusList.addAll(response.getData());
                            adapter.setData(dataPlusList);
                            adapter.notifyDataSetChanged();
                        } else {
                            loadingView.showEmpty();
                        }
                    } else {
                        loadingView.showError();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                hideLoading();
                loadingView.showError();
            }
        });


    }

    private void submitDataPlus() {
        btnConfirm.setText(activity.getString(R.string.sc_processcing));
        btnConfirm.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_processing));
        if (selectedDataPlus == null) {
            return;
        }
        // The purchase request is built from the package code plus the selected item's price and
        // volume.
        new SelfCareApi(activity)
                .doBuyData(packageCode, selectedDataPlus.getPrice(), selectedDataPlus.getVolume(),
                        new Response.Listener<AbsResultData>() {
                            @Override
                            public void onResponse(AbsResultData response) {
                                // The button is restored after any non-null response, whether or
                                // not it succeeded, and after an error, unless the page was left
                                // before the reply; the message and refresh events go out anyway.
                                if (response != null) {
                                    // On success two events go out on the default EventBus: a
                                    // RefreshEvent with refresh set to true, and an SCRefreshEvent
                                    // built with 4.
                                    if ("0".equals(response.getErrorCode())) {
                                        showToast(activity.getString(R.string.sc_send_request_successfully));
                                        RefreshEvent refreshEvent = new RefreshEvent();
                                        refreshEvent.setRefresh(true);
                                        EventBus.getDefault().post(refreshEvent);
                                        EventBus.getDefault().post(new SCRefreshEvent(4));
                                    } else {
                                        showErrorMessage(activity.getString(R.string.sc_send_request_unsuccessfully));
                                    }
                                    if (!isAdded()) return;
                                    btnConfirm.setText(activity.getString(R.string.confirm));
                                    btnConfirm.setBackground(activity.getResources().getDrawable(R.drawable.bg_sc_primary));
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showErrorMessage(error.getMessage());
                                if (!isAdded()) return;
                                btnConfirm.setText(activity.getString(R.string.confirm));
                                btnConfirm.setBackground(activity.getResources().getDrawable(R.drawable.bg_sc_primary));
                            }
                        });
    }

    @Override
    public String getFragmentName() {
        return "SCDataPackagesFragment";
    }


    @Override
    public void onDestroy() {
        // Unbinding sets every bound view field to null and detaches the click listeners, so no
        // bound field may be used after this.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Marks the load as a pull to refresh, so loadDataPlus keeps the full-screen loading view
        // hidden.
        refreshing = true;
        loadDataPlus();
    }
}
