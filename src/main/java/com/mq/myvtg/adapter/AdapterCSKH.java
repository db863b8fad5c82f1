/*
 * Shows a fixed menu of support options as a RecyclerView list, each row built from an icon and a
 * label taken from a static table. The constructor turns the table into row models once, rows are
 * bound from those models, and a tap hands the row's icon drawable id to the Listener, so callers
 * tell rows apart by icon id rather than by position.
 */
package com.mq.myvtg.adapter;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterCSKH extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AdapterCSKH.class.getSimpleName();
    /**
     * Each pair is {drawable id, string id}; the order here is the order the rows appear, and the
     * drawable ids must stay distinct because they are what a click reports.
     */
    private static final int[][] resorceIds = {
            {R.drawable.cskh_ic_state_chat, R.string.label_cskh_chat},
            {R.drawable.cskh_ic_state_giaidap, R.string.label_cskh_halotel_community},
            {R.drawable.cskh_ic_state_whatsapp, R.string.label_cskh_whatsapp},
            {R.drawable.more_ic_state_customer_service, R.string.label_cskh_call_us},
            {R.drawable.cskh_ic_state_email, R.string.label_cskh_email_us},
            {R.drawable.cskh_ic_state_faq, R.string.label_cskh_faqs},
    };
    private LayoutInflater inflater;
    private List<Model> data;
    private Listener listener;
    private Resources res;

    public AdapterCSKH(Context context, Listener listener, Resources res) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.res = res;
        // Labels are resolved from the context's resources here, once, so a later change of
        // language does not reach the rows until a new adapter is made.
        data = prepareData(context.getResources());
    }

    private List<Model> prepareData(Resources resources) {
        List<Model> list = new ArrayList<>();
        for (int[] resId: resorceIds) {
            list.add(new Model(resId[0], resources.getString(resId[1])));
        }
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cell_more_01, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderItem) holder).setupView(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0: data.size();
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtName;
        View splitLine;

        public ViewHolderItem(View itemView) {
            super(itemView);
            imgIcon     = itemView.findViewById(R.id.img_icon);
            // Tinting uses the separately passed Resources and runs once per created holder, not
            // on every bind.
            Utils.setTintedDrawable(res, imgIcon);
            txtName     = itemView.findViewById(R.id.txt_name);
            splitLine   = itemView.findViewById(R.id.split_line);
        }

        public void setupView(Model model) {
            imgIcon.setImageResource(model.iconResId);
            txtName.setText(model.text);
            // The tag stores the icon id so the single shared click listener can recover which row
            // was tapped.
            itemView.setTag(model.iconResId);
            itemView.setOnClickListener(onItemClick);
        }
    }

    private View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the Integer put there by setupView; for the chat row this is the chat
            // icon's drawable id.
            int  resId = (Integer) v.getTag();
            listener.onItemClick(resId);
        }
    };

    class Model {
        int iconResId;
        String  text;

        Model(int iconResId, String text) {
            this.iconResId = iconResId;
            this.text = text;
        }
    }

    public interface Listener{
        void onItemClick(int resId);
    }
}
