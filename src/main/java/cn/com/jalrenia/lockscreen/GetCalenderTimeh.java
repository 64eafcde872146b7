/*
 * Builds a lock-screen home view showing the clock and date, a notification list split into day
 * sections, a media-control panel and, for one theme, memory, storage and device-name widgets. The
 * constructor reads preferences and registers the clock receiver, plus the media-update receiver
 * on API 21 and up. setFindbyIDa inflates the layout once and binds the views that the other
 * methods write into. Notification lists arrive as an "updatelist" broadcast after updatelist
 * starts NotificationLisenerIOSService; each one is sorted newest first on a worker thread under
 * lock, turned into headers and items, and posted to the RecyclerView. Media state comes from
 * static MusicControlService fields on API 21 and up, or from player broadcasts below that, and
 * MusicHnadlerb holds the panel views, audio manager and progress timer that both paths share.
 */
package cn.com.jalrenia.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.Interfaces.ScreenThemeInterface;
import cn.com.jalrenia.lockscreen.adapter.LockScreenNotificationAdapter;
import cn.com.jalrenia.lockscreen.adapter.NotificationModel;
import cn.com.jalrenia.lockscreen.services.LockScreenService;
import cn.com.jalrenia.lockscreen.services.MusicControlService;
import cn.com.jalrenia.lockscreen.services.NotificationLisenerIOSService;
import cn.com.jalrenia.lockscreen.util.T;
import cn.com.jalrenia.lockscreen.widget.circlebarview.CircleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Iterator;

public class GetCalenderTimeh {

	Context mContext;
	TextView lock_home_time;
	TextView lock_home_date;
	RecyclerView mLockHomeRecycleview;
	LockScreenNotificationAdapter locknotificationadapterd;
	/**
	 * Set by genMusichange. musichandler(boolean) reads it to decide whether turning the setting
	 * back on should show the panel again.
	 */
	boolean hasMusicToShow=false;
	/**
	 * Read by genMusichange and the pre-21 broadcast path. Even with music playing, the panel
	 * stays hidden while this is false.
	 */
	boolean musicControlEnabled;
	/**
	 * Picks "HH:mm" when true and "hh:mm a" when false in SimpleDateFormati. It defaults to
	 * 24-hour until setUse24HourFormat changes it.
	 */
	boolean use24HourFormat=true;
	Thread openThread;
	
	CircleBarView lock_home_widget_unread;
	TextView lock_home_widget_unread_value;
	
	CircleBarView lock_home_widget_ram;
	TextView lock_home_widget_ram_value;
	TextView lock_home_widget_phoneinfo_sdcard;
	ProgressBar lock_home_widget_phoneinfo_pb;

	TextView lock_home_widget_phoneinfo_name;
	
	ScreenThemeInterface ScreenThemeIntero;
	BroadcastReceiver broadcastReceiver;
	/**
	 * Stays null until the first updatelist call. showNotificationView(false) unregisters it only
	 * when it is non-null.
	 */
	BroadcastReceiver broadcastf = null;
	/**
	 * Replaced with a new receiver object on each gIntentFilter call. The unbind lambda in
	 * setFindbyIDa unregisters whichever object is current.
	 */
	BroadcastReceiver broadg = null;
	private SharedPreferences settings;
	/**
	 * Drives the play/pause icon in Checkisvaltulk. It is written from isMusicActive, from the
	 * playback state and by the play button's local toggle.
	 */
	boolean musicPlaying=false;
	/**
	 * The list the adapter shows. It starts empty, and parseNotificationByTime replaces the
	 * reference instead of changing the list in place.
	 */
	ArrayList<NotificationModel> GraphicModellist;
	ArrayList<NotificationModel> GraphicModel_earlylist;
	/**
	 * Compared by identity with MusicControlService.metadata, so cover art and texts are redrawn
	 * only when a different metadata object appears.
	 */
	MediaMetadata shownMetadata = null;
    /**
     * Each "updatelist" broadcast starts its own thread. Synchronizing on this object makes parses
     * run one at a time, so two lists are never built at once.
     */
    Object lock = new Object();
    /**
     * Null until setFindbyIDa inflates it. After that the same view is returned and nothing is
     * bound again.
     */
    View viewk=null;

    MusicHnadlerb musichandler;
    /**
     * Registers the clock receiver right away, and on API 21 and up the MEDIA_UPDATE receiver too.
     * No views exist yet; they are bound later in setFindbyIDa.
     */
    public GetCalenderTimeh(Context context, ScreenThemeInterface ScreenThemeInterface) {
    	mContext=context;
    	settings = mContext.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
    	musicControlEnabled=settings.getBoolean("sb_music_control", true);
    	GraphicModellist=new ArrayList<NotificationModel>();
    	ScreenThemeIntero=ScreenThemeInterface;
    	
    	musichandler=new MusicHnadlerb();
    	
    	broadcastReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	Simpleeh();
	        }
	    };
	    IntentFilter();
	    if (Build.VERSION.SDK_INT >= 21) {
	    	gIntentFilter();
        }
    }

	/**
	 * The theme-16 layout is used only when sb_theme16 is true and both sb_themeX and sb_theme8
	 * are false. With the defaults (true, false, false) that layout is picked and the adapter gets
	 * "16". Any other mix uses the plain layout and passes "x".
	 */
	public View setFindbyIDa() {
		if (viewk==null) {
			String themeNameo = "x";
			boolean boolrek = settings.getBoolean("sb_theme16",true);
			boolean boolrel = settings.getBoolean("sb_themeX",false);
			boolean boolrem =settings.getBoolean("sb_theme8",false);
			if ((boolrek && !boolrel && !boolrem)) {
				viewk = LayoutInflater.from(mContext).inflate(R.layout.pp_lockscreen_layout_16, null);
				themeNameo = "16";
				// Runs right after inflation because it looks up its widgets inside viewk.
				updateTheme16OSWidget();
			}else {
				viewk = LayoutInflater.from(mContext).inflate(R.layout.pp_lockscreen_layout, null);
			}
			lock_home_time=(TextView) viewk.findViewById(R.id.lock_home_time);
			lock_home_date=(TextView) viewk.findViewById(R.id.lock_home_date);

			// Binds the media panel and sets its first state through checkmethods. It needs viewk,
			// so it must come after inflation.
			jmusichandler();
			mLockHomeRecycleview = (RecyclerView) viewk.findViewById(R.id.lock_home_recycleview);
			mLockHomeRecycleview.setNestedScrollingEnabled(false);
			mLockHomeRecycleview.setLayoutManager(new LinearLayoutManager(mContext));
			mLockHomeRecycleview.setHasFixedSize(true);
			
			// The adapter starts with the current (empty) list. Later lists reach it through
			// updateNotificationAdapter.
			locknotificationadapterd=new LockScreenNotificationAdapter(mContext,GraphicModellist,ScreenThemeIntero,themeNameo);
			mLockHomeRecycleview.setAdapter(locknotificationadapterd);
			mLockHomeRecycleview.addItemDecoration(new LockHomeScreenViewa(mContext.getResources().getDimensionPixelSize(R.dimen.lock_home_margin_recycleitems)));

			// The clock and media receivers registered by the constructor follow viewk out of its
			// window and back, and coming back redraws what they missed.
			LockScreenService.bindRegistrationToWindow(viewk, () -> { IntentFilter(); Simpleeh(); }, () -> mContext.unregisterReceiver(broadcastReceiver));
			if (Build.VERSION.SDK_INT >= 21) LockScreenService.bindRegistrationToWindow(viewk, () -> { gIntentFilter(); genMusichange(); }, () -> mContext.unregisterReceiver(broadg));
			// Paints the clock now instead of waiting for the next ACTION_TIME_TICK, which only
			// comes at a minute boundary.
			SimpleDateFormati();
		}
		return viewk;
	}

	/**
	 * Adds spacing pixels below each item and nothing on the other sides. The value comes from the
	 * lock_home_margin_recycleitems dimension.
	 */
	public class LockHomeScreenViewa extends RecyclerView.ItemDecoration {
		private int spacing;
		public LockHomeScreenViewa(int spacing) {
			this.spacing=spacing;
		}
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			outRect.set(0,0,0,spacing);
		}
	}


	/**
	 * update theme 16 os widgets: memory, storage and device name.
	 */
	public void updateTheme16OSWidget() {

		// Each widget block below checks its own views for null, so a layout without some of these
		// ids just skips that block.
		lock_home_widget_ram = (CircleBarView) viewk.findViewById(R.id.lock_home_widget_ram);
		lock_home_widget_ram_value=(TextView) viewk.findViewById(R.id.lock_home_widget_ram_value);


		lock_home_widget_phoneinfo_sdcard=(TextView) viewk.findViewById(R.id.lock_home_widget_phoneinfo_sdcard);
		lock_home_widget_phoneinfo_pb=(ProgressBar) viewk.findViewById(R.id.lock_home_widget_phoneinfo_pb);

		lock_home_widget_phoneinfo_name=(TextView) viewk.findViewById(R.id.lock_home_widget_phoneinfo_name);

		// Show memory info.
		if (lock_home_widget_ram != null && lock_home_widget_ram_value != null) {
			// Suffixes are stripped before parsing, and 0.0 is the fallback given to
			// T.doubleValue. The ring and label show 100 minus rate, so a rate of 25 is drawn as
			// 75%.
			String availMemory = T.getAvailMemory(mContext).replace("GB", "").trim();
			String totalRam = T.getTotalRam().replace("G", "");
			int rate=(int) T.getPercent(T.doubleValue(availMemory, 0.0)
					,T.doubleValue(totalRam, 0.0), 0);


			lock_home_widget_ram.setMaxNum(100.f);
			lock_home_widget_ram.setProgressNum(100-rate,1000);
			lock_home_widget_ram_value.setText(100-rate+"%");
		}

		if (lock_home_widget_phoneinfo_sdcard != null && lock_home_widget_phoneinfo_pb != null) {
			//get real storage.

			String intintratano=T.formatSize(T.getTotalExternalStorgeSize());
			// Keeps only the text before the first "." of the formatted size, so "57.3" becomes
			// "57". The formatted text must therefore contain a ".".
			String totalexgb=intintratano.substring(0, intintratano.indexOf("."));

			String tmpfa=T.formatSize(T.getAvailableExternalStorgeSize());
			String availco=tmpfa.substring(0, tmpfa.indexOf("."));

			int rate=(int) T.getPercent(T.doubleValue(availco,0.0)
					,T.doubleValue(totalexgb,0.0), 0);

			// Produces a label such as "48% 57G/118G", and the progress bar gets the same rate.
			lock_home_widget_phoneinfo_sdcard.setText(rate+"% "+availco+"G/"+totalexgb+"G");
			lock_home_widget_phoneinfo_pb.setProgress(rate);
		}

		if (lock_home_widget_phoneinfo_name != null) {
			String brandname = Build.BRAND + " " + Build.MODEL;

			// A fallback name is used when T.isBlank reports the brand and model text as blank.
			if (T.isBlank(brandname)) {
				brandname = "Iphone 14";
			}
			lock_home_widget_phoneinfo_name.setText(brandname);
		}
	}

	/**
	 * update theme 16 os unread widget
	 */
	public void updateTheme16OSUnreadWidget() {
		// Called after every parse. It does nothing when the layout has no unread widget.
		lock_home_widget_unread = (CircleBarView) viewk.findViewById(R.id.lock_home_widget_unread);
		lock_home_widget_unread_value=(TextView) viewk.findViewById(R.id.lock_home_widget_unread_value);
		if (lock_home_widget_unread != null && lock_home_widget_unread_value != null) {
			int unreadNumSize = 0;
			if (GraphicModellist != null && GraphicModellist.size() > 0 ) {
				// The count is one less than the number of list entries, with headers counted as
				// entries. Four entries give 3.
				unreadNumSize = GraphicModellist.size() - 1;
			}

			String unreadNumShow = String.valueOf(unreadNumSize);
			// Counts above ten are capped, so 12 entries (count 11) show "10+" with the ring full
			// at 10 of 10.
			if (unreadNumSize > 10) {
				unreadNumShow = "10+";
				unreadNumSize = 10;
			}

			lock_home_widget_unread.setMaxNum(10f);
			lock_home_widget_unread.setProgressNum(unreadNumSize,1000);
			lock_home_widget_unread_value.setText(unreadNumShow);
		}
	}

	/**
	 * Binds all media-panel views into musichandler and wires the transport buttons and both seek
	 * bars. It ends by showing the current media state and by starting to watch volume changes.
	 */
	private void jmusichandler(){
		
		musichandler.lock_home_music_panel=viewk.findViewById(R.id.lock_home_music_panel);
    	musichandler.lock_home_music_icon=(ImageView) viewk.findViewById(R.id.lock_home_music_icon);
    	musichandler.lock_home_music_albumtext=(TextView) viewk.findViewById(R.id.lock_home_music_albumtext);
    	musichandler.lock_home_music_songtext=(TextView) viewk.findViewById(R.id.lock_home_music_songtext);
    	musichandler.lock_home_music_bandtext=(TextView) viewk.findViewById(R.id.lock_home_music_bandtext);
    	
    	musichandler.lock_home_musictime_seekbar=(SeekBar) viewk.findViewById(R.id.lock_home_musictime_seekbar);
    	musichandler.lock_home_music_start_time=(TextView) viewk.findViewById(R.id.lock_home_music_start_time);
    	musichandler.lock_home_music_end_time=(TextView) viewk.findViewById(R.id.lock_home_music_end_time);
    	  
		if (Build.VERSION.SDK_INT >= 21) {
		musichandler.lock_home_musictime_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }
	 
	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }
	 
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	// fromUser is checked so that the setProgress calls from genMusichange and the
	        	// countdown timer do not send seeks back to the player.
	        	if (fromUser && Build.VERSION.SDK_INT >= 21) {
	        		MusicControlService.transportControls.seekTo(progress);
	        	}
	        }
	    }); 
		}else {
			// Below API 21 there is no position data, so the time bar and both time labels are
			// hidden but keep their space.
			musichandler.lock_home_musictime_seekbar.setVisibility(View.INVISIBLE);
			musichandler.lock_home_music_start_time.setVisibility(View.INVISIBLE);
			musichandler.lock_home_music_end_time.setVisibility(View.INVISIBLE);
		}
		
		musichandler.audioManagero=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    	musichandler.lock_home_music_previousbtn=(ImageView) viewk.findViewById(R.id.lock_home_music_previousbtn);
    	musichandler.lock_home_music_previousbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
					// On API 19 and up the key press goes through AudioManager as a down event and
					// then an up event. Older releases broadcast two ACTION_MEDIA_BUTTON intents
					// that share one uptime stamp.
					if (Build.VERSION.SDK_INT >= 19) {
						musichandler.audioManagero.dispatchMediaKeyEvent(downEvent);
						musichandler.audioManagero.dispatchMediaKeyEvent(upEvent);
					}else {
						long when = SystemClock.uptimeMillis();
			        	Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
			        	downIntent.putExtra(Intent.EXTRA_KEY_EVENT,new KeyEvent(when, when, KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0));
			        	mContext.sendBroadcast(downIntent,null); 
			        	Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
			        	upIntent.putExtra(Intent.EXTRA_KEY_EVENT,new KeyEvent(when, when, KeyEvent.ACTION_UP,KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0));
			        	mContext.sendBroadcast(upIntent,null); 
					}
				}
		});
    	
    	musichandler.lock_home_music_nextbtn=(ImageView) viewk.findViewById(R.id.lock_home_music_nextbtn);
    	musichandler.lock_home_music_nextbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
					if (Build.VERSION.SDK_INT >= 19) {
						musichandler.audioManagero.dispatchMediaKeyEvent(downEvent);
						musichandler.audioManagero.dispatchMediaKeyEvent(upEvent);
					}else {
						long when = SystemClock.uptimeMillis();
			        	Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
			        	downIntent.putExtra(Intent.EXTRA_KEY_EVENT,new KeyEvent(when, when, KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_MEDIA_NEXT, 0));
			        	mContext.sendBroadcast(downIntent,null);
			        	Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
			        	upIntent.putExtra(Intent.EXTRA_KEY_EVENT,new KeyEvent(when, when, KeyEvent.ACTION_UP,KeyEvent.KEYCODE_MEDIA_NEXT, 0));
			        	mContext.sendBroadcast(upIntent,null);
					}
				}
		});
    	musichandler.lock_home_music_playbtn=(ImageView) viewk.findViewById(R.id.lock_home_music_playbtn);
    	musichandler.lock_home_music_playbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
					if (Build.VERSION.SDK_INT >= 19) {
						musichandler.audioManagero.dispatchMediaKeyEvent(downEvent);
						musichandler.audioManagero.dispatchMediaKeyEvent(upEvent);
					}else {
						long when = SystemClock.uptimeMillis();
						Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
			        	downIntent.putExtra(Intent.EXTRA_KEY_EVENT,new KeyEvent(when, when, KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
			        	mContext.sendBroadcast(downIntent,null);
			        	Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
			        	upIntent.putExtra(Intent.EXTRA_KEY_EVENT,new KeyEvent(when, when, KeyEvent.ACTION_UP,KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
			        	mContext.sendBroadcast(upIntent,null); 
					}
					// The icon flips at once on this local toggle. The next media update can
					// overwrite it from the real state.
					musicPlaying=!musicPlaying;
					Checkisvaltulk();
				}
		});
    	
    	musichandler.lock_home_musicvoice_seekbar=(SeekBar) viewk.findViewById(R.id.lock_home_musicvoice_seekbar);
    	// The bar's range and starting value match the STREAM_MUSIC volume steps.
    	musichandler.lock_home_musicvoice_seekbar.setMax(musichandler.audioManagero.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    	musichandler.lock_home_musicvoice_seekbar.setProgress(musichandler.audioManagero.getStreamVolume(AudioManager.STREAM_MUSIC));
    	musichandler.lock_home_musicvoice_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }
	 
	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }
	 
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	// This listener does not check fromUser, so the observer's setProgress also
	        	// reaches setStreamVolume, using the volume it has just read.
	        	musichandler.audioManagero.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
	        }
	    });
		checkmethods();
		// The Handler binds to the looper of the thread running this method, and onChange
		// callbacks are delivered there.
		final LockHomeScreenView volumeObserver = new LockHomeScreenView(new Handler());
		mContext.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
		// Ties the observer to the view's window the same way as the receivers in setFindbyIDa.
		LockScreenService.bindRegistrationToWindow(viewk, () -> mContext.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver), () -> mContext.getContentResolver().unregisterContentObserver(volumeObserver));
	}
	
	
	/**
	 * Watches Settings.System and its descendants. On any change it re-reads the music volume so
	 * the volume bar follows changes made elsewhere.
	 */
	public class LockHomeScreenView extends ContentObserver {

		public LockHomeScreenView(Handler handler) {
			super(handler);
		}
		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (musichandler.lock_home_musicvoice_seekbar != null && musichandler.audioManagero != null) {
				musichandler.lock_home_musicvoice_seekbar.setProgress(musichandler.audioManagero.getStreamVolume(AudioManager.STREAM_MUSIC));
			}
		}
	}
	
	/**
	 * Sets the first panel state. On API 21 and up it reads MusicControlService; below that it
	 * registers the player-broadcast receiver.
	 */
	public void checkmethods(){
		if (Build.VERSION.SDK_INT >= 21) {
			genMusichange();
		}else {
			IntentFilternewd();
		}
	}
	
	/**
	 * Only called on API 21 and up, since it reads MusicControlService state. A playbackState of 1
	 * (PlaybackState.STATE_STOPPED) or inactive audio hides the panel. hasMusicToShow records
	 * whether there is music to show; musicControlEnabled is the user's "sb_music_control" setting.
	 */
	public void genMusichange(){
		// The early return comes before the timer is cancelled, so a hidden panel leaves any
		// running timer alone.
		musicPlaying = musichandler.audioManagero.isMusicActive();

		if (MusicControlService.playbackState == PlaybackState.STATE_STOPPED || !musicPlaying) {
			hasMusicToShow=false;
			musichandler.lock_home_music_panel.setVisibility(View.GONE);
			return;
		}	
		
		hasMusicToShow = true;
		if (musicControlEnabled) {
			musichandler.lock_home_music_panel.setVisibility(View.VISIBLE);
		}else {
			musichandler.lock_home_music_panel.setVisibility(View.GONE);
		}

		// New art and texts are drawn only for a new metadata object. The time fields below are
		// updated on every call.
		if(shownMetadata != MusicControlService.metadata){
			shownMetadata=MusicControlService.metadata;
			if(MusicControlService.albumArt != null){
				musichandler.lock_home_music_icon.setImageBitmap(MusicControlService.albumArt);
			}
			else{
				// Used when the service has no album art.
				musichandler.lock_home_music_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ios11_music_controller_cover));
			}
			musichandler.lock_home_music_albumtext.setText(MusicControlService.album);
			musichandler.lock_home_music_songtext.setText(MusicControlService.title);
			musichandler.lock_home_music_bandtext.setText(MusicControlService.artist);
		}
		// With duration 240000 and position 60000, the labels read "01:00" and "- 03:00", and the
		// bar max is 240000 with progress 60000.
		long end = MusicControlService.duration-MusicControlService.position;
		musichandler.lock_home_music_start_time.setText(musichandler.simpledaten.format(MusicControlService.position));
		musichandler.lock_home_music_end_time.setText("- "+musichandler.simpledaten.format(end));
		musichandler.lock_home_musictime_seekbar.setMax((int)MusicControlService.duration);
		musichandler.lock_home_musictime_seekbar.setProgress((int)MusicControlService.position);
	
		// Cancelling first keeps only one timer updating the shared labels.
		if (musichandler.countdownm != null) {
			musichandler.countdownm.cancel();
		}
		
		if (MusicControlService.playbackState == PlaybackState.STATE_PLAYING) {
			if (MusicControlService.duration > 0) {
				// The timer counts down the remaining time, and each tick sets progress to
				// duration minus remaining. With 180000 ms left after one second, progress is
				// 61000, shown as "01:01".
				musichandler.countdownm = new CountDownTimer(MusicControlService.duration-MusicControlService.position, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						musichandler.lock_home_musictime_seekbar.setProgress((int)(MusicControlService.duration-millisUntilFinished));
						musichandler.lock_home_music_start_time.setText(musichandler.simpledaten.format((MusicControlService.duration-millisUntilFinished)));
						musichandler.lock_home_music_end_time.setText("- "+musichandler.simpledaten.format(millisUntilFinished));
					}
					@Override
					public void onFinish() {
					}
				};
			}else {
				// unknown duration: count elapsed time for up to one hour
				musichandler.countdownm = new CountDownTimer(1*60*60*1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Elapsed time counts from when this timer was started, not from the
						// reported position. After 90 s of ticks, 3600000 minus 3510000 gives
						// 90000, shown as "01:30".
						musichandler.lock_home_music_start_time.setText(musichandler.simpledaten.format((1*60*60*1000-millisUntilFinished)));
					}
					@Override
					public void onFinish() {
					}
				};
			} 
			musichandler.countdownm.start();
			// The icon ends up as pause only when the state is PLAYING, even if isMusicActive was
			// true earlier.
			musicPlaying=true;
		}else {
			musicPlaying=false;
		}
		Checkisvaltulk();
	}
	
	/**
	 * Used only below API 21. It registers an unnamed receiver for the player-specific metadata
	 * and play-state actions listed below.
	 */
	public void IntentFilternewd(){
        final IntentFilter i = new IntentFilter();

        // create filters for all music actions i listen to.
        i.addAction("com.htc.music.metachanged");
        i.addAction("fm.last.android.metachanged");
        i.addAction("com.sec.android.app.music.metachanged");
        i.addAction("com.nullsoft.winamp.metachanged");
        i.addAction("com.amazon.mp3.metachanged");
        i.addAction("com.miui.player.metachanged");
        i.addAction("com.real.IMP.metachanged");
        i.addAction("com.sonyericsson.music.metachanged");
        i.addAction("com.rdio.android.metachanged");
        i.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
        i.addAction("com.andrew.apollo.metachanged");
        i.addAction("com.android.music.metachanged");
        i.addAction("com.android.music.musicservicecommand");
        i.addAction("com.android.music.playstatechanged");
        i.addAction("com.android.music.playbackcomplete");
        i.addAction("com.android.music.queuechanged");
        i.addAction("com.android.music.updateprogress");

        // register the filters defined above
        mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i("TAG1", intent.toString()+"");
				Log.i("TAG1", "action"+intent.getAction()+" / command:  "+intent.getStringExtra("command"));
				// Texts come from the "artist", "album" and "track" extras. Playing state comes
				// from the audio manager, not from the intent.
				String artist = intent.getStringExtra("artist");
				String album = intent.getStringExtra("album");
				String track = intent.getStringExtra("track");
				musicPlaying = musichandler.audioManagero.isMusicActive();
				
				Log.i("TAG1", "playing "+musicPlaying+"artist "+artist+"album "+album+"track "+track+"stopt ");
				musichandler.lock_home_music_albumtext.setText(album);
				musichandler.lock_home_music_songtext.setText(track);
				musichandler.lock_home_music_bandtext.setText(artist);
				
				
				// The panel shows only when both the setting and active audio allow it.
				if (musicControlEnabled && musicPlaying) {
					musichandler.lock_home_music_panel.setVisibility(View.VISIBLE);
				}else {
					musichandler.lock_home_music_panel.setVisibility(View.GONE);
				}
				
				Checkisvaltulk();
			}
		}, i);
	} 
	
	
	/**
	 * While music plays the button shows the pause image, and otherwise the play image.
	 */
	public void Checkisvaltulk(){
		if(musicPlaying){
			musichandler.lock_home_music_playbtn.setImageResource(R.drawable.ios11_music_controller_pause);
		}
		else{
			musichandler.lock_home_music_playbtn.setImageResource(R.drawable.ios11_music_controller_play);
		}	
	}
	
	/**
	 * Showing the list calls updatelist, which registers a new broadcastf and asks the service for
	 * a list. Hiding it unregisters the current broadcastf.
	 */
	public void showNotificationView(boolean show){
		if (show) {
			mLockHomeRecycleview.setVisibility(View.VISIBLE);
			updatelist(); 
		}else {
			mLockHomeRecycleview.setVisibility(View.GONE);
			if(broadcastf!=null){
				mContext.unregisterReceiver(broadcastf);
			}
		}
	}
	
	/**
	 * Turning the setting off hides the icon and panel. Turning it on shows them only when
	 * genMusichange last found music to show.
	 */
	public void musichandler(boolean boolrm){
		musicControlEnabled=boolrm;
		if (!musicControlEnabled) {
			musichandler.lock_home_music_icon.setVisibility(View.GONE);
			musichandler.lock_home_music_panel.setVisibility(View.GONE);
		}else if (hasMusicToShow) {
			musichandler.lock_home_music_icon.setVisibility(View.VISIBLE);
			musichandler.lock_home_music_panel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Redraws the clock at once, so the views must already be bound.
	 */
	public void setUse24HourFormat(boolean flag) {
		use24HourFormat = flag;
		SimpleDateFormati();
	}
	
		/**
		 * Returns null for an unknown package, after printing the stack trace. That null becomes
		 * the item's icon.
		 */
		public Drawable adrwset(String pkgName) {
			Drawable imgDrawable = null;
				try {
					imgDrawable =mContext.getPackageManager().getApplicationIcon(pkgName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			return imgDrawable;
		}

		public String ApplicationInfo(String pkgname) {
			final PackageManager pm = mContext.getPackageManager();
			ApplicationInfo ai = null;
			String applicationName = null;
			try {
				ai = pm.getApplicationInfo(pkgname, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The label falls back to "(unknown)" when the package lookup fails.
			applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
			return applicationName;
	  }
		
	/**
	 * ACTION_TIME_TICK arrives once a minute, and time or time zone changes arrive as they happen.
	 * Each one redraws the clock through Simpleeh.
	 */
	public void IntentFilter(){
		IntentFilter filter = new IntentFilter();
    	filter.addAction(Intent.ACTION_TIME_TICK);
    	filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    	filter.addAction(Intent.ACTION_TIME_CHANGED);
		mContext.registerReceiver(broadcastReceiver, filter);
	}
	
	/**
	 * The receiver is registered before startService, so a broadcast sent in reply cannot come
	 * before the receiver exists. The filter is not exported, so only this app can deliver
	 * "updatelist".
	 */
	public void updatelist() {
		IntentFilter filter = new IntentFilter();
    	filter.addAction("updatelist");
    	broadcastf = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, final Intent intent) {
				
				// The parse runs off the main thread. parseNotificationByTime posts its results
				// back through the RecyclerView.
				new Thread(new Runnable() {	
		 			@Override
		 			public void run() {
		 				synchronized (lock) {
		 					GetCalenderTimeha(intent);
						}
		 			}
				}).start();
			}
		};
		ContextCompat.registerReceiver(mContext, broadcastf, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		Intent intents=new Intent(mContext, NotificationLisenerIOSService.class);
		intents.putExtra("getlist", true);
		mContext.startService(intents);
	}
	
	/**
	 * Each MEDIA_UPDATE broadcast re-reads the static MusicControlService state through
	 * genMusichange.
	 */
	public void gIntentFilter() {
		IntentFilter filter = new IntentFilter();
    	filter.addAction(MusicControlService.MEDIA_UPDATE);
    	broadg = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				genMusichange();
			}
		};
		ContextCompat.registerReceiver(mContext, broadg, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	
	public void Simpleeh() {
		SimpleDateFormati();
	} 
	
    /**
     * With 24-hour format 14:05 shows as "14:05", and otherwise as "02:05" plus the locale's AM/PM
     * marker. The date line shows month, day and the full weekday name in the default locale.
     */
    public void SimpleDateFormati() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatdate;
		if (use24HourFormat) {
			 formatdate = new SimpleDateFormat("HH:mm");
		}else {
			 formatdate = new SimpleDateFormat("hh:mm a");
		}
		
		lock_home_time.setText(formatdate.format(calendar.getTime()));
		SimpleDateFormat simpledate = new SimpleDateFormat("MM月dd日  EEEE");
		lock_home_date.setText(simpledate.format(calendar.getTime()));
	}
	

	public void GetCalenderTimeha(Intent intent) {
		// Expects a Bundle under "bunder" holding a parcelable list under "list". The list is
		// sorted in place.
		final Bundle bun = intent.getBundleExtra("bunder");
		ArrayList<PostedNotification> mModelclask = bun.getParcelableArrayList("list");
		Collections.sort(mModelclask,new MusicHandlerClassad());
		parseNotificationByTime(mModelclask);
	}
	
	/**
	 * Long.compare gives the order without the overflow that subtracting two long times and
	 * casting to int could cause.
	 */
	class MusicHandlerClassad implements Comparator<PostedNotification>{
		@Override
		public int compare(PostedNotification lhs,PostedNotification rhs) {
			// newest first
			return Long.compare(rhs.postTime, lhs.postTime);
		}
	}
	
	/**
	 * The input must be sorted newest first. Today's items come first, with an "earlier today"
	 * header before the first one older than a minute. A "yesterday" header follows, then one
	 * weekday header for each older day that has items.
	 */
	public void parseNotificationByTime(ArrayList<PostedNotification> nowOrTodaylist) {

		GraphicModel_earlylist=new ArrayList<NotificationModel>();
		
		// One wall-clock reading is used for every item, so all relative times in a parse share
		// the same "now".
		final long currentDatelong = System.currentTimeMillis();
		
		// start of today
		Calendar mCalendar_time = new GregorianCalendar();
		// Local midnight today. It splits today's items from older ones.
		mCalendar_time.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar_time.set(Calendar.MINUTE, 0);
		mCalendar_time.set(Calendar.SECOND, 0);
		mCalendar_time.set(Calendar.MILLISECOND, 0);
		// Named currentTime, but it holds today's midnight, M. yesterdayNotificationTime starts at
		// the same value.
		final long currentTime= mCalendar_time.getTime().getTime();
		// start of the day of the last section header added
		long yesterdayNotificationTime=currentTime;
		
        PostedNotification modelall;
        // Makes sure the "earlier today" header is added at most once.
        boolean boolMornings=false;
		// Set once a "yesterday" header exists. After that even yesterday's items go through the
		// day-walk loop, which adds no header for them.
		boolean boolyestoday=false;
		
		Iterator<PostedNotification> iterator = nowOrTodaylist.iterator();
		while(iterator.hasNext()) {
			modelall=iterator.next();
			
				// Items from the last 60 seconds sit above the header with no header of their own.
				if (currentTime <= modelall.postTime){
						if ((currentDatelong-modelall.postTime)>60000 && boolMornings==false) {
							GraphicModel_earlylist.add(new NotificationModel(true, mContext.getResources().getString(R.string.lockscreen_earlier_today)));
							boolMornings=true;
						}
							GraphicModel_earlylist.add(new NotificationModel(modelall.key,adrwset(modelall.packageName),ApplicationInfo(modelall.packageName),formatTimeAgo(modelall.postTime, currentDatelong),modelall.title,modelall.content));
				}else{
					if (modelall.postTime <=(currentTime-(24*3600*1000)) || boolyestoday) {
						// step back day by day; add a weekday header when the notification starts an older day
						boolean movedBack=false;
						// Worked example with midnight M and the yesterday header already added
						// (so the marker is M-24h): an item at M-5h adds nothing. One at M-30h
						// adds a weekday header and moves the marker to M-48h. One at M-100h steps
						// back through empty days and adds a single header at M-120h.
						while (true) {
							long previousDay=yesterdayNotificationTime-(24*3600*1000);
							if (modelall.postTime>=previousDay) {
								// movedBack or an item older than the marker means the item starts
								// a new day. Without either, it belongs to the day that already
								// has a header.
								if (movedBack || modelall.postTime<yesterdayNotificationTime) {
									GraphicModel_earlylist.add(new NotificationModel(true,new SimpleDateFormat("EEEE").format(modelall.postTime)));
									yesterdayNotificationTime=previousDay;
								}
								break;
							}
							yesterdayNotificationTime=previousDay;
							movedBack=true;
						}
					}else {
							// Reached only for the first item posted after M-24h and before M. It
							// moves the marker to yesterday's start and adds the "yesterday"
							// header.
							yesterdayNotificationTime-=(24*3600*1000);
							GraphicModel_earlylist.add(new NotificationModel(true,mContext.getResources().getString(R.string.lockscreen_yestertoday)));
							boolyestoday=true;
					}
							// Adding 24 hours to now makes the gap exceed a day for any item
							// before midnight, so formatTimeAgo always returns its clock time
							// ("HH:mm").
							GraphicModel_earlylist.add(new NotificationModel(modelall.key,adrwset(modelall.packageName),ApplicationInfo(modelall.packageName),formatTimeAgo(modelall.postTime, (currentDatelong+(24*3600*1000))),modelall.title,modelall.content));
				}
		}
		// The new list replaces the shared reference. The adapter and unread widget are updated on
		// the view's thread because this method runs on a worker thread.
		GraphicModellist=GraphicModel_earlylist;
		mLockHomeRecycleview.post(new Runnable(){
		    @Override
		    public void run() {
				locknotificationadapterd.updateNotificationAdapter(GraphicModellist);
				updateTheme16OSUnreadWidget();
		   }
		});
	}
	/**
	 * For today's items the gap is under a day. It shows whole hours if there are any, then whole
	 * minutes, and "now" below one minute or for a future time. For example, 8100000 ms gives 2
	 * hours.
	 */
	private String formatTimeAgo(long longdidate, long currentTime) {
        
		long amillisec = currentTime-longdidate;

        // The modulos keep each unit within range, so 8100000 ms gives 15 minutes, 2 hours and 0
        // days.
        long elapsedMinutes = amillisec / (60 * 1000) % 60;
        long elapsedHours = amillisec / (60 * 60 * 1000) % 24;
        long elapsedDays = amillisec / (24 * 60 * 60 * 1000);
		if (elapsedDays>0) {
			String dayString= new SimpleDateFormat("HH:mm").format(longdidate);

			return dayString;
		}else if (elapsedHours>0) {
			return elapsedHours+mContext.getString(R.string.lockscreen_hour)+mContext.getString(R.string.lockscreen_ago);
		}else {
			if (elapsedMinutes<1) {
				return mContext.getString(R.string.lockscreen_now);
			}else {
			return elapsedMinutes+mContext.getString(R.string.lockscreen_minus)+mContext.getString(R.string.lockscreen_ago);
			}
		}
	}
	
	/**
	 * Holds the views and state used by both media paths. It is static, so it keeps no reference
	 * to the outer object.
	 */
	public static final class MusicHnadlerb {
		View lock_home_music_panel;
	    ImageView lock_home_music_icon;
	    SeekBar lock_home_musictime_seekbar;
	    TextView lock_home_music_albumtext;
        TextView lock_home_music_songtext;
        TextView lock_home_music_bandtext;
        ImageView lock_home_music_previousbtn;
        ImageView lock_home_music_playbtn;
        ImageView lock_home_music_nextbtn;
        SeekBar lock_home_musicvoice_seekbar;
        TextView lock_home_music_start_time;
        TextView lock_home_music_end_time;
		

		public AudioManager audioManagero;
		/**
		 * The progress timer currently running. genMusichange cancels it before creating a new
		 * one.
		 */
		CountDownTimer countdownm=null;
		/**
		 * Used for the position and remaining-time labels, for example 61000 ms as "01:01".
		 */
		SimpleDateFormat simpledaten=new SimpleDateFormat("mm:ss");
        public MusicHnadlerb() {
        	
		}
	 }
}
