package common.helper.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** Loads one banner ad into an AdView that a list can show once it has arrived. */
public class AdViewLoader {
    private final Context context;
    private AdView adView;
    private boolean loaded;

    public AdViewLoader(Context context) {
        this.context = context;
    }

    /** Starts loading; nothing happens without an ad unit id. */
    public void loadAd(String adUnitId, AdSize size, final OnAdLoadedListener listener) {
        if (TextUtils.isEmpty(adUnitId)) return;
        destroy();
        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(size);
        final AdView view = adView;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded = true;
                if (listener != null) listener.onAdLoaded(view);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void reloadAd() {
        if (adView != null) adView.loadAd(new AdRequest.Builder().build());
    }

    /** The ad once it has loaded, else null. */
    public AdView getAdView() {
        return loaded ? adView : null;
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        loaded = false;
    }

    public interface OnAdLoadedListener {
        void onAdLoaded(AdView ad);
    }
}
