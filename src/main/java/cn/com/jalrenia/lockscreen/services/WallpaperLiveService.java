/*
 * Plays a downloaded video as the live wallpaper and offers helpers to set or clear it.
 * setToWallPaper copies the chosen file to a fixed name in app storage, then opens the system
 * live-wallpaper picker for this service. Each VideoEngine loops that fixed file on its surface,
 * so the copy has to finish before a surface is created. clear resets the wallpaper off the UI
 * thread behind a non-cancelable dialog.
 */
package cn.com.jalrenia.lockscreen.services;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.Toast;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.models.Wallpaper;
import cn.com.jalrenia.lockscreen.utils.WallpaperUtils;
import cn.com.jalrenia.lockscreen.views.LoadDialog;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class WallpaperLiveService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * The task always receives true, even when clearing throws IOException. It runs on the UI
     * thread after the dialog is dismissed.
     */
    public static void clear(Activity activity, Task<Boolean> task) {
        LoadDialog loadDialog = new LoadDialog(activity);
        loadDialog.setCancelable(false);
        loadDialog.show();
        new Thread(() -> {
            try {
                WallpaperManager.getInstance(activity).clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(() -> {
                loadDialog.dismiss();
                task.callback(true);
            });
        }).start();
    }

    public static void setToWallPaper(Activity activity, Wallpaper wallpaper) {
        try {
            // A failed copy is only printed. The picker still opens, and the engine plays whatever
            // file was left at this path.
            FileUtils.copyFile(WallpaperUtils.getFile(wallpaper), new File(App.get().getFilesDir() + "/live_wallpaper.m4v"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(activity, WallpaperLiveService.class));
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the picker, such as no activity handling the action, is
            // reported with this toast.
            Toast.makeText(activity, "The device does not support live wallpapers!", Toast.LENGTH_SHORT).show();
        }
    }

    class VideoEngine extends Engine {

        private MediaPlayer mediaPlayer;
        /**
         * Set by the prepared listener. Until then, visibility changes are ignored, because
         * MediaPlayer does not allow start or pause before preparation.
         */
        private boolean prepared;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            prepared = false;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(App.get().getFilesDir() + "/live_wallpaper.m4v");
                mediaPlayer.setLooping(true);
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mediaPlayer.setOnPreparedListener(mp -> {
                    prepared = true;
                    mp.start();
                });
                // Preparation is asynchronous, so playback begins in the listener above, not here.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mediaPlayer == null || !prepared) {
                return;
            }
            if (visible) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Nulling the player makes onVisibilityChanged return early once the surface is
                // gone.
                mediaPlayer = null;
            }
        }
    }
}
