/*
 * Lets the user pick one of three bundled wallpaper images from a three-column grid, preview it in
 * a pager and confirm it. onCreate builds the fixed list, gives it to the grid adapter and to a
 * fresh pager adapter, and asks for storage permission when it is missing. A grid tap reaches
 * onWallpaperSelect, which moves the pager to that id and shows the preview. The confirm button
 * loads the current page's image as a bitmap and records its resource id in shared preferences.
 * Helpers beside this flow fetch a JSON list, set system wallpapers, open the system picker and
 * save a JPEG.
 */
package cn.com.jalrenia.lockscreen.wallpaper;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.custom_views.TextViewCustomFont;
import cn.com.jalrenia.lockscreen.utils.PreferencesUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperActivity extends AppCompatActivity implements WallpaperSelectListener, View.OnClickListener {

    private RecyclerView wallpaperRecyclerView;
    /**
     * Shared by the grid adapter and, as copies, by the pager; each entry's id also serves as its
     * pager position, which holds while every id equals its index.
     */
    private List<Wallpaper> wallpapers;
    private WallpaperGalleryRecyclerAdapter wallpaperGalleryRecyclerAdapter;
    /**
     * Endpoint that getJsonDataObject requests.
     */
    private String URL = "";

    private JsonArrayRequest request;
    private RequestQueue requestQueue;
    private ConstraintLayout mWallPaperPreview;
    private ViewPager mViewPaper;
    private RelativeLayout mPreviewText;
    private View mItem1;
    private View mItem2;
    /**
     * Spinner rotation, loaded in onCreate and started by showLoadding.
     */
    private Animation mAnimation;
    private LinearLayout mProgressLayout;
    private AppCompatImageView mProgress;
    /**
     * Snapshot of wallpapers taken by the last updateViewPager; onClick indexes it by the pager's
     * current item.
     */
    private ArrayList<Wallpaper> mViewPagerList;
    public SharedPreferences mSharedPrefs;
    private TextViewCustomFont mConfirmButton;
    private Context context;
    /**
     * Ids of the bundled samples; the view holder, the pager adapter and onClick each map them to
     * the same three raw resources.
     */
    public static final int IMAGE_SAMPLE_0 = 0;
    public static final int IMAGE_SAMPLE_1 = 1;
    public static final int IMAGE_SAMPLE_2 = 2;

    private static final String TAG = WallpaperActivity.class.getName();
    /**
     * True on API 24 and above; isWallpaperAllowed probes the platform only when it holds.
     */
    public static final boolean ATLEAST_NOUGAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_activity_wallpaper);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = this;
        // The preferences file that PreferencesUtils reads and writes through mSharedPrefs.
        mSharedPrefs = getApplicationContext().getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);

        wallpapers = new ArrayList<>();
        // Each sample's URI string is its id, for example "1" for id 1; the grid and the pager
        // pick images by id, not by that string.
        wallpapers.add(new Wallpaper(IMAGE_SAMPLE_0, String.valueOf(IMAGE_SAMPLE_0)));
        wallpapers.add(new Wallpaper(IMAGE_SAMPLE_1, String.valueOf(IMAGE_SAMPLE_1)));
        wallpapers.add(new Wallpaper(IMAGE_SAMPLE_2, String.valueOf(IMAGE_SAMPLE_2)));
        wallpaperGalleryRecyclerAdapter = new WallpaperGalleryRecyclerAdapter(this);
        wallpaperGalleryRecyclerAdapter.setWallpapers(wallpapers);

        wallpaperRecyclerView = findViewById(R.id.grid_wallpaper);
        mWallPaperPreview = findViewById(R.id.wallpaper_preview);
        mViewPaper = findViewById(R.id.view_pager);
        mConfirmButton = findViewById(R.id.confirm_button);
        mPreviewText = findViewById(R.id.preview_text);
        mItem1 = findViewById(R.id.item_1);
        mItem2 = findViewById(R.id.item_2);

        // Three columns, so the three samples fill a single row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        wallpaperRecyclerView.setLayoutManager(manager);
        wallpaperRecyclerView.setAdapter(wallpaperGalleryRecyclerAdapter);
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.ios_spinner_rotate);
        mProgressLayout = findViewById(R.id.progress_layout);
        mProgress = findViewById(R.id.progress);
        mConfirmButton.setOnClickListener(this);
        // Must run after mViewPaper is looked up above, because it sets the adapter on that view.
        updateViewPager();

        // The request dialog appears only while read or write storage access is missing.
        if (!isPermissionGranted()) {
            showDialogStoragePermissionGrant();
        }
    }

    /**
     * Replaces the system wallpaper with the bitmap; an IOException is printed and otherwise
     * ignored.
     */
    private void setHomeScreenWallpaper(Bitmap bitmap) {
        try {
            WallpaperManager.getInstance(this).setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets only the lock screen wallpaper, and only on API 24 and above. The null crop hint uses
     * the whole bitmap, and true allows it to be backed up.
     */
    private void setLockScreenWallpaper(Bitmap bitmap) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                WallpaperManager.getInstance(this).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a JSON array and appends one wallpaper for each entry that has a "url" string, then
     * refreshes the grid and rebuilds the pager. New ids continue from the list size, so an entry
     * landing at index 3 gets id 3. An entry that throws is skipped, and its id is not used up. On
     * a network error both views are still refreshed from the current list.
     */
    private void getJsonDataObject() {

        request = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject json = response.getJSONObject(i);
                        Wallpaper wallpaper = new Wallpaper(wallpapers.size(), json.getString("url"));
                        wallpapers.add(wallpaper);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                wallpaperGalleryRecyclerAdapter.notifyDataSetChanged();
                // The pager holds a copy of the list, so it must be rebuilt to show new entries;
                // notifying the grid alone would not reach it.
                updateViewPager();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                wallpaperGalleryRecyclerAdapter.notifyDataSetChanged();
                updateViewPager();
            }
        });
        // A new request queue is created on every call.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    /**
     * Installs a new adapter over a fresh copy of wallpapers, so later changes reach the pager
     * only through another call.
     */
    private void updateViewPager() {
        mViewPagerList = new ArrayList<>();
        mViewPagerList.addAll(wallpapers);
        ViewPagerAdapter adapter = new ViewPagerAdapter(this, mViewPagerList);
        mViewPaper.setAdapter(adapter);
    }

    @Override
    public void onWallpaperSelect(Wallpaper wallpaper) {
        // The id is used as the page index, which matches while ids equal list positions; tapping
        // sample 2 shows page 2.
        mViewPaper.setCurrentItem(wallpaper.getId());
        // Nothing in this class hides the preview or its overlay items again.
        mWallPaperPreview.setVisibility(View.VISIBLE);
        mPreviewText.setVisibility(View.VISIBLE);
        mItem1.setVisibility(View.VISIBLE);
        mItem2.setVisibility(View.VISIBLE);
    }

    /**
     * Checks on Android N and above whether the platform allows setting the wallpaper.
     *
     * @param context Instance to {@link Context}
     * @return true if platform is below Nougat, if the check fails, or if Wallpaper can be set, else false
     */
    public static boolean isWallpaperAllowed(Context context) {
        if (ATLEAST_NOUGAT) {
            try {
                final WallpaperManager wallpaperManager = context.getSystemService(WallpaperManager.class);
                // getDeclaredMethod searches only the runtime class itself, not its superclasses.
                final Method method = wallpaperManager.getClass().getDeclaredMethod("isSetWallpaperAllowed");
                return (boolean) method.invoke(wallpaperManager);
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    /**
     * If isWallpaperAllowed is false, shows a toast. Otherwise it opens the system set-wallpaper
     * screen, limited to the package named in resources when that string is not empty.
     */
    public void startWallpaperPicker() {
        final Context context = getApplicationContext();
        if (!isWallpaperAllowed(context)) {
            Toast.makeText(context, R.string.msg_disabled_by_admin, Toast.LENGTH_SHORT).show();
        } else {
            Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
            pickWallpaper.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            final String wallpaperPickerPackage = context.getString(R.string.wallpaper_picker_package);
            if (!TextUtils.isEmpty(wallpaperPickerPackage)) {
                pickWallpaper.setPackage(wallpaperPickerPackage);
            }
            // Set before startActivity, so the flag is recorded even if the user leaves the picker
            // without choosing.
            PreferencesUtils.setChangeGallery(mSharedPrefs, true);
            startActivity(pickWallpaper);
        }
    }

    public void showLoadding() {
        // Alpha must be 0 before the view becomes visible, or it would show at full opacity before
        // the 168 ms fade-in.
        mProgressLayout.setAlpha(0);
        mProgressLayout.setVisibility(View.VISIBLE);
        mProgressLayout.animate().alpha(1).setDuration(168).start();
        mProgress.startAnimation(mAnimation);
    }

    /**
     * Hides the overlay at once; the fade then runs on a view already gone and leaves alpha at 0.
     */
    public void hideLoadding() {
        mProgressLayout.setAlpha(1);
        mProgressLayout.setVisibility(View.GONE);
        mProgressLayout.animate().alpha(0).setDuration(168).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_button) {
            // Takes the page currently in the pager from the snapshot list, so the saved item is
            // the one previewed, which may differ from the last grid tap.
            Wallpaper wallpaper = mViewPagerList.get(mViewPaper.getCurrentItem());
            showLoadding();
            // The raw resource id itself, not a file URI, is stored in preferences as a decimal
            // string.
            int resId = (wallpaper.getId() == IMAGE_SAMPLE_0) ? R.raw.wallpaper_16 : (wallpaper.getId() == IMAGE_SAMPLE_1) ? R.raw.wallpaper_x : (wallpaper.getId() == IMAGE_SAMPLE_2) ? R.raw.wallpaper_8 : 0;
            PreferencesUtils.setWallpaperUrl(mSharedPrefs, String.valueOf(resId));
            // Glide decodes the image and delivers the bitmap to onResourceReady, which hides the
            // overlay and sets the gallery-change flag.
            Glide.with(this).asBitmap().load(resId).fitCenter().centerCrop().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    hideLoadding();
                    try {
                        PreferencesUtils.setChangeGallery(mSharedPrefs, true);
                        Toast.makeText(WallpaperActivity.this, "设置完成", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(WallpaperActivity.this, "请先开启灵动锁屏", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the shared Pictures folder, stores its URI in
     * preferences and closes the activity. Any failure shows a toast and closes it as well.
     */
    private void saveScreenshotToFileManager(Bitmap bitmap) {
        try {
            // A millisecond timestamp makes repeated names unlikely; the literal suffix and ".jpg"
            // follow it.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS", Locale.getDefault()).format(new Date());
            String imageFileName = timeStamp + "screenshot";

            OutputStream fos;
            Uri imageUri;
            // From API 29 the file goes through MediaStore with a relative path; earlier versions
            // write straight to the public Pictures directory, which needs the storage permission
            // requested in onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // insert may return null; requireNonNull turns that into an exception, which the
                // catch below handles.
                fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
            } else {
                String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                File image = new File(imagesDir, imageFileName + ".jpg");
                imageUri = Uri.fromFile(image);
                fos = new FileOutputStream(image);
            }

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The URI is stored only after the stream closes without an exception.
            Objects.requireNonNull(fos).close();
            PreferencesUtils.setWallpaperUrl(mSharedPrefs, imageUri.toString());
            finish();
            Log.d("TAG", "devlog >>> file " + imageUri.toString());
        } catch (Exception e) {
            Toast.makeText(this, "Can not save file", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Shows a title-less dialog with a transparent window; its button dismisses it and asks for
     * both storage permissions.
     */
    public void showDialogStoragePermissionGrant() {
        final Dialog dialog = new Dialog(this);
        // Back and outside touches are both disabled, so the button is the only way to close the
        // dialog.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_readphonestateaccess);
        dialog.findViewById(R.id.sb_enable_screen_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Request code 3 identifies this request in any result callback.
                ActivityCompat.requestPermissions(WallpaperActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            }
        });
        dialog.show();
    }

    /**
     * Below API 23 permissions are granted at install, so this returns true; otherwise both read
     * and write storage must be granted.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

}
