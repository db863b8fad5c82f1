package com.jalrolix.mocha.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StickerBusiness;
import com.jalrolix.mocha.fragment.sticker.PreviewStickerFragment;
import com.jalrolix.mocha.fragment.sticker.StickerStoreFragment;
import com.vtg.app.mynatcom.R;

/**
 * The sticker store (StickerStoreFragment, "fragment_type" 0) and its collections' previews
 * (PreviewStickerFragment); opened with "sticker_collection_id" it shows that collection's preview.
 * The toolbar's more button lists the downloaded collections (type 1).
 */
public class StickerActivity extends BaseSlidingFragmentActivity {
    private Runnable onStoreLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setToolBar(findViewById(R.id.tool_bar));
        setCustomViewToolBar(getLayoutInflater().inflate(R.layout.ab_detail, null));
        Toolbar toolbar = getToolBar();
        toolbar.setBackgroundResource(R.color.bg_mocha);
        toolbar.findViewById(R.id.ab_agree_text).setVisibility(View.GONE);
        toolbar.findViewById(R.id.ab_back_btn).setOnClickListener(v -> onBackPressed());
        toolbar.findViewById(R.id.ab_more_btn).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, StickerStoreFragment.newInstance(1)).addToBackStack(null).commit());
        int collectionId = getIntent().getIntExtra("sticker_collection_id", -1);
        if (collectionId != -1) {
            if (savedInstanceState == null) navigateToStickerPreview(collectionId, false, false);
        } else {
            int type = getIntent().getIntExtra("fragment_type", 0);
            StickerBusiness stickers = ((ApplicationController) getApplication()).getStickerBusiness();
            // an empty store asks the server for it (StickerStoreFragment): it is shown again once it
            // arrives, also on a screen made anew (turned); a closed screen lets go of it (onDestroy).
            // The own stickers or a preview opened over it (back stack) stay; the store shows on back
            if (stickers.getStoreCollections().isEmpty()) stickers.setOnStoreLoaded(onStoreLoaded = () -> {
                if (!isFinishing() && getSupportFragmentManager().getBackStackEntryCount() == 0
                        && getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof StickerStoreFragment) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                            StickerStoreFragment.newInstance(type)).commitAllowingStateLoss();
                }
            });
            if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    StickerStoreFragment.newInstance(type)).commit();
        }
    }

    @Override
    protected void onDestroy() {
        ((ApplicationController) getApplication()).getStickerBusiness().removeOnStoreLoaded(onStoreLoaded);
        super.onDestroy();
    }

    public Toolbar getToolBar() {
        return getToolbar();
    }

    /** Shows the collection's preview; addToBackStack returns to the list on back. */
    public void navigateToStickerPreview(int collectionId, boolean updateMode, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, PreviewStickerFragment.newInstance(collectionId, updateMode));
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

}
