/*
 * Builds and drives a numeric passcode panel for the lock screen. A grid of keys feeds digits into
 * an input array sized to the code, and a row of up to six dots shows how many digits have been
 * entered. getView must inflate the layout before setPassCode is called, because setting the code
 * sizes the array and touches the dots and hint. When the last digit lands, a delayed check
 * compares the joined digits with the expected code: a match notifies the theme and the callback,
 * while a miss shakes the indicators, vibrates and clears the input. A blurred copy of the
 * wallpaper is loaded off the main thread as the panel background.
 */
package cn.com.jalrenia.lockscreen.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.jalrenia.lockscreen.Interfaces.Interfacesm;
import cn.com.jalrenia.lockscreen.Interfaces.ScreenThemeInterface;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activity.TransparentActivity;
import cn.com.jalrenia.lockscreen.adapter.PasscodeAdapter;
import cn.com.jalrenia.lockscreen.utils.Utils;

import java.util.Arrays;

public class PassCodeView {

    public View mRootView;
    public Context mContext;
    public ScreenThemeInterface mScreenTheme;

    private SharedPreferences mSharePref;
    private TextView mHandleText;
    private TextView mEmergencyText;
    /**
     * Number of digits entered so far. It also indexes the next slot of mInputCodes and mDotViews,
     * and it decides whether the handle button reads Cancel or Delete.
     */
    public Integer mInputCount = 0;
    /**
     * Number of digits to collect. setPassCode replaces it, and it is 4 until then. There are six
     * dot views, so dot handling covers lengths up to six.
     */
    private Integer mCodeLength = 4;
    private Interfacesm mCallback;
    /**
     * Six dot indicators from the layout. A disabled dot marks a filled digit, and resetInput
     * re-enables them all.
     */
    private View[] mDotViews;
    /**
     * Entered digits, each 0–9. initPassCode sizes the array to the code length, and it stays null
     * until setPassCode runs.
     */
    private Integer[] mInputCodes;
    private GridView mGirdView;
    private PasscodeAdapter mPasscodeAdapter;
    private TextView mCodeHintText;
    private ImageView mIconLock;
    private LinearLayout mLayoutContainer;
    private boolean mVibrateEnabled = false;
    private boolean mSoundEnabled = false;
    /**
     * Compared as a string of concatenated digits, for example "1234".
     */
    private String mExpectedPassCode = "";
    private ConstraintLayout mPassCodeRoot;

    public PassCodeView(Context context, Interfacesm callback, ScreenThemeInterface screenTheme) {
        mContext = context;
        mCallback = callback;
        mScreenTheme = screenTheme;
        mSharePref = mContext.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
    }

    /**
     * Must run after getView, since initPassCode touches the dots and hint text. The code's
     * character count becomes the number of digits to collect.
     */
    public void setPassCode(String passCode) {
        mExpectedPassCode = passCode;
        initPassCode(passCode.length());
    }

    public void setVibrate(boolean needVibrate) {
        mVibrateEnabled = needVibrate;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        mSoundEnabled = soundEnabled;
    }

    /**
     * Success feedback: a 100 ms vibration and the unlock sound, each played only if enabled.
     * VibrationEffect is used from API 26 (O) and the duration-only call below it.
     */
    public void playSoundVibrate(){
        if (mVibrateEnabled) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(100);
            }
        }

        if (mSoundEnabled) {
            // A new player is created for each play and released in its completion listener.
            MediaPlayer mp = MediaPlayer.create(mContext, R.raw.unlock_sound);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }
    }

    public void setScreenTheme(ScreenThemeInterface screenTheme) {
        mScreenTheme = screenTheme;
    }

    /**
     * Inflates the layout and wires the views on the first call only. Later calls return the same
     * root.
     */
    public View getView() {
        if (mRootView == null) {
            mRootView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pp_lock_pass_code, null);
            initViews();
        }
        return mRootView;
    }

    private void initViews() {
        mPassCodeRoot=mRootView.findViewById(R.id.passcode_root_id);
        mGirdView = (GridView) mRootView.findViewById(R.id.pass_code_gridview);
        mPasscodeAdapter = new PasscodeAdapter(mContext, mTouchListener);
        mGirdView.setAdapter(mPasscodeAdapter);
        mDotViews = new View[6];
        mDotViews[0] = mRootView.findViewById(R.id.pass_code_dots_0);
        mDotViews[1] = mRootView.findViewById(R.id.pass_code_dots_1);
        mDotViews[2] = mRootView.findViewById(R.id.pass_code_dots_2);
        mDotViews[3] = mRootView.findViewById(R.id.pass_code_dots_3);
        mDotViews[4] = mRootView.findViewById(R.id.pass_code_dots_4);
        mDotViews[5] = mRootView.findViewById(R.id.pass_code_dots_5);
        mCodeHintText = (TextView) mRootView.findViewById(R.id.pass_code_hint_text);
        mIconLock = (ImageView) mRootView.findViewById(R.id.pass_code_lock_icon);
        mLayoutContainer = (LinearLayout) mRootView.findViewById(R.id.pass_code_dots_container);
        mHandleText = (TextView) mRootView.findViewById(R.id.pass_code_handle);
        mHandleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing typed, the handle acts as Cancel: it returns the theme to home mode
                // and reports no success. Otherwise it deletes one digit, matching the label set
                // by updateHandleText.
                if (mInputCount == 0) {
                    if (mScreenTheme != null) {
                        mScreenTheme.setMode(LockHomeThemeXOSView.LockMode.HOME);
                        mScreenTheme.onEnterPassWorkDone(false);
                    }
                } else {
                    deleteLastInput();
                }
            }
        });
        updateHandleText();

        mEmergencyText = (TextView) mRootView.findViewById(R.id.pass_code_emergency);
        mEmergencyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For this theme, the keypad, dots and root are hidden before the emergency screen
                // is launched.
                if (mScreenTheme instanceof LockHomeThemeXOSView) {
                    setPassCodeVisibility(View.GONE);
                    mRootView.setVisibility(View.GONE);
                }
                Intent intent = new Intent(mContext, TransparentActivity.class);
                intent.putExtra("ACTIVITY_CALL", 1);
                // NEW_TASK is required to start an activity from a context that may not be an
                // activity. CLEAR_TASK clears the task that activity would join.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        });

        blurredBackground();
    }


    public void blurredBackground() {

        BackgroundWallpaperAsyncTask backgroundWallpaperAsyncTask = new BackgroundWallpaperAsyncTask();
        backgroundWallpaperAsyncTask.execute();
    }

    /**
     * Reads the system wallpaper, converts it to a bitmap and blurs it on a background thread. It
     * then applies the result as the panel background on the main thread. An exception while
     * reading yields null, which leaves the background unchanged.
     */
    private class BackgroundWallpaperAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap background = null;
            try {
                background = Utils.convertDrawableToBitmap(WallpaperManager.getInstance(mContext).getDrawable());
            }catch (Exception e){
                return null;
            }
            // A second attempt is made when the first conversion gives no bitmap.
            if (background == null) {
                background = Utils.convertDrawableToBitmap(WallpaperManager.getInstance(mContext).getDrawable());
            }
            background = Utils.getBlurredWithGoodPerformance(background, 1, 10, 1);
            return background;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                Drawable drawable = Utils.convertBitmapToDrawable(mContext, bitmap);
                // Falls back to a plain dark colour when the bitmap can't be turned into a
                // drawable.
                if(drawable == null){
                    mPassCodeRoot.setBackgroundResource(R.color.background_dark);
                }else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mPassCodeRoot.setBackground(drawable);
                    } else {
                        mPassCodeRoot.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        mPassCodeRoot.setBackground(drawable);
                    }
                }
            }
        }
    }


    /**
     * Prepares a new code length. Zeroing the count discards any digits already typed, so the next
     * digit fills slot 0.
     */
    private void initPassCode(int length) {
        mCodeLength = length;
        mInputCodes = new Integer[length];
        mInputCount = 0;
        updateDotVisibility();
        mCodeHintText.setText(R.string.string_enter_pass_code);
    }

    public void resetHint() {
        mCodeHintText.setText(R.string.string_enter_pass_code);
    }

    /**
     * Arrays.toString gives, for example, "[1, 2, 3, 4]", and the regex strips the brackets,
     * commas and spaces to leave "1234" for the comparison. The input path posts this check only
     * once the count reaches the code length, so every slot holds a digit.
     */
    public void verifyPassCode() {
        String keyCode = Arrays.toString(mInputCodes);
        keyCode = keyCode.replaceAll("\\[|\\]|,|\\s", "");
        if (keyCode.equals(mExpectedPassCode)) {
            // correct passcode
            resetInput();
            playSoundVibrate();
            if (mScreenTheme != null) {
                mScreenTheme.onEnterPassWorkDone(true);
            }
            mCallback.onPassCodeVerified();
            if (mScreenTheme != null) {
                mScreenTheme.setMode(LockHomeThemeXOSView.LockMode.HOME);
            }

        } else {
            // not correct passcode
            ObjectAnimator moveAnim1 = ObjectAnimator.ofFloat(mIconLock, "translationX", +50f);
            moveAnim1.setDuration(50);
            ObjectAnimator moveAnim11 = ObjectAnimator.ofFloat(mCodeHintText, "translationX", +50f);
            moveAnim11.setDuration(50);
            ObjectAnimator moveAnim12 = ObjectAnimator.ofFloat(mLayoutContainer, "translationX", +50f);
            moveAnim12.setDuration(50);
            ObjectAnimator moveAnim2 = ObjectAnimator.ofFloat(mIconLock, "translationX", -50f);
            moveAnim2.setDuration(50);
            ObjectAnimator moveAnim21 = ObjectAnimator.ofFloat(mCodeHintText, "translationX", -50f);
            moveAnim21.setDuration(50);
            ObjectAnimator moveAnim22 = ObjectAnimator.ofFloat(mLayoutContainer, "translationX", -50f);
            moveAnim22.setDuration(50);
            ObjectAnimator moveAnim3 = ObjectAnimator.ofFloat(mIconLock, "translationX", 0f);
            moveAnim3.setDuration(50);
            ObjectAnimator moveAnim31 = ObjectAnimator.ofFloat(mCodeHintText, "translationX", 0f);
            moveAnim31.setDuration(50);
            ObjectAnimator moveAnim32 = ObjectAnimator.ofFloat(mLayoutContainer, "translationX", 0f);
            moveAnim32.setDuration(50);

            AnimatorSet set = new AnimatorSet();
            set.play(moveAnim1).with(moveAnim11).with(moveAnim12);
            set.play(moveAnim2).with(moveAnim21).with(moveAnim22);
            set.play(moveAnim3).with(moveAnim31).with(moveAnim32);
            // Chains the three groups in order. Without this line, all three steps would start at
            // the same moment.
            set.play(moveAnim2).after(moveAnim1).before(moveAnim3);
            set.start();
            // The listener is attached after start() and still fires, because the last step only
            // begins after the first two (about 100 ms). It vibrates when that last step starts.
            moveAnim3.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(100);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Input is cleared 50 ms after the shake settles. That clearing also shows the
                    // try-again hint.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetInput();
                        }
                    }, 50);
                    super.onAnimationEnd(animation);
                }
            });
        }
    }

    /**
     * Zeroes the count and re-enables every dot. Old digits stay in mInputCodes and are
     * overwritten by the next entries. The try-again hint is set on every call, including on the
     * success path.
     */
    public void resetInput() {
        mInputCount = 0;
        updateHandleText();
        for (View view : mDotViews) {
            view.setEnabled(true);
        }
        mCodeHintText.setText(R.string.string_try_again);
    }

    /**
     * Posted 80 ms after the last digit so that the final dot's filled state shows before the
     * check.
     */
    private Runnable mVerifyRunnable = new Runnable() {
        @Override
        public void run() {
            verifyPassCode();
        }
    };

    /**
     * Digits beyond the code length are ignored. Each accepted digit fills the next slot and
     * disables its dot. When the count reaches the length, verification is posted to a Handler on
     * the calling thread's looper.
     */
    public void handleInputPassCode(int inputCode) {
        if (mInputCount < mCodeLength) {
            mInputCodes[mInputCount] = inputCode;
            mDotViews[mInputCount].setEnabled(false);
            mInputCount++;
            updateHandleText();
            if (mInputCount == mCodeLength) {
                Handler handler = new Handler();
                handler.postDelayed(mVerifyRunnable, 80);
            }
        }
    }

    /**
     * Requires at least one entered digit. The handle button calls this only when the count is
     * nonzero.
     */
    public void deleteLastInput() {
        mInputCount--;
        mDotViews[mInputCount].setEnabled(true);
        updateHandleText();
    }

    /**
     * Keys are identified by the Integer tag the adapter sets. Tags 0–8 map to digits 1–9 and tag
     * 9 or above maps to 0, so tag 4 gives digit 5. Only ACTION_DOWN enters a digit, and returning
     * false leaves the event to the key's own touch handling.
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Integer index = (Integer) v.getTag();
                if (index < 9) {
                    handleInputPassCode(index + 1);
                } else {
                    handleInputPassCode(0);
                }
            }
            return false;
        }
    };

    /**
     * Dots 0–3 always show. Dot 4 shows for length 5, and any length other than 4 or 5 shows all
     * six.
     */
    private void updateDotVisibility() {
        mDotViews[0].setVisibility(View.VISIBLE);
        mDotViews[1].setVisibility(View.VISIBLE);
        mDotViews[2].setVisibility(View.VISIBLE);
        mDotViews[3].setVisibility(View.VISIBLE);
        if (mCodeLength == 4) {
            mDotViews[4].setVisibility(View.GONE);
            mDotViews[5].setVisibility(View.GONE);
        } else if (mCodeLength == 5) {
            mDotViews[4].setVisibility(View.VISIBLE);
            mDotViews[5].setVisibility(View.GONE);
        } else {
            mDotViews[4].setVisibility(View.VISIBLE);
            mDotViews[5].setVisibility(View.VISIBLE);
        }
    }

    private void updateHandleText() {
        if (mInputCount == 0) {
            mHandleText.setText(R.string.string_Cancel);
        } else {
            mHandleText.setText(R.string.string_Delete);
        }
    }

    /**
     * Applies the visibility to the active dots and to the grid's visible children. Positions 9
     * and 11 are skipped here and in the entry animation.
     */
    public void setPassCodeVisibility(int visibility) {
        for (int i = 0; i < mCodeLength; i++) {
            mDotViews[i].setVisibility(visibility);
        }
        int lastPos = mGirdView.getLastVisiblePosition();
        int firstPos = mGirdView.getFirstVisiblePosition();
        for (int i = firstPos; i <= lastPos; ++i) {
            if (i != 9 && i != 11) {
                mGirdView.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    /**
     * Pops in the active dots and the visible keys, scaling from 0 to 1 while fading in over 350
     * ms. The pivot is half the measured width, used for both axes and computed with integer
     * division, so a 25 px dot gives 12. Before the views are measured, the pivot is 0. Each view
     * is made visible at alpha 0, so it appears only through the animation.
     */
    public void playEntryAnimation() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        float pivot = mDotViews[0].getMeasuredWidth() / 2;
        for (int i = 0; i < mCodeLength; i++) {
            mDotViews[i].setPivotX(pivot);
            mDotViews[i].setPivotY(pivot);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mDotViews[i], scaleX, scaleY, alpha);
            objectAnimator.setDuration(350);
            objectAnimator.start();
            mDotViews[i].setAlpha(0);
            mDotViews[i].setVisibility(View.VISIBLE);
        }

        int lastPos = mGirdView.getLastVisiblePosition();
        int firstPos = mGirdView.getFirstVisiblePosition();
        float pivot2 = mGirdView.getChildAt(firstPos).getMeasuredWidth() / 2;
        for (int i = firstPos; i <= lastPos; ++i) {
            if (i != 9 && i != 11) {
                mGirdView.getChildAt(i).setPivotX(pivot2);
                mGirdView.getChildAt(i).setPivotY(pivot2);
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(mGirdView.getChildAt(i), scaleX, scaleY, alpha);
                objectAnimator2.setDuration(350);
                objectAnimator2.start();
                mGirdView.getChildAt(i).setAlpha(0);
                mGirdView.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }
}
