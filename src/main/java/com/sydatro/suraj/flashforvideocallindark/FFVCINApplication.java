package com.sydatro.suraj.flashforvideocallindark;

import androidx.multidex.MultiDexApplication;

/**
 * This class used as base for entry for app
 */

public class FFVCINApplication extends MultiDexApplication {

    /**
     * Android's lifecycle method to implement,
     * called when this app loads in memory
     */
    @Override
    public void onCreate(){

        //Call to do house keeping task and set-up required values, etc
        super.onCreate();
    }
}
