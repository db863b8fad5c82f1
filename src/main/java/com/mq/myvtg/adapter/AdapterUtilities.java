/*
 * Presents a fixed menu of utility entries grouped under section headers, built from string and
 * drawable resources when the adapter is constructed. Sections are flattened into one run of
 * positions, each header followed by its items. getItemViewType, getSection and getItem all walk
 * the sections adding up those sizes to map a position back to its header or item. Tapping an item
 * reports its string resource id to the Listener.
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
import com.mq.myvtg.model.ModelBase;
import com.mq.myvtg.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterUtilities extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private List<Section> dataList = new ArrayList<>();
    private Listener listener;

    private Resources res;

    public AdapterUtilities(Context context, Listener listener,Resources res) {
        this.listener = listener;
        this.res = res;
        initData(context);
    }

    public void clearData() {
        if (dataList != null)
            dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Strings are resolved when the sections are built, so rebuilding is how changed resource
     * values get picked up.
     */
    public void resetData(Context context) {
        clearData();
        initData(context);
    }

    /**
     * Returns every item of every section in order, without headers.
     */
    public List<Item> getAllItems() {
        List<Item> rs = new ArrayList<>();
        for (Section section : dataList) {
            rs.addAll(section.items);
        }
        return rs;
    }

    public List<Section> getDataList() {
        return dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new ViewHolderHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_util_header, parent, false));
            case VIEW_TYPE_ITEM:
                return new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_util_item, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderHeader) {
            Section section = getSection(position);
            ((ViewHolderHeader) holder).setupView(section);
        } else {
            Item item = getItem(position);
            ((ViewHolderItem) holder).setupView(item);
        }
    }

    /**
     * Counts one row per section header plus one per item; with the sections from initData (3, 2
     * and 4 items) that is 9 + 3 = 12 rows.
     */
    @Override
    public int getItemCount() {
        if (dataList == null) return 0;
        int sum = 0;
        for (Section s : dataList) {
            sum += s.items.size();
        }
        sum += dataList.size();
        return sum;
    }

    @Override
    public int getItemViewType(int position) {
        // fp is the position of section i's header: position 4 passes section 0 (fp becomes 4) and
        // then equals fp, giving a header, while position 5 falls below the next fp of 7, giving
        // an item.
        int fp = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (position == fp) {
                return VIEW_TYPE_HEADER;
            }
            fp = fp + dataList.get(i).items.size() + 1;
            if (position < fp) {
                return VIEW_TYPE_ITEM;
            }
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * Returns the section whose header is at index; for an item position it stops at the section
     * holding that item. onBindViewHolder calls it only for header positions.
     */
    private Section getSection(int index) {
        int fp = 0;
        int i;
        for (i = 0; i < dataList.size(); i++) {
            if (index == fp) {
                return dataList.get(i);
            }
            fp = fp + dataList.get(i).items.size() + 1;
            if (index < fp) {
                break;
            }
        }
        return dataList.get(i);
    }

    /**
     * lastIndex is the header position of section i - 1 and nextCount the first position after its
     * items, so the item offset is index - lastIndex - 1. For index 5 the check against 4 fails,
     * then lastIndex becomes 4 and nextCount 7, giving item 0 of the second section. Needs at
     * least one section.
     */
    private Item getItem(int index) {
        int count = 0;
        int nextCount = count + dataList.get(0).items.size() + 1;
        int lastIndex = 0;
        for (int i = 1; i <= dataList.size(); i++) {
            if (index < nextCount) {
                Section s = dataList.get(i - 1);
                int pos = index - lastIndex - 1;
                Item item = s.items.get(pos);
                // isLast is stored on the shared Item so setupView can choose which divider line
                // to show for the final row of a section.
                item.isLast = (pos == s.items.size() - 1);
                return item;
            }
            lastIndex = nextCount;
            nextCount = nextCount + dataList.get(i).items.size() + 1;
        }
        return null;
    }

    class ViewHolderHeader extends RecyclerView.ViewHolder {
        public ViewHolderHeader(View itemView) {
            super(itemView);
        }

        /**
         * The header layout's root view must itself be a TextView for this cast.
         */
        void setupView(Section section) {
            ((TextView) itemView).setText(section.name);
        }
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView textView;
        View line1, line2;
        ImageView icon;

        public ViewHolderItem(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }

        void setupView(final Item item) {
            icon.setImageResource(item.iconResourceId);
            Utils.setTintedDrawable(res, icon);

            textView.setText(item.name);
            if (item.isLast) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            } else {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires a non-null listener; the id passed is the item's string resource
                    // id.
                    listener.onItemClick(item.id);
                }
            });
        }
    }

    private void initData(Context context) {

        dataList.clear();
        dataList.add(new Section(context, R.string.label_util_section_cuocvienthong,
                new int[]{R.string.label_util_item_tracuoc, R.string.label_util_refill_history, R.string.label_util_item_napcuoc},
                new int[]{R.drawable.bg_btn_state_tra_cuoc, R.drawable.bg_btn_state_recharge, R.drawable.bg_btn_state_nap_cuoc}));
        dataList.add(new Section(context, R.string.label_util_section_data, new int[]{R.string.label_util_item_muadata, R.string.label_util_item_doidata},
                new int[]{R.drawable.bg_btn_state_them_data, R.drawable.bg_btn_state_doi_goi_data}));

        Section section = new Section(context, R.string.label_util_section_khac, null, null);
        section.addItem(context, R.string.label_util_item_chuyentien, R.drawable.bg_btn_state_chuyen_tien);
        section.addItem(context, R.string.label_util_item_gift, R.drawable.bg_btn_state_gift);
        section.addItem(context, R.string.label_util_item_timcuahang, R.drawable.bg_btn_state_tim_cua_hang);
        section.addItem(context, R.string.label_util_item_contact, R.drawable.bg_btn_state_contact);
        dataList.add(section);

        notifyDataSetChanged();
    }

    class Item extends ModelBase {
        int id;
        boolean isLast;
        int iconResourceId;

        /**
         * The string resource id doubles as the item's identifier and is resolved to its display
         * name here.
         */
        Item(Context context, int resourceId, int iconResId) {
            this.id = resourceId;
            this.name = context.getString(id);
            this.iconResourceId = iconResId;
        }
    }

    class Section extends ModelBase {
        List<Item> items;
        int id;

        /**
         * values and iconResourceIds are parallel arrays, so the icon array needs at least as many
         * entries as values; if either is null the section starts empty and is filled through
         * addItem.
         */
        Section(Context context, int resourceId, int[] values, int[] iconResourceIds) {
            this.id = resourceId;
            this.name = context.getString(id);
            this.items = new ArrayList<>();
            if (values != null && iconResourceIds != null) {
                for (int i = 0; i < values.length; i++) {
                    this.items.add(new Item(context, values[i], iconResourceIds[i]));
                }
            }

        }

        public void addItem(Context context, int resourceId, int iconResId) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.add(new Item(context, resourceId, iconResId));
        }
    }

    public interface Listener {
        void onItemClick(int idItem);
    }
}
