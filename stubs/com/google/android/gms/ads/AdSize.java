/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves.
 * Only the members this app calls; no ad server is reached and no ad is shown.
 */
package com.google.android.gms.ads;

/** A banner's size; only the 320x50 banner is called for. */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
