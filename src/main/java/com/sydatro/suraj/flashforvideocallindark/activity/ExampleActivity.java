/*
 * An activity that closes itself as soon as it is created or resumed, so it never stays on screen
 * for the user.
 */
package com.sydatro.suraj.flashforvideocallindark.activity;

import android.app.Activity;
import android.os.Bundle;

public class ExampleActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
