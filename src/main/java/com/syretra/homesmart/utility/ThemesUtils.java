package com.syretra.homesmart.utility;

import android.app.Activity;

import com.syretra.homesmart.R;
import com.syretra.homesmart.utils.HomeSmartPreference;

/**
 * The app's two colour themes: 0 black (the default) and 1 blue. The choice is kept in the
 * preferences and applied when an activity creates its views.
 */
public class ThemesUtils {

    public static final int THEME_BLACK = 0;
    public static final int THEME_BLUE = 1;

    /**
     * The theme index in use, THEME_BLACK or THEME_BLUE.
     */
    public static int getAppliedTheme() {
        return HomeSmartPreference.getInstance().getTheme(THEME_BLACK);
    }

    /**
     * Stores the theme and restarts the activity, with the intent it was started with, so that its
     * views are inflated again with it.
     */
    public static void changeToTheme(Activity activity, int theme) {
        HomeSmartPreference.getInstance().setTheme(theme);
        activity.finish();
        activity.startActivity(activity.getIntent());
    }

    /**
     * Sets the activity theme of the applied theme; call before the views are inflated.
     */
    public static void onActivityCreateSetTheme(Activity activity) {
        activity.setTheme(getAppliedTheme() == THEME_BLUE ? R.style.AppTheme_Blue : R.style.AppTheme_Black);
    }

    /**
     * The AlertDialog style of the given theme index.
     */
    public static int getThemeId(int theme) {
        return theme == THEME_BLUE ? R.style.DialogTheme_Blue : R.style.DialogTheme_Black;
    }
}
