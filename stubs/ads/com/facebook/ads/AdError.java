// Stand-in for the ad network's SDK, which can't be had here: the one error is "no fill".
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();
}
