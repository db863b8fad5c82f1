/*
 * Loads one vote type's ranking from GuestBookManager and lists it with rank numbers. onCreateView
 * builds the list and the state view, shows progress, and requests the votes with this fragment as
 * listener. onVotesLoaded refills the rows or shows a no-vote note, and onError shows a send-error
 * note. recyclerView also marks that the view exists: onDestroyView clears it, and both callbacks
 * return without touching views while it is null.
 */
package com.jalrolix.mocha.fragment.guestbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.GuestBookVote;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.helper.guestbook.GuestBookManager;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * One page of the vote ranking (GuestBookVotePagerAdapter): the books by votes of one vote type
 * (0 this week, 1 all time), as the server ranks them.
 */
public class GuestBookVoteListFragment extends BaseRecyclerViewFragment implements GuestBookManager.VoteListListener {

    private final ArrayList<GuestBookVote> votes = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * onCreateView reads the type with requireArguments, so the fragment must be made here;
     * without arguments it would throw.
     */
    public static GuestBookVoteListFragment newInstance(int type) {
        GuestBookVoteListFragment fragment = new GuestBookVoteListFragment();
        Bundle args = new Bundle();
        args.putInt("vote_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new VoteAdapter());
        createView(inflater, recyclerView, null);
        // Progress comes before the request, so an answer that returns at once replaces it.
        showProgressLoading();
        // Action 1 keeps the loaded list in the manager for its type.
        GuestBookManager.getInstance((ApplicationController) requireContext().getApplicationContext())
                .requestVotes(requireArguments().getInt("vote_type"), 1, this);
        return view;
    }

    @Override
    public void onVotesLoaded(ArrayList<GuestBookVote> list) {
        // An answer that arrives after onDestroyView is dropped, because its views are gone.
        if (recyclerView == null) return;
        votes.clear();
        votes.addAll(list);
        recyclerView.getAdapter().notifyDataSetChanged();
        if (votes.isEmpty()) {
            showEmptyNote(getString(R.string.guest_book_no_vote));
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onError(int code) {
        // Every error code gets the same note; rows loaded earlier stay in votes.
        if (recyclerView != null) showEmptyNote(getString(R.string.request_send_error));
    }

    @Override
    public void onDestroyView() {
        // Clearing the field here is what makes late callbacks skip their view work.
        recyclerView = null;
        super.onDestroyView();
    }

    private class VoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_guest_book_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Rank is position + 1 in the order the server sent, so the first row reads 1 and the
            // third reads 3.
            GuestBookVote vote = votes.get(position);
            ((TextView) holder.itemView.findViewById(R.id.guest_book_item_name)).setText(
                    getString(R.string.guest_book_vote_item_name, position + 1, vote.getBookName(), vote.getOwnerName()));
            ((TextView) holder.itemView.findViewById(R.id.guest_book_item_pages)).setText(
                    getString(R.string.guest_book_vote_item_count, vote.getTotalVote()));
        }

        @Override
        public int getItemCount() {
            return votes.size();
        }
    }
}
