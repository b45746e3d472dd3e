package org.dralevia.chicagonorthsidefree;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Utils{
	private static final String TAG = "MOBIASPORTS";
	public static final String PREFS_NAME = "MobiaPrefs";

    public static final int THEME_DEFAULT = 0;
    public static final int THEME_WHITE = 1;
    public static final int THEME_BLACK = 2;
    public static final int THEME_GRAY = 3;

    private static int sTheme;
    private static String sOldTheme;
    
    /**
     * Set the theme of the Activity, and restart it by creating a new Activity of the same type.
     */
    public static void changeToTheme(Activity activity, int theme, String oldTheme) {
        // The theme is kept in a static field, so it takes effect when the restarted activity
        // calls onActivityCreateSetTheme.
        sTheme = theme;
        activity.finish();

        // A new instance of the same activity class is started so that the theme applies from its
        // creation.
        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    /** Set the theme of the activity, according to the configuration. */
    public static void onActivityCreateSetTheme(Activity activity) {
    	try{
    		// Any exception while removing the extra is logged and swallowed, so theme setup
    		// continues.
    		activity.getIntent().removeExtra(sOldTheme);
    	}catch (Exception ex){
    	    Log.e(TAG, "Error removing old theme: " + ex.toString());
    	}
    	
        // Only THEME_GRAY sets a style; every other value, including THEME_WHITE and THEME_BLACK,
        // leaves the activity theme unchanged.
        switch (sTheme)
        {
        default:
        case THEME_DEFAULT:
            break;
        case THEME_GRAY:
            activity.setTheme(R.style.Theme_FbcGray);
            break;
        }
    }
    
    /**
     * Stores the theme number applied by onActivityCreateSetTheme.
     */
    public static void setThemeNumber(int theme) {
    	sTheme = theme;
    }

}
