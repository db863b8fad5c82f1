/*
 * Binds one poll option row with its name, vote count and a check box for voting, and forwards
 * user actions to a VoteListener. The lock flag and listener are fixed at construction; a locked
 * row disables the check box, but the name and count still report onVoterClicked.
 */
package com.jalrolix.mocha.module.chat.poll.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.module.chat.poll.listener.VoteListener;
import com.vtg.app.mynatcom.R;

public class VoteOptionViewHolder extends RecyclerViewHelper.BaseViewHolder {

    AppCompatTextView nameText;
    AppCompatTextView voteCountText;
    CheckBox checkBox;

    VoteListener listener;
    private boolean locked = false;

    public VoteOptionViewHolder(View view, boolean locked, VoteListener listener) {
        super(view);
        // Marks the holder non-recyclable, so it is not put in the recycle pool for reuse by
        // another option.
        setIsRecyclable(false);
        checkBox = view.findViewById(R.id.cb_option);
        nameText = view.findViewById(R.id.tv_poll_name);
        voteCountText = view.findViewById(R.id.tv_num_vote);
        this.listener = listener;
        this.locked = locked;
    }

    @Override
    public void bindData(Object object, int index) {
        super.bindData(object, index);
        if (object instanceof PollOption) {
            PollOption poll = (PollOption) object;
            String pollName = poll.getName();
            nameText.setText(pollName);
            // Concatenating with an empty string turns the count into text, e.g. 3 becomes "3";
            // passing the int alone to setText would be read as a string resource id.
            String voteCount = "" + poll.getVoteCount();
            voteCountText.setText(voteCount);
            checkBox.setEnabled(!locked);
            // The checked state is restored before this bind's listener is attached, so restoring
            // it does not report a vote to that listener.
            checkBox.setChecked(poll.isSelected());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (listener != null)
                        listener.onVoteChecked((PollOption) object, b);

                }
            });
            // Both the name and the count report a tap for this option, even when the check box is
            // locked.
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onVoterClicked((PollOption) object);
                }
            });

            voteCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onVoterClicked((PollOption) object);
                }
            });


        }
    }
}
