/*
 * Shows a header and four selectable rows built only from layout content, with at most one row
 * selected at a time. selectedPosition holds the adapter position of the selected row. Tapping a
 * different row stores its position and redraws all rows, so each row recomputes its selected
 * state during the next bind.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;

public class AdapterKHThanThiet03 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int VIEWTYPE_HEADER = 1;
	private static final int VIEWTYPE_ITEM = 2;

	public AdapterKHThanThiet03() {

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == VIEWTYPE_HEADER) {
			return new VH1(inflater.inflate(R.layout.cell_khtt_03_header, parent, false));
		}
		return new VH2(inflater.inflate(R.layout.cell_khtt_03_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		if (position > 0) {
			VH2 vh2 = (VH2) viewHolder;
			vh2.setupView(position);
		}
	}

	@Override
	public int getItemCount() {
		// One header plus four item rows.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {

		return position == 0 ? VIEWTYPE_HEADER : VIEWTYPE_ITEM;
	}

	/**
	 * Shared by all item holders; -1 means no row is selected yet.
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

			// Set on every bind because holders are recycled and would otherwise keep another
			// row's state.
			itemView.setSelected(position == selectedPosition);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Tapping the selected row again does nothing, so a selection can't be cleared
					// by tapping.
					if (selectedPosition == position) {
						return;
					}
					selectedPosition = position;
					notifyDataSetChanged();
				}
			});
		}
	}

	class VH1 extends RecyclerView.ViewHolder {

		public VH1(View itemView) {

			super(itemView);
		}
	}


}
