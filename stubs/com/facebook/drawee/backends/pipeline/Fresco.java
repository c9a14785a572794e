package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Stand-in for Fresco's entry point: the real one is served, but its SoLoader needs native-library
 * folders that the JVM host leaves empty. The app shows no Fresco images; this sets up nothing.
 */
public class Fresco {

    /**
     * Empty; Fresco's sets up its image pipeline.
     */
    public static void initialize(Context context) {
    }
}
