/*
 * Shows a list of interests the user can pick, with at most five selected at once. Each bind sets
 * the name, the icon and the selected or unselected style from the Interest's own select flag. A
 * tap on the row goes through toggleInterest, which flips that flag, redraws all rows and then
 * tells the listener. countSelected is public, so the listener's owner can read the current total.
 */
package com.jalrolix.mocha.module.datinggame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.module.datinggame.models.Interest;
import com.vtg.app.mynatcom.R;

import java.util.List;

public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.InterestViewHolder> {
    Context context;
    /**
     * This is the caller's list itself, not a copy, so select flags changed here show on the same
     * Interest objects outside the adapter.
     */
    List<Interest> interests;
     private  InterestSelectListener listener;
    public  InterestAdapter(Context context,  List<Interest> interests, InterestSelectListener listener){
        this.context=context;
        this.interests=interests;
        this.listener=listener;
    }

    @NonNull
    @Override
    public InterestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_interest_user,parent, false);
        return  new InterestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InterestViewHolder holder, int position) {
        Interest interest =interests.get(position);
        holder.bind(interest);
    }

    @Override
    public int getItemCount() {
        return interests.size();
    }

    /**
     * Walks the whole list on every call, so it always reflects the current flags; an empty list
     * gives 0.
     */
    public int countSelected() {
        int count = 0;
        for (Interest interest : interests) {
            if (interest.getSelect()) count++;
        }
        return count;
    }

    public class InterestViewHolder extends RecyclerView.ViewHolder {

        TextView nameInterest;
        LinearLayout lnInterest;
        ImageView imgIcon;

        public InterestViewHolder(@NonNull View itemView) {
            super(itemView);
            nameInterest = itemView.findViewById(R.id.nameInterest);
            lnInterest = itemView.findViewById(R.id.lnInterest);
            imgIcon= itemView.findViewById(R.id.imgIcon);
        }
        private void applySelectStyle(boolean isSelect) {
            if (isSelect) {
                lnInterest.setBackgroundResource(R.drawable.bg_interest_selected);
                nameInterest.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                lnInterest.setBackgroundResource(R.drawable.bg_interest);
                nameInterest.setTextColor(context.getResources().getColor(R.color.color_FD7286));
            }
        }

        public void bind(Interest interest){
            nameInterest.setText(interest.getInterest());
            Glide.with(itemView.getContext())
                    .load(interest.getImageIcon())
                    .into(imgIcon);
            applySelectStyle(interest.getSelect());
            lnInterest.setOnClickListener(v -> {
                // The cap applies only to adding. A selected interest can always be cleared, and
                // an unselected one is added only while fewer than five are selected. With five
                // selected, tapping a sixth does nothing, while tapping one of the five drops the
                // count to four.
                if (interest.getSelect() || countSelected() < 5) {
                    toggleInterest(interest);
                }
            });
        }
    }

    private void toggleInterest(Interest interest) {
        // The flag flips before the redraw so the rebinds read the new state, and the listener is
        // called last, once the count has changed.
        interest.changeSelect();
        notifyDataSetChanged();
        listener.onSelectionChanged();
    }

    public interface InterestSelectListener{
        void onSelectionChanged();
    }
}
