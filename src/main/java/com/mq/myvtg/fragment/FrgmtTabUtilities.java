/*
 * Shows a vertical list of utility items and opens a feature screen for each tap, gating most
 * screens on a per-feature flag from ConfigManager and otherwise showing a not-supported notice.
 * The header's right button creates the search adapter on first use, loads it with the main
 * adapter's items whenever the bar is about to open, and then toggles the search bar. Typed text
 * swaps the list between the full adapter and the filtered search adapter. Both adapters route
 * clicks to goDetail, so a search hit opens the same screen as the matching list row.
 */
package com.mq.myvtg.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterUtilities;
import com.mq.myvtg.adapter.AdapterUtilitiesSearch;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.config.ConfigManager;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.fragment.tabutilities.FrgmtChangeDataPackage;
import com.mq.myvtg.fragment.tabutilities.FrgmtChangeSIM;
import com.mq.myvtg.fragment.tabutilities.FrgmtChargeHistory;
import com.mq.myvtg.fragment.tabutilities.FrgmtContact;
import com.mq.myvtg.fragment.tabutilities.FrgmtFindStore;
import com.mq.myvtg.fragment.tabutilities.FrgmtGiftToFriend;
import com.mq.myvtg.fragment.tabutilities.FrgmtIshareNew;
import com.mq.myvtg.fragment.tabutilities.FrgmtKhoiPhucSo;
import com.mq.myvtg.fragment.tabutilities.FrgmtLockGoingCall;
import com.mq.myvtg.fragment.tabutilities.FrgmtMuaSo01;
import com.mq.myvtg.fragment.tabutilities.FrgmtMuaThemData;
import com.mq.myvtg.fragment.tabutilities.FrgmtRechargeDetail;
import com.mq.myvtg.fragment.tabutilities.FrgmtRechargeHistory;
import com.mq.myvtg.model.FunctionConfig;
import com.mq.myvtg.util.AnimationUtils;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

public class FrgmtTabUtilities extends BaseFrgmt {
    /**
     * Built in initViews. Its items seed the search adapter, and performChangeLanguage reloads it.
     */
    private AdapterUtilities adapter;
    /**
     * Stays null until the first header-button click creates it, which is why the text watcher
     * checks it before filtering.
     */
    private AdapterUtilitiesSearch adapterSearch;
    private RecyclerView recyclerView;
    /**
     * Kept so onResume can pass the header to the tab-show animation together with the list.
     */
    private View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When contentView is already set, it is returned unchanged, so the list, adapters and
        // header are not rebuilt.
        if (contentView != null) return contentView;
        View view = inflater.inflate(R.layout.frgmt_utilities, container, false);
        headerView = view.findViewById(R.id.header);
        initViews(view);
        setupHeader(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list jumps back to its first row only when the global animation flag is set and the
        // list already has rows; the animation itself runs on every resume.
        if (AnimationUtils.needAnimationShowTab) {
            if (recyclerView != null) {
                if (recyclerView.getChildCount() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
        AnimationUtils.showTab(recyclerView, headerView);

        // Logs the analytics screen name on every resume, not just the first display.
        GAHelper.enterScreen("Utilities");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * isSearching becomes true on any text change and false on every toggle. searchQuery holds the
     * latest raw text, untrimmed.
     */
    private boolean isSearching = false;
    private String searchQuery = "";
    private String currentLang = null;

    @Override
    protected void onHeaderBtnRightClicked() {
        // Created lazily with the same click routing as the main adapter, so a search hit opens
        // the same screen as the list row.
        if (adapterSearch == null) {
            adapterSearch = new AdapterUtilitiesSearch(new AdapterUtilities.Listener() {
                @Override
                public void onItemClick(int itemId) {
                    goDetail(itemId);
                }
            });
        }
        // Items are copied in only when the bar is about to open, so the search sees the current
        // items, including any reloaded after a language change.
        if (!isSearchBarShown()) {
            adapterSearch.setData(this.adapter.getAllItems());
        }
        toggleSearchBar();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_tab_02);
    }

    @Override
    protected void toggleSearchBar() {
        // Cleared before the base toggle, so both opening and closing the bar start from a
        // non-searching state.
        isSearching = false;
        super.toggleSearchBar();
    }

    @Override
    protected TextWatcher getInputSearchHeaderTextChangeListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isSearching = true;
                searchQuery = s.toString();
                // A whitespace-only query such as "  " trims to empty and shows the full list
                // again; any other text shows the search adapter.
                if (searchQuery.trim().equals("")) {
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setAdapter(adapterSearch);
                }
                if (adapterSearch != null) {
                    // The filter runs even when the full list is showing, so the search adapter
                    // always matches the last raw query, spaces included.
                    adapterSearch.getFilter().filter(searchQuery);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private void initViews(View view) {
        adapter = new AdapterUtilities(getActivity(), new AdapterUtilities.Listener() {
            @Override
            public void onItemClick(int itemId) {
                goDetail(itemId);
            }
        }, getResources());

        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Touching the list hides the keyboard. Returning false leaves the touch unconsumed, so
        // scrolling and item clicks still work.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * itemId is the string-resource id of the tapped label. Most cases need a non-null config
     * whose enable is true and otherwise call informSuccess with the not-supported text. The
     * transfer, gift, contact and refill-history items open with no config check, and an unmatched
     * id does nothing.
     */
    private void goDetail(int itemId) {
        switch (itemId) {
            case R.string.label_util_item_doiso:

                // For example, if the "change_number" config is missing, or present with enable
                // false, the user gets the notice instead of the number screen.
                FunctionConfig config = ConfigManager.getInstance().getFunctionConfig("change_number");
                if (config != null && config.enable)
                    goNextHideTabbar(new FrgmtMuaSo01().setType(com.mq.myvtg.util.Enum.ServiceInfoType.DoiSo));

                else UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported));
                break;
            case R.string.label_util_item_muaso:

                FunctionConfig config2 = ConfigManager.getInstance().getFunctionConfig("number_purchase");
                if (config2 != null && config2.enable)
                    goNextHideTabbar(new FrgmtMuaSo01().setType(com.mq.myvtg.util.Enum.ServiceInfoType.MuaSo));

                else
                    UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported));
                break;
            case R.string.label_util_item_khoiphucso:

                FunctionConfig config3 = ConfigManager.getInstance().getFunctionConfig("restore_number");
                if (config3 != null && config3.enable)
                    goNextHideTabbar(new FrgmtKhoiPhucSo());

                else
                    UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported));
                break;
            case R.string.label_util_item_doidata:

                FunctionConfig config4 = ConfigManager.getInstance().getFunctionConfig("data_plans");
                if (config4 != null && config4.enable)
                    goNextHideTabbar(new FrgmtChangeDataPackage());

                else UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported));
                break;
            case R.string.label_util_item_chuyentien:
                // Opens directly, with no function-config check.
                goNextHideTabbar(new FrgmtIshareNew());
                break;
            case R.string.label_util_item_muadata:

                FunctionConfig config5 = ConfigManager.getInstance().getFunctionConfig("data_purchase");
                if (config5 != null && config5.enable) {
                    // Buying extra data requires a current data package name. A null client, null
                    // account info, or a null or empty name shows a dialog instead of the purchase
                    // screen.
                    if (client == null || client.subAccountInfo == null || client.subAccountInfo.dataPkgName == null || client.subAccountInfo.dataPkgName.isEmpty()) {
                        GAHelper.enterScreen("NotifyEmptyDataPurchase");
                        new CustomDialog(getActivity())
                                .setMess(getString(R.string.notify_empty_data_purchase))
                                .setButtonNegative(getString(R.string.label_btn_close), null)
                                .setButtonPositive(getString(R.string.label_btn_confirm_agree), null)
                                .setListener(new CustomDialog.Listener() {
                                    @Override
                                    public void onOK(CustomDialog dialog) {
                                        dialog.dismiss();
                                        // The dialog is dismissed before moving to the
                                        // package-change screen, so it is not left over the next
                                        // fragment.
                                        goNextHideTabbar(new FrgmtChangeDataPackage());
                                    }
                                }).show();
                    } else
                        goNextHideTabbar(new FrgmtMuaThemData());
                } else
                    UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported));
                break;
            case R.string.label_util_item_gift:
                goNextHideTabbar(new FrgmtGiftToFriend());
                break;
            case R.string.label_util_item_doisim:
                
                FunctionConfig config6 = ConfigManager.getInstance().getFunctionConfig("change_sim");
                if (config6 != null && config6.enable) {
                    goNextHideTabbar(new FrgmtChangeSIM());
                } else
                    UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported));
                break;

            case R.string.label_util_item_tracuoc:
                FunctionConfig config7 = ConfigManager.getInstance().getFunctionConfig("charge_his");
                if (config7 != null && config7.enable)
                    goNextHideTabbar(new FrgmtChargeHistory());
                else
                    UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported));
                break;

            case R.string.label_util_item_napcuoc:
                FunctionConfig config10 = ConfigManager.getInstance().getFunctionConfig("recharge");
                if (config10 != null && config10.enable)
                    goNextHideTabbar(new FrgmtRechargeDetail());
                else
                    UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported));
                break;

            case R.string.label_util_item_ungtien:
                // Passes null; doOpenAirTime reads the "airtime" config itself and never uses its
                // parameter.
                doOpenAirTime(null);
                break;

            case R.string.label_util_item_khoagoidi:

                FunctionConfig config8 = ConfigManager.getInstance().getFunctionConfig("lock_sim");
                if (config8 != null && config8.enable)
                    goNextHideTabbar(new FrgmtLockGoingCall());

                else
                    UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported));
                break;
            case R.string.label_util_item_contact:
                goNextHideTabbar(new FrgmtContact());
                break;
            case R.string.label_util_item_timcuahang:

                FunctionConfig config9 = ConfigManager.getInstance().getFunctionConfig("find_a_store");
                if (config9 != null && config9.enable)
                    goNextHideTabbar(new FrgmtFindStore());

                else UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported));
                break;
            case R.string.label_util_refill_history:
                goNextHideTabbar(new FrgmtRechargeHistory());
                break;
        }
    }

    // Opens the fan page for prepaid subscribers when the airtime function is enabled
    private void doOpenAirTime(FunctionConfig config) {
        // There are two gates in order. Failing the isTraTruoc check shows the debit air-time
        // message, while a missing or disabled "airtime" flag shows the generic not-supported
        // message.
        if (client.isTraTruoc()) {
            FunctionConfig config11 = ConfigManager.getInstance().getFunctionConfig("airtime");
            if (config11 != null && config11.enable) {
                // The analytics action is logged before the browser opens the fan-page URL.
                GAHelper.action("Click", "CustomerCare");
                Utils.openWeb(getActivity(), getString(R.string.url_fanpage));
            } else UIHelper.informSuccess(getContext(),getString(R.string.noti_not_supported));
        } else
            UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported_debit_air_time));
    }

    //Request to open VAS function
    private void doOpenIshare(FunctionConfig config) {
        // As in doOpenAirTime, a failed isTraTruoc check shows the debit air-time message.
        if (client.isTraTruoc()) {
            FunctionConfig config11 = ConfigManager.getInstance().getFunctionConfig("i_share");
            // Only a non-null "i_share" config is required here; its enable flag is not read. A
            // null config does nothing at all.
            if (config11 != null) {
                // The VAS screen gets "I-SHARE" as both its title and its service code.
                FrgmtVASFuntion f = new FrgmtVASFuntion();
                f.setTitle("I-SHARE");
                f.setServiceCode("I-SHARE");
                
                if (client.isTraTruoc())
                    goNextHideTabbar(f);
                else
                    UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported));
            }
        } else
            UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported_debit_air_time));
    }

    @Override
    public void performChangeLanguage() {
        super.performChangeLanguage();
        resetHeaderTitle();
        adapter.resetData(getActivity());
    }

    @Override
    protected int getIconHeaderBtnRight() {
        // This icon marks the right header button whose click runs onHeaderBtnRightClicked.
        return R.drawable.bg_btn_state_search;
    }

    @Override
    protected boolean isShowBtnBack() {
        // As a top-level tab, the screen shows no back button in its header.
        return false;
    }

    /**
     * Pairs each constant with a language code, readable through getValue and resolvable back
     * through fromValue.
     */
    enum LangEnum {
        English("en"), LocalLanguage("ht");
        private String value;

        LangEnum(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }

        /**
         * Any code other than "en" maps to LocalLanguage; for example, "fr" returns LocalLanguage.
         * A null input throws NullPointerException, because Java's switch on a String dereferences
         * it.
         */
        static LangEnum fromValue(String inputValue) {
            switch (inputValue) {
                case "en":
                    return English;
                case "ht":
                    return LocalLanguage;
                default:
                    return LocalLanguage;
            }
        }
    }
}
