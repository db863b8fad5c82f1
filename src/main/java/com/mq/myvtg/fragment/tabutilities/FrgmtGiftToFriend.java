/*
 * Lets the user give a data package to another subscriber by phone number. On creation it starts
 * two parallel requests for package groups "(3)" and "(4)", keeps their results in list3 and
 * list4, and once both have returned merges them into the adapter with group (4) first. Tapping an
 * item records its code. The give button checks the number and the selection, asks for
 * confirmation, and then calls wsGiftDataToFriend if the code belongs to group (4) or
 * wsGiftXchangeToFriend otherwise. The retry button repeats the whole load. If contentView is
 * already set, onCreateView returns it without building a new view.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterUtilitiesGift;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.model.ModelDataPackage;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgmtGiftToFriend extends BaseFrgmt {

    EditText edtUserReceiver;
    Button btnGive;
    TextView tvSelectGift;
    TextView tvSelectPhone;
    RecyclerView recyclerViewPackage;
    AdapterUtilitiesGift adapter;
    ImageView buttonRetry;
    LinearLayout linearEmpty;
    private final List<ModelDataPackage> listTotal = new ArrayList<>();
    /**
     * Null until an item is tapped. checkUserReceiver refuses to give while it is null.
     */
    String codePakage = null;
    private Boolean list3Done;
    /**
     * The chained assignment sets both flags to false. The request callback sets each flag to true
     * when its group returns, whether or not the request succeeded.
     */
    private Boolean list4Done = list3Done = false;
    private List<ModelDataPackage> list3 = new ArrayList<>(), list4 = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) return contentView;
        View view = inflater.inflate(R.layout.frgmt_util_gift_to_friend, container, false);

        tvSelectGift = (TextView) view.findViewById(R.id.txt_choose);
        tvSelectPhone = (TextView) view.findViewById(R.id.tv_select);
        buttonRetry = (ImageView) view.findViewById(R.id.btn_reload);
        linearEmpty = (LinearLayout) view.findViewById(R.id.linear_empty);

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is made visible again before reloading. getDataDone then decides the
                // final visibility.
                recyclerViewPackage.setVisibility(View.VISIBLE);
                linearEmpty.setVisibility(View.GONE);
                doLoadData();
            }
        });

        setupHeader(view);
        setHeaderTitle(view, getString(R.string.label_util_item_gift));
        showBtnBack(view);
        setupButton(view);
        setupListPackage(view);

        return view;
    }

    private void showComfirmDialog() {
        new CustomDialog(getActivity()).setMess(getString(R.string.msg_confirm_give))
                .setButtonNegative(getString(R.string.label_btn_close), null)
                .setButtonPositive(getString(R.string.label_btn_confirm_agree), null)
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onOK(CustomDialog dialog) {
                        dialog.dismiss();
                        // Checks whether the selected code is in group (4). For example, a code
                        // found only in list3 goes to wsGiftXchangeToFriend.
                        boolean isExist = false;
                        for (int i = 0; i < list4.size(); i++) {
                            if (codePakage.equals(list4.get(i).code)) {
                                isExist = true;
                            }
                        }
                        if (isExist) {
                            givePackage("wsGiftDataToFriend");
                        } else {
                            givePackage("wsGiftXchangeToFriend");
                        }
                    }
                }).show();
    }

    private void givePackage(String api) {
        HashMap<String, Object> data = new HashMap<>();
        // The sender is the current user, the receiver is the trimmed field text, and the command
        // is the selected package code.
        data.put("msisdnSend", Utils.getCurrentUserName(getActivity()));
        data.put("msisdnRecv", edtUserReceiver.getText().toString().trim());
        data.put("command", codePakage);
        data.put("language", Utils.getLanguage(getActivity()));
        requestAction(api, data, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object responseObject) {
                if (success) {
                    // Only the receiver field is cleared on success. The selected package stays
                    // set.
                    edtUserReceiver.setText("");
                    UIHelper.informSuccess(getActivity(), getString(R.string.msg_success));
                } else {
                    UIHelper.informError(getActivity(), getString(R.string.msg_failed));
                }
            }
        });
    }

    private boolean checkUserReceiver() {
        // The number is checked before the selection, so at most one warning is shown per tap.
        if (edtUserReceiver.getText().length() == 0) {
            UIHelper.informWarning(getActivity(), getString(R.string.msg_warning_enter_phone_number));
            return false;
        } else if (codePakage == null) {
            UIHelper.informWarning(getActivity(), getString(R.string.text_select));
            return false;
        } else {
            return true;
        }
    }

    private void setupButton(View view) {
        edtUserReceiver = (EditText) view.findViewById(R.id.edt_select);
        btnGive = (Button) view.findViewById(R.id.btn_give);
        btnGive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkUserReceiver()) {
                    showComfirmDialog();
                }
            }
        });
    }

    private void getListPackage(final String typePackage) {
        if (adapter != null && adapter.getItemCount() > 0) {
            hideOnScreenLoadingIndicator();
        }
        final HashMap<String, Object> data = new HashMap<>();
        data.put("serviceGroupType", typePackage);
        data.put("language", Utils.getLanguage(getActivity()));
        requestList("wsGetServicesByGroupType", data, ModelDataPackage.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object responseObject) {
                // The flag is set before getDataDone runs, so that call already counts its own
                // group as done. Only the second callback to arrive can start the merge.
                if (typePackage.equals("(4)")) {
                    list4Done = true;
                } else if (typePackage.equals("(3)")) {
                    list3Done = true;
                }
                // The cast expects requestList to deliver a list of ModelDataPackage, or null on
                // failure.
                getDataDone(typePackage, (List<ModelDataPackage>) responseObject, success);
            }
        });
    }

    private void setupListPackage(View view) {
        showOnScreenLoadingIndicator();
        recyclerViewPackage = (RecyclerView) view.findViewById(R.id.rcv_list_gift);
        recyclerViewPackage.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new AdapterUtilitiesGift();

        adapter.setItemListener(new AdapterUtilitiesGift.ItemListener() {
            @Override
            public void onClickItem(ModelDataPackage item, int position) {
                if (item != null) {
                    codePakage = item.code;
                }
            }
        });
        recyclerViewPackage.setAdapter(adapter);
        // Touching the list hides the keyboard. Returning false lets the RecyclerView still handle
        // the touch itself.
        recyclerViewPackage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        doLoadData();
    }

    private void doLoadData() {
        showOnScreenLoadingIndicator();
        // The adapter, both group lists and the merged list are all emptied, so a retry cannot add
        // items twice.
        adapter.clearData();
        list3.clear();
        list4.clear();
        listTotal.clear();
        // both lists must be loaded again before they are merged
        list3Done = false;
        list4Done = false;
        edtUserReceiver.setText("");
        // The two requests run at the same time, and either one may finish first.
        getListPackage("(3)");
        getListPackage("(4)");
    }

    /**
     * Called once per group. The merge happens only on the call where both groups are done and that
     * call succeeded. A null or empty list received before then shows the empty view, and the merge
     * shows the empty view if both groups are empty.
     */
    protected void getDataDone(final String typePackage, List<ModelDataPackage> arrylistMb, boolean success) {
        // Example: "(3)" returns first with 2 items, so done stays false and list3 is stored.
        // "(4)" then succeeds with 1 item, both flags are true, list4 is stored, and the merge
        // shows 3 items, the one from group (4) first.
        boolean done = false;
        if (list3Done && list4Done && success) {
            done = true;
        }
        if (arrylistMb != null && !arrylistMb.isEmpty()) {
            if (typePackage.equals("(3)")) {
                list3 = arrylistMb;
            } else if (typePackage.equals("(4)")) {
                list4 = arrylistMb;
            }
        } else if (!done) {
            // An empty result shows the empty view unless both groups are done, when the merge decides.
            done = false;
            hideOnScreenLoadingIndicator();
            emptyView();
        }
        if (done) {
            hideOnScreenLoadingIndicator();
            // Group (4) items are added first, so they appear at the top of the list.
            if (list4 != null && list4.size() > 0) {
                listTotal.addAll(list4);
            }
            if (list3 != null && list3.size() > 0) {
                listTotal.addAll(list3);
            }
            if (listTotal.size() == 0) {
                emptyView();
            } else {
                showView();
                adapter.addData(listTotal);
            }
        }
    }

    /**
     * Shows the list and the whole give form together, and hides the empty view.
     */
    private void showView() {
        recyclerViewPackage.setVisibility(View.VISIBLE);
        edtUserReceiver.setVisibility(View.VISIBLE);
        tvSelectPhone.setVisibility(View.VISIBLE);
        tvSelectGift.setVisibility(View.VISIBLE);
        btnGive.setVisibility(View.VISIBLE);
        linearEmpty.setVisibility(View.GONE);
    }

    /**
     * Hides the receiver field, both labels and the give button along with the list, so giving is
     * not possible while no packages are shown.
     */
    private void emptyView() {
        edtUserReceiver.setVisibility(View.GONE);
        tvSelectPhone.setVisibility(View.GONE);
        tvSelectGift.setVisibility(View.GONE);
        btnGive.setVisibility(View.GONE);
        recyclerViewPackage.setVisibility(View.GONE);
        linearEmpty.setVisibility(View.VISIBLE);
    }
}
