package com.sydatro.suraj.flashforvideocallindark.util;

import android.view.View;

public class VisibilityUtils {
    /**
     * Nulls are not skipped here. The exception is caught and printed, and the loop continues.
     * INVISIBLE keeps the view's layout space.
     */
    public static void hide(View... views) {
        for (View view : views) {
            try {
                view.setVisibility(View.INVISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void show(View... views) {
        for (View view : views) {
            if (view != null) {
                try {
                    view.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
