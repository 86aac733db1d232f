/*
 * Stand-in for the native side of Tutorial3 (libgstreamer_android.so and libtutorial-3.so, the door
 * unit's video pipeline), which is not rebuilt: a Robolectric shadow of Tutorial3's native methods.
 * Listed in robolectric.properties ("shadows="), it also makes Robolectric instrument Tutorial3, so
 * the System.loadLibrary calls of its static block do nothing. The pipeline shows no video; it only
 * makes the calls into Java that the native code makes: onGStreamerInitialized once the pipeline set
 * up by nativeInit is ready (posted to the main looper, as the native thread would deliver it later),
 * and setMessage with each state the pipeline is put in after that. nativeSurfaceInit and
 * nativeSurfaceFinalize keep Robolectric's default for native methods: they do nothing.
 */
package com.dalretra.tutorial_3;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Tutorial3.class)
public class ShadowTutorial3 extends ShadowActivity {
    /** The handle of the last pipeline built; each nativeInit builds a new one. */
    private static long lastPipeline;

    @RealObject
    private Tutorial3 realTutorial3;

    /** True from the onGStreamerInitialized callback until nativeFinalize. */
    private boolean initialized;

    /** Caching the Java methods that native code calls always works here. */
    @Implementation
    protected static boolean nativeClassInit() {
        return true;
    }

    /**
     * Builds a new pipeline: native_custom_data gets its handle, and once the main looper runs again
     * the activity hears onGStreamerInitialized, unless that pipeline was finalized or replaced first.
     */
    @Implementation
    protected void nativeInit() {
        final long pipeline = ++lastPipeline;
        realTutorial3.native_custom_data = pipeline;
        initialized = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (realTutorial3.native_custom_data != pipeline) {
                    return;
                }
                initialized = true;
                realTutorial3.onGStreamerInitialized();
            }
        });
    }

    @Implementation
    protected void nativeFinalize() {
        realTutorial3.native_custom_data = 0;
        initialized = false;
    }

    @Implementation
    protected void nativePlay() {
        reportState("PLAYING");
    }

    @Implementation
    protected void nativePause() {
        reportState("PAUSED");
    }

    /** A ready pipeline tells the activity the state it went to. */
    private void reportState(String state) {
        if (initialized) {
            realTutorial3.setMessage("State changed to " + state);
        }
    }
}
