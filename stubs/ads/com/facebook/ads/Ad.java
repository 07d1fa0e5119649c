// Stand-in for the ad network's SDK, which can't be had here: it serves no ad.
package com.facebook.ads;

public interface Ad {
}
