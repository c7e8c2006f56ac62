// Stand-in for the ad network's SDK, which is not rebuilt here: only what ThemeListAdapter calls.
package com.facebook.ads;

public class AdError {
}
