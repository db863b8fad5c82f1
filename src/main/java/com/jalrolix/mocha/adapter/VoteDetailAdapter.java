/*
 * Shows poll options in a ListView, each row with a check box, an optional description, a vote
 * count and a two-part bar sized by the option's share of all votes. The adapter keeps totalVotes
 * as the sum of vote counts over the current list. It recomputes that sum in the constructor,
 * updateItems and notifyDataSetChanged, and the inner holders read the shared total when they
 * bind. Rows are recycled through a holder stored in the view's tag. Taps go to a
 * VoteActionListener as either a vote toggle or a request to show who picked an option.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.holder.BaseViewHolder;
import com.vtg.app.mynatcom.R;
import c.f.b.log.Logger;

import java.util.ArrayList;

public class VoteDetailAdapter extends BaseAdapter {
    private final static String TAG = VoteDetailAdapter.class.getSimpleName();
    private ApplicationController context;
    private LayoutInflater inflater;
    private ArrayList<PollOption> items;
    /**
     * Sum of getVoteCount over items; it stays in step with the list only through the three places
     * that recompute it.
     */
    private int totalVotes = 0;
    private VoteActionListener listener;

    private Handler handler;

    public VoteDetailAdapter(ApplicationController context, ArrayList<PollOption> items, VoteActionListener self) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.listener = self;

         // Created on the constructing thread and tied to its looper, so the adapter must be built
         // on a thread with a looper. Bar layouts are posted to it.
         handler = new Handler();

        for (PollOption pollOption : items) {
            totalVotes += pollOption.getVoteCount();
        }
    }

    public void updateItems(ArrayList<PollOption> pollOptions) {
        // Replaces the list and recounts but does not refresh the view; notifyDataSetChanged
        // recounts again and redraws.
        this.items = pollOptions;

        totalVotes = 0;
        for (PollOption pollOption : items) {
            totalVotes += pollOption.getVoteCount();
        }

        Logger.debug(TAG, "totalVote: " + totalVotes);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View reusableView, ViewGroup viewGroup) {
        View view;
        VoteDetailHolder holder;
        if (reusableView == null) {
            holder = new VoteDetailHolder(context, listener);
            holder.createView(viewGroup, reusableView, i, inflater);
        } else {
            holder = (VoteDetailHolder) reusableView.getTag();
        }
        holder.bind(getItem(i));
        holder.setPosition(i);
        view = holder.getRootView();

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Recounting here lets callers change vote counts in place on the same list and have the
        // percentages follow on the next redraw.
        totalVotes = 0;
        for (PollOption pollOption : items) {
            totalVotes += pollOption.getVoteCount();
        }

        Logger.debug(TAG, "totalVote: " + totalVotes);
        super.notifyDataSetChanged();
    }

    // -----Holder
    private class VoteDetailHolder extends BaseViewHolder {
        private View itemView;
        private TextView contentText;
        private ImageView checkBox;
        private TextView descText;
        private View contentLayout;
        private View selectedLayout;
        private TextView selectedCountText;
        private PollOption vote;
        private VoteActionListener listener;

        private View percentLayout;
        private View leftBottomView;
        private View leftTopView;
        private View rightBottomView;
        private View rightTopView;

        public VoteDetailHolder(ApplicationController context, VoteActionListener listener) {
            init(context);

            this.listener = listener;
        }

        @Override
        public void bind(Object object) {
            PollOption option = (PollOption) object;
            vote = option;

            checkBox.setSelected(option.isSelected());

            // context here is the adapter's field, since the holder has none of its own.
            if (TextUtils.isEmpty(vote.getDescription(context))) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(vote.getDescription(context));
            }

            if (vote.getVoteCount() > 0) {
                selectedCountText.setText(String.valueOf(vote.getVoteCount()));
                selectedLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the count's space in the row when an option has
                // no votes.
                selectedLayout.setVisibility(View.INVISIBLE);
            }

            // Listeners are replaced on every bind and read vote when clicked, so a recycled row
            // reports the option it shows now.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onVoteChecked(vote, checkBox);
                }
            });

            // Tapping the content area acts like tapping the check box, passing the check box as
            // the view.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onVoteChecked(vote, checkBox);
                }
            });

            selectedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onShowSelectedUsers(vote);
                }
            });

            bindPercent(vote);
        }

        private void bindPercent(PollOption item) {
            // With no votes at all, or none for this option, the bar is hidden and the plain
            // content text is shown, which also avoids a division by a zero total below.
            if (totalVotes == 0 || item.getVoteCount() == 0) {
                percentLayout.setVisibility(View.GONE);
                contentText.setText(vote.getContent());
            } else {
                // Layout is deferred to the handler, and the row may be rebound before it runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the holder was rebound to another option before this ran, the stale
                        // update is dropped.
                        if (vote != item) return;
                        float fValSelectPct = (float) item.getVoteCount() / totalVotes;
                        // The share is rounded to two decimals: 1 of 3 votes gives 0.3333, then
                        // round(33.33) = 33 and 0.33, so the right side gets 0.67.
                        float leftShare = Math.round(fValSelectPct * 100) / 100f;
                        float rightShare = 1 - leftShare;

                        Logger.debug(TAG, "item: " + item.getContent() + " percent: " + fValSelectPct + " leftPercent: " + leftShare + " rightPercent: " + rightShare);

                        // Top and bottom strips use the same weights, with zero width so the
                        // weights alone split the parent's width.
                        LinearLayout.LayoutParams bottomLeftParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, leftShare);
                        leftBottomView.setLayoutParams(bottomLeftParam);

                        LinearLayout.LayoutParams topLeftParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, leftShare);
                        leftTopView.setLayoutParams(topLeftParam);

                        LinearLayout.LayoutParams bottomRightParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, rightShare);
                        rightBottomView.setLayoutParams(bottomRightParam);

                        LinearLayout.LayoutParams topRightParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, rightShare);
                        rightTopView.setLayoutParams(topRightParam);

                        percentLayout.setVisibility(View.VISIBLE);

                        // The label uses the rounded share, so 1 of 3 shows "(33%) " before the
                        // option text.
                        long percentRounded = Math.round(leftShare * 100);
                        String newStr = "(" + percentRounded + "%) " + vote.getContent();
                        contentText.setText(newStr);
                    }
                });
            }
        }

        public void setPosition(int position) {

        }

        public void createView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
            itemView = layoutInflater.inflate(R.layout.holder_vote_detail, parent, false);

            contentLayout = itemView.findViewById(R.id.holder_vote_content_layout);
            contentText = (TextView) itemView.findViewById(R.id.holder_vote_content);
            checkBox = (ImageView) itemView.findViewById(R.id.holder_vote_checkbox);
            descText = (TextView) itemView.findViewById(R.id.holder_vote_desc);
            selectedLayout = itemView.findViewById(R.id.holder_vote_number_selected_layout);
            selectedCountText = (TextView) itemView.findViewById(R.id.holder_vote_number_selected);

            percentLayout = itemView.findViewById(R.id.layout_draw_percent);
            leftTopView = itemView.findViewById(R.id.view_left_top);
            rightTopView = itemView.findViewById(R.id.view_right_top);
            leftBottomView = itemView.findViewById(R.id.view_left_bottom);
            rightBottomView = itemView.findViewById(R.id.view_right_bottom);

            // The tag is what getView reads back to reuse this holder for a recycled view.
            itemView.setTag(this);
            setRootView(itemView);
        }
    }

    // -----Interface
    public interface VoteActionListener {
        void onVoteChecked(PollOption option, View selectedView);

        void onShowSelectedUsers(PollOption option);
    }
}
