// Stand-in for the ad network's SDK, which is not rebuilt here: a plain grey mark in place of
// the ad choices icon.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        // Ignores both arguments and only paints grey; the real view shows the ad's choices icon.
        setBackgroundColor(0xFF9E9E9E);
    }
}
