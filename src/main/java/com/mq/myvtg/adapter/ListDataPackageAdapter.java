/*
 * Shows main data packages as RecyclerView rows, each with name, expiry date, remaining volume and
 * a picker of volume levels that can be bought. setData replaces the backing list and refreshes
 * the rows. Each ItemViewHolder attaches its click listeners once in bindViews, and bindData fills
 * the row for the package at its position. The picker callback stores the chosen level in the
 * holder and enables the buy button. The buy click checks that level and, for isTraTruoc clients,
 * the mainAcc balance, then asks for confirmation before passing the level and package to
 * ItemHandler.
 */
package com.mq.myvtg.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.api.Client;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.fragment.tabutilities.FrgmtMuaThemData;
import com.mq.myvtg.model.ModelDataVolumeLevel;
import com.mq.myvtg.model.ModelMainPackage;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.DateUtil;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListDataPackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, created once and never reassigned; setData refills it, so later changes to the
     * caller's list do not affect the adapter.
     */
    private List<ModelMainPackage> dataPackages = new ArrayList<>();
    /**
     * May be null; both click paths check it before calling.
     */
    private ItemHandler itemHandler;
    private Client client;

    public interface ItemHandler {
        void onButtonChangeClick();

        void onButtonPurchaseCLick(ModelDataVolumeLevel modelDataVolumeLevel, ModelMainPackage modelMainPackage);
    }

    /**
     * setClient must also be called before a buy click reaches the balance check, because that
     * check reads client without a null test.
     */
    public ListDataPackageAdapter(ItemHandler itemHandler) {
        this.itemHandler = itemHandler;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * Clearing first means a null or empty list leaves the adapter empty, and notifyDataSetChanged
     * then rebinds every visible row.
     */
    public void setData(List<ModelMainPackage> list) {
        this.dataPackages.clear();
        if (list == null || list.isEmpty()) {
        } else {
            this.dataPackages.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_acc_3, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bindData(dataPackages.get(position));
    }

    @Override
    public int getItemCount() {
        return dataPackages == null ? 0 : dataPackages.size();
    }

    /**
     * One row per package; listeners read holder state and the adapter position when clicked
     * rather than capturing a package.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llMainData;
        private Button btnDoiGoi;
        private Button btnMuaThem;
        private TextView tvTenGoiData;
        private TextView tvHanGoi;
        private TextView tvLLGoi;
        private TextView tvLabelChoose;
        private TextView tvNoti;
        private LinearLayout layoutPkgs;

        /**
         * Level last reported by the picker for this holder; null until onSelect fires, and
         * bindData does not reset it when the holder is rebound.
         */
        private ModelDataVolumeLevel modelDataVolumeLevel;

        public ItemViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            // Doi goi
            llMainData = (LinearLayout) itemView.findViewById(R.id.ll_main_data);
            btnDoiGoi = (Button) itemView.findViewById(R.id.btn_doi_goi);
            btnDoiGoi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemHandler != null) {
                        itemHandler.onButtonChangeClick();
                    }
                }
            });

            // Mua them goi
            final Context context = itemView.getContext();
            btnMuaThem = (Button) itemView.findViewById(R.id.btn_mua_them_data);
            // Stays disabled until onSelect reports a level whose volume is not 0.
            btnMuaThem.setEnabled(false);
            btnMuaThem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A level with volume 0 counts as no selection, so the user is warned and
                    // nothing is bought.
                    if (modelDataVolumeLevel == null || modelDataVolumeLevel.volume == 0) {
                        UIHelper.informWarning(context, context.getResources().getString(R.string.noti_purchase_select_level));
                        return;
                    }
                    // Only isTraTruoc clients are checked: for example mainAcc 5000 against price
                    // 10000 shows the not-enough-money error, notifies the ACTIVITY_HOME observer
                    // and stops.
                    if (client.isTraTruoc() && client.subAccountInfo.mainAcc < modelDataVolumeLevel.price) {
                        UIHelper.informError(context, context.getResources().getString(R.string.noti_purchase_not_enough_money));
                        ObserverManager.notifyOne("ACTIVITY_HOME", 6, 0);
                        return;
                    }
                    // For volume 500 the message reads purchase01, then "500MB", then purchase02,
                    // then the formatted price, ending with "?".
                    String mess = context.getResources().getString(R.string.dlg_message_purchase01) + " "
                            + modelDataVolumeLevel.volume + "MB "
                            + context.getResources().getString(R.string.dlg_message_purchase02) + " "
                            + UIHelper.formatCurrency(context, modelDataVolumeLevel.price) + "?";

                    final CustomDialog customDialog = new CustomDialog(context);
                    customDialog.setListener(new CustomDialog.Listener() {
                        @Override
                        public void onOK(CustomDialog dialog) {
                        }

                        @Override
                        public void onClose(CustomDialog dialog) {
                            super.onClose(dialog);
                        }

                        @Override
                        public void onCancel(CustomDialog dialog) {
                            super.onCancel(dialog);
                        }
                    });
                    // Only the positive button buys; the negative button gets a null listener.
                    customDialog.setMess(mess)
                            .setButtonPositive(context.getResources().getString(R.string.dlg_sub_airtime_detail_y), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GAHelper.action("Click", "BuyData", "Volume", modelDataVolumeLevel.volume);
                                    // The position is resolved when the user confirms, so the
                                    // package matches the row's current position; on NO_POSITION
                                    // the handler is skipped but the dialog is still dismissed.
                                    if (itemHandler != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                                        itemHandler.onButtonPurchaseCLick(modelDataVolumeLevel, dataPackages.get(getAdapterPosition()));
                                    }
                                    if (customDialog != null) {
                                        customDialog.dismiss();
                                    }
                                }
                            })
                            .setButtonNegative(context.getResources().getString(R.string.dlg_sub_airtime_detail_n), null)
                            .show();
                }
            });


            // Goi Data
            tvHanGoi = (TextView) itemView.findViewById(R.id.tv_han_goi_data);
            tvLLGoi = (TextView) itemView.findViewById(R.id.tv_ll_goi_data);
            tvLabelChoose = (TextView) itemView.findViewById(R.id.label_choose_data_volume);
            tvTenGoiData = (TextView) itemView.findViewById(R.id.tv_ten_goi_data);
            tvNoti = (TextView) itemView.findViewById(R.id.tv_noti_no_data_volume_level);
            layoutPkgs = (LinearLayout) itemView.findViewById(R.id.layout_data_level);

            // Icon
            ImageView icon = (ImageView) itemView.findViewById(R.id.ic_goi_data);
            Utils.setTintedDrawable(itemView.getResources(), icon);
        }

        /**
         * Rows missing name or code hide the main container and return before any other view is
         * touched.
         */
        public void bindData(ModelMainPackage mmp) {
            if (mmp.name == null || mmp.code == null) {
                this.llMainData.setVisibility(View.GONE);
                return;
            }

            // dang ki goi
            this.llMainData.setVisibility(View.VISIBLE);

            // ten goi
            if (mmp.name != null) {
                tvTenGoiData.setText(itemView.getContext().getString(R.string.label_package_name) + mmp.name);
            }

            // ngay het han
            String expiredDateStr = mmp.expiredDateStr;
            // Fallback chain: expiredDateStr first, then expiredDate, with null or the text "null"
            // treated as missing, ending in an empty string.
            if (expiredDateStr == null || expiredDateStr.equalsIgnoreCase("null")) {
                expiredDateStr = mmp.expiredDate;
            }
            if (expiredDateStr == null) {
                expiredDateStr = "";
            }
            if (expiredDateStr.equals("null")) {
                expiredDateStr = "";
            }
            // Text that parses as a positive long is formatted as dd/MM/yyyy milliseconds;
            // anything else, such as "0" or non-numeric text, is shown as it is.
            long expiredDateMili = 0;
            try {
                expiredDateMili = Long.parseLong(expiredDateStr);
            } catch (Exception e) {
            }
            if (expiredDateMili > 0) {
                expiredDateStr = DateUtil.milliSecondToString(expiredDateMili, "dd/MM/yyyy");
            }
            tvHanGoi.setText(itemView.getContext().getString(R.string.label_expire_date, expiredDateStr));

            // luu luong
            String volumeStr = mmp.volumeStr;
            // Same fallback chain as the expiry date: volumeStr first, then volume, then an empty
            // string.
            if (volumeStr == null || volumeStr.equalsIgnoreCase("null")) {
                volumeStr = mmp.volume;
            }
            if (volumeStr == null) {
                volumeStr = "";
            }
            if (volumeStr.equals("null")) {
                volumeStr = "";
            }
            // -1 marks a failed parse, so for example "2048" is passed to formatMB while
            // non-numeric text is shown raw.
            int volume = -1;
            try {
                volume = Integer.parseInt(volumeStr);
            } catch (Exception e) {
            }
            if (volume != -1) {
                volumeStr = UIHelper.formatMB(itemView.getContext(), volume);
            }
            tvLLGoi.setText(itemView.getContext().getString(R.string.label_remaining, volumeStr));
            // With no levels to buy, the picker, buy button and label are hidden and the notice is
            // shown instead.
            if (mmp.pakagesToBuy == null || mmp.pakagesToBuy.size() == 0) {
                layoutPkgs.setVisibility(View.GONE);
                btnMuaThem.setVisibility(View.GONE);
                tvLabelChoose.setVisibility(View.GONE);
                tvNoti.setVisibility(View.VISIBLE);
                return;
            }
            // so luu luong
            layoutPkgs.setVisibility(View.VISIBLE);
            btnMuaThem.setVisibility(View.VISIBLE);
            tvLabelChoose.setVisibility(View.VISIBLE);
            tvNoti.setVisibility(View.GONE);
            // Layout is requested again because the visibility of several children has just
            // changed.
            itemView.requestLayout();
            itemView.invalidate();
            // Builds the level choices inside layoutPkgs; the listener below links each choice to
            // this holder's buy button.
            FrgmtMuaThemData.setupLayoutChooseVolumeLevel(itemView.getContext(), mmp.pakagesToBuy, layoutPkgs,
                    new FrgmtMuaThemData.OnSelectVolumeLevelListener() {

                        @Override
                        public void onSelect(ModelDataVolumeLevel modelDataVolumeLevel) {
                            ItemViewHolder.this.modelDataVolumeLevel = modelDataVolumeLevel;
                            // A zero-volume choice disables buying, matching the guard in the buy
                            // click.
                            if (modelDataVolumeLevel.volume == 0) {
                                btnMuaThem.setEnabled(false);
                            } else {
                                btnMuaThem.setEnabled(true);
                            }
                        }
                    });
        }
    }
}
