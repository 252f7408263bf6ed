package com.sydatro.suraj.flashforvideocallindark.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Memory class which holds whether the welcome screen was seen and the last share time
 */

public class PreferenceStore {

    //The associated single instance of this class
    private static PreferenceStore instance;

    //The shared preference instance
    private final SharedPreferences prefs;

    /**
     * Returns 0 when no time was ever saved; callers treat 0 as never shared.
     */
    public long getShareTime(){
        return prefs.getLong("share_visi", 0);
    }

    public boolean isWelcomeSeen(){
        return prefs.getBoolean("seen_wel", false);
    }

    /**
     * apply writes in the background, so the value is readable at once but may not yet be on disk.
     */
    public void setWelcomeSeen(boolean isSeen){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("seen_wel", isSeen);
        editor.apply();
    }

    public void setShareTime(long timeData){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("share_visi", timeData);
        editor.apply();
    }

    /**
     * Preferences are private to this app and kept in the file "memory".
     */
    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("memory",
                Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored. Not synchronized.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

}
