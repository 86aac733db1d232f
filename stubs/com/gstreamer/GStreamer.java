/*
 * Stand-in for the GStreamer Android SDK's com.gstreamer.GStreamer: the door unit's video pipeline
 * is native code that this build does not have, so there is no GStreamer runtime to load or set up,
 * and init returns at once. The native side of Tutorial3 is stood in for under Robolectric by the
 * test shadow com.dalretra.tutorial_3.ShadowTutorial3.
 */
package com.gstreamer;

import android.content.Context;

public class GStreamer {

    /** Prepares GStreamer for the app in context; throws when that cannot be done. */
    public static void init(Context context) throws Exception {
    }
}
