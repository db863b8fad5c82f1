/*
 * Shows numbers offered for purchase or for a number change, with an optional animated load-more
 * footer after the items. Callers append pages through addData and say whether more pages exist.
 * That flag, together with the item count, decides getItemCount and which position is the footer.
 * Each row's button reports the tapped item and the adapter's service type to the Listener.
 * buyIsdnSuccess marks a number as bought, so its button is disabled on the next bind.
 */
package com.mq.myvtg.adapter;

import android.graphics.drawable.AnimationDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelFindIsdn;
import com.mq.myvtg.util.Enum.ServiceInfoType;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterMuaSo02
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private List<ModelFindIsdn>      data;
    private Listener                 listener;
    private ServiceInfoType          type;
    /**
     * When true and at least one item exists, one extra footer row is counted after the items.
     */
    private boolean                  needLoadMore;

    private static final int VIEWTYPE_LOAD_MORE = 2;
    private static final int VIEWTYPE_ITEM = 1;

    public interface Listener {
        void buyNumber(ModelFindIsdn item, ServiceInfoType type);
    }

	public AdapterMuaSo02(Listener listener, ServiceInfoType type) {
        this.data = new ArrayList<ModelFindIsdn>();
        this.listener = listener;
        this.type = type;
        this.needLoadMore = false;
    }

    public void setNeedLoadMore( boolean needLoadMore) { this.needLoadMore = needLoadMore;  }

    /**
     * A null or empty batch adds nothing, but the list is still refreshed and the footer flag is
     * still updated.
     */
    public void addData(List<ModelFindIsdn> datas, boolean needLoadMore) {
        if(datas != null && datas.size()>0)  this.data.addAll(datas);
        notifyDataSetChanged();
        this.needLoadMore = needLoadMore;
    }

    /**
     * The list is refreshed only when something was removed. The footer flag is reset either way,
     * and with no items no footer would be counted anyway.
     */
    public void clearData(){
        if(this.data != null && this.data.size()>0){
            this.data.clear();
            this.notifyDataSetChanged();
        }
        this.needLoadMore = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if(viewType == VIEWTYPE_ITEM) {
            View view = inflater.inflate(R.layout.cell_muaso_02, parent, false);
            return new VH(view);
        }else {
            View view = inflater.inflate(R.layout.cell_loadmore_bottom, parent, false);
            return new VHLoadMore(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VH) {
            VH vh = (VH) holder;
            // The divider is hidden only when this item sits at the final adapter position, which
            // happens only when no footer row follows it.
            vh.divider.setVisibility((position == getItemCount()-1)? View.GONE: View.VISIBLE);
            vh.bindData(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        int count = (this.data == null ? 0 : this.data.size());
        // Example: 10 items with needLoadMore true give 11 rows, and position 10 is the footer.
        if(count > 0 && needLoadMore) return count + 1;
        return count;
    }

    /**
     * Counts only real numbers and leaves out any footer row.
     */
    public int getActualItemCount(){
        return (this.data == null ? 0 : this.data.size());
    }

    @Override
    public int getItemViewType(int position) {
        if(needLoadMore && position == getItemCount()-1){
            return VIEWTYPE_LOAD_MORE;
        }else {
            return VIEWTYPE_ITEM;
        }
    }

    class VH extends RecyclerView.ViewHolder {
        TextView tvPhoneNum;
        TextView tvPrice;
        View divider;
        Button btnPurchase;

        public VH(View itemView) {
            super(itemView);
            tvPhoneNum = (TextView) itemView.findViewById(R.id.txt_phone_num);
            tvPrice = (TextView) itemView.findViewById(R.id.txt_price);
            divider = itemView.findViewById(R.id.line);
            btnPurchase = (Button)itemView.findViewById(R.id.btn_mua);
            // The label is fixed once per holder from the adapter's type: DoiSo gets the change
            // label and any other type gets the purchase label.
            btnPurchase.setText(itemView.getContext().getString(type == ServiceInfoType.DoiSo? R.string.label_btn_change: R.string.label_btn_purchase));
            btnPurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is negative while the holder is detached from a row. The
                    // size check stops a stale position from indexing past the data or landing on
                    // the footer.
                    if(listener == null || data == null  || getAdapterPosition() < 0 || data.size() <= getAdapterPosition()) return;
                    listener.buyNumber(data.get(getAdapterPosition()),type);
                }
            });
        }

        public void bindData(ModelFindIsdn item){
            tvPhoneNum.setText(item.isdn);
            String price = UIHelper.formatCurrency(itemView.getContext(), item.price);
            String des = itemView.getContext().getString(R.string.label_purchase_price);
            // The label resource works as a format pattern that receives the price already
            // formatted as currency.
            tvPrice.setText(String.format(des, price));
            // A number already bought keeps its row, but its button cannot be pressed again.
            btnPurchase.setEnabled(!item.isAlreadyBuy);
        }
    }

    class VHLoadMore extends RecyclerView.ViewHolder {
        public VHLoadMore(View itemView) {
            super(itemView);
            ImageView imgLoadMore = (ImageView)itemView.findViewById(R.id.icon_loading);
            // The footer's spinner animation is started once, when the holder is created.
            AnimationDrawable anim = (AnimationDrawable)imgLoadMore.getDrawable();
            anim.start();
        }
    }

    /**
     * Only the first item with a matching number is marked, and then the whole list is redrawn.
     */
    public void buyIsdnSuccess(String isdn) {
        for (int i=0; i<data.size();i++) {
            ModelFindIsdn item = data.get(i);
            if (item.isdn.equals(isdn)) {
                item.isAlreadyBuy = true;
                notifyDataSetChanged();
                break;
            }
        }
    }
}
