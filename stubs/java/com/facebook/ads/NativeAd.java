package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's native ad (not served): no ad network here, so none
 * is ever loaded; the type only.
 */
public class NativeAd {
}
