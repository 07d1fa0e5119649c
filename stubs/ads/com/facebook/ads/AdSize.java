// Stand-in for the ad network's SDK, which can't be had here: the one banner size the app asks for.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
