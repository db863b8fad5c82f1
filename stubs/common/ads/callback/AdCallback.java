// Stand-in for the ad library's load callback (no served artifact).
package common.ads.callback;

public interface AdCallback {
    void onAdLoaded();

    void onAdClosed();
}
