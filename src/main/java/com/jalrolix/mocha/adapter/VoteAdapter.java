/*
 * Renders a poll's items as two row kinds: each PollOption gets a row with its text, an optional
 * description, a checkbox, a voter count and a bar, and the string marker gets a row that asks to
 * add an option. The caller sets the items, the total vote count, the showInChat flag and the
 * listener before binding. The row classes are inner classes, so they read these adapter fields on
 * each bind and read the listener on each tap. With showInChat set, the checkbox is hidden and no
 * click on an option row reaches the listener.
 */
package com.jalrolix.mocha.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.message.PollDetailFragmentV2;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The options of a poll, each with its share of the total vote drawn as a bar, and the "ADD_POLL"
 * marker as a row that asks to add an option. In a chat row (showInChat) the options only show.
 */
public class VoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The marker is compared with equals, so any string with this value becomes the add row.
     */
    private static final String ADD_POLL = "ADD_POLL";
    private static final int TYPE_OPTION = 0;
    private static final int TYPE_ADD = 1;

    private final ApplicationController app;
    /**
     * Every item that is not the marker must be a PollOption, since binding casts it.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private Poll poll;
    private ThreadMessage thread;
    /**
     * The divisor for each option's bar; at 0 or below, every bar is hidden.
     */
    private int totalVote;
    private boolean showInChat;
    private PollDetailFragmentV2.PollActionListener listener;

    public VoteAdapter(ApplicationController app) {
        this.app = app;
    }

    @SuppressWarnings("unchecked")
    public void setItems(ArrayList<?> items) {
        // Keeps the caller's list object itself through an unchecked cast, and getItems returns
        // that same list, so a change made through either one is seen by both.
        this.items = items == null ? new ArrayList<>() : (ArrayList<Object>) items;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public void setThread(ThreadMessage thread) {
        this.thread = thread;
    }

    public void setTotalVote(int totalVote) {
        this.totalVote = totalVote;
    }

    public void setShowInChat(boolean showInChat) {
        this.showInChat = showInChat;
    }

    public void setListener(PollDetailFragmentV2.PollActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return ADD_POLL.equals(items.get(position)) ? TYPE_ADD : TYPE_OPTION;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ADD) {
            return new AddHolder(inflater.inflate(R.layout.holder_vote_item_detail, parent, false));
        }
        return new OptionHolder(inflater.inflate(R.layout.holder_vote_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OptionHolder) {
            ((OptionHolder) holder).bind((PollOption) items.get(position));
        } else {
            ((AddHolder) holder).bind();
        }
    }

    private class AddHolder extends RecyclerView.ViewHolder {
        private final TextView contentText;

        AddHolder(View view) {
            super(view);
            contentText = view.findViewById(R.id.holder_vote_content);
        }

        void bind() {
            contentText.setText(R.string.poll_add_option);
            // The listener is read at tap time, so one set after binding still gets the tap.
            itemView.setOnClickListener(v -> {
                if (listener != null) listener.onAddOptionClicked();
            });
        }
    }

    private class OptionHolder extends RecyclerView.ViewHolder {
        private final TextView contentText, descText, selectedCountText;
        private final ImageView checkBox;
        private final View selectedLayout, percentLayout, leftTopView, rightTopView, leftBottomView, rightBottomView;

        OptionHolder(View view) {
            super(view);
            contentText = view.findViewById(R.id.holder_vote_content);
            descText = view.findViewById(R.id.holder_vote_desc);
            checkBox = view.findViewById(R.id.holder_vote_checkbox);
            selectedLayout = view.findViewById(R.id.holder_vote_number_selected_layout);
            selectedCountText = view.findViewById(R.id.holder_vote_number_selected);
            percentLayout = view.findViewById(R.id.layout_draw_percent);
            leftTopView = view.findViewById(R.id.view_left_top);
            rightTopView = view.findViewById(R.id.view_right_top);
            leftBottomView = view.findViewById(R.id.view_left_bottom);
            rightBottomView = view.findViewById(R.id.view_right_bottom);
        }

        void bind(final PollOption option) {
            contentText.setText(option.getName());
            String desc = option.getDescription(app);
            // A null or empty description hides the text view so that it takes no space.
            descText.setVisibility(desc == null || desc.isEmpty() ? View.GONE : View.VISIBLE);
            descText.setText(desc);
            checkBox.setSelected(option.isSelected());
            checkBox.setVisibility(showInChat ? View.GONE : View.VISIBLE);
            // A null voter list counts as zero.
            int voters = option.getVoters() == null ? 0 : option.getVoters().size();
            selectedCountText.setText(String.valueOf(voters));
            // INVISIBLE rather than GONE keeps the count's space, so rows line up whether or not
            // anyone voted.
            selectedLayout.setVisibility(voters > 0 ? View.VISIBLE : View.INVISIBLE);
            // Guards the division below; with no votes the bar is hidden.
            if (totalVote > 0) {
                // The option's share of the total, capped at 1: with 3 votes out of 12, left is
                // 0.25 and the right views get 0.75.
                float left = Math.min(1f, (float) option.getVoteCount() / totalVote);
                setWeight(leftTopView, left);
                setWeight(leftBottomView, left);
                setWeight(rightTopView, 1f - left);
                setWeight(rightBottomView, 1f - left);
                percentLayout.setVisibility(View.VISIBLE);
            } else {
                percentLayout.setVisibility(View.GONE);
            }
            if (showInChat) {
                // Clears listeners left by an earlier bind of this reused holder, so a chat row
                // ignores taps.
                itemView.setOnClickListener(null);
                selectedLayout.setOnClickListener(null);
                return;
            }
            itemView.setOnClickListener(v -> {
                if (listener != null) listener.onOptionClicked(option);
            });
            selectedLayout.setOnClickListener(v -> {
                if (listener != null) listener.onVotersClicked(option);
            });
        }

        private void setWeight(View view, float weight) {
            // Width 0 with a weight lets the parent LinearLayout split its width between the left
            // and right views by the ratio.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
        }
    }
}
