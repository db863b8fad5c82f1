/*
 * Builds a two-section settings-style menu on top of a sectioned recycler adapter. prepareData
 * turns the two static icon/label tables into headers holding items, reading labels from the
 * Resources it is given, and passes them to the base class through addData. ViewHolderHeader draws
 * header rows and ViewHolderItem draws item rows. A tap on an item row sends that item's id, which
 * is its icon drawable id, to the Listener through the shared onItemClick handler, while the
 * header's clickable parts call onUserDetail. changeLanguage clears and rebuilds the same
 * structure so every label is re-read from the new context's resources.
 */
package com.mq.myvtg.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.recyclesection.AdapterRecycleSectionHeader;
import com.mq.myvtg.base.recyclesection.model.Header;
import com.mq.myvtg.base.recyclesection.model.Item;
import com.mq.myvtg.base.recyclesection.viewholder.VHHeader;
import com.mq.myvtg.base.recyclesection.viewholder.VHItem;
import com.mq.myvtg.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterMore extends AdapterRecycleSectionHeader {

	/**
	 * Each row is {icon drawable id, label string id}; the icon id also serves as the item id
	 * reported to the listener.
	 */
	private static final int[][] section0 = new int[][] {
			new int[] { R.drawable.more_ic_state_offer,            R.string.label_more_offer            },
			new int[] { R.drawable.more_ic_state_customer_service, R.string.label_more_customer_service },
			new int[] { R.drawable.more_ic_state_news,             R.string.label_more_news             },
            new int[] { R.drawable.ic_ung_dung_s,                  R.string.label_ung_dung              },
			new int[] { R.drawable.more_ic_state_rating,           R.string.label_more_rating           }
	};

	// The trailing {0, 0} entry is rendered as an empty spacer row
	private static final int[][] section1 = new int[][] {
            new int[] { R.drawable.more_ic_state_change_language, R.string.label_ask_to_change_language },
            new int[] { R.drawable.more_ic_state_pwd,             R.string.label_more_pwd               },
            new int[] { R.drawable.more_ic_state_logout,          R.string.label_more_logout            },
            new int[] { 0, 0 }
	};

    private LayoutInflater inflater;
    private Listener listener;
    /**
     * Used only to tint item icons; labels come from the Resources passed to prepareData.
     */
    private Resources res;

    public interface Listener {
        void onItemClick(int id);
        void onUserDetail();
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * The menu data is built at once from the context's resources, so the adapter has rows as soon
     * as it is constructed.
     */
    public AdapterMore(Context ctx, Listener listener, Resources res) {
        inflater = LayoutInflater.from(ctx);
        this.listener  = listener;
        this.res       = res;
        addData(prepareData(ctx.getResources()));
    }

    /**
     * Clearing first keeps old-language rows from staying beside the rebuilt ones.
     */
    public void changeLanguage(Context ctx) {
        clearData();
        addData(prepareData(ctx.getResources()));
    }

    /**
     * Only redraws the existing rows; the item data is not rebuilt.
     */
    public void setSubInfo() { notifyDataSetChanged(); }

    private List<Header> prepareData(Resources res) {
        List<Header> headers = new ArrayList<>();
        MoreItem item;

        MoreHeader header = new MoreHeader(0);
        for (int[] arr : section0) {
            header.addItem(new MoreItem(arr[0], header.id, arr[0], res.getString(arr[1]) ));
        }

        MoreHeader header1 = new MoreHeader(1);
        for (int[] arr : section1) {
            // A label id of 0 yields null text, which marks the spacer row; it is still added as
            // an item whose id and icon are 0.
            item = new MoreItem(arr[0], header.id, arr[0], arr[1]>0? res.getString(arr[1]) : null);
            header1.addItem(item);
        }

        headers.add(header);
        headers.add(header1);

        return headers;
    }

    @Override
    protected VHHeader createVHForHeader(ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_more_00, parent, false);
        return new ViewHolderHeader(view);
    }

    @Override
    protected VHItem createVHForItem(ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_more_01, parent, false);
        return new ViewHolderItem(view);
    }


    class ViewHolderHeader
            extends VHHeader
            implements View.OnClickListener
    {
        View layout1;
        View layout2;

        ImageButton detailBtn;

        ImageView imvAvatar;
        ImageView imvDiamond;

        TextView tvName;
        TextView tvPhoneNo;

        ViewHolderHeader(View view) {
            super(view);

            layout1 = view.findViewById(R.id.layout01);
            layout1.setOnClickListener(this);
            layout2 = view.findViewById(R.id.layout02);

            detailBtn = (ImageButton) view.findViewById(R.id.btn_notification);
            detailBtn.setOnClickListener(this);

            imvAvatar  = (ImageView) layout1.findViewById(R.id.img_avatar);
            imvDiamond = (ImageView) layout1.findViewById(R.id.ic_diamond);

            tvName  = (TextView) layout1.findViewById(R.id.tv_user_name);
            tvPhoneNo = (TextView) layout1.findViewById(R.id.tv_mobile_no);
            // The diamond badge is hidden here and nothing in this adapter shows it again.
            imvDiamond.setVisibility(View.GONE);
        }

        @Override
        public void setupView(Header header) {
            // Both sections keep layout1 hidden. Only section 1 shows layout2, so the section 0
            // header displays neither content area.
            if (header.id == 0) {
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
            }
            else {
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The avatar area and the detail button both route here, so either tap opens the user
            // detail.
            if (listener != null) {
                listener.onUserDetail();
            }
        }
    }

    class ViewHolderItem
            extends VHItem
    {
        View layout1;
        View layout2;

        ImageView imgIcon;
        TextView  txtName;
        View      splitLine;

        ViewHolderItem(View view) {
            super(view);

            layout1      = view.findViewById(R.id.layout01);
            layout2      = view.findViewById(R.id.layout02);
            imgIcon      = (ImageView) view.findViewById(R.id.img_icon);
            txtName      = (TextView ) view.findViewById(R.id.txt_name);
            splitLine   = view.findViewById(R.id.split_line);
        }

        @Override
        public void setupView(Item item) {
            MoreItem mi = (MoreItem) item;
            // Holders are recycled, so each branch sets both layouts' visibility explicitly. The
            // spacer also drops its click listener and tag: onItemClick unboxes the tag as an
            // Integer and would fail on a null tag.
            if (mi.iconResId == 0) {
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(null);
                itemView.setTag(null);
            }
            else {
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);

                imgIcon.setImageResource(mi.iconResId);
                Utils.setTintedDrawable(res, imgIcon);

                txtName.setText(mi.text);
                // The separator is hidden under the item flagged as last in its section.
                if (item.isLast) {
                    splitLine.setVisibility(View.GONE);
                } else {
                    splitLine.setVisibility(View.VISIBLE);
                }
                itemView.setTag(item.id);
                itemView.setOnClickListener(onItemClick);
                // Returning false leaves the touch unconsumed, so the click listener set just
                // above still receives the tap.
                itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        }
    }

    class MoreHeader
            extends Header
    {
        MoreHeader(int id) {super(id);}
    }

    class MoreItem
            extends Item
    {
        String text;
        int headerId;
        int iconResId;

        MoreItem(int id, int headerId, int iconResId, String text) {
            super(id);
            this.headerId = headerId;
            this.iconResId = iconResId;
            this.text = text;
        }
    }

    private View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the id set in setupView, which is the icon drawable id; for example,
            // tapping the logout row reports R.drawable.more_ic_state_logout.
            int id = (Integer) v.getTag();
            listener.onItemClick(id);
        }
    };

}
