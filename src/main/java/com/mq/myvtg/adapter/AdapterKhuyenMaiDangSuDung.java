/*
 * Lists KhuyenMai entries as rows showing a name and a description. The context-only constructor
 * fills the list with sample content. The other constructor stores the given list reference
 * itself, so the caller's later changes show up once the adapter is notified.
 */
package com.mq.myvtg.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.KhuyenMai;

import java.util.ArrayList;

public class AdapterKhuyenMaiDangSuDung extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<KhuyenMai> list;

    private Context mContext;


    public AdapterKhuyenMaiDangSuDung(Context context) {
        this.mContext = context;
        initList();
    }

    public AdapterKhuyenMaiDangSuDung(Context context, ArrayList<KhuyenMai> list) {
        this.mContext = context;
        // A null list makes getItemCount throw on the first layout pass.
        this.list = list;
    }

    private void initList() {
        list = new ArrayList<>();
        KhuyenMai km = new KhuyenMai("Dmax200", "Dmax200 - 200.000đ/tháng = 3G sử dụng trong 30 ngày");
        // Adds the same object three times, so the three rows always show identical text.
        for (int i = 0; i < 3; i++) {
            list.add(km);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the root layout parameters, so width and height are set
        // here to match the list width and wrap the content.
        View view = View.inflate(mContext, R.layout.cell_khuyen_mai, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new KhuyenMaiHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KhuyenMaiHolder khuyenMaiHolder = (KhuyenMaiHolder) holder;
        khuyenMaiHolder.tvTen.setText(list.get(position).getTen());
        khuyenMaiHolder.tvMoTa.setText(list.get(position).getMota());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class KhuyenMaiHolder extends RecyclerView.ViewHolder {
        private TextView tvTen, tvMoTa;
        public KhuyenMaiHolder(View itemView) {
            super(itemView);
            tvTen = itemView.findViewById(R.id.tv_ten_km);
            tvMoTa = itemView.findViewById(R.id.tv_mota_km);
        }
    }
}
