/*
 * Inflates each of the app's own layout resources against a plain AppCompat activity, and fails
 * with the layout's name when inflation throws. Fields of R.layout that have no XML file under
 * src/main/res/layout are skipped. At least 101 layouts must then have been inflated, so a run
 * that finds no files fails instead of passing.
 */
package com.syretra.homesmart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

/** Every layout of the app inflates, with the views and classes that the code looks up. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        int inflated = 0;
        for (Field layout : R.layout.class.getFields()) {
            // The path is relative to the working directory, so the test must run from the module
            // root; from anywhere else every layout is skipped and the count check fails.
            if (!new File("src/main/res/layout", layout.getName() + ".xml").exists()) {
                continue; // a support library's layout
            }
            inflated++;
            try {
                // The throwaway FrameLayout only supplies layout params for the root; attachToRoot
                // is false, so nothing is added to it.
                assertNotNull(inflater.inflate(layout.getInt(null), new FrameLayout(activity), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + layout.getName(), e);
            }
        }
        assertTrue(inflated > 100);
    }
}
