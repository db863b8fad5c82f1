/*
 * Binds each YourMatch row: both photos, the name, a gender icon, the compatibility percentage,
 * and whether the message button or the quiz prompt is shown. While binding, it writes a
 * typeCancelAccept code (1, 2, 3 or 0) onto the item, and a tap on the matched photo later reads
 * that code to pick a listener callback. Every tap goes to the OnMatchActionListener given to the
 * constructor. updateMatchStatus changes an item's status and match value, then rebinds all rows
 * so the views and codes are worked out again.
 */
package com.jalrolix.mocha.module.datinggame.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.module.datinggame.models.YourMatch;
import com.jalrolix.mocha.module.loyalty.base.ItemViewAdapter;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.vtg.app.mynatcom.R;

import android.text.TextUtils;

public class YourMatchAdapter extends ItemViewAdapter<YourMatch> {

    /**
     * Receives every tap from every row.
     */
    private final OnMatchActionListener listener3;
    /**
     * Overwritten on each bind, so it only holds the percentage of the row bound last.
     */
    private int matchPercent;

    public YourMatchAdapter(OnMatchActionListener listener3) {
        this.listener3 = listener3;
    }

    @SuppressLint({"StringFormatMatches", "SetTextI18n"})
    @Override
    public void bindItem(View view, YourMatch item, int position) {
        Context context = view.getContext();
        ImageView imageView = view.findViewById(R.id.imgYourImage);
        ImageView imgMatcher = view.findViewById(R.id.imgMatcher);
        TextView tvMatchName = view.findViewById(R.id.name);
        ImageView imgGender = view.findViewById(R.id.gender);
        TextView tvMatchPercent = view.findViewById(R.id.tv_match_percent);
        TextView btnCancel = view.findViewById(R.id.btnCancel);
        TextView btnAccept = view.findViewById(R.id.btnAccept);
        Button btnMessage = view.findViewById(R.id.btnMessage);
        LinearLayout lnStartQuiz = view.findViewById(R.id.lnStartQuiz);
        ConstraintLayout llContainer = view.findViewById(R.id.ctItemYourMatch);

        Glide.with(context).load(item.getImageMsisdn()).into(imageView);
        Glide.with(context).load(item.getImageMsisdnMatch()).into(imgMatcher);
        tvMatchName.setText(item.getName());
        // Gender 1 gets the boy icon; any other value gets the girl icon.
        if (item.getGender() == 1) {
            imgGender.setImageResource(R.drawable.ic_boy);
        } else {
            imgGender.setImageResource(R.drawable.ic_girl);
        }
        if (!TextUtils.isEmpty(item.getMatch())) {
            // The match value is a fraction: "0.756" gives 75.6, rounds to 76, and is shown as the
            // label followed by "76%". A non-numeric string makes Float.parseFloat throw
            // NumberFormatException.
            matchPercent = Math.round(Float.parseFloat(item.getMatch()) * 100);
            tvMatchPercent.setText(context.getString(R.string.level_compatibility) + matchPercent + "%");
            btnMessage.setVisibility(View.VISIBLE);
            if (Float.parseFloat(item.getMatch()) < 0.6) {
                if (item.getStatus() == 1 || item.getStatus() == 2) {
                    // Which answer counts depends on which side of the match the current user is
                    // on: msisdn reads answer, and msisdnmatch reads answerMatch. No answer yet
                    // means the quiz prompt with code 1, and an answer means a disabled waiting
                    // button with code 2. If the user is neither side, nothing here changes.
                    if (DeviceInfo.getCurrentMsisdn().equals(item.getMsisdn())) {
                        if (TextUtils.isEmpty(item.getAnswer())) {
                            btnMessage.setVisibility(View.GONE);
                            lnStartQuiz.setVisibility(View.VISIBLE);
                            item.setTypeCancelAccept(1);
                        } else {
                            btnMessage.setText(context.getString(R.string.waiting_for_response));
                            btnMessage.setEnabled(false);
                            item.setTypeCancelAccept(2);
                            btnMessage.setVisibility(View.VISIBLE);
                            lnStartQuiz.setVisibility(View.GONE);
                            btnMessage.setTextColor(context.getResources().getColor(R.color.white));
                        }
                    } else if (DeviceInfo.getCurrentMsisdn().equals(item.getMsisdnmatch())) {
                        if (TextUtils.isEmpty(item.getAnswerMatch())) {
                            btnMessage.setVisibility(View.GONE);
                            lnStartQuiz.setVisibility(View.VISIBLE);
                            item.setTypeCancelAccept(1);
                        } else {
                            btnMessage.setText(context.getString(R.string.waiting_for_response));
                            btnMessage.setEnabled(false);
                            item.setTypeCancelAccept(2);
                            btnMessage.setVisibility(View.VISIBLE);
                            lnStartQuiz.setVisibility(View.GONE);
                            btnMessage.setTextColor(context.getResources().getColor(R.color.white));
                        }
                    }
                } else if (item.getStatus() == -3 || item.getStatus() == 3) {
                    item.setTypeCancelAccept(3);
                    btnMessage.setText(context.getString(R.string.re_searching));
                    btnMessage.setVisibility(View.VISIBLE);
                    lnStartQuiz.setVisibility(View.GONE);
                    btnMessage.setEnabled(true);
                    btnMessage.setTextColor(context.getResources().getColor(R.color.color_FD7286));
                } else {
                    // Any other status sets the code to 0, so a tap on the matched photo does
                    // nothing.
                    item.setTypeCancelAccept(0);
                }
            } else {
                // At 0.6 or above, only status 3 sets typeCancelAccept. Any other status keeps
                // whatever typeCancelAccept the item already held.
                if (item.getStatus() == 3) {
                    item.setTypeCancelAccept(3);
                    // dating
                    btnMessage.setText(context.getString(R.string.message_dating));
                    btnMessage.setVisibility(View.VISIBLE);
                    lnStartQuiz.setVisibility(View.GONE);
                    btnMessage.setEnabled(true);
                    btnMessage.setTextColor(context.getResources().getColor(R.color.color_FD7286));
                } else {
                    btnMessage.setText(context.getString(R.string.message_dating));
                    lnStartQuiz.setVisibility(View.GONE);
                    btnMessage.setEnabled(true);
                    btnMessage.setTextColor(context.getResources().getColor(R.color.color_FD7286));
                }
            }
        } else {
            // When TextUtils.isEmpty accepts the match value, the label always shows "0 %". Only status 1 or 2
            // offers the quiz.
            if (item.getStatus() == 1 || item.getStatus() == 2) {
                btnMessage.setVisibility(View.GONE);
                lnStartQuiz.setVisibility(View.VISIBLE);
                item.setTypeCancelAccept(1);
                tvMatchPercent.setText(context.getString(R.string.level_compatibility) + "0 %");
            } else {
                tvMatchPercent.setText(context.getString(R.string.level_compatibility) + "0 %");
                lnStartQuiz.setVisibility(View.GONE);
                btnMessage.setVisibility(View.INVISIBLE);
            }
        }

        // Click
        imgMatcher.setOnClickListener(v -> {
            if (item.getTypeCancelAccept() == 1) {
                listener3.onMatchImageClick(item);
            } else if (item.getTypeCancelAccept() == 2) {
                listener3.onWaitingClick(item);
            } else if (item.getTypeCancelAccept() == 3) {
                listener3.onReSearchClick(item);
            }
        });
        // Cancel is the only callback that also gets the bind-time position.
        btnCancel.setOnClickListener(v -> listener3.onCancelClick(item, position));

        btnAccept.setOnClickListener(v -> listener3.onAcceptClick(item));

        btnMessage.setOnClickListener(v -> {
            // Message taps act only for status 0 with a match value that TextUtils.isEmpty accepts, or for
            // status 3 and -3.
            if (item.getStatus() == 0 && TextUtils.isEmpty(item.getMatch())) {
                listener3.onMessageClick(item);
            }
            if (item.getStatus() == 3 || item.getStatus() == -3) {
                listener3.onMessageClick(item);
            }
        });


    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateMatchStatus(int status, int position, String match) {
        if (position < getItemCount()) {
            getItem(position).setStatus(status);
            getItem(position).setMatch(match);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_your_match;
    }

    /**
     * Callbacks for row taps. Which one a tap on the matched photo reaches is chosen by
     * typeCancelAccept.
     */
    public interface OnMatchActionListener {
        void onCancelClick(YourMatch item, int position);

        void onAcceptClick(YourMatch item);

        void onMessageClick(YourMatch item);

        void onWaitingClick(YourMatch item);

        void onReSearchClick(YourMatch item);

        void onMatchImageClick(YourMatch item);
    }
}
