/*
 * Builds and runs a lock-screen control center panel. It inflates one layout, wires its sliders
 * and buttons to system audio, brightness, rotation, ringer, Wi-Fi and Bluetooth settings, and
 * keeps the icons in step through broadcasts and a settings observer. Callers must call createView
 * first, since it inflates the root view and builds the legacy metadata filter, and then start,
 * which looks up the child views, attaches listeners and registers the receivers. animateIn reads
 * view fields that start fills, so it must come after start. Each receiver and the observer is
 * registered directly and is also handed, with a matching unregister action, to
 * LockScreenService.bindRegistrationToWindow for the root view.
 */
package cn.com.jalrenia.lockscreen.utils_model;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.jalrenia.lockscreen.Interfaces.Interfacesm;
import cn.com.jalrenia.lockscreen.Interfaces.ScreenThemeInterface;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activity.TransparentActivity;
import cn.com.jalrenia.lockscreen.services.LockScreenService;
import cn.com.jalrenia.lockscreen.services.MusicControlService;
import cn.com.jalrenia.lockscreen.views.VerticalSeekBar;

/**
 * Holds the panel's views and system services in fields, several of them public so collaborators
 * can read them. The view and manager fields stay null until createView and start have run; only
 * the context and the two interface references are set by the constructor.
 */
public class MusicHandlerClassa {
    /**
     * Context used for every service lookup, receiver registration and activity launch. Launches
     * pass FLAG_ACTIVITY_NEW_TASK, so this may be a non-activity context such as a service.
     */
    public Context contextm;
    /**
     * Root of the inflated control_center_layout. It is set once in createView and reused on later
     * calls, and every findViewById in this class searches it.
     */
    public View layoutflatern;
    public Interfacesm InterfacesmG;
    /**
     * Assigned in initVolume and again in initToggleButtons to the same system service. The media
     * key handlers, the ringer toggle, the legacy play-state check and the settings observer all
     * read it.
     */
    public AudioManager audioManagerq;
    public WifiManager wifimanagerI;
    /**
     * Stays null on devices without Bluetooth; the icon code and the click handler both check for
     * that.
     */
    public BluetoothAdapter blootothadapter;
    /**
     * Kept in a field so the unregister action given to bindRegistrationToWindow refers to the
     * same receiver object that was registered.
     */
    public BluetoothStateReceiver classl;
    /**
     * Public so the settings observer can push the current music volume into it.
     */
    public VerticalSeekBar volume_seekbar;
    private VerticalSeekBar brightness_seekbar;
    private TextView control_center_settings;
    private LinearLayout control_center_group_2;
    public ImageView control_center_flash_light;
    public ImageView control_center_lock_rotate;
    public ImageView control_center_dnd;
    private LinearLayout control_center_group_1;
    private ImageView control_center_camera;
    private ImageView control_center_calculator;
    private ImageView control_center_alarm;
    public ImageView control_center_wifi;
    public ImageView control_center_bluetooth;
    public ImageView control_center_cellular;
    public TextView textA;
    public TextView control_center_music_sub_title;
    public ImageView airplaneButton;
    RelativeLayout volumeLayout, brightnessLayout;
    private ImageView control_center_music_control_play, control_center_music_control_previous, control_center_music_control_next;
    private NotificationManager notificationManager;
    /**
     * When true, a tap on the settings button calls boolvalsetK.openSettings instead of launching
     * TransparentActivity; it is set through setSettingsOpen.
     */
    public boolean boolvlsetJ;
    /**
     * Built in createView and used by start only on API levels below 21.
     */
    private IntentFilter metadataFilter;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Told the Wi-Fi and Bluetooth states whenever their icons are repainted, and asked to open
     * settings when boolvlsetJ is set.
     */
    public ScreenThemeInterface boolvalsetK;
    /**
     * Created once in createView and never cleared, so repeated createView calls do not register a
     * second observer.
     */
    private ControlCenterViewb controlCenterObserver;

    /**
     * Registered in start only on API 21 and later, for MusicControlService.MEDIA_UPDATE. It
     * copies the title, artist and playback state that the service keeps in static fields, then
     * redraws the play icon.
     */
    private BroadcastReceiver mediaMetaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= 18) textA.setText(MusicControlService.title);
            control_center_music_sub_title.setText(MusicControlService.artist);
            // Any state other than STATE_PLAYING, such as paused, buffering or stopped, clears the
            // flag and so shows the play image.
            if (MusicControlService.playbackState == PlaybackState.STATE_PLAYING) boolF = true;
            else boolF = false;
            updatePlayButton();
        }
    };
    /**
     * Play flag read by updatePlayButton: true shows the pause image and false shows the play
     * image. start and mediaMetaReceiver set it from player state, and the play button flips it
     * locally.
     */
    public boolean boolF = false;
    /**
     * Used below API 21 for the player metadata actions in metadataFilter. It reads the track and
     * artist extras and redraws the play icon from the current boolF, leaving the flag itself
     * unchanged.
     */
    private BroadcastReceiver legacyMetaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("ControlCenterView", intent.getAction() + " / " + intent.getStringExtra("command"));
            String artist = intent.getStringExtra("artist");
            // A missing extra yields null, which TextView shows as empty text.
            textA.setText(intent.getStringExtra("track"));
            control_center_music_sub_title.setText(artist);
            updatePlayButton();
        }
    };

    /**
     * Only stores its arguments; no view, service or receiver work happens until createView and
     * start are called.
     */
    public MusicHandlerClassa(Context contextm, Interfacesm interfacesm, ScreenThemeInterface boolvalsetK) {
        this.contextm = contextm;
        InterfacesmG = interfacesm;
        this.boolvalsetK = boolvalsetK;
    }

    /**
     * Inflates the layout on the first call only and returns the same root every time. The
     * settings observer is likewise created and registered once. The legacy metadata filter,
     * however, is rebuilt on every call, so start uses whichever filter exists when it runs.
     */
    public View createView() {
        if (layoutflatern == null) {
            LayoutInflater li = (LayoutInflater) contextm.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent the view is not attached here, so the caller decides where the
            // returned root goes, and layout params on the XML root element are not applied.
            layoutflatern = li.inflate(R.layout.control_center_layout, null);
        }
        if (controlCenterObserver == null) {
            // new Handler() binds to the calling thread's Looper, so onChange runs on that thread.
            // createView therefore has to be called from a thread with a Looper; on the main
            // thread, onChange is then allowed to touch the seek bar.
            controlCenterObserver = new ControlCenterViewb(new Handler());
            // Observing the whole Settings.System URI, descendants included, means any system
            // setting change triggers onChange and refreshes the volume slider, not only volume
            // changes.
            contextm.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, controlCenterObserver);
            LockScreenService.bindRegistrationToWindow(layoutflatern, () -> contextm.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, controlCenterObserver), () -> contextm.getContentResolver().unregisterContentObserver(controlCenterObserver));
        }
        // Each action added below is a metadata-changed broadcast action string; the filter is
        // read only by the legacy receiver path in start.
        metadataFilter = new IntentFilter();
        metadataFilter.addAction("com.android.music.metachanged");
        // HTC Music
        metadataFilter.addAction("com.htc.music.metachanged");
        // Last.FM
        metadataFilter.addAction("fm.last.android.metachanged");
        // Samsung music
        metadataFilter.addAction("com.sec.android.app.music.metachanged");
        metadataFilter.addAction("com.nullsoft.winamp.metachanged");
        metadataFilter.addAction("com.amazon.mp3.metachanged");
        metadataFilter.addAction("com.zing.mp3.metachanged");
        metadataFilter.addAction("com.miui.player.metachanged");
        metadataFilter.addAction("com.real.IMP.metachanged");
        metadataFilter.addAction("com.sonyericsson.music.metachanged");
        metadataFilter.addAction("com.rdio.android.metachanged");
        metadataFilter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
        metadataFilter.addAction("com.andrew.apollo.metachanged");
        return layoutflatern;
    }

    /**
     * Stores the flag that the settings button handler checks at tap time; the value can change
     * between taps with no other side effect.
     */
    public void setSettingsOpen(boolean isOpen) {
        boolvlsetJ = isOpen;
    }

    /**
     * Must follow createView, because every init step calls findViewById on layoutflatern. Order
     * matters: initMusicControls fills textA and the subtitle view before the media branch writes
     * to them, and initVolume and initToggleButtons set audioManagerq before the legacy branch
     * calls isMusicActive.
     */
    public void start() {
        initBrightness();
        initVolume();
        initMusicControls();
        initToggleButtons();
        // The Wi-Fi icon is refreshed on general connectivity changes, on Wi-Fi on/off changes and
        // on signal-strength changes, so it is often redrawn with the same state.
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        // A copy of filter is registered, made with IntentFilter's copy constructor; the same copy
        // is captured by the re-register action.
        IntentFilter filterWf = new IntentFilter(filter);
        contextm.registerReceiver(connectivityReceiver, filterWf);
        LockScreenService.bindRegistrationToWindow(layoutflatern, () -> contextm.registerReceiver(connectivityReceiver, filterWf), () -> contextm.unregisterReceiver(connectivityReceiver));
        registerBluetoothReceiver();

        // From API 21 on, the state comes from MusicControlService's static fields and its
        // MEDIA_UPDATE broadcast. The text and icon are also set here right away, so the panel is
        // correct before the first broadcast arrives.
        if (Build.VERSION.SDK_INT >= 21) {
            IntentFilter mediaFilter = new IntentFilter();
            mediaFilter.addAction(MusicControlService.MEDIA_UPDATE);
            contextm.registerReceiver(mediaMetaReceiver, mediaFilter);
            LockScreenService.bindRegistrationToWindow(layoutflatern, () -> contextm.registerReceiver(mediaMetaReceiver, mediaFilter), () -> contextm.unregisterReceiver(mediaMetaReceiver));
            textA.setText(MusicControlService.title);
            control_center_music_sub_title.setText(MusicControlService.artist);
            if (MusicControlService.playbackState == PlaybackState.STATE_PLAYING) boolF = true;
            else boolF = false;
            updatePlayButton();
        } else {
            // Below API 21 the panel listens for player metadata broadcasts instead. The initial
            // play flag is simply whether any music is active on the device.
            contextm.registerReceiver(legacyMetaReceiver, metadataFilter);
            LockScreenService.bindRegistrationToWindow(layoutflatern, () -> contextm.registerReceiver(legacyMetaReceiver, metadataFilter), () -> contextm.unregisterReceiver(legacyMetaReceiver));
            if (audioManagerq.isMusicActive()) boolF = true;
            else boolF = false;
            updatePlayButton();
        }
    }

    /**
     * The only place the play button image changes. It reads boolF, so callers set the flag before
     * calling it.
     */
    public void updatePlayButton() {
        if (boolF) control_center_music_control_play.setImageResource(R.drawable.ios11_control_center_music_pause);
        else control_center_music_control_play.setImageResource(R.drawable.ios11_control_center_music_play);
    }

    /**
     * Finds the music views and wires previous, play/pause and next to media key presses. The
     * touch listener on the surrounding group only animates the group.
     */
    private void initMusicControls() {
        control_center_group_2 = (LinearLayout) layoutflatern.findViewById(R.id.control_center_group_2);
        // Returning true consumes the gesture. Clickable children such as the three buttons take
        // their own touches first, so the group animates only for touches that land outside them.
        control_center_group_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press grows the view to 103 percent; a release or cancel animates it back
                    // to normal size.
                    playScaleAnimation(view, 1f, 1.03f, 1f, 1.03f);
                } else if ((event.getAction() == MotionEvent.ACTION_UP) ||
                        (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                }
                return true;
            }
        });
        control_center_music_control_play = (ImageView) layoutflatern.findViewById(R.id.control_center_music_control_play);
        control_center_music_control_previous = (ImageView) layoutflatern.findViewById(R.id.control_center_music_control_previous);
        control_center_music_control_next = (ImageView) layoutflatern.findViewById(R.id.control_center_music_control_next);
        textA = (TextView) layoutflatern.findViewById(R.id.control_center_music_title);
        control_center_music_sub_title = (TextView) layoutflatern.findViewById(R.id.control_center_music_sub_title);
        // A button press is sent as a key-down event followed by a key-up event with the same key
        // code, so the receiver sees one complete press.
        control_center_music_control_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                // From API 19, AudioManager.dispatchMediaKeyEvent routes the key to the current
                // media handler. Older releases broadcast ACTION_MEDIA_BUTTON intents carrying the
                // key events instead.
                if (Build.VERSION.SDK_INT >= 19) {
                    Log.d("hoadn", "play 1");
                    audioManagerq.dispatchMediaKeyEvent(downEvent);
                    audioManagerq.dispatchMediaKeyEvent(upEvent);
                } else {
                    Log.d("hoadn", "play 2");
                    // Both events use one timestamp as both down time and event time, so the press
                    // has zero duration.
                    long eventTime = SystemClock.uptimeMillis();
                    Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                    downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
                    contextm.sendBroadcast(downIntent, null);
                    Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                    upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
                    contextm.sendBroadcast(upIntent, null);
                }
                // The flag is flipped locally without waiting for the player, and the icon is not
                // redrawn here; the image changes when start or a receiver next calls
                // updatePlayButton.
                boolF = !boolF;
            }
        });

        // Same down-then-up pattern as play/pause with KEYCODE_MEDIA_PREVIOUS; the play flag is
        // left alone.
        control_center_music_control_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                if (Build.VERSION.SDK_INT >= 19) {
                    audioManagerq.dispatchMediaKeyEvent(downEvent);
                    audioManagerq.dispatchMediaKeyEvent(upEvent);
                } else {
                    long eventTime = SystemClock.uptimeMillis();
                    Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                    downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
                    contextm.sendBroadcast(downIntent, null);
                    Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                    upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
                    contextm.sendBroadcast(upIntent, null);
                }
            }
        });

        // Same pattern again with KEYCODE_MEDIA_NEXT; the play flag is left alone.
        control_center_music_control_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
                if (Build.VERSION.SDK_INT >= 19) {
                    audioManagerq.dispatchMediaKeyEvent(downEvent);
                    audioManagerq.dispatchMediaKeyEvent(upEvent);
                } else {
                    long eventTime = SystemClock.uptimeMillis();
                    Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                    downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
                    contextm.sendBroadcast(downIntent, null);
                    Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                    upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
                    contextm.sendBroadcast(upIntent, null);
                }
            }
        });
    }

    /**
     * Maps the system brightness, stored as 0 to 255, onto a 0 to 100 slider. For example, a
     * stored 128 gives 128 / 2.55 = 50.19, which is truncated to progress 50.
     */
    private void initBrightness() {
        brightnessLayout = (RelativeLayout) layoutflatern.findViewById(R.id.control_center_brightness);
        brightness_seekbar = (VerticalSeekBar) layoutflatern.findViewById(R.id.brightness_seekbar);
        brightness_seekbar.setMax(100);
        // The thumb drawable is mutated before it is made fully transparent, so the alpha change
        // stays on this bar and does not reach other views sharing the drawable's state.
        brightness_seekbar.getThumb().mutate().setAlpha(0);
        // If the setting is missing, the catch leaves this at 0 and the slider starts empty.
        int currentBrightness = 0;
        try {
            currentBrightness = Settings.System.getInt(contextm.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        brightness_seekbar.setProgress((int) ((double) currentBrightness / 2.55));
        // The listener is attached after setProgress, so filling the slider here neither writes
        // brightness back nor switches the brightness mode.
        brightness_seekbar.setOnSeekBarChangeListener(brightnessSeekBarListener);
    }

    /**
     * The slider's range is the music stream's own number of steps, so progress maps one to one
     * onto the volume index with no scaling. For example, with a maximum of 15, progress 7 is
     * index 7.
     */
    private void initVolume() {
        audioManagerq = (AudioManager) contextm.getSystemService(Context.AUDIO_SERVICE);
        volumeLayout = (RelativeLayout) layoutflatern.findViewById(R.id.control_center_volume);
        volume_seekbar = (VerticalSeekBar) layoutflatern.findViewById(R.id.volume_seekbar);
        volume_seekbar.setMax(audioManagerq.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume_seekbar.setProgress(audioManagerq.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume_seekbar.getThumb().mutate().setAlpha(0);
        // Attached after setProgress for the same reason as brightness: the initial fill does not
        // call setStreamVolume.
        volume_seekbar.setOnSeekBarChangeListener(volumeSeekBarListener);
    }

    /**
     * fromUser is not checked, so progress set from code, including by the settings observer, also
     * calls setStreamVolume with that value.
     */
    SeekBar.OnSeekBarChangeListener volumeSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // A flags value of 0 changes the volume without showing the system volume panel or
            // playing a feedback sound.
            audioManagerq.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            playScaleAnimation(seekBar, 1f, 1.03f, 1f, 1.03f);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            playScaleAnimation(seekBar, 1.03f, 1f, 1.03f, 1f);
        }
    };

    SeekBar.OnSeekBarChangeListener brightnessSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Manual mode is written first on every change, because in automatic mode the system
            // keeps adjusting brightness itself and the value written next would not stay.
            Settings.System.putInt(contextm.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // This is the inverse of the mapping in initBrightness. Progress 50 gives 0.5 × 255 =
            // 127.5, truncated to 127, so one read-then-write round trip can drop one step (128
            // becomes 127).
            Settings.System.putInt(contextm.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) ((progress / 100.0f) * 255));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            playScaleAnimation(seekBar, 1f, 1.03f, 1f, 1.03f);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            playScaleAnimation(seekBar, 1.03f, 1f, 1.03f, 1f);
        }
    };

    /**
     * Animates scaleX and scaleY together from the start to the end values over 200 ms. Each call
     * starts a new animator from its explicit start value, so a release during a press jumps to
     * 1.03 before shrinking, whatever the current size.
     */
    public void playScaleAnimation(View v, float startx, float endx, float starty, float endy) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", startx, endx);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", starty, endy);
        ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(v, scaleX, scaleY);
        scaleAnimation.setDuration(200);
        scaleAnimation.start();
    }

    /**
     * Finds each shortcut and toggle, paints its icon from the current system state and attaches a
     * handler. The flashlight, camera, calculator, alarm, rotation, ringer and settings buttons
     * share one touch pattern: a release counts as a tap only when the finger moved at most 20
     * pixels on each axis and the press lasted under 200 ms. Cellular, airplane, Wi-Fi and
     * Bluetooth use ordinary click listeners instead.
     */
    private void initToggleButtons() {
        //Flash light
        control_center_flash_light = (ImageView) layoutflatern.findViewById(R.id.control_center_flash_light);
        // The starting icon comes from isFlashlightEnabled, while a tap picks its action from
        // isFlashlightOn.
        if (InterfacesmG.isFlashlightEnabled()) {
            control_center_flash_light.setImageResource(R.drawable.ios11_control_center_flashlight_on);
            control_center_flash_light.setBackgroundResource(R.drawable.control_center_flash_light_on_shape);
        } else {
            control_center_flash_light.setImageResource(R.drawable.ios11_control_center_flashlight_off);
            control_center_flash_light.setBackgroundResource(R.drawable.control_center_group_shape);
        }
        control_center_flash_light.setClickable(true);

        // Without a camera flash the button is disabled and gets no touch listener, so it only
        // shows its starting icon.
        if (!contextm.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            control_center_flash_light.setEnabled(false);
        } else {
            control_center_flash_light.setOnTouchListener(new View.OnTouchListener() {
                // A fixed slop in raw pixels, not scaled by screen density.
                private int touchSlop = 20;
                private float downX, downY;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Every branch returns true, so this listener consumes the whole gesture and
                    // no click listener on this view would run.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                            playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                            return true;
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            playScaleAnimation(view, 1f, 1.03f, 1f, 1.03f);
                            return true;
                        case MotionEvent.ACTION_UP:
                            playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                            // For example, down at (10, 10) and up at (28, 15) after 150 ms is a
                            // tap. Up at (35, 10) has moved 25 pixels and is not a tap, and
                            // neither is any release after 200 ms or more.
                            if (isTap(downX, event.getX(), downY, event.getY()) && (event.getEventTime() - event.getDownTime() < 200)) {
                                // The icon is switched before the flashlight call, so it shows the
                                // requested state whether or not the call succeeds.
                                if (!InterfacesmG.isFlashlightOn()) {
                                    control_center_flash_light.setImageResource(R.drawable.ios11_control_center_flashlight_on);
                                    control_center_flash_light.setBackgroundResource(R.drawable.control_center_flash_light_on_shape);
                                    InterfacesmG.turnFlashlightOn();
                                } else {
                                    control_center_flash_light.setImageResource(R.drawable.ios11_control_center_flashlight_off);
                                    control_center_flash_light.setBackgroundResource(R.drawable.control_center_group_shape);
                                    InterfacesmG.turnFlashlightOff();
                                }
                            }
                            return true;
                    }
                    return true;
                }

                private boolean isTap(float originalX, float newX, float originalY, float newY) {
                    return (Math.abs(originalX - newX) <= touchSlop && Math.abs(originalY - newY) <= touchSlop);
                }
            });
        }

        //Camera
        control_center_camera = (ImageView) layoutflatern.findViewById(R.id.control_center_camera);
        // Camera shortcut: a tap that passes the same slop and time test launches
        // TransparentActivity with ACTIVITY_CALL set to 2.
        control_center_camera.setClickable(true);
        control_center_camera.setOnTouchListener(new View.OnTouchListener() {
            private int touchSlop = 20;
            private float downX, downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        playScaleAnimation(view, 1f, 1.03f, 1f, 1.03f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                        if (isTap(downX, event.getX(), downY, event.getY()) && (event.getEventTime() - event.getDownTime() < 200)) {
                            Log.e("hoadn", "vao day");
                            Intent intent = new Intent(contextm, TransparentActivity.class);
                            intent.putExtra("ACTIVITY_CALL", 2);
                            // NEW_TASK allows the launch from a non-activity context. CLEAR_TOP
                            // closes any activities above an existing TransparentActivity in its
                            // task, and the new intent goes to that instance.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            contextm.startActivity(intent);
                        }
                        return true;
                }
                return true;
            }

            private boolean isTap(float originalX, float newX, float originalY, float newY) {
                return (Math.abs(originalX - newX) <= touchSlop && Math.abs(originalY - newY) <= touchSlop);
            }
        });

        //Calculator
        control_center_calculator = (ImageView) layoutflatern.findViewById(R.id.control_center_calculator);
        // Calculator shortcut: same tap rules, launching TransparentActivity with ACTIVITY_CALL
        // set to 3.
        control_center_calculator.setClickable(true);
        control_center_calculator.setOnTouchListener(new View.OnTouchListener() {
            private int touchSlop = 20;
            private float downX, downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        playScaleAnimation(view, 1f, 1.03f, 1f, 1.03f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                        if (isTap(downX, event.getX(), downY, event.getY()) && (event.getEventTime() - event.getDownTime() < 200)) {
                            Intent intent = new Intent(contextm, TransparentActivity.class);
                            intent.putExtra("ACTIVITY_CALL", 3);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            contextm.startActivity(intent);
                        }
                        return true;
                }
                return true;
            }

            private boolean isTap(float originalX, float newX, float originalY, float newY) {
                return (Math.abs(originalX - newX) <= touchSlop && Math.abs(originalY - newY) <= touchSlop);
            }
        });

        //Clock/Alarm
        control_center_alarm = (ImageView) layoutflatern.findViewById(R.id.control_center_alarm);
        // Alarm shortcut: same tap rules, launching TransparentActivity with ACTIVITY_CALL set to
        // 4.
        control_center_alarm.setClickable(true);
        control_center_alarm.setOnTouchListener(new View.OnTouchListener() {
            private int touchSlop = 20;
            private float downX, downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        playScaleAnimation(view, 1f, 1.03f, 1f, 1.03f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                        if (isTap(downX, event.getX(), downY, event.getY()) && (event.getEventTime() - event.getDownTime() < 200)) {
                            Intent intent = new Intent(contextm, TransparentActivity.class);
                            intent.putExtra("ACTIVITY_CALL", 4);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            contextm.startActivity(intent);
                        }
                        return true;
                }
                return true;
            }

            private boolean isTap(float originalX, float newX, float originalY, float newY) {
                return (Math.abs(originalX - newX) <= touchSlop && Math.abs(originalY - newY) <= touchSlop);
            }
        });

        //Auto rotate
        control_center_lock_rotate = (ImageView) layoutflatern.findViewById(R.id.control_center_lock_rotate);
        // An ACCELEROMETER_ROTATION value of 1 means the screen follows the sensor and draws the
        // _on image; any other value draws the _off image. If the setting is missing, the catch
        // leaves the layout's own image.
        try {
            if (Settings.System.getInt(contextm.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                control_center_lock_rotate.setImageResource(R.drawable.ios11_control_center_lock_device_on);
                control_center_lock_rotate.setBackgroundResource(R.drawable.control_center_group_3_shape);
            } else {
                control_center_lock_rotate.setImageResource(R.drawable.ios11_control_center_lock_device_off);
                control_center_lock_rotate.setBackgroundResource(R.drawable.control_center_group_shape);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        control_center_lock_rotate.setClickable(true);
        // A tap calls toggleAutoRotate, which writes the settings and repaints this icon in the
        // same step.
        control_center_lock_rotate.setOnTouchListener(new View.OnTouchListener() {
            private int touchSlop = 20;
            private float downX, downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        playScaleAnimation(view, 1f, 1.03f, 1f, 1.03f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                        if (isTap(downX, event.getX(), downY, event.getY()) && (event.getEventTime() - event.getDownTime() < 200)) {
                            toggleAutoRotate();
                        }
                        return true;
                }
                return true;
            }

            private boolean isTap(float originalX, float newX, float originalY, float newY) {
                return (Math.abs(originalX - newX) <= touchSlop && Math.abs(originalY - newY) <= touchSlop);
            }
        });

        //DND
        audioManagerq = (AudioManager) contextm.getSystemService(Context.AUDIO_SERVICE);
        // The audio manager is fetched again on the line above, so the ringer code here does not
        // depend on initVolume having run first.
        notificationManager = (NotificationManager) contextm.getSystemService(Context.NOTIFICATION_SERVICE);

        control_center_dnd = (ImageView) layoutflatern.findViewById(R.id.control_center_dnd);
        // Paints the ringer icon from the current mode before the listener is attached.
        updateDndIcon();
        control_center_dnd.setClickable(true);
        // Same tap rules as the other shortcuts; a tap calls toggleDnd, which switches the ringer
        // mode and the icon together.
        control_center_dnd.setOnTouchListener(new View.OnTouchListener() {
            private int touchSlop = 20;
            private float downX, downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        Log.d("hoadn", "ACTION_CANCEL");
                        playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        Log.d("hoadn", "ACTION_DOWN");
                        downX = event.getX();
                        downY = event.getY();
                        playScaleAnimation(view, 1f, 1.03f, 1f, 1.03f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        Log.d("hoadn", "ACTION_UP");
                        playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                        if (isTap(downX, event.getX(), downY, event.getY()) && (event.getEventTime() - event.getDownTime() < 200)) {
                            toggleDnd();
                        }
                        return true;
                }
                return true;
            }

            private boolean isTap(float originalX, float newX, float originalY, float newY) {
                return (Math.abs(originalX - newX) <= touchSlop && Math.abs(originalY - newY) <= touchSlop);
            }
        });

        control_center_group_1 = (LinearLayout) layoutflatern.findViewById(R.id.control_center_group_1);
        // Same press-and-release scaling as the music group; touches taken by clickable children
        // do not reach this listener.
        control_center_group_1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playScaleAnimation(view, 1f, 1.03f, 1f, 1.03f);
                } else if ((event.getAction() == MotionEvent.ACTION_UP) ||
                        (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                }
                return true;
            }
        });

        wifimanagerI = (WifiManager) contextm.getSystemService(Context.WIFI_SERVICE);

        control_center_wifi = (ImageView) layoutflatern.findViewById(R.id.control_center_wifi);
        // The starting icon follows isWifiEnabled at the moment the panel is built.
        if (wifimanagerI.isWifiEnabled()) {
            control_center_wifi.setImageResource(R.drawable.ios11_control_center_wifi_on);
            control_center_wifi.setBackgroundResource(R.drawable.control_center_wifi_on_shape);
        } else {
            control_center_wifi.setImageResource(R.drawable.ios11_control_center_wifi_off);
            control_center_wifi.setBackgroundResource(R.drawable.control_center_wifi_off_shape);
        }
        // Flips Wi-Fi from its current state and repaints the icon at once, without waiting for
        // the system. ConnectivityReceiver repaints again from WifiManager when the state
        // broadcast arrives. Both paths report the state to boolvalsetK.
        control_center_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wifimanagerI.isWifiEnabled()) {
                    wifimanagerI.setWifiEnabled(false);
                    control_center_wifi.setImageResource(R.drawable.ios11_control_center_wifi_off);
                    control_center_wifi.setBackgroundResource(R.drawable.control_center_wifi_off_shape);
                    boolvalsetK.setWifiState(false);
                } else {
                    wifimanagerI.setWifiEnabled(true);
                    control_center_wifi.setImageResource(R.drawable.ios11_control_center_wifi_on);
                    control_center_wifi.setBackgroundResource(R.drawable.control_center_wifi_on_shape);
                    boolvalsetK.setWifiState(true);
                }
            }
        });

        // getDefaultAdapter returns null when the device has no Bluetooth; the null checks below
        // rely on that.
        blootothadapter = BluetoothAdapter.getDefaultAdapter();

        control_center_bluetooth = (ImageView) layoutflatern.findViewById(R.id.control_center_bluetooth);
        // A missing adapter is painted the same as a disabled one.
        if (blootothadapter != null && blootothadapter.isEnabled()) {
            control_center_bluetooth.setImageResource(R.drawable.ios11_control_center_bluetooth_on);
            control_center_bluetooth.setBackgroundResource(R.drawable.control_center_wifi_on_shape);
        } else {
            control_center_bluetooth.setImageResource(R.drawable.ios11_control_center_bluetooth_off);
            control_center_bluetooth.setBackgroundResource(R.drawable.control_center_wifi_off_shape);
        }
        // Does nothing without an adapter. enable and disable start an asynchronous change, so the
        // icon set here shows the requested state, and BluetoothStateReceiver repaints from the
        // adapter once the state broadcasts arrive.
        control_center_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blootothadapter == null) {
                    return;
                }
                if (blootothadapter.isEnabled()) {
                    blootothadapter.disable();
                    control_center_bluetooth.setImageResource(R.drawable.ios11_control_center_bluetooth_off);
                    control_center_bluetooth.setBackgroundResource(R.drawable.control_center_wifi_off_shape);
                    boolvalsetK.setBluetoothState(false);
                } else {
                    blootothadapter.enable();
                    control_center_bluetooth.setImageResource(R.drawable.ios11_control_center_bluetooth_on);
                    control_center_bluetooth.setBackgroundResource(R.drawable.control_center_wifi_on_shape);
                    boolvalsetK.setBluetoothState(true);
                }

            }
        });

        control_center_cellular = (ImageView) layoutflatern.findViewById(R.id.control_center_cellular);
        // Plain click listener with no scale animation; it launches TransparentActivity with
        // ACTIVITY_CALL set to 5.
        control_center_cellular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(contextm, TransparentActivity.class);
                intent.putExtra("ACTIVITY_CALL", 5);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                contextm.startActivity(intent);
            }
        });

        airplaneButton = (ImageView) layoutflatern.findViewById(R.id.control_center_airplane);
        // Plain click listener with no scale animation; it launches TransparentActivity with
        // ACTIVITY_CALL set to 6.
        airplaneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(contextm, TransparentActivity.class);
                intent.putExtra("ACTIVITY_CALL", 6);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                contextm.startActivity(intent);
            }
        });

        control_center_settings = (TextView) layoutflatern.findViewById(R.id.control_center_settings);
        // When boolvlsetJ is set, a tap hands off to boolvalsetK.openSettings and returns before
        // any launch. Otherwise it launches TransparentActivity with ACTIVITY_CALL set to 8.
        control_center_settings.setOnTouchListener(new View.OnTouchListener() {
            private int touchSlop = 20;
            private float downX, downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        playScaleAnimation(view, 1f, 1.03f, 1f, 1.03f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        playScaleAnimation(view, 1.03f, 1f, 1.03f, 1f);
                        if (isTap(downX, event.getX(), downY, event.getY()) && (event.getEventTime() - event.getDownTime() < 200)) {
                            if (boolvlsetJ) {
                                boolvalsetK.openSettings();
                                return true;
                            }
                            Intent intent = new Intent(contextm, TransparentActivity.class);
                            intent.putExtra("ACTIVITY_CALL", 8);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            contextm.startActivity(intent);
                        }
                        return true;
                }
                return true;
            }

            private boolean isTap(float originalX, float newX, float originalY, float newY) {
                return (Math.abs(originalX - newX) <= touchSlop && Math.abs(originalY - newY) <= touchSlop);
            }
        });
    }

    /**
     * Reads the current ringer mode and moves it one way: normal or vibrate becomes silent, and
     * silent becomes normal, so a previous vibrate mode is not restored. The icon is set in the
     * same branch as the mode. A mode value outside these three matches no case and changes
     * nothing.
     */
    public void toggleDnd() {
        int ringerMode = audioManagerq.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL:
            case AudioManager.RINGER_MODE_VIBRATE:
                control_center_dnd.setImageResource(R.drawable.ios11_control_center_dnd_on);
                control_center_dnd.setBackgroundResource(R.drawable.control_center_group_3_shape);
                audioManagerq.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                control_center_dnd.setImageResource(R.drawable.ios11_control_center_dnd_off);
                control_center_dnd.setBackgroundResource(R.drawable.control_center_group_shape);
                audioManagerq.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
        }
    }

    /**
     * Paints the icon from the ringer mode without changing the mode. Vibrate matches neither
     * case, so the icon keeps whatever image it already had, which right after inflation is the
     * layout's own image.
     */
    public void updateDndIcon() {
        int ringerMode = audioManagerq.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                control_center_dnd.setImageResource(R.drawable.ios11_control_center_dnd_on);
                control_center_dnd.setBackgroundResource(R.drawable.control_center_group_3_shape);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                control_center_dnd.setImageResource(R.drawable.ios11_control_center_dnd_off);
                control_center_dnd.setBackgroundResource(R.drawable.control_center_group_shape);
                break;
        }
    }

    /**
     * Repaints from the adapter's enabled state and reports that state to boolvalsetK; a null
     * adapter counts as off.
     */
    public void updateBluetoothIcon() {
        if (blootothadapter != null && blootothadapter.isEnabled()) {
            control_center_bluetooth.setImageResource(R.drawable.ios11_control_center_bluetooth_on);
            control_center_bluetooth.setBackgroundResource(R.drawable.control_center_wifi_on_shape);
            boolvalsetK.setBluetoothState(true);
        } else {
            control_center_bluetooth.setImageResource(R.drawable.ios11_control_center_bluetooth_off);
            control_center_bluetooth.setBackgroundResource(R.drawable.control_center_wifi_off_shape);
            boolvalsetK.setBluetoothState(false);
        }
    }

    /**
     * Called from start once the root view exists, because the bind call needs layoutflatern.
     * State, connection and ACL connect or disconnect broadcasts all lead to the same full
     * repaint. Each call creates a fresh receiver and stores it in classl.
     */
    public void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        classl = new BluetoothStateReceiver();
        contextm.registerReceiver(classl, new IntentFilter(filter));
        LockScreenService.bindRegistrationToWindow(layoutflatern, () -> contextm.registerReceiver(classl, new IntentFilter(filter)), () -> contextm.unregisterReceiver(classl));
    }

    /**
     * Ignores the intent's action and extras and always rereads the adapter, so every filtered
     * action gives the same result.
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBluetoothIcon();
        }
    }

    /**
     * Turning auto-rotate off first writes the current display rotation into USER_ROTATION, so the
     * screen stays in the orientation it has now. For example, a display at ROTATION_90 stores 1.
     * Turning it back on only sets ACCELEROMETER_ROTATION to 1. If the setting cannot be read,
     * nothing is written and the icon stays unchanged.
     */
    public void toggleAutoRotate() {
        try {
            if (Settings.System.getInt(contextm.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                Settings.System.putInt(contextm.getContentResolver(), Settings.System.USER_ROTATION, ((WindowManager) contextm.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation());
                Settings.System.putInt(contextm.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                control_center_lock_rotate.setImageResource(R.drawable.ios11_control_center_lock_device_off);
                control_center_lock_rotate.setBackgroundResource(R.drawable.control_center_group_shape);
            } else {
                Settings.System.putInt(contextm.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                control_center_lock_rotate.setImageResource(R.drawable.ios11_control_center_lock_device_on);
                control_center_lock_rotate.setBackgroundResource(R.drawable.control_center_group_3_shape);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each connectivity, Wi-Fi state or signal-strength broadcast. It looks up the Wi-Fi
     * view and manager again, repaints from isWifiEnabled and reports the result to boolvalsetK.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) contextm.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.getActiveNetworkInfo();
            control_center_wifi = (ImageView) layoutflatern.findViewById(R.id.control_center_wifi);
            WifiManager manager = (WifiManager) contextm.getSystemService(
                    android.content.Context.WIFI_SERVICE);
            // isWifiEnabled is true only in the fully enabled state, so while Wi-Fi is still
            // turning on this paints the off image until a later broadcast.
            if (manager.isWifiEnabled()) {
                Log.d("hanv9488", "wifi enabled");
                control_center_wifi.setImageResource(R.drawable.ios11_control_center_wifi_on);
                control_center_wifi.setBackgroundResource(R.drawable.control_center_wifi_on_shape);
                boolvalsetK.setWifiState(true);
            } else {
                Log.d("hanv9488", "wifi offf");
                control_center_wifi.setImageResource(R.drawable.ios11_control_center_wifi_off);
                control_center_wifi.setBackgroundResource(R.drawable.control_center_wifi_off_shape);
                boolvalsetK.setWifiState(false);
            }
        }
    }

    /**
     * Pops the listed tiles in from zero size and zero opacity, then makes the root visible. It
     * must run after start, because it reads view fields that start fills and would otherwise pass
     * null views.
     */
    public void animateIn() {
        animateViewIn(control_center_group_1);
        animateViewIn(control_center_group_2);
        animateViewIn(control_center_lock_rotate);
        animateViewIn(control_center_dnd);
        animateViewIn(control_center_settings);
        animateViewIn(this.brightnessLayout);
        animateViewIn(this.volumeLayout);
        animateViewIn(control_center_flash_light);
        animateViewIn(control_center_alarm);
        animateViewIn(control_center_calculator);
        animateViewIn(control_center_camera);
        layoutflatern.setVisibility(View.VISIBLE);
    }

    /**
     * Scales from 0 to 1 and fades from transparent to opaque over 200 ms around the view's
     * center. Setting alpha to 0 matches the animator's first value, and VISIBLE is set so views
     * hidden earlier can be seen animating.
     */
    private void animateViewIn(final View view) {
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        // Integer division on the last measured size: a 101-pixel-wide view pivots at 50. Before
        // the first layout pass both sizes are 0, and the view scales from its top-left corner.
        view.setPivotX(view.getMeasuredWidth() / 2);
        view.setPivotY(view.getMeasuredHeight() / 2);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhAlpha);
        animator.setDuration(200);
        animator.start();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Settings observer whose only effect is to copy the current music stream volume into the
     * volume slider whenever any system setting changes.
     */
    public class ControlCenterViewb extends ContentObserver {

        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public ControlCenterViewb(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returns the inherited value, which for ContentObserver is false.
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Guards against a change arriving before initVolume has found the slider and the
            // audio manager. When the volume differs from the current progress, setProgress fires
            // volumeSeekBarListener, which writes the same volume back to the stream.
            if (volume_seekbar != null && audioManagerq != null) {
                volume_seekbar.setProgress(audioManagerq.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    }
}
