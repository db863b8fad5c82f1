/*
 * Lists the user's received gifts, each row showing the prize image, a formatted title, an expiry
 * date and, depending on status and prize type, an item-type button or a QR code button. bind
 * first applies status-based visibility and greying, then fills text and image and wires three
 * click handlers to the GiftActionListener. Both the expiry check and the date display read the
 * same end-time string. isStillValid parses it in full against the current clock, while formatDate
 * reads only its leading year-month-day part and rewrites it as month/day/year.
 */
package com.jalrolix.mocha.module.datinggame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.module.datinggame.models.GiftHistory;
import com.vtg.app.mynatcom.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GiftHistoryAdapter extends RecyclerView.Adapter<GiftHistoryAdapter.GiftViewHolder>{
    /**
     * The adapter keeps the caller's list by reference and makes no copy, so it shows whatever
     * that list holds.
     */
    private List<GiftHistory> gifts;
    private Context context;

    private GiftActionListener listener;

    public GiftHistoryAdapter(Context context, List<GiftHistory> gifts, GiftActionListener listener ) {
        this.listener=listener;
        this.gifts = gifts;
        this.context = context;
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_gift, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        GiftHistory gift = gifts.get(position);
        holder.bind(gift);
    }


    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        TextView expiry;
        TextView itemType;
        ImageView qrCode;
        ConstraintLayout itemLayout;
        RelativeLayout receiveLayout;

        public GiftViewHolder(@NonNull final View itemView) {
            super(itemView);
            title = itemView.findViewById(butterknife.R.id.title);
            icon = itemView.findViewById(butterknife.R.id.icon);
            expiry = itemView.findViewById(R.id.expiry);
            itemType = itemView.findViewById(R.id.item_type);
            qrCode=itemView.findViewById(R.id.imgQrCode);
            itemLayout=itemView.findViewById(R.id.cl_my_gift_item);
            receiveLayout=itemView.findViewById(R.id.rlReceiveGift);

        }
        /**
         * Only statuses 0 and 1 change anything; any other status leaves these views untouched. In
         * both handled cases, an expired or unparsable end time hides the receive area and greys
         * the title and expiry text.
         */
        private void applyStatus(GiftHistory gift){
            int status=gift.getStatus();
            switch (status){
                case 0:
                    if (!isStillValid(gift.getEndtimePrize())){
                        receiveLayout.setVisibility(View.GONE);
                        title.setTextColor(context.getResources().getColor(R.color.color_B6B6B6));
                        expiry.setTextColor(context.getResources().getColor(R.color.color_B6B6B6));
                    }else {
                        // Status 0 with time remaining shows the item-type button and hides the QR
                        // code.
                        itemType.setVisibility(View.VISIBLE);
                        qrCode.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (!isStillValid(gift.getEndtimePrize())){
                        receiveLayout.setVisibility(View.GONE);
                        title.setTextColor(context.getResources().getColor(R.color.color_B6B6B6));
                        expiry.setTextColor(context.getResources().getColor(R.color.color_B6B6B6));
                    }else {
                        // With status 1 and time remaining, prize type 1 swaps the item-type
                        // button for the QR code. Any other prize type is greyed out the same way
                        // as an expired gift.
                        if(gift.getTypePrize()==1){ // hiển thị QR code
                            qrCode.setVisibility(View.VISIBLE);
                            itemType.setVisibility(View.GONE);
                        }else {
                            receiveLayout.setVisibility(View.GONE);
                            title.setTextColor(context.getResources().getColor(R.color.color_B6B6B6));
                            expiry.setTextColor(context.getResources().getColor(R.color.color_B6B6B6));
                        }
                    }
                    break;
            }
        }

        public void bind(GiftHistory gift){
            applyStatus(gift);
            title.setText(gift.getNamePrize());
            SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy");
            // Only the date prefix of the end time is read. An empty value or a parse failure
            // gives null, which the expiry line turns into an empty string.
            String jDate = formatDate(gift.getEndtimePrize(),"yyyy-MM-dd","MM/dd/yyyy");
            // The prize name is placed into the you_recieve_gift format string, and this is the
            // text the title finally shows.
            title.setText(String.format(context.getString(R.string.you_recieve_gift), gift.getNamePrize()) );
            expiry.setText(String.format(context.getString(R.string.expire_date_num), jDate == null ? "" : jDate) );

            // Glide shows icon_my_gift until the prize image has loaded.
            Glide.with(context)
                    .load(gift.getImagePrize())
                    .placeholder(R.drawable.icon_my_gift)
                    .into(icon);
            itemLayout.setOnClickListener(v -> {
                listener.onGiftClick(gift);
            });
            itemType.setOnClickListener(v -> {
                // This callback passes the row's current layout position, while the other two pass
                // the GiftHistory itself.
                listener.onItemTypeClick(getLayoutPosition());
            });
            qrCode.setOnClickListener(v -> {
                listener.onQrCodeClick(gift);
            });
        }

    }
    public interface GiftActionListener {
        void onItemTypeClick(int position);
        void onGiftClick(GiftHistory gift);
        void onQrCodeClick(GiftHistory gift);
    }
    /**
     * Returns null for null or empty input and for any exception while parsing or formatting.
     * SimpleDateFormat.parse stops once the pattern is matched and ignores trailing text, so a
     * full timestamp can be read with a date-only pattern.
     */
    public static String formatDate(String inputDate, String inputFormat, String outputFormat) {
        if (TextUtils.isEmpty(inputDate)) return null;

        // Both formatters use the device's default locale, while isStillValid fixes English.
        SimpleDateFormat inputSdf = new SimpleDateFormat(inputFormat);
        try {
            Date date = inputSdf.parse(inputDate);
            SimpleDateFormat outputSdf = new SimpleDateFormat(outputFormat);
            return outputSdf.format(date);
        } catch (Exception e) {
            return null;
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only rebinds a holder to a row with
        // the same index.
        return position;
    }
    /**
     * Returns true only when the end time parses and lies strictly after the current moment. Null
     * input, text not matching year-month-day hours:minutes:seconds.fraction, or a null parse
     * result all count as expired.
     */
    public boolean isStillValid(String endTimeStr) {

        Calendar now = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.ENGLISH);
        if (endTimeStr == null) return false;

        try {
            Date endDate = sdf.parse(endTimeStr);
            if (endDate == null) return false;

            end.setTime(endDate);

        } catch (ParseException e) {
            return false;
        }

        // valid while the end time has not passed yet
        return now.before(end);
    }

}
