/*
 * Shows the detail screen for one call-history thread inside CallHistoryDetailActivity, bound
 * through data binding to a CallContactViewModel. The thread id comes from saved state or the
 * arguments made by newInstance, and is passed to the view model before the header is bound.
 * onResume reloads the members and fills the history list. LiveData observers keep the loading
 * dialog, block icon and error toasts in step with the view model. Clicks go to the view model,
 * its contact business or the host activity, which must implement CallHistoryActionListener.
 */
package com.jalrolix.mocha.fragment.call;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.activity.CallHistoryDetailActivity;
import com.jalrolix.mocha.adapter.CallHistoryDetailAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.app.databinding.CallHistoryDetailBinding;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.fragment.call.viewmodel.CallContactViewModel;
import com.vtg.app.mynatcom.R;

public class CallHistoryDetailFragment extends Fragment implements View.OnClickListener {
    private CallHistoryDetailActivity activity;
    private Resources resources;
    /**
     * Obtained with this fragment as scope, so it survives configuration changes while the
     * fragment does.
     */
    public CallContactViewModel viewModel;
    private CallHistoryDetailBinding binding;
    private CallHistoryActionListener listener;
    private CallHistoryDetailAdapter adapter;

    /**
     * The host activity implements this; onAttach refuses any host that does not.
     */
    public interface CallHistoryActionListener {
        void onMessageAction(String number);

        void onProfileAction(String number);
    }
    /**
     * The argument key is the same one used for saved state, so loadDetailId reads both alike.
     */
    public static CallHistoryDetailFragment newInstance(long threadId) {
        CallHistoryDetailFragment fragment = new CallHistoryDetailFragment();
        Bundle data = new Bundle();
        data.putLong("FRAGMENT_HISTORY_DETAIL_ID", threadId);
        fragment.setArguments(data);
        return fragment;
    }
    /**
     * The first call builds the adapter from the members list; later calls swap the items in and
     * redraw.
     */
    private void refreshHistory() {
        if (adapter == null) {
            setupAdapter();
        } else {
            adapter.setItems(viewModel.members);
            adapter.notifyDataSetChanged();
        }
    }
    private void setupAdapter() {
        adapter = new CallHistoryDetailAdapter(ApplicationController.getInstance(),viewModel.members);
        binding.rvHistory.setLayoutManager(new LinearLayoutManager(activity));
        binding.rvHistory.setItemAnimator(new DefaultItemAnimator());
        binding.rvHistory.setAdapter(adapter);
    }
    /**
     * Returns early while room is null, leaving the loading layout visible and the content hidden.
     * The name comes from the saved contact, else from the stranger phone entry, formatted or
     * falling back to the number, else from the bare number. The flag that shows the video-call
     * action is true only when that contact or stranger info reports isMochaUser; on the
     * stranger-phone branch it stays false.
     */
    private void bindContactInfo() {
        if (viewModel.room == null) return;
        // The pixel dimension is truncated to an int, for example 40.5 becomes 40.
        int size = (int) activity.getResources().getDimension(R.dimen.avatar_small_size);
        boolean isUserBlocked = false;
        Contact contact = viewModel.getFriend();
        if (contact != null) {
            viewModel.bindAvatar(binding.imgAvatar, binding.tvAvatar, contact, size);
            binding.tvName.setText(contact.getName());
            isUserBlocked = contact.isMochaUser();
        } else {

            StrangerPhoneNumber phoneNumberObj = viewModel.getUserInfo();
            if (phoneNumberObj != null) {
                if (!TextUtils.isEmpty(phoneNumberObj.getName())) {
                    binding.tvName.setText(CollectionUtils.formatName(phoneNumberObj.getName()));
                } else {
                    binding.tvName.setText(viewModel.getNumber());
                }
                viewModel.bindAvatarName(binding.imgAvatar, binding.tvAvatar, phoneNumberObj, null, null, size);
            } else {
                binding.tvName.setText(viewModel.getNumber());
                viewModel.bindStatus(binding.imgAvatar, binding.tvAvatar, size);
                StrangerInfo strangerInfo = viewModel.getContactInfo();
                if (strangerInfo != null && strangerInfo.isMochaUser())
                    isUserBlocked = true;
            }
        }
        binding.tvNumber.setText(viewModel.getNumber());
        binding.layoutLoading.setVisibility(View.GONE);
        binding.layoutContent.setVisibility(View.VISIBLE);
        binding.rlVideoCallAction.setVisibility(isUserBlocked ? View.VISIBLE : View.GONE);

        // Sets the initial block state; later changes arrive through the blockedState observer.
        binding.imgBlock.setImageResource(viewModel.isBlocked() ? R.drawable.ic_unblock_setting :
                R.drawable.ic_block_setting);
        binding.tvBlock.setText(viewModel.isBlocked() ? R.string.unblock : R.string.block);
    }

    /**
     * Saved state wins over arguments. The arguments path defaults to -1, and the saved path
     * defaults to 0 if the key is absent. With neither present, the thread id is left untouched.
     */
    private void loadDetailId(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            viewModel.setThreadId(savedInstanceState.getLong("FRAGMENT_HISTORY_DETAIL_ID"));
        } else if (getArguments() != null) {
            viewModel.setThreadId(getArguments().getLong("FRAGMENT_HISTORY_DETAIL_ID", -1));
        }
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here so that a recreated fragment restores the same thread through loadDetailId.
        outState.putLong("FRAGMENT_HISTORY_DETAIL_ID", viewModel.threadId);
    }

    private void setClickListeners() {
        binding.abBackBtn.setOnClickListener(this);
        binding.rlProfile.setOnClickListener(this);
        binding.rlCallAction.setOnClickListener(this);
        binding.rlVideoCallAction.setOnClickListener(this);
        binding.rlMessageAction.setOnClickListener(this);
        binding.rlBlockAction.setOnClickListener(this);

    }
    /**
     * Registered in onCreate with the fragment as lifecycle owner, so updates arrive only while it
     * is active. A null loading value counts as not loading, and null block or error values are
     * ignored.
     */
    private void observeViewModel() {
        viewModel.loading.observe(this, isLoading -> {
            if (isLoading != null && isLoading) {
                activity.showLoadingDialog("", resources.getString(R.string.processing), true);
            } else {
                activity.hideLoadingDialog();
            }
        });

        viewModel.blockedState.observe(this, isBlocked -> {
            if (isBlocked == null)
                return;
            binding.imgBlock.setImageResource(isBlocked ? R.drawable.ic_unblock_setting :
                    R.drawable.ic_block_setting);
            binding.tvBlock.setText(isBlocked ? R.string.unblock : R.string.block);
        });

        viewModel.errorMessage.observe(this, error -> {
            if (error == null) return;
            activity.showToast(error, Toast.LENGTH_SHORT);
        });

    }
    @Override
    public void onAttach(Activity activity) {
        // Stored before super so onCreateView can use the activity's toolbar.
        this.activity = (CallHistoryDetailActivity) activity;
        resources = ApplicationController.getInstance().getResources();
        try {
            // Fails the attach at once with a ClassCastException if the host does not implement
            // the listener.
            listener = (CallHistoryDetailFragment.CallHistoryActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment holds no reference to a detached activity.
        listener = null;
        super.onDetach();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(CallContactViewModel.class);
        observeViewModel();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Hides the activity toolbar; this layout has its own back button.
        activity.getToolBarView().setVisibility(View.GONE);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_call_history_detail, container, false);
        // Must run before bindContactInfo so the view model has the thread id when the header is
        // bound.
        loadDetailId(savedInstanceState);
        bindContactInfo();
        setClickListeners();
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        // Every click, back included, is ignored until both room and thread are loaded.
        if (viewModel.room == null || viewModel.thread == null)
            return;
        switch (v.getId()) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            case R.id.rlMessageAction:
                listener.onMessageAction(viewModel.getNumber());
                break;
            case R.id.rlBlockAction:
                viewModel.toggleBlock();
                break;
            case R.id.rlCallAction:
                viewModel.contactBusiness.callNumber(activity, viewModel.getNumber());
                break;
            case R.id.rlVideoCallAction:
                viewModel.contactBusiness.startCall(viewModel.thread, activity, false,true);
                break;
            case R.id.rlProfile:
                listener.onProfileAction(viewModel.getNumber());
                break;
        }

    }

    @Override
    public void onResume() {
        // Members are reloaded before the list refresh so the adapter receives current data on
        // each resume.
        viewModel.loadMembers();
        refreshHistory();
        super.onResume();
    }
}
