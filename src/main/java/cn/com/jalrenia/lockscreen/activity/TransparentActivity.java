/*
 * Serves as a pass-through screen opened from the lock screen. onCreate asks LockScreenService to
 * unlock, then starts the system screen chosen by the ACTIVITY_CALL int extra: the emergency
 * dialer, the camera, a calculator or a store search, the alarm, wireless or airplane settings, or
 * MainActivity. Home, assist and recent-apps events from CloseSystemDialogsWatcher, onRestart, and
 * any onResume that follows an onPause all call dismissLockScreen, which asks the service to
 * redraw the lock screen and then finishes. For the camera, the capture file path survives
 * recreation in saved state, and the returned photo is rotated by its EXIF orientation, saved as a
 * JPEG and scanned into the media store on the next resume.
 */
package cn.com.jalrenia.lockscreen.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import cn.com.jalrenia.lockscreen.CloseSystemDialogsWatcher;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activities.MainActivity;
import cn.com.jalrenia.lockscreen.services.LockScreenService;
import cn.com.jalrenia.lockscreen.utils_model.PackageManagerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class TransparentActivity extends Activity {

    public static ExifInterface exifInterface = null;
    /**
     * Delivers home, assist and recent-apps events to the callbacks set in onCreate, and each of
     * those callbacks dismisses.
     */
    private CloseSystemDialogsWatcher closeSystem;
    /**
     * Path of the last JPEG that was saved successfully, or null; onResume hands it to the media
     * scanner.
     */
    private String scannedFilePath;
    /**
     * Set by onPause. The first onResume after onCreate sees false and leaves the launched app in
     * front; only a resume after the user leaves and comes back dismisses.
     */
    boolean paused = false;
    /**
     * Absolute path of the camera output file, set in createImageFile and restored from saved
     * state, so a recreated instance neither opens the camera again nor loses the file that
     * onActivityResult reads.
     */
    String imageFilePath;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the unlock request before any target activity is started; on API 23 and up it is
        // skipped without overlay permission.
        startUnlockService();
        Log.i("TransparentActivity", "onCreate");
        closeSystem = new CloseSystemDialogsWatcher(this);
        closeSystem.setHomeWatcher(new CloseSystemDialogsWatcher.HomeWatcher() {
            @Override
            public void homekey() {
                dismissLockScreen();
            }

            @Override
            public void assist() {
                dismissLockScreen();
            }

            @Override
            public void recentapps() {
                dismissLockScreen();
            }
        });
        // Paired with unregister(). That runs in dismissLockScreen and again in onDestroy, so
        // both can run for one instance.
        closeSystem.register();
        scannedFilePath = null;
        if (savedInstanceState != null) {
            imageFilePath = savedInstanceState.getString("imageFilePath");
        }
        // A missing extra reads as 0 and so takes the default branch, which dismisses at once.
        int action = getIntent().getIntExtra("ACTIVITY_CALL", 0);
        switch (action) {
            case 1: // emergency call
                Intent emergencyCall = new Intent("com.android.phone.EmergencyDialer.DIAL");
                startActivity(emergencyCall);
                break;
            case 2: // camera
                // A non-null path means this instance was recreated after a capture file was
                // already made, so the camera is not opened a second time.
                if (imageFilePath == null) {
                    openCameraIntent();
                }
                break;
            case 3: // calculator
                // null means no calculator was found, and the store search below is the fallback.
                Intent calculator = PackageManagerUtils.getCalculatorIntent(this);
                if (calculator == null) {
                    // No calculator installed: search for one in the store
                    try {
                        // The market: link needs a store app. If none handles it, startActivity
                        // throws ActivityNotFoundException and the web search URL is opened
                        // instead; any other failure dismisses and returns.
                        Intent marketSearch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Calculator"));
                        marketSearch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(marketSearch);
                    }
                    catch (ActivityNotFoundException anfe) {
                        Intent webSearch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=Calculator"));
                        webSearch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(webSearch);
                    }
                    catch (Exception e) {
                        dismissLockScreen();
                        return;
                    }
                }

                // Reached only for a calculator that was found; a failed start dismisses the
                // screen.
                if (calculator != null) {
                    try {
                        calculator.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(calculator);
                    }
                    catch (Exception e) {
                        dismissLockScreen();
                    }
                }
                break;
            case 4: // alarm
                Intent alarmClock = new Intent(AlarmClock.ACTION_SET_ALARM);
                alarmClock.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(alarmClock);
                break;
            case 5: // wireless settings
                Intent wifiSetting = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                wifiSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(wifiSetting);
                break;
            case 6: // airplane mode settings
                Intent airpleneSettings = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                airpleneSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(airpleneSettings);
                break;
            // Code 7 starts nothing, so the activity then closes only through one of the dismiss
            // triggers.
            case 7:
                break;
            case 8: // main screen
                Intent testEditCode = new Intent(this, MainActivity.class);
                testEditCode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(testEditCode);
                break;
            // Covers 0 and any unknown code.
            default:
                dismissLockScreen();
                break;
        }
    }
    /**
     * Creates an empty, uniquely named file in the app's own external Pictures directory and, as a
     * side effect, stores its path in imageFilePath. createTempFile adds random digits between
     * prefix and suffix, giving a name like IMG_<yyyyMMdd_HHmmss>_<digits>.jpg, so two captures in
     * the same second still get different names. Throws IOException if the file cannot be made.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        imageFilePath = image.getAbsolutePath();
        return image;
    }
    /**
     * Starts the capture only when some app handles ACTION_IMAGE_CAPTURE; otherwise nothing is
     * launched. The camera writes into the FileProvider URI passed as EXTRA_OUTPUT, and request
     * code 2001 ties the result to onActivityResult. If the file cannot be created, the screen is
     * dismissed and photoFile stays null, so no capture starts.
     */
    private void openCameraIntent() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(pictureIntent.resolveActivity(getPackageManager()) != null){
            //Create a file to store the image
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                dismissLockScreen();
            }
            if (photoFile != null) {
                // The authority, the package name plus .provider, is built the same way again in
                // onActivityResult.
                Uri photoURI = FileProvider.getUriForFile(this,
                       getApplicationContext().getPackageName() + ".provider", photoFile);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(pictureIntent,2001);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture for request 2001 is handled. A cancel does nothing here, and
        // the onResume that follows dismisses.
        if (requestCode == 2001 && resultCode == RESULT_OK) {

            File imgFile = new  File(imageFilePath);
            Uri photoURI = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider", imgFile);
            // If decoding fails the bitmap is null; saving it then throws inside the save method's
            // try block, and scannedFilePath stays unset.
            Bitmap bitmap = rotateCameraImage(this,imageFilePath,photoURI);
            saveImageToExternalStorage(bitmap);
        }
    }
    /**
     * Saves the bitmap as a quality-90 JPEG in a folder named by R.string.app_namet at the
     * external storage root. onResume then has the media scanner add it to MediaStore (a direct
     * insert of the _data column is refused on newer Android versions).
     */
    private void saveImageToExternalStorage(Bitmap image) {
        String dirPath = Environment.getExternalStorageDirectory().getPath()
                + "/" + this.getResources().getString(R.string.app_namet);
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Gives a random name from 0 to 9999, e.g. clgImage-4821.jpg. A name already in use
        // is skipped and another number is drawn.
        int n = 10000;
        n = new Random().nextInt(n);
        String fname = "clgImage-" + n + ".jpg";
        File file = new File(dir, "/" + fname);
        while (file.exists()) {
            fname = "clgImage-" + new Random().nextInt(10000) + ".jpg";
            file = new File(dir, "/" + fname);
        }
        try {
            // Any failure while creating or writing the file logs and returns before
            // scannedFilePath is set, so nothing is scanned. try-with-resources closes the stream
            // even when compress throws.
            file.createNewFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Log.d("TransparentActivity","devtrace >> file2.toString() "+file.toString());
        // Recorded only after a successful write; onResume passes it to the media scanner.
        scannedFilePath = file.toString();

    }
    /**
     * Decodes the full image through the content URI, then reads the EXIF orientation from the
     * file path; the caller passes both for the same photo. Only ROTATE_90, 180 and 270 cause a
     * rotation, so normal, undefined and mirrored orientations come back as decoded. For example,
     * a 4000x3000 image tagged ROTATE_90 comes back as 3000x4000. Returns null when decoding or
     * reading EXIF throws IOException.
     */
    public static Bitmap rotateCameraImage(Activity context,String imageFile,Uri photoURI) {
        Bitmap bitmap = null;
        try {
            bitmap = (Bitmap) MediaStore.Images.Media
                    .getBitmap(context.getContentResolver(), photoURI);

            ExifInterface exif = new ExifInterface(imageFile);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;
            }
            Log.d("TransparentActivity","devtrace >> bitmap patch "+imageFile + "uri "+photoURI.getPath());
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("TransparentActivity","devtrace >> error when take photo");
        }
        return null;
    }

    /**
     * Returns a new bitmap. createBitmap sizes the output to the rotated bounds, so 90 or 270
     * degrees swaps width and height, and the true flag filters pixels during the turn.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture path if the system recreates the activity while the camera app is in
        // front.
        outState.putString("imageFilePath", imageFilePath);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("TransparentActivity", "onDestroy");
        closeSystem.unregister();
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.i("TransparentActivity", "onPause");
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("TransparentActivity", "onResume");
        // This guard stops the resume right after onCreate from closing the screen before the
        // launched app appears.
        if (paused) {
            if (scannedFilePath != null) {
                // The scan runs asynchronously. Its callback only logs, and the dismissal below
                // does not wait for it.
                MediaScannerConnection.scanFile(this,
                        new String[]{scannedFilePath},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("TransparentActivity", "Scanned " + path);
                            }
                        });
            }
            dismissLockScreen();
        }
    }
    @Override
    public void onRestart() {
        super.onRestart();
        Log.i("TransparentActivity", "onRestart");
        // Any return from the stopped state dismisses as well.
        dismissLockScreen();
    }
    /**
     * Unregisters the watcher, asks LockScreenService to show its layout through the needLayout
     * extra, and finishes. On API 23 and up the service is not started without overlay permission,
     * but finish still runs.
     */
    public void dismissLockScreen() {
        closeSystem.unregister();
        Intent intent = new Intent(this, LockScreenService.class);
        intent.putExtra("needLayout", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Log.i("TransparentActivity", " need permission to show lock screen");
            } else
                startService(intent);
        } else
            startService(intent);
        Log.i("TransparentActivity", "finish ");
        finish();
    }
    /**
     * Uses the same permission check as dismissLockScreen, but sends needUnlock instead of
     * needLayout.
     */
    private void startUnlockService() {
        Intent intent = new Intent(this, LockScreenService.class);
        intent.putExtra("needUnlock", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Log.i("TransparentActivity", " need permission to show lock screen");
            } else
                startService(intent);
        } else
            startService(intent);
    }
}
