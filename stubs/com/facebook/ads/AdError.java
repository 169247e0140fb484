// Stand-in for the Facebook Audience Network SDK, which cannot be had here: an ad error.
package com.facebook.ads;

/**
 * Holds nothing, unlike the SDK's, which gives getErrorCode and getErrorMessage.
 */
public class AdError {
}
