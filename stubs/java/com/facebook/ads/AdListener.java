// Stand-in for the ad network's SDK, which is not rebuilt here: only what ThemeListAdapter calls.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
