/*
 * Walks the app screen by screen: opens the launch activity, saves a PNG of it with any dialog
 * still showing drawn on top, taps that dialog's agree button, then waits for the next activity
 * the current one starts and opens that in turn. The walk ends when an activity is finishing or
 * starts nothing within about ten seconds. Screens are numbered in the order they are reached, so
 * the files sort in the order of the walk.
 */
package cn.com.jalrenia.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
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
 * The start command (README): runs the app in Robolectric from the launcher activity that the
 * manifest declares, does the host's part (a tap on the privacy dialog's agree button, the next
 * activity started, time passing) and writes a PNG of each screen it reaches under target/screens.
 * Not a test: surefire skips it by its name; its main runs it with JUnit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Prints each failure's stack trace and exits 0 only when the run succeeded, so a calling
     * script can check the exit status.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The first screen is whatever the package manager resolves as the launch activity, so the
        // manifest decides where the walk starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = open(intent);
        int screen = 1;
        while (activity != null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog is drawn over the screen only while it is still showing; a
            // dismissed one is left out of the image and is not tapped.
            save(activity, dialog != null && dialog.isShowing() ? dialog : null, screen++);
            if (dialog != null && dialog.isShowing()) {
                // the privacy dialog: a person reads it and agrees
                View agree = Fixtures.withText(dialog.getWindow().getDecorView(), "同意使用");
                if (agree != null) {
                    agree.performClick();
                }
            }
            Intent next = null;
            // Up to 100 rounds of idling the main looper and sleeping 100 ms, about 10 s, because
            // the next start can come from one of the app's own threads; a finishing activity ends
            // the wait early.
            for (int i = 0; i < 100 && next == null && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(100);
                }
            }
            // One more look after the loop picks up a start made just as the activity began
            // finishing.
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            activity = next == null ? null : open(next);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must be explicit; the cast to
        // an Activity type is unchecked.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("screen: " + type.getSimpleName());
        // visible() attaches the window, so the decor view is laid out and has the size that save
        // needs.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void save(Activity activity, Dialog dialog, int number) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; an unlaid view with zero width or
        // height would make createBitmap fail.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            // A translucent black layer dims the activity; the dialog's window is then centred on
            // the screen by shifting the canvas by half the leftover width and height.
            canvas.drawColor(0x99000000);
            View window = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, screen 2 of an activity class named Main is written to
        // target/screens/2-Main.png.
        File file = new File(dir, number + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath());
    }
}
