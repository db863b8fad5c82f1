/*
 * Shows a header row followed by one row per string resource in resIds, and reports the tapped
 * row's string resource id to the Listener. Position 0 is always the header, and position n shows
 * resIds[n - 1]. The last item hides its divider and shows an arrow; every other item does the
 * reverse.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mq.myvtg.R;

public class AdapterKHThanThiet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int VIEWTYPE_HEADER = 1;
	private static final int VIEWTYPE_ITEM = 2;
	/**
	 * The order here sets the row order, and the length sets the row count.
	 */
	private static final int[] resIds = new int[]{
			R.string.label_khtt_item_doicuoc,
			R.string.label_khtt_item_doidata,
			R.string.label_khtt_item_doiqua,
			R.string.label_khtt_item_sinhnhat,
	};

	public interface Listener {
		void onClickItem(int textResId);
	}

	private Listener listener;

	public AdapterKHThanThiet(Listener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == VIEWTYPE_HEADER) {
			return new VH1(inflater.inflate(R.layout.cell_khtt_header, parent, false));
		}
		return new VH2(inflater.inflate(R.layout.cell_khtt_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		// The header row has nothing to bind.
		if (position > 0) {
			VH2 vh2 = (VH2) viewHolder;
			vh2.setupView(position);
		}
	}

	@Override
	public int getItemCount() {
		return resIds.length + 1;
	}

	@Override
	public int getItemViewType(int position) {

		return position == 0 ? VIEWTYPE_HEADER : VIEWTYPE_ITEM;
	}

	class VH1 extends RecyclerView.ViewHolder {

		public VH1(View itemView) {

			super(itemView);
		}
	}

	class VH2 extends RecyclerView.ViewHolder {

		TextView tvName;
		View spliter;
		View icArrow;

		public VH2(View itemView) {

			super(itemView);
			tvName = (TextView) itemView.findViewById(R.id.txt_name);
			spliter = itemView.findViewById(R.id.split_line);
			icArrow = itemView.findViewById(R.id.ic_arrow);
		}

		public void setupView(final int position) {

			// Undoes the header offset: with four entries, position 4 maps to index 3, the last
			// one, so its divider is hidden.
			final int itemIndex = position - 1;

			if (itemIndex == resIds.length - 1) {
				spliter.setVisibility(View.GONE);
				icArrow.setVisibility(View.VISIBLE);
			} else {
				spliter.setVisibility(View.VISIBLE);
				icArrow.setVisibility(View.GONE);
			}

			tvName.setText(resIds[itemIndex]);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The listener is called without a null check, so the constructor must receive
					// a non-null one.
					listener.onClickItem(resIds[itemIndex]);
				}
			});
		}
	}

}
