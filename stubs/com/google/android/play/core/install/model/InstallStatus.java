/*
 * Stand-in for Play Core in-app update (com.google.android.play.core), which no registry here
 * serves. Only the members this app calls; the Play Store is not reached.
 */
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int DOWNLOADED = 11;
}
