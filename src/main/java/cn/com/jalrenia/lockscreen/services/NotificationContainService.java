/*
 * Acts as a notification listener that also follows system media sessions to drive a lock-screen
 * music view. onCreate registers the instance with App and a receiver for get and clear actions,
 * then start() attaches to the active media sessions. pickController chooses one controller, and
 * callback and sessionListener keep meta and the current song, artist, album and art fields up to
 * date through updateMetadata, which shows, hides or refreshes the lock service's
 * notificationViews. Each posted or removed notification copies the whole active list into
 * NotificationContain and broadcasts ACTION_SEND_NOTIFICATION_ALL. pauseListening and
 * resumeListening toggle isPaused, which makes updateMetadata, sendNotification and removal
 * handling return early.
 */
package cn.com.jalrenia.lockscreen.services;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.helpers.NotificationContain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationContainService extends NotificationListenerService {
    /**
     * Resolves to the simple name of the framework base class, not of this service.
     */
    public final static String TAG = NotificationListenerService.class.getSimpleName();
    public final static String ACTION_SEND_NOTIFICATION = "ACTION_SEND_CURRENT_NOTIFICATION";
    public final static String ACTION_GET_NOTIFICATION_ALL = "ACTION_GET_CURRENT_NOTIFICATION";
    public final static String ACTION_CLEAR_NOTIFICATION_ALL = "ACTION_CLEAR_NOTIFICATION_ALL";
    public final static String ACTION_CLEAR_NOTIFICATION = "ACTION_CLEAR_NOTIFICATION";


    /**
     * Holds the same string as ACTION_SEND_NOTIFICATION, so a receiver registered under either
     * constant gets the same broadcast.
     */
    public final static String ACTION_SEND_NOTIFICATION_ALL = "ACTION_SEND_CURRENT_NOTIFICATION";

    public final static String KEY_NOTIFICATION_POST_ALL = "notification_post_all";

    public final static String KEY_NOTIFICATION_KEY = "key";
    public final static String KEY_NOTIFICATION_PKG = "pkg";
    public final static String KEY_NOTIFICATION_TAG = "tag";
    public final static String KEY_NOTIFICATION_ID = "id";
    /**
     * The callback is removed from the old controller before a new one is picked, so at most one
     * controller carries it. If pickController returns null the field becomes null and the method
     * returns without touching the music view.
     */
    MediaSessionManager.OnActiveSessionsChangedListener sessionListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
        @Override
        public void onActiveSessionsChanged(@Nullable List<MediaController> list) {
            if (mediaController != null) {
                mediaController.unregisterCallback(callback);
            }
            mediaController = pickController(list);
            if (mediaController == null) {
                return;
            }

            mediaController.registerCallback(callback);

            meta = mediaController.getMetadata();

            updateMetadata();
        }
    };
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            // Actions are matched with contains rather than equals. ACTION_CLEAR_NOTIFICATION_ALL
            // contains ACTION_CLEAR_NOTIFICATION as a substring, so the clear-all branch must be
            // tested first or a clear-all would be taken as a single clear.
            if (intent.getAction().contains(ACTION_GET_NOTIFICATION_ALL)) {
                sendNotification();
            } else if (intent.getAction().contains(ACTION_CLEAR_NOTIFICATION_ALL)) {
                cancelAllNotifications();
            } else if (intent.getAction().contains(ACTION_CLEAR_NOTIFICATION)) {
                // The single-clear branch passes the string carried under KEY_NOTIFICATION_TAG to
                // cancelNotification, which treats it as a notification key.
                String key = intent.getStringExtra(KEY_NOTIFICATION_TAG);
                String pkg = intent.getStringExtra(KEY_NOTIFICATION_PKG);
                int id = intent.getIntExtra(KEY_NOTIFICATION_ID, 0);
                cancelNotification(key);
            }
        }
    };
    public MediaController mediaController;
    private MediaSessionManager mediaSessionManager;
    /**
     * Identifies this listener to MediaSessionManager; the platform only accepts it for
     * getActiveSessions and session listeners while it is an enabled notification listener.
     */
    private final ComponentName componentName;

    /**
     * Builds componentName from App.get(), so the application object must already be available
     * when the system constructs the service.
     */
    public NotificationContainService() {
        componentName = new ComponentName(App.get().getPackageName(),
                NotificationContainService.class.getName());

    }

    /**
     * Metadata, event and playback changes from the registered controller all lead into
     * updateMetadata. onSessionDestroyed only clears the controller and meta, leaving the view as
     * it was.
     */
    MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            mediaController = null;
            meta = null;
        }

        @Override
        public void onSessionEvent(@NonNull String event, @Nullable Bundle extras) {
            super.onSessionEvent(event, extras);
            updateMetadata();
        }

        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackState state) {

            super.onPlaybackStateChanged(state);
            // Set from the event's own state; if updateMetadata is not paused it then recomputes
            // the flag from the controller's current state.
            currentlyPlaying = state != null && state.getState() == PlaybackState.STATE_PLAYING;
            updateMetadata();
        }

        @Override
        public void onMetadataChanged(@Nullable MediaMetadata metadata) {

            super.onMetadataChanged(metadata);
            // meta is replaced before the refresh so updateMetadata reads the new metadata; null
            // metadata leads it to hide the view.
            NotificationContainService.this.meta = metadata;
            updateMetadata();
        }

        @Override
        public void onQueueChanged(@Nullable List<MediaSession.QueueItem> queue) {
            super.onQueueChanged(queue);
        }

        @Override
        public void onQueueTitleChanged(@Nullable CharSequence title) {
            super.onQueueTitleChanged(title);
        }

        @Override
        public void onExtrasChanged(@Nullable Bundle extras) {
            super.onExtrasChanged(extras);
        }

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            super.onAudioInfoChanged(info);
        }
    };
    // Các thông tin music
    public String currentSong = "";
    /**
     * Whenever updateMetadata reaches showMusicView, it has set these three strings to non-null
     * values, falling back to empty strings.
     */
    public String currentArtist = "";
    public String currentAlbum = "";
    public boolean currentlyPlaying = false;


    public MediaMetadata meta;
    public Bitmap currentArt = null;
    /**
     * Volatile so that a flag set by pauseListening or resumeListening on one thread is seen by
     * callbacks and notification events running on another.
     */
    private volatile boolean isPaused = false;


    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("TAG1", "通知监听开始");

        // Lets other code reach this instance through App; onDestroy sets it back to null.
        App.get().setNotificationService(this);
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_GET_NOTIFICATION_ALL);
            intentFilter.addAction(ACTION_CLEAR_NOTIFICATION_ALL);
            intentFilter.addAction(ACTION_CLEAR_NOTIFICATION);
            // Registered as not exported, so only broadcasts sent from this app reach the
            // receiver.
            ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the receiver is registered, so media setup happens even if registration threw
        // and was only logged.
        start();

    }

    private void start() {

        mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);


        try {
            // These calls throw SecurityException when the listener is not enabled; the catch then
            // leaves mediaController null, and the music view is hidden below.
            mediaSessionManager.addOnActiveSessionsChangedListener(sessionListener, componentName);
            //Tìm xem có thò phát đang hoạt động không ?
            mediaController = pickController(mediaSessionManager.getActiveSessions(componentName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nếu phát nhạc đăng hoạt động, lấy thông tin và update lên màn hình
        if (mediaController != null) {
            mediaController.registerCallback(callback);
            meta = mediaController.getMetadata();
            updateMetadata();
        } else {
            hideMusicView();
        }

    }

    public void updateMetadata() {
        // While paused, the fields and the view keep their last values.
        if (isPaused) {
            return;
        }
        // Nếu không có controller
        try {
            // The checks run in order: no controller or no state, then STATE_NONE, then missing
            // metadata, each hiding the view before any field is read.
            if (mediaController == null || mediaController.getPlaybackState() == null) {
                hideMusicView();
                return;
            }
            Log.i("TAG1", "音乐status:" + mediaController.getPlaybackState().getState());
            currentlyPlaying = mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING;

            if (mediaController.getPlaybackState().getState() == PlaybackState.STATE_NONE) {
                hideMusicView();
                return;
            }

            //Không có thông tin album
            if (meta == null) {
                hideMusicView();
                return;
            }


            //Lấy ảnh album
            currentArt = meta.getBitmap(MediaMetadata.METADATA_KEY_ART);

            if (currentArt == null) {
                currentArt = meta.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
            }
            if (currentArt == null) {
                currentArt = meta.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
            }

            // Artist falls back through ALBUM_ARTIST, AUTHOR, DISPLAY_SUBTITLE, WRITER and
            // COMPOSER, then to an empty string. For example, a track with only a composer set
            // shows the composer as artist.
            currentArtist = meta.getString(MediaMetadata.METADATA_KEY_ARTIST);

            currentSong = meta.getString(MediaMetadata.METADATA_KEY_TITLE);
            if (currentSong == null) {
                currentSong = meta.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
            }

            currentAlbum = meta.getString(MediaMetadata.METADATA_KEY_ALBUM);
            if (currentArtist == null) {
                currentArtist = meta.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
            }

            if (currentArtist == null) {
                currentArtist = meta.getString(MediaMetadata.METADATA_KEY_AUTHOR);
            }

            if (currentArtist == null) {
                currentArtist = meta.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE);
            }

            if (currentArtist == null) {
                currentArtist = meta.getString(MediaMetadata.METADATA_KEY_WRITER);
            }

            if (currentArtist == null) {
                currentArtist = meta.getString(MediaMetadata.METADATA_KEY_COMPOSER);
            }

            if (currentArtist == null) {
                currentArtist = "";
            }

            if (currentSong == null) {
                currentSong = "";
            }

            if (currentAlbum == null) {
                currentAlbum = "";
            }

            //Hiển thị
            showMusicView();
            updateMusicView();

        } catch (Exception ignored) {
            hideMusicView();
        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Attaches only when no controller is held; START_STICKY asks the system to restart the
        // service after it is killed.
        if (mediaController == null) {

            mediaController = pickController(mediaSessionManager.getActiveSessions(componentName));

            if (mediaController != null) {
                mediaController.registerCallback(callback);

                meta = mediaController.getMetadata();

                updateMetadata();
            } else {
                //Không phát nhạc gọi ẩn cả controller lẫn phần artWork
                hideMusicView();
            }
        }
        return Service.START_STICKY;
    }

    /**
     * 更新音乐显示
     */
    public void updateMusic() {

        // Public refresh entry point: it attaches to a session when none is held, otherwise it
        // only re-reads the current one.
        if (mediaController == null) {
            mediaController = pickController(mediaSessionManager.getActiveSessions(componentName));

            if (mediaController != null) {
                mediaController.registerCallback(callback);

                meta = mediaController.getMetadata();

                updateMetadata();
            } else {
                hideMusicView();
            }
        } else {
            updateMetadata();
        }
    }

    /**
     * Returns the first controller whose state is STATE_PLAYING, otherwise the first in the list,
     * otherwise null. For example, [paused A, playing B] gives B and [paused A, paused B] gives A.
     * An exception from any controller returns null at once, even if a later one is playing.
     */
    public MediaController pickController(List<MediaController> mediaControllerList) {
        for (int i = 0; i < mediaControllerList.size(); i++) {
            try {
                MediaController mc = mediaControllerList.get(i);
                if (mc != null && mc.getPlaybackState() != null) {
                    if (mc.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                        return mc;
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        if (mediaControllerList.size() > 0) {
            return mediaControllerList.get(0);
        }
        return null;
    }

    public void pauseListening() {
        // The flag is set before teardown so callbacks that arrive meanwhile return early;
        // mediaController itself stays referenced.
        isPaused = true;
        try {
            if (mediaSessionManager != null && sessionListener != null) {
                mediaSessionManager.removeOnActiveSessionsChangedListener(sessionListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mediaController != null && callback != null) {
                mediaController.unregisterCallback(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeListening() {
        // Clears the flag first so the updateMetadata call below is not skipped. Unlike start, it
        // leaves the view alone when no controller is found.
        isPaused = false;
        try {
            if (mediaSessionManager == null) {
                mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
            }
            if (mediaSessionManager != null) {
                mediaSessionManager.addOnActiveSessionsChangedListener(sessionListener, componentName);
                mediaController = pickController(mediaSessionManager.getActiveSessions(componentName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mediaController != null) {
            try {
                mediaController.registerCallback(callback);
                meta = mediaController.getMetadata();
                updateMetadata();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaController != null) {
            mediaController.unregisterCallback(callback);
        }
        mediaController = null;
        try {
            mediaSessionManager.removeOnActiveSessionsChangedListener(sessionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        App.get().setNotificationService(null);
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        // Every post triggers a full resend of all active notifications, not just sbn.
        sendNotification();
    }


    /**
     * Hiển thị thông báo lên Lock Screen
     */
    public void sendNotification() {
        if (isPaused) {
            return;
        }
        try {
            NotificationContain.setStatusBarNotifications(new ArrayList<StatusBarNotification>(
                    Arrays.asList(getActiveNotifications())
            ));
            sendBroadcast(new Intent(ACTION_SEND_NOTIFICATION_ALL));
        } catch (Exception e) {
        }
    }

    @Override
    public void onNotificationChannelModified(String pkg, UserHandle user, NotificationChannel channel,
            int modificationType) {
        super.onNotificationChannelModified(pkg, user, channel, modificationType);
    }

    @Override
    public void onNotificationChannelGroupModified(String pkg, UserHandle user, NotificationChannelGroup group,
            int modificationType) {
        super.onNotificationChannelGroupModified(pkg, user, group, modificationType);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationRemoved(sbn, rankingMap);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap, int reason) {
        super.onNotificationRemoved(sbn, rankingMap, reason);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);

        // Repeats the refresh in sendNotification without its try/catch.
        if (isPaused) {
            return;
        }
        // Load tất cả Notification và updateNotification
        NotificationContain.setStatusBarNotifications(new ArrayList<StatusBarNotification>(
                Arrays.asList(getActiveNotifications())
        ));
        sendBroadcast(new Intent(ACTION_SEND_NOTIFICATION_ALL));
    }

    /**
     * Thực hiện nhấn vài button trên ico notification
     */
    public void click(int buttonType) {
        // Button types map to 0 play/pause, 1 next, 2 previous and 3 open the player app. Each key
        // is sent as a down-then-up pair to form a complete press; types 0 to 2 do nothing without
        // a controller.
        if (mediaController != null && buttonType == 0) {
            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        } else if (mediaController != null && buttonType == 1) {
            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        } else if (mediaController != null && buttonType == 2) {
            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        } else if (buttonType == 3) {
            // Opens the app behind the current controller, or this app when none is held; the
            // launch intent from getLaunchIntentForPackage carries FLAG_ACTIVITY_NEW_TASK, which
            // starting from a service requires.
            PackageManager pm = getPackageManager();
            if (mediaController == null) {
                this.startActivity(pm.getLaunchIntentForPackage(getPackageName()));
            } else {
                this.startActivity(pm.getLaunchIntentForPackage(mediaController.getPackageName()));
            }
        }
    }

    public void updateMusicView() {
        // This method and the two below share the same guard, so they do nothing while the lock
        // service or its notificationViews is absent.
        if (App.get().getLockService() == null || App.get().getLockService().notificationViews == null) {
            return;
        }
        App.get().getLockService().notificationViews.updateMusicView();
    }

    /**
     * Hiển thị icoMusic
     */
    public void showMusicView() {
        if (App.get().getLockService() == null || App.get().getLockService().notificationViews == null) {
            return;
        }
        App.get().getLockService().notificationViews.showMusicView();
    }

    /**
     * Ẩn cả controller lẫn phần artWork
     */
    public void hideMusicView() {
        if (App.get().getLockService() == null || App.get().getLockService().notificationViews == null) {
            return;
        }
        App.get().getLockService().notificationViews.hideMusicView();
    }


}
