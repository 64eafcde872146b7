/*
 * Turns the system's close-system-dialogs broadcast into calls on a HomeWatcher. register()
 * subscribes the inner receiver on the constructor's context, and onReceive reads the "reason"
 * extra and calls homekey, assist or recentapps. unregister() stops delivery. The registered flag
 * makes repeated calls harmless, so register and unregister can be paired freely. The watcher may
 * be set or replaced at any time, and broadcasts that arrive before it is set are dropped.
 */
package cn.com.jalrenia.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS and hands its "reason" (home key, assist, recent apps) to
 * the HomeWatcher.
 */
public class CloseSystemDialogsWatcher {
    private final Context context;
    private HomeWatcher homeWatcher;
    private boolean registered = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts without a reason, or that arrive before setHomeWatcher, are ignored.
            if (homeWatcher == null || reason == null) {
                return;
            }
            // Any other reason value matches no case, so no call is made.
            switch (reason) {
                case "homekey":
                    homeWatcher.homekey();
                    break;
                case "assist":
                    homeWatcher.assist();
                    break;
                case "recentapps":
                    homeWatcher.recentapps();
                    break;
            }
        }
    };

    public CloseSystemDialogsWatcher(Context context) {
        this.context = context;
    }

    public void setHomeWatcher(HomeWatcher homeWatcher) {
        this.homeWatcher = homeWatcher;
    }

    public void register() {
        if (!registered) {
            // The receiver lives on the constructor's context, so unregister must run before that
            // context goes away.
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            registered = true;
        }
    }

    /**
     * Safe to call again once unregistered.
     */
    public void unregister() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    public interface HomeWatcher {
        void homekey();

        void assist();

        void recentapps();
    }
}
