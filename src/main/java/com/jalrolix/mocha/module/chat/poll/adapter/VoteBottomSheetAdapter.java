/*
 * Lists poll options for voting, one VoteOptionViewHolder per non-null option and a footer for a
 * null one. The lock state and VoteListener are stored here and copied into each holder when it is
 * created, so setLocked and setListener must run before the list is laid out to reach every row.
 */
package com.jalrolix.mocha.module.chat.poll.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.module.chat.poll.holder.VoteOptionViewHolder;
import com.jalrolix.mocha.module.chat.poll.listener.VoteListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class VoteBottomSheetAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, PollOption> {

    private static int itemViewType = 1;
    ArrayList<PollOption> votes = new ArrayList<>();
    private boolean locked = false;
    private VoteListener listener;

    public VoteBottomSheetAdapter(Activity context, ArrayList<PollOption> datas) {
        super(context, datas);
        // The same list is kept in votes, which sets the row count, while rows are fetched through
        // getItem.
        this.votes = datas;
    }

    @Override
    public int getItemCount() {
        return votes.size();
    }

    @Override
    public int getItemViewType(int position) {

        PollOption vote = getItem(position);

        if (vote != null) {
            return itemViewType;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int index) {
        viewHolder.bindData(getItem(index), index);
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == itemViewType) {
            View view = layoutInflater.inflate(R.layout.item_vote_bottom_sheet, parent, false);
            // Holders capture locked and listener at this point; changing either later does not
            // reach holders built earlier.
            return new VoteOptionViewHolder(view, locked, listener);
        } else {
            return new FooterViewHolder(layoutInflater, parent);
        }
    }


    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setListener(VoteListener listener) {
        this.listener = listener;
    }
}
