/*
 * Tracks the active media session on the device and copies its now-playing data into static fields
 * that other code reads after a MEDIA_UPDATE broadcast. On creation, and again from onStartCommand
 * while no controller is held, it registers an active-sessions listener, picks a controller with
 * selectController and attaches the MediaController.Callback built by initCallback. Each session
 * change, playback change, metadata change or session destruction rewrites the shared static state
 * and then calls updateMediaInfo, which derives artist, title, album, art and duration and sends
 * the broadcast. Reading active sessions needs notification-listener access; without it the
 * SecurityException is swallowed and only an empty update is sent.
 */
package cn.com.jalrenia.lockscreen.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.List;

public class MusicControlService extends NotificationListenerService implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Now-playing values filled by updateMediaInfo; readers should read them after MEDIA_UPDATE
     * arrives, and null text fields mean no metadata is available.
     */
    public static Bitmap albumArt;
    public static String artist;
    public static String album;
    public static String title;
    /**
     * Track length from METADATA_KEY_DURATION in milliseconds; it is not reset when the session
     * stops, so it keeps its last value.
     */
    public static long duration;
    /**
     * Playback position as reported by the session's PlaybackState; reset to 0 whenever a
     * controller is selected or the session is destroyed.
     */
    public static long position;
    public static String MEDIA_ACTION= "com.lockscreen.MEDIA_ACTION";
    /**
     * Action of the broadcast sent at the end of every updateMediaInfo call; it carries no extras,
     * so receivers read the static fields instead.
     */
    public static String MEDIA_UPDATE= "com.lockscreen.MEDIA_UPDATE";
    /**
     * One of the PlaybackState.STATE_* values; forced to STATE_STOPPED whenever no controller is
     * selected.
     */
    public static int playbackState=PlaybackState.STATE_STOPPED;
    /**
     * Set by selectController from the chosen controller and cleared when no controller exists or
     * the session is destroyed; updateMediaInfo treats null as nothing to show.
     */
    public static MediaController.TransportControls transportControls=null;
    /**
     * Latest metadata from the followed controller; null makes updateMediaInfo clear artist,
     * title, album and art.
     */
    public static MediaMetadata metadata;
    /**
     * True once registration finished without a SecurityException; onStartCommand checks it so the
     * sessions listener is not added twice, and onDestroy clears it.
     */
    public static boolean isRunning;
    public MediaController mediaController;
    private MediaSessionManager sessionManager;
    private ComponentName componentName;
    String logTag = "MusicControlService";
    /**
     * Created once by initCallback and shared by every controller in turn, so it must be
     * unregistered from the old controller before a new one is followed.
     */
    MediaController.Callback callback=null;

    /**
     * Swaps the followed controller when the set of active sessions changes; built in onCreate and
     * reused by onStartCommand.
     */
    MediaSessionManager.OnActiveSessionsChangedListener sessionsListener=null;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag,"service create");
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            componentName=new ComponentName(this,MusicControlService.class);
            sessionManager=(MediaSessionManager)getSystemService(Context.MEDIA_SESSION_SERVICE);
            try {
                sessionsListener=new MediaSessionManager.OnActiveSessionsChangedListener() {
                    @Override
                    public void onActiveSessionsChanged(List<MediaController> controllers) {
                        // Detach from the previous controller first so its late events cannot
                        // overwrite the shared fields.
                        if(mediaController!=null&&callback!=null) {
                            mediaController.unregisterCallback(callback);
                        }
                        mediaController=selectController(controllers);
                        // No session left: clear the state so updateMediaInfo blanks the text
                        // fields.
                        if(mediaController==null) {
                            playbackState = PlaybackState.STATE_STOPPED;
                            metadata = null;
                            updateMediaInfo();
                        }
                        else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                            initCallback();
                            mediaController.registerCallback(callback);
                            // Read the current metadata now, because the callback only reports
                            // changes made after registration.
                            metadata = mediaController.getMetadata();
                            position = 0;
                            updateMediaInfo();
                        }
                    }
                };
                // Needs this service to hold notification access; without it this call throws
                // SecurityException, the catch below swallows it and isRunning stays false.
                sessionManager.addOnActiveSessionsChangedListener(sessionsListener , componentName);
                mediaController = selectController(sessionManager.getActiveSessions(componentName));
                if ( mediaController != null) {
                    initCallback();
                    mediaController.registerCallback(callback);
                    metadata = mediaController.getMetadata();
                    mediaController.getSessionToken();
                    position = 0;
                    updateMediaInfo();
                }
                // Reached only if neither session call above threw.
                isRunning=true;
            }
            catch (SecurityException securityException){
            }
            finally {
                // Runs with or without access, so receivers always get an initial MEDIA_UPDATE,
                // empty when no session was found.
                position=0;
                updateMediaInfo();
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Retry path for a start request after onCreate lacked access or found no session; the
        // listener is added only when the earlier registration did not complete.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP&&mediaController==null) {
            try{
                if(!isRunning) {
                    sessionManager.addOnActiveSessionsChangedListener(sessionsListener , componentName);
                }
                mediaController=selectController(sessionManager.getActiveSessions(componentName));
                if ( mediaController != null) {
                    initCallback();
                    mediaController.registerCallback(callback);
                    metadata=mediaController.getMetadata();
                }
                isRunning=true;
            }
            catch (SecurityException securityException){
            }
            finally {
                position=0;
                updateMediaInfo();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
    public void initCallback(){
        // Builds the callback at most once; keeping the same instance lets unregisterCallback
        // match the one that was registered.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP&& callback == null){
            callback=new MediaController.Callback(){

                @Override
                public void onSessionDestroyed () {
                    super.onSessionDestroyed();
                    // The session is gone: drop the controller and its transport controls so
                    // updateMediaInfo takes the cleared branch with metadata null.
                    mediaController=null;
                    transportControls=null;
                    playbackState=PlaybackState.STATE_STOPPED;
                    metadata=null;
                    position=0;
                    updateMediaInfo();
                }
                @Override
                public void onSessionEvent (String event, Bundle extras) {
                    super.onSessionEvent(event,extras);
                    // Session events carry no position, so it is re-read from the controller's
                    // current PlaybackState.
                    if(mediaController!=null&&mediaController.getPlaybackState()!=null) {
                        position=mediaController.getPlaybackState().getPosition();
                    }
                    updateMediaInfo();
                }

                @Override
                public void onPlaybackStateChanged (PlaybackState state) {
                    super.onPlaybackStateChanged(state);
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        // getPosition is the position at the state's last update time, not a live
                        // value; both state and position are stored before broadcasting.
                        playbackState = state.getState();
                        position = state.getPosition();
                        Log.i(MusicControlService.this.logTag,"current: "+state.getPosition()+"last"+ state.getLastPositionUpdateTime()+"Extra");
                        updateMediaInfo();
                    }
                }

                @Override
                public void onMetadataChanged (MediaMetadata metadata){
                    super.onMetadataChanged(metadata);
                    // The parameter shadows the static field, hence the class-qualified
                    // assignment.
                    MusicControlService.metadata=metadata;
                    updateMediaInfo();
                }

                // Queue, queue title, extras and audio-info changes are received but leave the
                // shared state untouched.
                @Override
                public void onQueueChanged (List< MediaSession.QueueItem > queue){
                    super.onQueueChanged(queue);
                }

                @Override
                public void onQueueTitleChanged (CharSequence title){
                    super.onQueueTitleChanged(title);
                }

                @Override
                public void onExtrasChanged (Bundle extras){
                    super.onExtrasChanged(extras);
                }

                @Override
                public void onAudioInfoChanged (MediaController.PlaybackInfo info){
                    super.onAudioInfoChanged(info);
                }

            };
        }
    }
    /**
     * Unregisters the callback and the sessions listener and resets the static session state, so
     * readers see no player and a later start can register again.
     */
    @Override
    public void onDestroy() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            playbackState=PlaybackState.STATE_STOPPED;
            if(mediaController!=null&&callback!=null) {
                mediaController.unregisterCallback(callback);
            }
            mediaController=null;
            isRunning=false;
            transportControls=null;
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
        }
    }
    /**
     * The live controller's state overrides the stored playbackState. Fields are filled only when
     * a controller, metadata and transport controls exist and the state is not STOPPED; otherwise
     * text is cleared only if metadata is null, so a stopped session that still has metadata keeps
     * the previous artist and title.
     */
    public void updateMediaInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaController != null&&mediaController.getPlaybackState()!=null) {
               playbackState= mediaController.getPlaybackState().getState();
            }
            if (mediaController == null || metadata == null || transportControls == null||playbackState==PlaybackState.STATE_STOPPED) {
                if (metadata == null) {
                    artist = null;
                    album = null;
                    title = null;
                    albumArt = null;
                }
            } else {
                // getLong yields 0 when the track has no duration key.
                duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
                duration=metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
                Log.i(logTag,""+duration);
                // Image fallback order is ART, then ALBUM_ART, then DISPLAY_ICON; the result can
                // still be null.
                albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                if (albumArt == null)
                    albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                if (albumArt == null)
                    albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                // Artist falls back through ALBUM_ARTIST, AUTHOR, DISPLAY_SUBTITLE, WRITER and
                // COMPOSER before becoming empty text.
                artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                if (title == null)
                    title = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
                album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
                if (artist == null)
                    artist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                if (artist == null)
                    artist = metadata.getString(MediaMetadata.METADATA_KEY_AUTHOR);
                if (artist == null)
                    artist = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE);
                if (artist == null)
                    artist = metadata.getString(MediaMetadata.METADATA_KEY_WRITER);
                if (artist == null)
                    artist = metadata.getString(MediaMetadata.METADATA_KEY_COMPOSER);
                // After this point artist, title and album are never null; a track without an
                // album tag shows the device model name, Build.MODEL, as its album.
                if(artist==null)
                    artist="";
                if(title==null)
                    title="";
                if(album==null)
                    album="";
                if(album.equals(""))
                    album= Build.MODEL;
            }
            // Sent on every call, including when nothing could be filled in.
            sendBroadcast(new Intent(MEDIA_UPDATE));
        }
    }

    /**
     * Prefers the first controller in STATE_PLAYING, otherwise takes the first in the list:
     * [paused A, playing B] returns B, [paused A, paused B] returns A. It also sets
     * transportControls from the chosen controller, or clears it and sets STATE_STOPPED when the
     * list is empty; the list itself must not be null.
     */
    public MediaController selectController(List<MediaController> controllers) {
       MediaController mc=null;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            return null;
        }
        for (int i = 0; i < controllers.size(); i++){
            mc = controllers.get (i);
            if(mc!=null&&mc.getPlaybackState()!=null&&mc.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                transportControls=mc.getTransportControls();
                return mc;
            }
        }
        // If player not found return first one from list
        if (controllers.size () > 0) {
            mc = controllers.get (0);
            transportControls=mc.getTransportControls();
        }
        // Falls through only when no controller was found.
        if(mc!=null){
            return mc;
        }
            //No Player controls
            transportControls=null;
            playbackState=PlaybackState.STATE_STOPPED;
            return mc;
    }
    /**
     * The audio-focus and MediaPlayer listener methods take no action.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as unhandled, so MediaPlayer goes on to call
        // onCompletion.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }
}
