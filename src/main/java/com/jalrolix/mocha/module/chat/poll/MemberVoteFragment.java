/*
 * Shows the contacts who voted for one poll option, inside the poll bottom sheet. newInstance
 * stores the option in the arguments under "DATA", onCreate reads it back into poll, and
 * onCreateView binds the views before calling setupMemberList. setupMemberList turns the option's
 * voted members into contacts, shows the current user's own entry as "you", and fills the adapter.
 * The back button asks the parent PollDetailBottomSheet to show its detail screen again.
 */
package com.jalrolix.mocha.module.chat.poll;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.module.chat.poll.adapter.MemberVotedAdapter;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class MemberVoteFragment extends BaseFragment {

    @BindView(R.id.rcv_member)
    RecyclerView rcvMember;
    @BindView(R.id.tv_option)
    AppCompatTextView tvOption;

    private Unbinder unbinder;

    MemberVotedAdapter memberAdapter;
    ArrayList<Contact> members = new ArrayList<>();
    private PollOption poll;

    /**
     * Must run after ButterKnife binding because it uses rcvMember and tvOption. If poll is null,
     * the adapter stays attached to an empty list and the title is never set.
     */
    private void setupMemberList() {
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
        rcvMember.setLayoutManager(layoutManager);
        // The adapter gets the same members list that is cleared and refilled below.
        memberAdapter = new MemberVotedAdapter(activity, members);
        rcvMember.setAdapter(memberAdapter);
        if (poll != null) {
            // members is a field that outlives the view, so a second onCreateView would add every
            // voter again without this clear.
            members.clear();

            tvOption.setText(poll.getTitle());

            String archetype = application.getAccountBusiness().getCurrentNumber();
            // The archetype number is compared with each contact's number, and only a match is
            // renamed, which changes that Contact object itself.
            ArrayList<Contact> numbers1 = ApplicationController.getInstance().getContactBusiness().getContactsByNumbers(poll.getMemberVoted());
            // The current user's own entry is shown as "you"
            for (Contact contact : numbers1) {
                if (CollectionUtils.isEqual(contact.getNumber(), archetype)) {
                    contact.setName(getString(R.string.you));
                }
            }
            // Voters are added only when the lookup returned a non-empty list; otherwise the list
            // stays empty after the clear.
            if (CollectionUtils.isNotEmpty(numbers1)) {
                members.addAll(numbers1);
            }
            memberAdapter.setItems(members);
            memberAdapter.notifyDataSetChanged();
        }
    }

    public static MemberVoteFragment newInstance(PollOption pollOption) {
        Bundle args = new Bundle();
        args.putSerializable("DATA", pollOption);
        MemberVoteFragment fra = new MemberVoteFragment();
        fra.setArguments(args);
        return fra;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            poll = (PollOption) getArguments().getSerializable("DATA");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_voted, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupMemberList();
        return view;
    }

    @OnClick(R.id.ab_back_btn)
    public void onClickBack() {
        // The instanceof check is false for a null parent, so nothing happens unless this fragment
        // is hosted by PollDetailBottomSheet. Passing null works only because the sheet reuses the
        // detail fragment it already created.
        if (getParentFragment() != null && getParentFragment() instanceof PollDetailBottomSheet) {
            ((PollDetailBottomSheet) getParentFragment()).showDetailFragment(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
