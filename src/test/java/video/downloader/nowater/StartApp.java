/*
 * Starts the app under Robolectric at its launcher intent and follows every activity each screen
 * starts, so control ends on the first screen that starts nothing further. That last activity's
 * decor view is drawn into a PNG and then walked by printTexts. The system property and the
 * startup provider are set before any activity is built, so the app's service binding and process
 * lifecycle are in place when the first screen is created.
 */
package video.downloader.nowater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the app from its launcher to the main screen under
 * Robolectric, saves target/screenshots/main_screen.png and prints the texts on screen.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void startToMainScreen() throws Exception {
        // The app binds its download service: Robolectric runs the real one.
        System.setProperty("robolectric.bindRealServices", "true");
        // As the manifest's startup provider does on a device: the process lifecycle (app-open ad).
        Robolectric.setupContentProvider(InitializationProvider.class, "com.tiktokvideo.bypass.androidx-startup");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Follows each screen to the one it opens, as the launcher's task would.
        while (intent != null) {
            System.out.println("start " + intent.getComponent().getClassName());
            // Each screen is built from its intent's class name and taken through setup (create,
            // start, resume, visible); asSubclass throws ClassCastException here if the class
            // named is not an Activity.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Runs two seconds of main-looper time so that posted and delayed work, such as a
            // screen starting the next one, happens before the started intent is read.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // Returns null once this screen has started nothing, which ends the loop with screen
            // holding the last activity.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/main_screen.png");
        // The relative path resolves against the working directory; mkdirs creates the folder on a
        // first run.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Walks the tree depth first and prints a TextView only if it is shown, has some visible area
     * on screen and holds text. Any other ViewGroup is searched child by child. A TextView that
     * fails these checks is not a ViewGroup either, so nothing below it is searched.
     */
    static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
