/*
 * Shows one scrolling list with two sections: account detail rows first, then subscribed service
 * rows. setAccountDetails flattens grouped account data into header-marker rows plus value rows,
 * and setListServices fills the second section. Each position is assigned to a section by
 * comparing it with the flattened account list's size, and service holders subtract that size to
 * index the service list. Row taps and the "register more" button are forwarded to the Listener
 * until clear() drops it.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelAccountDetail;
import com.mq.myvtg.model.ModelServiceItem;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterAccountInfoNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flattened account section at positions 0 to size-1; group headers are rows whose value and
     * exp are both "#", followed by that group's values.
     */
    private List<ModelAccountDetail.Value> listAccountDetails = new ArrayList<>();

    /**
     * Service section, placed after every account row; a service's index is its adapter position
     * minus listAccountDetails.size().
     */
    private List<ModelServiceItem> listServices = new ArrayList<>();

    private static final int VIEW_TYPE_ACCOUNT = 1;
    private static final int VIEW_TYPE_SERVICE = 2;

    private Listener listener;

    public AdapterAccountInfoNew(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only the listener is dropped; the lists and rows stay, and both click handlers null-check
     * the listener, so later taps do nothing.
     */
    public void clear() {
        listener = null;
    }

    /**
     * Replaces the whole account section; null or empty input leaves it empty. A full refresh is
     * used because every service position shifts with the account row count.
     */
    public void setAccountDetails(List<ModelAccountDetail.ModelAccountDetailItem> accountDetails) {
        listAccountDetails.clear();

        if (accountDetails != null && !accountDetails.isEmpty()) {
            listAccountDetails.addAll(getListAccountDetails(accountDetails));
        }

        notifyDataSetChanged();
    }

    /**
     * Example: a group with two values followed by a group with null values gives four rows:
     * header, value, value, header.
     */
    private List<ModelAccountDetail.Value> getListAccountDetails(List<ModelAccountDetail.ModelAccountDetailItem> values) {
        List<ModelAccountDetail.Value> listValues = new ArrayList<>();

        for (ModelAccountDetail.ModelAccountDetailItem modelAccountDetailItem : values) {
            // Section header row, marked by "#" in both value and exp
            ModelAccountDetail.Value value1 = new ModelAccountDetail.Value();
            value1.title = modelAccountDetailItem.title;
            value1.value = "#";
            value1.exp = "#";

            listValues.add(value1);

            // A group with null or empty values still gets its header row.
            if (modelAccountDetailItem.values != null && !modelAccountDetailItem.values.isEmpty()) {
                for (ModelAccountDetail.Value value : modelAccountDetailItem.values) {
                    listValues.add(value);
                }
            }
        }

        return listValues;
    }

    /**
     * The items are added to this adapter's own list, so later adds or removals on the caller's
     * list do not change what is shown.
     */
    public void setListServices(List<ModelServiceItem> listServices) {
        this.listServices.clear();

        if (listServices != null && !listServices.isEmpty()) {
            this.listServices.addAll(listServices);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType only returns the two handled types; any other type would return a null
        // holder.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case VIEW_TYPE_ACCOUNT:
                viewHolder = new ViewHolderAccount(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_home_detail_account_item, viewGroup, false));
                break;

            case VIEW_TYPE_SERVICE:
                viewHolder = new ViewHolderService(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_home_detail_service_item, viewGroup, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatches on the holder class. Service holders get a section-relative index: with 5
        // account rows, position 7 binds service 2.
        if (viewHolder instanceof ViewHolderAccount) {
            ((ViewHolderAccount) viewHolder).bindData(listAccountDetails.get(i));

        } else if (viewHolder instanceof ViewHolderService) {
            ((ViewHolderService) viewHolder).bindData(i - listAccountDetails.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 account rows, positions 0-2 are account rows and positions 3 and up are
        // services.
        if (position < listAccountDetails.size()) {
            return VIEW_TYPE_ACCOUNT;
        } else {
            return VIEW_TYPE_SERVICE;
        }
    }

    @Override
    public int getItemCount() {
        return listAccountDetails.size() + listServices.size();
    }

    private class ViewHolderService extends RecyclerView.ViewHolder {
        TextView textTitleHeader, textServiceName, textServiceDescription;
        ImageView imageServiceIcon;
        Button buttonRegisterMore;

        private LinearLayout linearContentContainer;
        private LinearLayout linearHeader;

        ViewHolderService(View itemView) {
            super(itemView);

            bindViews();
        }

        private void bindViews() {
            textTitleHeader = itemView.findViewById(R.id.textTitleHeader);
            textServiceName = itemView.findViewById(R.id.textServiceName);
            textServiceDescription = itemView.findViewById(R.id.textServiceDescription);
            imageServiceIcon = itemView.findViewById(R.id.imageServiceIcon);
            buttonRegisterMore = itemView.findViewById(R.id.buttonRegisterMore);
            linearContentContainer = itemView.findViewById(R.id.linearContentContainer);
            linearHeader = itemView.findViewById(R.id.linearHeader);

            // Computes the same section-relative index that bindData uses and hands the listener
            // the whole service list together with that index.
            linearContentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClickSubscribedItem(listServices, getAdapterPosition()-listAccountDetails.size());
                }
            });

            buttonRegisterMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onClickSubMore();
                }
            });

            // The tint is applied once, when the holder is created, not on every bind.
            Utils.setTintedDrawable(itemView.getResources(), imageServiceIcon);
        }

        public void bindData(int position) {
            ModelServiceItem modelServiceItem = listServices.get(position);

            // The section title is shown only on the first service row, so it appears once above
            // the section.
            if (position == 0) {
                linearHeader.setVisibility(View.VISIBLE);
            } else {
                linearHeader.setVisibility(View.GONE);
            }

            // The "register more" button appears only under the last service row.
            if (position == (listServices.size() - 1)) {
                buttonRegisterMore.setVisibility(View.VISIBLE);

            } else {
                buttonRegisterMore.setVisibility(View.GONE);
            }

            textServiceName.setText(modelServiceItem.name);
            textServiceDescription.setText(modelServiceItem.getShortDes());

            UIHelper.setImageUrlCircle(itemView.getContext(), imageServiceIcon, modelServiceItem.iconUrl, R.drawable.ic_service);

        }
    }

    private class ViewHolderAccount extends RecyclerView.ViewHolder {
        private TextView textTitleHeader, textTitle, textExpired, textValue;
        private LinearLayout linearContentContainer;

        ViewHolderAccount(View itemView) {
            super(itemView);

            bindViews();
        }

        private void bindViews() {
            textTitleHeader = itemView.findViewById(R.id.textTitleHeader);
            textTitle = itemView.findViewById(R.id.textTitle);
            textExpired = itemView.findViewById(R.id.textExpired);
            textValue = itemView.findViewById(R.id.textValue);
            linearContentContainer = itemView.findViewById(R.id.linearContentContainer);
        }

        public void bindData(ModelAccountDetail.Value value) {
            // A row counts as a header only when both fields are exactly "#". A row with only one
            // of them set to "#" is drawn as an ordinary value row.
            if (value.exp != null && value.value != null && value.exp.equals("#") && value.value.equals("#")) {
                textTitleHeader.setVisibility(View.VISIBLE);
                linearContentContainer.setVisibility(View.GONE);
                textTitleHeader.setText(value.title);

            } else {
                textTitleHeader.setVisibility(View.GONE);
                linearContentContainer.setVisibility(View.VISIBLE);

                textTitle.setText(value.title);
                // An empty string or the literal text "null" is treated as having no expiry, so
                // the expiry text is hidden.
                if (value.exp != null && !value.exp.equals("") && !value.exp.equals("null")) {
                    textExpired.setVisibility(View.VISIBLE);
                    textExpired.setText(value.exp);
                } else {
                    textExpired.setVisibility(View.GONE);
                }

                // A missing, empty or literal "null" value is shown as "0".
                if (value.value != null && !value.value.equals("") && !value.value.equals("null")) textValue.setText(value.value);
                else textValue.setText("0");
            }
        }
    }

    /**
     * Callbacks supplied by the host; both are invoked from row click handlers while a listener is
     * set.
     */
    public interface Listener {
        void onClickSubscribedItem(List<ModelServiceItem> listSubscribedItems, int position);
        void onClickSubMore();
    }
}
