/*
 * Bottom-anchored, full-width, non-cancelable dialog that offers three recharge methods and a
 * close button, all routed through one click listener. Choosing scratch card dismisses, logs an
 * analytics event and asks the given fragment to open its card recharge screen. The e-money and
 * online choices leave the dialog open and show a not-supported notice after two seconds. Each
 * showing logs a screen view, and updateLanguage reapplies the title and option labels from string
 * resources.
 */
package com.mq.myvtg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.util.Enum.NapCuocType;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;

/**
 * A bottom sheet dialog that lets the user choose a recharge method.
 */
public class DlgNapCuoc extends Dialog {
    private NapCuocListener listener;
    /**
     * May be null, in which case choosing scratch card only dismisses and logs the event.
     */
    private BaseFrgmt baseFrgmt;
    /**
     * The interface that allows a parent to be notified of the chosen recharge type.
     */
    public interface NapCuocListener {
        /**
         * A callback that indicates that the user has chosen a recharge type.
         */
        void onNapCuoc(final NapCuocType type);
    }

    /**
     * Creates the dialog and sets up its views.
     */
    public DlgNapCuoc(Context context, NapCuocListener listener, BaseFrgmt baseFrgmt) {
        super(context, R.style.MaterialDialogSheet);
        this.listener = listener;
        this.baseFrgmt = baseFrgmt;
        // Content is built here, so updateLanguage can find its views even before the dialog is
        // first shown.
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so each showing counts as one "Recharge" screen view.
        GAHelper.enterScreen("Recharge");
    }

    @Override
    public void onBackPressed() {
        // The dialog is non-cancelable, so the base call does not close it and the dismiss that
        // follows does.
        super.onBackPressed();
        dismiss();
    }

    /**
     * Re-reads each label from resources, so the texts follow the context's current locale;
     * findViewById must find all four views in the chooser layout.
     */
    public void updateLanguage(){
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(getContext().getString(R.string.label_nap_cuoc));

        TextView tv1 = (TextView) findViewById(R.id.tv_scratch);
        tv1.setText(getContext().getString(R.string.label_napcuoc_thecao));

        TextView tv2 = (TextView) findViewById(R.id.tv_emoney);
        tv2.setText(getContext().getString(R.string.label_napcuoc_emoney));

        TextView tv3 = (TextView) findViewById(R.id.tv_online_payment);
        tv3.setText(getContext().getString(R.string.label_napcuoc_online));
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frgmt_nap_cuoc_chooser);
        setCancelable(false);

        int[] viewIds = new int[]{
                R.id.ll_nap_tien_the_cao,
                R.id.ll_nap_tien_emoney,
                R.id.ll_nap_tien_online,
                R.id.btn_close
        };

        // Every id listed must exist in the layout, or findViewById returns null and this line
        // throws.
        for (int viewId: viewIds) {
            findViewById(viewId).setOnClickListener(onClick);
        }

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width and pinned to the bottom, which gives the sheet-like placement together
            // with the dialog style.
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Captured so the delayed runnables can still resolve the string after this click has
            // returned.
            final Context context = getContext();
            switch (view.getId()) {
                case R.id.ll_nap_tien_the_cao:
                    dismiss();
                    GAHelper.action("Click", "Recharge", "TheCao");

                    if (baseFrgmt != null) {
                        baseFrgmt.gotoNapTheCao();
                    }
                    break;

                case R.id.ll_nap_tien_emoney:
                    // The Handler posts to the thread handling the click, so the notice appears
                    // after 2000 ms; the dialog stays open and each tap queues another notice.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UIHelper.informSuccess(DlgNapCuoc.this.getContext(), context.getString(R.string.noti_not_supported));
                        }
                    }, 2000);

                    break;

                case R.id.ll_nap_tien_online:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UIHelper.informSuccess(DlgNapCuoc.this.getContext(), context.getString(R.string.noti_not_supported));
                        }
                    }, 2000);
                    break;

                case R.id.btn_close:
                    dismiss();
                    break;
            }
        }
    };

}
