/*
 * Robolectric tests that start TransparentActivity with an ACTIVITY_CALL extra, then check which
 * activity it launches next and whether it finishes. Each test builds the activity through launch,
 * which runs the full create, start and resume setup, and then reads the started intents from the
 * activity's shadow. The camera test also writes a photo file and feeds a result back between stop
 * and restart, which drives the save path.
 */
package cn.com.jalrenia.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.AlarmClock;
import android.provider.MediaStore;

import cn.com.jalrenia.lockscreen.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    /**
     * Builds the intent the activity receives and drives it through setup(). A call of zero or
     * less leaves ACTIVITY_CALL out altogether, so launch(0) tests a missing extra, not an extra
     * holding 0.
     */
    private static ActivityController<TransparentActivity> launch(int call) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentActivity.class);
        if (call > 0) intent.putExtra("ACTIVITY_CALL", call);
        return Robolectric.buildActivity(TransparentActivity.class, intent).setup();
    }

    // 4: the alarm screen opens; back from it (or the home key) the activity finishes, and
    // onDestroy after that dismissal unregisters the home watcher a second time without harm.
    @Test
    public void alarmShortcutThenHomeKeyDismisses() {
        ActivityController<TransparentActivity> controller = launch(4);
        TransparentActivity activity = controller.get();
        // The shadow keeps started activities in order and getNextStartedActivity pops the first
        // one, so this reads the alarm intent fired during setup.
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(!activity.isFinishing());

        // The broadcast is only queued, so the main looper must idle before the receiver runs and
        // isFinishing can turn true.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Driving the lifecycle to destroy after the finish is what reaches the second unregister;
        // the test passes as long as nothing throws.
        controller.pause().stop().destroy();
    }

    // 8 opens MainActivity; no call at all dismisses at once; 3 opens the calculator, or
    // searches the store when there is none.
    @Test
    public void mainScreenCalculatorAndNoCall() {
        assertEquals(MainActivity.class.getName(),
                shadowOf(launch(8).get()).getNextStartedActivity().getComponent().getClassName());
        // With no extra, the activity finishes during setup without starting anything.
        assertTrue(launch(0).get().isFinishing());
        // No calculator is registered yet, so the started intent is the store search read back
        // here.
        Intent search = shadowOf(launch(3).get()).getNextStartedActivity();
        assertEquals("market://search?q=Calculator", search.getDataString());

        // Registering a ResolveInfo for this exact selector intent makes the shadow package
        // manager report a calculator. The next launch(3) then starts an intent whose selector
        // carries the calculator category.
        Intent calculator = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(calculator, resolveInfo("com.example.calc"));
        assertTrue(shadowOf(launch(3).get()).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_CALCULATOR));
    }

    /**
     * Minimal ResolveInfo holding only a package and a class name built from it; for example,
     * com.example.calc gives com.example.calc.Main.
     */
    private static ResolveInfo resolveInfo(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    // 2: the camera writes into a file shared through <package>.provider; the photo is saved
    // again under <external storage>/<app_namet>/clgImage-N.jpg and scanned on return.
    @Test
    public void cameraPhotoIsSaved() throws Exception {
        // Registers a camera app for ACTION_IMAGE_CAPTURE so the capture intent resolves when
        // launch(2) runs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), resolveInfo("com.example.camera"));

        ActivityController<TransparentActivity> controller = launch(2);
        TransparentActivity activity = controller.get();
        // The capture is started for a result, so it is read from the for-result queue. The same
        // intent is passed to receiveResult later so the result matches the request.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the authority is checked here; the file behind the Uri is reached through the
        // activity's imageFilePath field.
        assertEquals("cn.com.jalrenia.lockscreen.provider", output.getAuthority());

        // Writes a real 4x3 JPEG into the path handed to the camera, so the later save has
        // non-empty bytes to copy. try-with-resources closes the stream before the result arrives.
        try (FileOutputStream out = new FileOutputStream(activity.imageFilePath)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The activity is paused and stopped before the result is delivered, the state it is in
        // while another app is on top; restart and resume follow.
        controller.pause().stop();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        controller.restart().resume();

        // Exactly one file is expected in the folder, so a file left there by another run would
        // break the count.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "锁屏").listFiles();
        assertEquals(1, saved.length);
        // N is any run of digits, and the file must hold data, not merely exist.
        assertTrue(saved[0].getName().matches("clgImage-\\d+\\.jpg") && saved[0].length() > 0);
        // The media scanner shadow records every path it was asked to scan; the first one must be
        // the saved file.
        assertEquals(saved[0].getPath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertTrue(activity.isFinishing());
    }
}
