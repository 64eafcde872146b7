/*
 * Previews one wallpaper passed in as JSON, downloads its file if it is not already stored, and
 * then offers actions on it. onCreate parses the extra and closes on failure, then calls
 * checkDownload. checkDownload either shows the stored file at once or starts download(), which
 * writes a percentage into tvPresent. On completion the downloaded preview file is shown, and the
 * Save or Done buttons store it through WallpaperUtils.saveFileFromPreview. Once stored,
 * downloaded() turns the corner button into a popup for making a lock screen, setting the
 * wallpaper or sharing. The single downloadRequest and downloadManager are cancelled and released
 * in onDestroy.
 */
package cn.com.jalrenia.lockscreen.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.Wallpaper;
import cn.com.jalrenia.lockscreen.services.WallpaperLiveService;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.utils.WallpaperUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadManager;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.File;

public class WallpaperPreviewActivity extends AppCompatActivity {
    /**
     * Serialises the wallpaper to JSON under the "wallpaper_json" extra, which getWallpaperModel
     * reads back with Gson in the new activity.
     */
    public static void start(Activity context, Wallpaper wallpaper) {
        Intent intent = new Intent(context, WallpaperPreviewActivity.class);
        intent.putExtra("wallpaper_json", new Gson().toJson(wallpaper));
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * One manager per activity instance; onDestroy releases it, so it must not be used after that.
     */
    private final DownloadManager downloadManager = new ThinDownloadManager();
    private Wallpaper wallpaper;
    private TextView tvPresent;
    /**
     * Holds the latest request so that a new download or onDestroy can cancel it.
     */
    private DownloadRequest downloadRequest;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiUtils.fullScreen(this);
        setContentView(R.layout.activity_wallpaper_preview);
        findViewById(R.id.bt_back).setOnClickListener(this::onBackClicked);
        // Without a parsable wallpaper extra nothing can be shown, so the activity closes before
        // any code that reads wallpaper runs.
        if (!newWallpaper()) {
            finish();
            return;
        }
        Glide.with(this).load(R.drawable.loading_gif).into((ImageView) findViewById(R.id.loading_gif));
        tvPresent = findViewById(R.id.tv_present);
         // Loads the wallpaper's preview image at a fixed 120 by 180 pixel size.
         Glide.with(this).load(wallpaper.getPreview()).override(120,180).into((ImageView) findViewById(R.id.img_preview));
        checkDownload();
    }

    public void onBackClicked(View v) {
        onBackPressed();
    }

    private void checkDownload() {
        View frameLoading = findViewById(R.id.frame_loading);
        final ImageView btDownload = findViewById(R.id.bt_download);
        View btDone = findViewById(R.id.bt_done);
        View btSave = findViewById(R.id.bt_save1);
        View loadingGif = findViewById(R.id.loading_gif);
        View presentText = findViewById(R.id.tv_present);
        {
            // An already stored file skips the download: the loading frame is hidden and the
            // corner button goes straight to the popup state.
            if (WallpaperUtils.getFile(wallpaper).exists()) {
                frameLoading.setVisibility(View.GONE);
                showWallpaper(WallpaperUtils.getFile(wallpaper));
                downloaded(btDownload);
                return;
            }
            // Otherwise the loading frame shows the gif and percentage text, and every button
            // stays hidden until the download completes.
            frameLoading.setVisibility(View.VISIBLE);
            btDone.setVisibility(View.GONE);
            btSave.setVisibility(View.GONE);
            loadingGif.setVisibility(View.VISIBLE);
            presentText.setVisibility(View.VISIBLE);
            btDownload.setVisibility(View.GONE);
            // This callback runs only from onDownloadComplete; it shows the downloaded preview
            // file and reveals Save and Done, both of which store it through saveFileFromPreview.
            download(presentObject -> {
                showWallpaper(WallpaperUtils.getPreviewFile(wallpaper));
                btDone.setVisibility(View.VISIBLE);
                btSave.setVisibility(View.VISIBLE);
                loadingGif.setVisibility(View.GONE);
                presentText.setVisibility(View.GONE);
                btSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The loading frame is hidden whether or not saving succeeds; on failure
                        // btDownload stays hidden, so only the toast reports the error.
                        frameLoading.setVisibility(View.GONE);
                        if (WallpaperUtils.saveFileFromPreview(wallpaper)) {
                            downloaded(btDownload);
                            Toast.makeText(WallpaperPreviewActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WallpaperPreviewActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                btDone.setOnClickListener(new PreviewClickListener(frameLoading, btDownload));
            });
        }
    }

    /**
     * Done handler: closes the loading frame without storing and shows btDownload with a download
     * icon. Clicking that icon stores the file and moves to the downloaded state; on error the
     * download icon stays, so the user can try again.
     */
    public class PreviewClickListener implements View.OnClickListener {

        final View loading;
        final ImageView btDownload;

        PreviewClickListener(View loading, ImageView btDownload) {
            this.loading = loading;
            this.btDownload = btDownload;
        }

        @Override
        public void onClick(View view) {
            loading.setVisibility(View.GONE);
            btDownload.setVisibility(View.VISIBLE);
            btDownload.setImageResource(R.drawable.ic_baseline_download_24);
            btDownload.setOnClickListener(view1 -> {
                if (WallpaperUtils.saveFileFromPreview(wallpaper)) {
                    downloaded(btDownload);
                    Toast.makeText(WallpaperPreviewActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WallpaperPreviewActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Final state of the corner button: a more-options icon whose click opens showPopup.
     */
    public void downloaded(ImageView btDownload) {
        btDownload.setVisibility(View.VISIBLE);
        btDownload.setImageResource(R.drawable.ic_baseline_more_horiz_24);
        btDownload.setOnClickListener(this::showPopup);
    }


    /**
     * Item ids 0, 1 and 2 map to lock screen creation, setting the wallpaper and sharing in
     * onPopupItemSelected; the label of item 1 depends on whether the wallpaper is live.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenu().add(0, 0, 0, "Create a Lock Screen");
        if (wallpaper.isLive()) {
            popup.getMenu().add(1, 1, 1, "Set Live Wallpaper");
        } else {
            popup.getMenu().add(1, 1, 1, "Set as...");
        }
        popup.getMenu().add(2, 2, 2, "Share");
        popup.show();
        popup.setOnMenuItemClickListener(this::onPopupItemSelected);
    }

    /**
     * Each branch returns false after starting its action. Item 0 wraps the stored file's absolute
     * path in a Background, serialises it to JSON and passes it to CustomWidgetActivity.
     */
    public boolean onPopupItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 0) {
            CustomWidgetActivity.start(this, new Gson().toJson(Background.newBackground(WallpaperUtils.getFile(wallpaper).getAbsolutePath())));
            return false;
        }
        if (menuItem.getItemId() == 1) {
            // For live wallpapers the live service is cleared first, and this wallpaper is set
            // only inside the clear callback.
            if (wallpaper.isLive()) {
                WallpaperLiveService.clear(this, new Task<Boolean>() {
                    @Override
                    public void callback(Boolean o) {
                        WallpaperLiveService.setToWallPaper(WallpaperPreviewActivity.this, wallpaper);
                    }
                });
                return false;
            }
            WallpaperUtils.setWallpaperAs(this, wallpaper);
            return false;
        }
        if (menuItem.getItemId() == 2) {
            WallpaperUtils.shareFileInApp(this, wallpaper, WallpaperUtils.getFile(wallpaper));
        }
        return false;
    }

    private void showWallpaper(File file) {
        findViewById(R.id.preview).setVisibility(View.GONE);
        // Live wallpapers play the file as a looping, center-cropped video in a new
        // ScalableVideoView. The container's previous views are removed first so repeated calls
        // don't stack players. Playback starts once asynchronous preparation finishes, and
        // failures are only logged.
        if (wallpaper.isLive()) {
            try {
                FrameLayout frameLayout = findViewById(R.id.vd_wallpaper);
                final ScalableVideoView scalableVideoView = new ScalableVideoView(this);
                scalableVideoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                frameLayout.removeAllViews();
                frameLayout.addView(scalableVideoView);
                scalableVideoView.setDataSource(file.getPath());
                scalableVideoView.setLooping(true);
                scalableVideoView.prepareAsync(mediaPlayer -> scalableVideoView.start());
                scalableVideoView.setScalableType(ScalableType.CENTER_CROP);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Static images skip both the disk and memory caches, so a file rewritten at the same path
        // is decoded again rather than served from cache.
        RequestOptions requestOptions = new RequestOptions().
                diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(this)
                .load(file)
                .skipMemoryCache(true)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into((ImageView) findViewById(R.id.img_wallpaper_static));
    }

    private void download(Task<Boolean> task) {
        // Cancelling any earlier request and deleting the old preview file makes each call start
        // from an empty destination.
        if (downloadRequest != null) {
            downloadRequest.cancel();
        }
        tvPresent.setText("");
        WallpaperUtils.getPreviewFile(wallpaper).delete();
        // The remote path is fetched into the preview file with high priority and the default
        // retry policy, and a failed download deletes the partial destination.
        downloadRequest = new DownloadRequest(Uri.parse(wallpaper.getPathView()))
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(Uri.fromFile(WallpaperUtils.getPreviewFile(wallpaper)))
                .setPriority(DownloadRequest.Priority.HIGH)
                .setDeleteDestinationFileOnFailure(true)
                .setStatusListener(new DownloadStatusListenerV1() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        task.callback(true);
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest downloadRequest, int i, String s) {
                        // On failure only a toast with the message appears; the loading frame
                        // stays visible and the task callback is not called.
                        Toast.makeText(WallpaperPreviewActivity.this, "" + s, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long total, long done, int i) {
                        // The last argument is shown directly with a percent sign, so 42 becomes
                        // "42%".
                        tvPresent.setText(i + "%");
                    }
                });
        downloadManager.add(downloadRequest);
    }

    private boolean newWallpaper() {
        wallpaper = getWallpaperModel();
        return wallpaper != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any in-flight request is cancelled before the manager is released.
        if (downloadRequest != null) {
            downloadRequest.cancel();
        }
        downloadManager.release();
    }

    private Wallpaper getWallpaperModel() {
        try {
            // A missing extra makes Gson return null, and malformed JSON throws and is caught
            // below; either way newWallpaper reports false.
            return new Gson().fromJson(getIntent().getStringExtra("wallpaper_json"), Wallpaper.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same enter and exit animations as start() when leaving.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }
}
