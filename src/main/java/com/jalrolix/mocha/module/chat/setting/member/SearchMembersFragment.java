/*
 * Screen for searching the members of one chat thread. The thread id comes from the fragment
 * arguments and selects the thread, whose full member list, admins included, is loaded as Contacts
 * into members. Each edit of the search box filters members into searchResults by name or phone
 * and refreshes the adapter. The empty-state layout shows when nothing matches. A tap on a result
 * opens ContactDetailActivity with extras that depend on whether the contact has a number id, a
 * stored stranger record, or only a number and name. Setup runs from onCreateView, the text
 * watcher is attached in onActivityCreated, and the view bindings are released in onDestroyView.
 */
package com.jalrolix.mocha.module.chat.setting.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.chat.setting.ManageMemberActivity;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class SearchMembersFragment extends Fragment implements MemberAdapter.OnMemberClickListener {
    @BindView(R.id.iv_back)
    AppCompatImageView ivBack;
    @BindView(R.id.edt_search)
    AppCompatEditText edtSearch;
    @BindView(R.id.iv_clear)
    AppCompatImageView ivClear;
    @BindView(R.id.layout_toolbar)
    RelativeLayout layoutToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.txt_empty_title)
    AppCompatTextView txtEmptyTitle;
    @BindView(R.id.txt_empty_mess)
    AppCompatTextView txtEmptyMess;
    @BindView(R.id.layout_empty)
    LinearLayout layoutEmpty;
    /**
     * Set when onCreateView binds the views and used to release them in onDestroyView.
     */
    Unbinder binder;
    private ApplicationController app;
    private ManageMemberActivity activity;
    private int threadId;
    private ThreadMessage thread;
    /**
     * searchResults is the list handed to the adapter, while members is the full pool the search
     * filters. members stays empty until refreshMembers runs, so with no thread every search finds
     * nothing.
     */
    private ArrayList<Contact> searchResults;
    private ArrayList<Contact> members;
    private MemberAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Returns the Contacts for the given numbers from the contact business. An empty ThreadMessage
     * is put in place when there is no thread, so the later thread call has an object to work on.
     */
    private ArrayList<Contact> getMembersByNumbers(ArrayList<String> listNumber, boolean isAdminList) {
        if (thread == null) {
            thread = new ThreadMessage();
        }
        ArrayList<Contact> result = new ArrayList<>();
        thread.getThreadType();
        return app.getContactBusiness().getContactsByNumbers(listNumber, false);
    }

    private void initData() {
        app = ApplicationController.getInstance();
        searchResults = new ArrayList<>();
        members = new ArrayList<>();
        // Without arguments, or without the key, threadId stays 0 and the thread lookup runs with
        // that id.
        if (getArguments() != null) {
            threadId = getArguments().getInt("thread_id", 0);
        }
        thread = app.getMessageBusiness().findThreadByThreadId(threadId);
        // The adapter takes its listener before the RecyclerView is set up, which lets the first
        // holders capture this fragment as their click target.
        adapter = new MemberAdapter(activity, thread);
        adapter.setListener(this);
        adapter.setItems(searchResults);
        layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        RecyclerViewHelper.initRecyclerView(activity, recyclerView, layoutManager, adapter, true, 3);
        // Members are loaded only for a found thread. Clicks come only from results drawn from
        // members, so onMemberClicked can rely on thread being non-null.
        if (thread != null) {
            refreshMembers();
        }
    }

    private void openContactDetail(String numberAddress) {
        // If the number has no contact entry, a Contact is built from the number alone and added,
        // and the detail screen then opens by number with type 1.
        if (app.getContactBusiness().findByNumber(numberAddress) == null) {
            Contact strangerSender = new Contact(numberAddress, numberAddress);
            app.getContactBusiness().addContact(strangerSender, false);
        }
        Intent contactDetail = new Intent(app, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CONTACT_DETAIL_TYPE", 1);
        bundle.putString("number", numberAddress);
        contactDetail.putExtras(bundle);
        startActivity(contactDetail);
    }

    private void openStrangerDetail(StrangerPhoneNumber stranger, String numberAddress, String lastName) {
        Intent contactDetail = new Intent(app, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        // A stranger record supplies name, number and avatar under type 3. Without one, type 4
        // carries the given name and number along with the fixed avatar value "1".
        if (stranger != null) {
            bundle.putInt("CONTACT_DETAIL_TYPE", 3);
            bundle.putString("name", stranger.getName());
            bundle.putString("STRANGER_PHONE_NUMBER",
                    stranger.getPhoneNumber());
            bundle.putString("lc_avatar", stranger.getAvatar());
        } else {
            bundle.putInt("CONTACT_DETAIL_TYPE", 4);
            bundle.putString("name", lastName);
            bundle.putString("STRANGER_PHONE_NUMBER",
                    numberAddress);
            bundle.putString("lc_avatar", "1");

        }
        contactDetail.putExtras(bundle);
        startActivity(contactDetail);
    }

    public static SearchMembersFragment newInstance(int threadId) {
        Bundle args = new Bundle();
        SearchMembersFragment fragment = new SearchMembersFragment();
        // initData reads this key back, and 0 is the fallback when it is absent.
        args.putInt("thread_id", threadId);
        fragment.setArguments(args);
        return fragment;
    }

    public void onMemberClicked(Contact contact, int position) {
        // Choice of detail screen: a non-empty number id opens type 1 by number_id. Otherwise a
        // stranger record for the phone number opens the stranger view. If neither exists, the
        // thread type and the contact's fields decide.
        if (!TextUtils.isEmpty(contact.getNumberId())) {
            Intent contactDetail = new Intent(activity, ContactDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("CONTACT_DETAIL_TYPE", 1);
            bundle.putString("number_id",
                    contact.getNumberId());
            contactDetail.putExtras(bundle);
            startActivity(contactDetail);
        } else {
            StrangerPhoneNumber stranger = app.getMusicBusiness().findStrangerPhoneNumber(
                    contact.getPhoneNumber());
            if (stranger != null) {
                openStrangerDetail(stranger, null, null);
            } else {
                // In a thread whose type is not 1, a contact with both phone and name opens as an
                // unsaved stranger. Any other case goes through openContactDetail, which creates
                // the contact entry if it is missing.
                if (thread.getThreadType() != 1) {
                    if (!TextUtils.isEmpty(contact.getPhoneNumber()) && !TextUtils.isEmpty(contact.getName()))
                        openStrangerDetail(null,
                                contact.getPhoneNumber(), contact.getName());
                    else
                        openContactDetail(contact.getPhoneNumber());
                } else {
                    openContactDetail(contact.getPhoneNumber());
                }
            }
        }
    }

    public void refreshMembers() {
        // Needs thread to be non-null, because thread is dereferenced. The call from initData is
        // guarded by that check. This only reloads the search pool and leaves the visible results
        // until the next edit.
        if (adapter != null) {
            members = getMembersByNumbers(thread.getListAllMemberIncludeAdmin(app), false);
        }
    }

    @Override
    public void onMemberClick(Contact contact, int position) {
        onMemberClicked(contact, position);
    }

    /**
     * Listen search box
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable chars) {
                // Every edit rebuilds the results from scratch in the same list the adapter was
                // given. An empty key leaves the results empty and hides the clear icon, so the
                // no-result state shows until something is typed.
                searchResults.clear();
                String key = chars.toString();
                if (!key.isEmpty()) {
                    for (Contact contact : members) {
                        // The match is a case-insensitive substring of the name or the phone
                        // number. For example, key "an" matches a name "Lan" because "lan"
                        // contains "an", and key "0912" matches any number containing those
                        // digits.
                        if ((!TextUtils.isEmpty(contact.getName()) &&
                                contact.getName().toLowerCase().contains(chars.toString().toLowerCase()))
                                || (!TextUtils
                                .isEmpty(contact.getPhoneNumber())
                                && contact.getPhoneNumber().toLowerCase().contains(chars.toString().toLowerCase()))) {
                            searchResults.add(contact);
                        }
                    }
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.INVISIBLE);
                }
                // Runs after the list is refilled so the adapter redraws from the new contents.
                // The empty-state check reads the same list.
                adapter.notifyDataSetChanged();
                if (searchResults.isEmpty()) {
                    layoutEmpty.setVisibility(View.VISIBLE);
                    txtEmptyTitle.setText(getString(R.string.no_result));
                    txtEmptyMess.setText(getString(R.string.not_found_search_hint));
                } else {
                    layoutEmpty.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_clear})
    public void onClick(View target) {
        int id = target.getId();
        if (id == R.id.iv_clear) {
            // Clearing the text fires afterTextChanged with an empty key, which empties the
            // results and hides this clear icon.
            edtSearch.setText("");
        } else if (id == R.id.iv_back) {
            activity.onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_group_member, container, false);
        binder = ButterKnife.bind(this, view);
        // The cast assumes the host activity is a ManageMemberActivity. initData must run after
        // binding because it uses recyclerView.
        activity = (ManageMemberActivity) getActivity();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView. onCreateView binds again whenever the view is
        // recreated.
        binder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
