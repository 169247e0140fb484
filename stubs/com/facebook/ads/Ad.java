// Stand-in for the Facebook Audience Network SDK, which cannot be had here: an ad.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which has destroy.
 */
public interface Ad {
}
