/*
 * Shows a list of answer choices as tappable text rows, where at most one answer is marked
 * selected at a time. setAnswers replaces the adapter's own list and redraws it. Each bind styles
 * a row from the answer's select flag and attaches a click handler. A tap runs selectItem, which
 * rewrites the flag on every answer so only the tapped position stays true. It then reports the
 * selection to the listener and redraws all rows, so the previous choice loses its heart and
 * highlight. The flags live on the AnswerDating objects themselves, so they persist across
 * rebinds.
 */
package com.jalrolix.mocha.module.datinggame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.datinggame.models.AnswerDating;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

public class AnswerDatingAdapter extends RecyclerView.Adapter<AnswerDatingAdapter.AnswerViewHolder> {

    private final Context context;
    /**
     * The adapter owns this list: setAnswers copies the caller's items into it, so later adds or
     * removals on the caller's list don't change what is shown, though the AnswerDating objects
     * are shared.
     */
    private final List<AnswerDating> answers = new ArrayList<>();

    private final AnswerSelectListener listener;

    public AnswerDatingAdapter(Context context,AnswerSelectListener listener) {
        this.context = context;
        this.listener=listener;
    }

    @NonNull
    @Override
    public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_anwer_dating, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position) {
        AnswerDating item = answers.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    public class AnswerViewHolder extends RecyclerView.ViewHolder {

        TextView txtAnswer;
        ImageView imgHeart;

        public AnswerViewHolder(@NonNull View itemView) {
            super(itemView);

            txtAnswer = itemView.findViewById(R.id.txtAnswer);
            imgHeart = itemView.findViewById(R.id.imgHeart);
        }

        // ================= SELECT STYLE =================
        private void applySelectStyle(boolean isSelect) {
            // Selected rows show the heart with the highlighted background and text colour.
            // Unselected rows hide the heart as GONE, so it takes no space, and fall back to the
            // plain border style.
            if (isSelect) {
                imgHeart.setVisibility(View.VISIBLE);
                txtAnswer.setBackgroundResource(R.drawable.bg_question_select);
                txtAnswer.setTextColor(context.getResources().getColor(R.color.color_C71A4E));
            } else {
                imgHeart.setVisibility(View.GONE);
                txtAnswer.setBackgroundResource(R.drawable.bg_border_channel_info_on_feed_channel);
                txtAnswer.setTextColor(context.getResources().getColor(R.color.color_353535));
            }
        }

        // ================= BIND =================
        public void bind(AnswerDating answer) {

            txtAnswer.setText(answer.getAnswer());

            // set giao diện theo select
            applySelectStyle(answer.getSelect());

            // click chọn
            txtAnswer.setOnClickListener(v -> {
                // The position is read when the tap happens, not captured at bind, so it matches
                // the row's current place. A position outside the list, such as NO_POSITION,
                // leaves every answer unselected.
                selectItem(getLayoutPosition());
                // gọi callback nếu cần
                if(answer.getSelect()){
                    listener.onAnswerSelected(answer.getSelect());
                }
                // Every row is redrawn, since the tap may have cleared the flag of any other
                // answer.
                notifyDataSetChanged();
            });
        }
    }
    // ================= SELECT ITEM =================
    private void selectItem(int position) {
        // One pass sets the tapped index true and every other index false. For example, with four
        // answers and position 2 the flags become false, false, true, false.
        for (int i = 0; i < answers.size(); i++) {
            if (i != position) {
                answers.get(i).setSelect(false);
            } else {
                answers.get(i).setSelect(true);
            }
        }
    }

    // update data
    public void setAnswers(List<AnswerDating> listNew) {
        answers.clear();
        answers.addAll(listNew);
        notifyDataSetChanged();
    }
    public interface AnswerSelectListener {
        void onAnswerSelected(boolean isSelected);
    }
}
