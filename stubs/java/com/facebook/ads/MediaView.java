// Stand-in for the ad network's SDK, which is not rebuilt here: a plain block in place of the
// ad's media.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Ignores the ad and only paints a block, unlike the real view, which shows its media.
        setBackgroundColor(0xFF3F51B5);
    }
}
