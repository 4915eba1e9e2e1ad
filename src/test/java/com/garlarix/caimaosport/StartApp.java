/*
 * Starts the app the way the launcher does and shows what its first real screen displays. It
 * resolves the package's launch intent and builds that activity, then builds whichever activity
 * that one started, keeping the same intent. It waits until a RecyclerView on the new screen has
 * more than two children, then prints every non-empty text on the screen and on any dialog that is
 * showing. Last, it draws the decor view into a PNG under target/screenshots.
 */
package com.garlarix.caimaosport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * README's start command (surefire's name patterns leave it out of {@code mvn test}): the app as
 * Android starts it, against the in-process server; prints the texts shown, writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the first screen is
        // whatever the app declares, not a class named here.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launcher);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still receives it.
        MainScreen.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity screen = launch(shadowOf(app).getNextStartedActivity());
        // A RecyclerView with more than two child views is taken as a screen whose list has loaded
        // its rows.
        MainScreen.await(() -> hasRows(screen.getWindow().getDecorView()));
        MainScreen.settle();
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        // The latest dialog may already be dismissed, so it is printed only while isShowing is
        // true.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog over it");
            printTexts(dialog.getWindow().getDecorView());
        }
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; with the qualifiers, 360 by 640 dp at
        // xhdpi (2x), that is about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes draw produce real pixels in the bitmap.
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        // The directory is created first, because FileOutputStream fails when target/screenshots
        // does not exist; the path is relative to the working directory.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class is narrowed to Activity so Robolectric can build it with the same intent,
        // which keeps its extras.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean hasRows(View root) {
        return !MainScreen.find(root, view -> view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 2).isEmpty();
    }

    private static void printTexts(View root) {
        // Empty texts are skipped, and newlines become spaces so each text prints as one line.
        for (View view : MainScreen.find(root, view -> view instanceof TextView && ((TextView) view).length() > 0))
            System.out.println(((TextView) view).getText().toString().replace('\n', ' '));
    }
}
