// Stand-in for the ad mediation library, which is not rebuilt here: it always has a placeholder
// native ad, and reports it on the main thread a second after it is asked, as a network would.
package com.wamslib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.NativeAd;
import com.wamslib.interfaces.WAMSNativeListener;

public class WAMS {

    private static final WAMS instance = new WAMS();

    public static WAMS getInstance() {
        return instance;
    }

    public void loadNative(final WAMSNativeListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onWAMSNativeReady("native");
            }
        }, 1000);
    }

    public NativeAd getNativeAd(Context context, String placementId) {
        return new NativeAd(context, placementId);
    }
}
