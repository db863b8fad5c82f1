/*
 * Shows four rows, all with the same fixed title and points text, with at most one selected at a
 * time. There is no header, so positions run from 0 to 3. Tapping an unselected row stores its
 * position in selectedPosition, redraws every row so each recomputes its selected state, then
 * passes the position to the Listener.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;

public class AdapterKHThanThiet04 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface Listener {

		void onClickItem(int position);
	}

	private Listener listener;

	public AdapterKHThanThiet04(Listener listener) {

		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return new VH2(inflater.inflate(R.layout.cell_khtt_03_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		VH2 vh2 = (VH2) viewHolder;
		vh2.setupView(position);
	}

	@Override
	public int getItemCount() {
		return 4;
	}

	/**
	 * Shared by all holders; -1 means nothing is selected.
	 */
	private int selectedPosition = -1;



	class VH2 extends RecyclerView.ViewHolder {

		TextView tvTitle;
		TextView tvContent;
		ImageView icCheck;

		public VH2(View itemView) {

			super(itemView);
			tvTitle = itemView.findViewById(R.id.txt_title);
			tvContent = itemView.findViewById(R.id.txt_content);
			icCheck = itemView.findViewById(R.id.ic_check);
		}

		public void setupView(final int position) {

			tvTitle.setText("Bình giữ nhiệt");
			tvContent.setText("15.000 điểm");

			itemView.setSelected(position == selectedPosition);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A repeat tap on the selected row is ignored, so the listener is not called
					// again.
					if (selectedPosition == position) {
						return;
					}
					selectedPosition = position;

					notifyDataSetChanged();
					// Called after the redraw is requested; the listener must be non-null, since
					// it is used without a check.
					listener.onClickItem(position);
				}
			});
		}
	}

}
