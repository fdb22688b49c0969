// Stand-in for com.activity.ComponentActivity, an outside library's hook that screens call when
// they resume; the library is not served here. It only logs the resumed screen.
package com.activity;

import android.app.Activity;
import android.util.Log;

public class ComponentActivity {

    private ComponentActivity() {
    }

    public static void onActivityResume(Activity activity) {
        Log.d("ComponentActivity", "resumed " + activity.getClass().getSimpleName());
    }
}
