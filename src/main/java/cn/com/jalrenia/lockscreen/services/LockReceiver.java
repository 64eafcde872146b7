/*
 * Relays the system screen-on and screen-off broadcasts to a single Callback. A service calls
 * listen to store the callback and register this receiver for both actions, and unListen to
 * unregister it. Registration failures are only printed.
 */
package cn.com.jalrenia.lockscreen.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LockReceiver extends BroadcastReceiver {
    private Callback callback;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Appending an empty string turns a null action into the text "null", so the contains
        // checks below never see null.
        String action = intent.getAction() + "";
        if (action.contains(Intent.ACTION_SCREEN_OFF)) {
            if (callback != null)
                callback.ScreenOFF();
        } else if (action.contains(Intent.ACTION_SCREEN_ON)) {
            if (callback != null)
                callback.ScreenON();
        }
    }

    public void listen(Service service, Callback callback) {
        // The callback is stored before registering, so it is already in place when the first
        // broadcast arrives.
        this.callback = callback;
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            service.registerReceiver(this, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unListen(Service service) {
        try {
            service.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Callback {
        void ScreenOFF();

        void ScreenON();
    }
}
