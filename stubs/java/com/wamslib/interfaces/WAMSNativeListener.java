// Stand-in for the ad mediation library, which is not rebuilt here: only what ThemeListAdapter
// calls.
package com.wamslib.interfaces;

public interface WAMSNativeListener {
    void onWAMSNativeReady(String id);
}
