/*
 * Title-less dialog anchored to the top-right corner that offers two sort choices. Tapping either
 * choice's icon or its label marks that icon selected, reports MOI_NHAT or CU_NHAT to the
 * listener, and closes the dialog. Everything is built in the constructor through init, so the
 * listener passed there is the one that receives every choice.
 */
package com.mq.myvtg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mq.myvtg.R;

public class DlgTraCuocFilter extends Dialog {
    /**
     * These two values are the only ones onFilter ever receives from this dialog.
     */
    public static final int MOI_NHAT    = 1;
    public static final int CU_NHAT     = 2;

    private ImageView icCuNhat;
    private ImageView icMoiNhat;

    private TraCuocFilterListener   listener;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each icon and its label share a case, so either one triggers the same choice.
            switch (v.getId()) {
                case R.id.label_cu_nhat:
                case R.id.btn_cu_nhat:
                    // The swapped icons are only seen again if this same dialog instance is shown
                    // again, since it dismisses right away.
                    icMoiNhat.setImageResource(R.drawable.ic_select_n);
                    icCuNhat.setImageResource(R.drawable.ic_select_s);
                    listener.onFilter(CU_NHAT);
                    DlgTraCuocFilter.this.dismiss();
                    break;

                case R.id.label_moi_nhat:
                case R.id.btn_moi_nhat:
                    icMoiNhat.setImageResource(R.drawable.ic_select_s);
                    icCuNhat.setImageResource(R.drawable.ic_select_n);
                    listener.onFilter(MOI_NHAT);
                    DlgTraCuocFilter.this.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    public DlgTraCuocFilter(Context context, TraCuocFilterListener listener) {
        super(context);
        init(listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    private void init(TraCuocFilterListener listener) {
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_tracuoc_filter);
        setCancelable(true);
        this.listener = listener;

        icMoiNhat = (ImageView) findViewById(R.id.btn_moi_nhat);
        icMoiNhat.setOnClickListener(onClick);

        icCuNhat = (ImageView) findViewById(R.id.btn_cu_nhat);
        icCuNhat.setOnClickListener(onClick);

        findViewById(R.id.label_moi_nhat).setOnClickListener(onClick);
        findViewById(R.id.label_cu_nhat).setOnClickListener(onClick);


        Window window = getWindow();
        if (window != null) {
            Context context = getContext();
            // Offsets are whole multiples of the one-dp dimension; for example, if dimen1dp is
            // 3px, y becomes 180px and x becomes 30px.
            int upwardOffset = context.getResources().getDimensionPixelSize(R.dimen.dimen1dp) * 60;
            int leftOffset = context.getResources().getDimensionPixelSize(R.dimen.dimen1dp) * 10;

            WindowManager manager = window.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);

            window.setBackgroundDrawableResource(R.drawable.transparent);

            WindowManager.LayoutParams params = window.getAttributes();
            // With TOP|RIGHT gravity, y pushes the window down from the top edge and x pushes it
            // left from the right edge.
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.x = leftOffset;
            params.y = upwardOffset;
        }
    }

    /**
     * Receives MOI_NHAT or CU_NHAT.
     */
    public interface TraCuocFilterListener {
        void onFilter(int column);
    }
}
