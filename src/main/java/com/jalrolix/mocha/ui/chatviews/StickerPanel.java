/*
 * Sets up a sticker and emoticon panel. It finds the pager, tab indicator, "more" button, delete
 * button and new-sticker label in the given view, then passes them with the message EditText to an
 * EmoticonPagerAdapter, which it initialises. The "more" button opens StickerActivity for a result
 * with fragment_type 0 and request code 1011, so the hosting activity's onActivityResult receives
 * what comes back. setStickers and refresh forward to the adapter.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import core.feature.base.emoticon.EmoticonPagerAdapter;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.StickerActivity;
import com.jalrolix.mocha.adapter.AdapterListeners;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.ui.viewpagerindicator.TabPageIndicator;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class StickerPanel {
    private BaseSlidingFragmentActivity activity;
    private View rootView;
    private ViewPager emoticonPager;
    private EmoticonPagerAdapter emoticonPagerAdapter;
    private TabPageIndicator tabIndicator;
    private ImageButton stickerMoreButton;
    private ImageView deleteButton;
    private EditText inputText;
    private int inputLimit;
    private AdapterListeners.GridItemClickListener stickerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TextView newStickerText;


    public StickerPanel(BaseSlidingFragmentActivity application, View stickerPanel, AdapterListeners.GridItemClickListener listener, ViewPager.OnPageChangeListener pagerListener, EditText msgEditText, int threadType) {
        this.rootView = stickerPanel;
        this.activity = application;
        this.inputText = msgEditText;
        // threadType is kept under this name and passed unchanged as the adapter's last argument.
        this.inputLimit = threadType;
        this.emoticonPager = rootView.findViewById(R.id.chat_detail_emoticons_pager);
        this.tabIndicator = rootView.findViewById(R.id.indicator);
        this.stickerMoreButton = rootView.findViewById(R.id.sticker_more);
        this.deleteButton = rootView.findViewById(R.id.emoticon_delete);
        this.stickerListener = listener;
        this.pageChangeListener = pagerListener;
        this.newStickerText = rootView.findViewById(R.id.txtNewSticker);
        setupListeners();
    }

    private void setupListeners() {

        // Page changes are delivered through the tab indicator's listener; nothing here sets a
        // page listener on the pager directly.
        tabIndicator.setOnPageChangeListener(pageChangeListener);
        // The adapter receives the pager, indicator, label and input field as well, so it works on
        // those views itself.
        emoticonPagerAdapter = new EmoticonPagerAdapter(activity, stickerListener, emoticonPager, tabIndicator, newStickerText, inputText, inputLimit);
        // init is called right after construction, before any stickers are set through
        // setStickers.
        emoticonPagerAdapter.init();
        stickerMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The intent is built with the application context, but it is started on the
                // activity so that the result returns to that activity.
                Intent stickerIntent = new Intent(activity.getApplicationContext(), StickerActivity.class);
                stickerIntent.putExtra("fragment_type", 0);
                activity.startActivityForResult(stickerIntent, 1011);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // Returning true consumes the long press, so no other long-click handling follows on the
        // delete button.
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        // Returning false leaves the event unconsumed, so the pager still handles swipes itself.
        emoticonPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });
    }


    /**
     * setupListeners assigns the adapter during construction, so after a successful constructor
     * this check always passes; it only guards the null case.
     */
    public void setStickers(ArrayList<StickerItem> stickers) {
        if (emoticonPagerAdapter != null)
            emoticonPagerAdapter.setStickers(stickers);
    }

    public void refresh() {
        if (emoticonPagerAdapter != null)
            emoticonPagerAdapter.refresh();
    }


}
