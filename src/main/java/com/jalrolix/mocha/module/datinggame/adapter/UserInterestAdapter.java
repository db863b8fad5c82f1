/*
 * Displays a user's interests read-only, each row showing the interest name and its icon loaded
 * with Glide. Unlike the selectable interest list, it sets no click handlers and applies no
 * selected styling, so the select flag on each Interest is not used here. The list passed in is
 * kept by reference, and its size drives the row count.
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

public class UserInterestAdapter extends RecyclerView.Adapter<UserInterestAdapter.UserInterestViewHolder> {
    Context context;
    List<Interest> interests;
    public UserInterestAdapter(Context context, List<Interest> interests) {
        this.context = context;
        this.interests = interests;

    }

    @Override
    public void onBindViewHolder(@NonNull UserInterestViewHolder holder, int position) {
        Interest interest = interests.get(position);
        holder.bind(interest);
    }

    @NonNull
    @Override
    public UserInterestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_user_interest, parent, false);
        return new UserInterestViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return interests.size();
    }

    public class UserInterestViewHolder extends RecyclerView.ViewHolder {
        TextView nameInterest;
        LinearLayout lnInterest;
        ImageView imgIcon;

        public UserInterestViewHolder(@NonNull View itemView) {
            super(itemView);
            nameInterest = itemView.findViewById(R.id.nameInterest);
            lnInterest = itemView.findViewById(R.id.lnInterest);
            imgIcon = itemView.findViewById(R.id.imgIcon);
        }
        /**
         * Each time the row is bound, only the name and the icon are refreshed from the Interest.
         */
        public void bind(Interest interest){
            nameInterest.setText(interest.getInterest());
            Glide.with(itemView.getContext())
                    .load(interest.getImageIcon())

                    .into(imgIcon);
        }
    }
}
