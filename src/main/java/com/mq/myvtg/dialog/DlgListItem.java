/*
 * Lists Model rows in a RecyclerView inside a full-width dialog and reports a tapped row's
 * position to the OnItemSelectListener. The adapter reads the list given to the constructor each
 * time it binds a row. Each Holder sets its own click handler, which passes the dialog itself so
 * the listener can dismiss it; the dialog does not close on its own. Each Model is immutable and
 * carries its name, one icon source and whether it is the current choice.
 */
package com.mq.myvtg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mq.myvtg.R;
import com.mq.myvtg.util.UIHelper;

import java.util.List;

/**
 * A list to choose one row from (with an icon from a URL or a resource, and the current choice
 * marked); choosing tells the listener.
 */
public class DlgListItem extends Dialog {
    /**
     * Kept by reference; positions reported to the listener are indexes into this list.
     */
    private final List<Model> items;
    private final OnItemSelectListener listener;

    public DlgListItem(Context context, List<Model> items, OnItemSelectListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_list_item);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView list = (RecyclerView) findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<Holder>() {
            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dlg_list_item, parent, false));
            }

            @Override
            public void onBindViewHolder(Holder h, int position) {
                Model m = items.get(position);
                h.text.setText(m.name);
                // A URL wins over a resource, and ic_service is the placeholder passed to
                // setImageUrl. With neither source, the icon is removed with GONE, so the text
                // moves left.
                if (m.iconUrl != null) {
                    h.icon.setVisibility(View.VISIBLE);
                    UIHelper.setImageUrl(getContext(), h.icon, m.iconUrl, R.drawable.ic_service);
                } else if (m.iconRes != 0) {
                    h.icon.setVisibility(View.VISIBLE);
                    h.icon.setImageResource(m.iconRes);
                } else {
                    h.icon.setVisibility(View.GONE);
                }
                // The selected state lets the row's background or text colours react to the
                // current choice.
                h.itemView.setSelected(m.selected);
                // INVISIBLE rather than GONE keeps the check mark's space, so selected and
                // unselected rows line up.
                h.check.setVisibility(m.selected ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    /**
     * Inner, not static, so the click handler can reach listener and the dialog instance.
     */
    class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView icon;
        final ImageView check;

        Holder(View v) {
            super(v);
            text = (TextView) v.findViewById(R.id.tv_name);
            icon = (ImageView) v.findViewById(R.id.icon);
            check = (ImageView) v.findViewById(R.id.img_check);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Uses the holder's current adapter position rather than one captured at
                        // bind time, since holders are recycled across rows.
                        listener.onItemSelect(DlgListItem.this, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Each constructor sets one icon source and clears the other, leaving either iconUrl null or
     * iconRes 0.
     */
    public static class Model {
        public final String name;
        public final String iconUrl;
        public final int iconRes;
        public final boolean selected;

        /**
         * Not selected by default.
         */
        public Model(String name, int iconRes) {
            this(name, iconRes, false);
        }

        public Model(String name, int iconRes, boolean selected) {
            this.name = name;
            this.iconUrl = null;
            this.iconRes = iconRes;
            this.selected = selected;
        }

        public Model(String name, String iconUrl, boolean selected) {
            this.name = name;
            this.iconUrl = iconUrl;
            this.iconRes = 0;
            this.selected = selected;
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(DlgListItem dialog, int position);
    }
}
