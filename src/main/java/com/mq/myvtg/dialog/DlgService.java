/*
 * Shows an image loaded from a URL in a popup that has a separate close icon. Tapping the image
 * passes the same URL to the registered Listener and then dismisses. Tapping close only dismisses.
 * Both paths clear the listener first, so it fires at most once per registration and must be set
 * again with setOnClickListener before the next show.
 */
package com.mq.myvtg.dialog;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.mq.myvtg.R;
import com.mq.myvtg.util.UIHelper;

public class DlgService extends AlertDialog implements View.OnClickListener {

    String urlImage;

    ImageView imageServise, imageClose;

    /**
     * Only stores the URL; views are looked up and the image is loaded in onCreate, which runs
     * when the dialog is first shown.
     */
    public DlgService(Context context, String urlImage) {
        super(context);
        this.urlImage = urlImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cell_popup_servce);
        imageServise = (ImageView) findViewById(R.id.image_guide);
        imageClose = (ImageView) findViewById(R.id.image_close);
        // Loads urlImage into the image view, with R.drawable.place_hole_image passed along to the
        // helper.
        UIHelper.setImageUrl(getContext(), imageServise, urlImage, R.drawable.place_hole_image);

        imageServise.setOnClickListener(this);
        imageClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_close:
                closePopup();
                break;
            case R.id.image_guide:
                gotoService();
                break;
            default:
                break;
        }
    }

    private void closePopup(){
        // Dropping the listener here means a later image tap on a re-shown dialog cannot reach a
        // stale callback.
        listener = null;
        DlgService.this.dismiss();
    }

    private void gotoService(){
        // If no listener was registered, an image tap just closes the dialog.
        if(listener != null){
            listener.onDone(urlImage);
        }
        listener = null;
        DlgService.this.dismiss();
    }

    private Listener listener;
    /**
     * Registers this dialog's own image-tap callback, not a View listener; it is cleared on every
     * close.
     */
    public void setOnClickListener(final Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onDone(String urlImage);
    }
}
