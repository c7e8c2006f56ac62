// Stand-in for the ad network's SDK, which is not rebuilt here: a placeholder ad whose registered
// view reports taps to its listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd implements Ad {

    private final String placementId;
    private AdListener adListener;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getId() {
        return placementId;
    }

    /**
     * Fixed text in this stub, unlike the Audience Network SDK, where the title and call to action
     * come from the loaded ad.
     */
    public String getAdTitle() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }
}
