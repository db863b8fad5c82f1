/*
 * Shows the detail of one service, and the rows it uses depend on whether the service has
 * sub-packages. With packages, the rows are a header, one row per package, then an HTML
 * description. Without them, the rows are a header, the description, then a single
 * subscribe/unsubscribe row. Button clicks on package rows and on the single row go to
 * AdapterServices03Listener with the register or unregister action and a code, name and price. The
 * shared state is the model from setData and the Type from setType, which sets the single row's
 * wording.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.fragment.FrgmtTabServices.Type;
import com.mq.myvtg.model.ModelServiceDetail;
import com.mq.myvtg.model.ModelServiceDetailSubPackage;
import com.mq.myvtg.util.Enum.ServiceAction;
import com.mq.myvtg.util.UIHelper;

import static com.mq.myvtg.util.Enum.ServiceAction.Register;
import static com.mq.myvtg.util.Enum.ServiceAction.UnRegister;

public class AdapterServicesDetail extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds: 1 header, 2 package row, 3 HTML description, 4 single subscribe row.
     */
    private static final int VIEWTYPE_01 = 1;
    private static final int VIEWTYPE_02 = 2;
    private static final int VIEWTYPE_03 = 3;
    private static final int VIEWTYPE_04 = 4;

    private ModelServiceDetail data;

    /**
     * Receives the clicked view and the package, which is null when the click comes from the
     * single subscribe row. It also gets the action derived from current state and the code, name
     * and price to act on.
     */
    public interface AdapterServices03Listener {
        void subUnsubService(View v,
                             ModelServiceDetailSubPackage m,
                             final ServiceAction action,
                             final String serviceCode,
                             final String serviceDesc,
                             final String price);
    }

    private final AdapterServices03Listener listener;

    public AdapterServicesDetail(AdapterServices03Listener l) {
        this.listener = l;
    }

    public void setData(ModelServiceDetail data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Defaults to Recommend, for which the single row offers subscribe; only Subscribed switches
     * it to unsubscribe and shows the status text.
     */
    private Type type = Type.Recommend;

    /**
     * Does not call notifyDataSetChanged, so a new type shows only on rows bound afterwards;
     * returns this for chaining.
     */
    public AdapterServicesDetail setType(Type type) {
        this.type = type;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEWTYPE_01:
                View v1 = li.inflate(R.layout.cell_services_03_01, parent, false);
                return new VH1(v1);
            case VIEWTYPE_02:
                View v2 = li.inflate(R.layout.cell_services_02, parent, false);
                return new VH2(v2);
            case VIEWTYPE_03:
                View v3 = li.inflate(R.layout.cell_services_03_03, parent, false);
                return new VH3(v3);
            case VIEWTYPE_04:
                View v4 = li.inflate(R.layout.cell_services_03_04, parent, false);
                return new VH4(v4);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder built in onCreateViewHolder extends VH, so the cast holds and each subclass
        // reads its own part of data from the position.
        VH h = (VH) holder;
        h.bindData(position);
    }

    @Override
    public int getItemCount() {
        if (data == null) return 0;
        // Example: with three packages the count is 5 (header, three packages, description); with
        // none it is 3 (header, description, subscribe row).
        return hasSubPackage() ? 2 + data.packages.size() : 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasSubPackage()) {
            if (position == 0) return VIEWTYPE_01;

            // The last position is the description, so with three packages positions 1 to 3 are
            // package rows.
            if (position == getItemCount() - 1) return VIEWTYPE_03;

            return VIEWTYPE_02;
        } else {
            if (position == 0) return VIEWTYPE_01;
            if (position == 1) return VIEWTYPE_03;
            return VIEWTYPE_04;
        }

    }

    private boolean hasSubPackage() {
        return data != null && data.packages != null && data.packages.size() > 0;
    }

    class VH extends RecyclerView.ViewHolder {

        public VH(View itemView) {
            super(itemView);
        }

        /**
         * The base does nothing; each subclass fills its views from the adapter's data field.
         */
        public void bindData(int position) {
            //override this
        }
    }

    class VH1 extends VH {
        TextView tvName, tvWeb;
        ImageView image;

        public VH1(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            tvName = (TextView) itemView.findViewById(R.id.txt_name);
            tvWeb = (TextView) itemView.findViewById(R.id.website);
        }

        @Override
        public void bindData(int position) {
            tvName.setText(data.name);
            tvWeb.setText(data.webLink);
            UIHelper.setImageUrl(itemView.getContext(),
                    image,
                    data.imgDesUrl,
                    R.drawable.place_hole_image);
        }

    }

    class VH2 extends VH {

        TextView tvTitle, tvContent;
        Button button;
        ImageView imvIcon;

        public VH2(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.txt_title);
            tvContent = (TextView) itemView.findViewById(R.id.txt_content);
            button = (Button) itemView.findViewById(R.id.btn_subscribe);
            imvIcon = (ImageView) itemView.findViewById(R.id.img_icon);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while the row has no adapter position, for example while
                    // it is being removed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // One is subtracted because position 0 is the header: position 1 maps to
                    // package index 0. The action sent is the opposite of the package's registered
                    // state.
                    ModelServiceDetailSubPackage m = data.packages.get(getAdapterPosition() - 1);
                    listener.subUnsubService(v,
                            m,
                            m.regisState ? UnRegister : Register,
                            m.code,
                            m.name,
                            m.price);
                }
            });
        }

        @Override
        public void bindData(int p) {
            ModelServiceDetailSubPackage m = data.packages.get(p - 1);
            tvTitle.setText(m.name);
            tvContent.setText(m.shortDes);
            button.setText(m.regisState ?
                    R.string.label_services03_btn_unsubscribe :
                    R.string.label_services03_btn_subscribe);

            // State 2 replaces the label with processing and disables the button; any other state
            // re-enables it, which matters because holders are recycled across packages.
            if (m.state == 2) {
                button.setText(R.string.label_services03_btn_processing);
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
                button.setText(m.regisState ?
                        R.string.label_services03_btn_unsubscribe :
                        R.string.label_services03_btn_subscribe);
            }

            // isRegisterAble 0 hides the button on every package. A value of 1 hides it only on
            // registered packages, leaving subscribe, and 2 hides it only on unregistered ones,
            // leaving unsubscribe. Example: isRegisterAble 1 with regisState true ends GONE.
            if (data.isRegisterAble != 0) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }

            if (m.regisState && data.isRegisterAble == 1) {
                button.setVisibility(View.GONE);
            } else if (!m.regisState && data.isRegisterAble == 2) {
                button.setVisibility(View.GONE);
            }
            UIHelper.setImageUrl(itemView.getContext(), imvIcon, m.iconUrl, R.drawable.ic_goi_data);
        }
    }

    class VH3 extends VH {
        private final WebView description;
        private final boolean isloaded = false;

        public VH3(View itemView) {
            super(itemView);
            description = (WebView) itemView.findViewById(R.id.txt_description);
            UIHelper.prepareWebViewHighPerformance(description);
        }

        @Override
        public void bindData(int position) {
            // Every "nowrap" in the HTML is rewritten to "normal", so a CSS white-space: nowrap
            // becomes white-space: normal; the page loads with no base URL.
            if (data != null && data.fullDes != null) {
                description.loadDataWithBaseURL(null,
                        data.fullDes.replace("nowrap", "normal"),
                        "text/html; charset=utf-8",
                        "UTF-8",
                        null);
            }
        }
    }

    class VH4 extends VH {
        private final TextView tvStatus;
        private final Button btnSubmit;

        public VH4(View itemView) {
            super(itemView);
            tvStatus = (TextView) itemView.findViewById(R.id.txt_status);
            btnSubmit = (Button) itemView.findViewById(R.id.btn_submit);
        }

        @Override
        public void bindData(int position) {
            // Subscribed shows the status text and offers unsubscribe; any other type hides it and
            // offers subscribe.
            if (type == Type.Subscribed) {
                tvStatus.setVisibility(View.VISIBLE);
                btnSubmit.setText(R.string.label_services03_btn_unsubscribe);
            } else {
                tvStatus.setVisibility(View.GONE);
                btnSubmit.setText(R.string.label_services03_btn_subscribe);
            }

            // Here the processing check uses the service's own state, not a package's.
            if (data.state == 2) {
                btnSubmit.setText(R.string.label_services03_btn_processing);
                btnSubmit.setEnabled(false);
            } else {
                btnSubmit.setEnabled(true);
                btnSubmit.setText(type == Type.Subscribed ?
                        R.string.label_services03_btn_unsubscribe :
                        R.string.label_services03_btn_subscribe);
            }

            // The listener is set again on each bind; at click time it reads type and data from
            // the adapter and passes no package.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.subUnsubService(v,
                            null,
                            type == Type.Subscribed ? UnRegister : Register,
                            data.code,
                            data.name,
                            data.price);
                }
            });

        }
    }

}
