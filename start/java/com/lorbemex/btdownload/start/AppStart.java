package com.lorbemex.btdownload.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README: the start command): BasicApp, then the manifest's
 * launcher activity, then each activity that it starts, a PNG of each screen under target/screens.
 * On a first launch it stops at the agreement dialog, which waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.boot();
        Activity activity = AppHost.launch();
        while (activity != null) {
            AppHost.screenshot(activity, activity.getClass().getSimpleName());
            activity = AppHost.follow();
        }
    }
}
