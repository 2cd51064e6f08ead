package com.jalnetor.game.common;

import android.util.Log;

/**
 * Game trace, written to the Android log under the tag "Debug".
 */
public class Debug {

    public static void log(String message) {
        Log.d("Debug", message);
    }

    public static void err(String message) {
        Log.e("Debug", message);
    }
}
