/*
 * Shows the splash layout, runs the app's default widget setup and then immediately opens
 * MainActivity, finishing itself so it drops out of the back stack. isRunning tracks the resume
 * and pause state. The path through removeCallbackAndProceed and yasuo uses it to launch
 * MainActivity at once while in the foreground, or to retry the launch after 400 ms while paused.
 */
package cn.com.jalrenia.lockscreen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;

public class SplashActivityOld extends AppCompatActivity {
    /**
     * True between onResume and onPause; it is also set in onCreate so a launch before the first
     * resume counts as foreground.
     */
    private boolean isRunning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        App.get().initDefaultWidget(this);
        isRunning = true;
        Handler handler = new Handler();
        intent();
    }

    public void removeCallbackAndProceed(Handler handler, Runnable runnable) {
        handler.removeCallbacks(runnable);
        // Once the activity is destroyed, starting another activity from it is skipped.
        if (isDestroyed()) return;
        yasuo();
    }

    public void yasuo() {
        if (isRunning) {
            openMainActivity();
        } else {
            // While paused, the launch is deferred 400 ms on the main looper, and intent() then
            // runs whatever isRunning is at that moment.
            new Handler(Looper.getMainLooper()).postDelayed(this::intent, 400);
        }
    }

    private void openMainActivity() {

        intent();
    }

    public void intent() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TOP brings up MainActivity over a cleared stack, and finish() below
        // removes the splash itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    private void initLoading() {
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        ProgressBar progressBar = findViewById(R.id.pb_loading);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                // Steps the bar by 1 every 10 ms, so reaching 500 takes about 5 seconds; posting
                // stops at 500 or once the activity is destroyed.
                if (progressBar != null && progressBar.getProgress() < 500) {
                    progressBar.setProgress(progressBar.getProgress() + 1);
                    handler.postDelayed(this, 10);
                }
            }
        }, 10);
    }


    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
    }
}
