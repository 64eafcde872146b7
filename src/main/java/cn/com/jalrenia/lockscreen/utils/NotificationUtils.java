/*
 * Holds two helpers. One turns the calling service into a foreground service with an ongoing,
 * low-importance notification that opens MainActivity when tapped. The other renders a string as a
 * white, bold bitmap sized exactly to its text.
 */
package cn.com.jalrenia.lockscreen.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activities.MainActivity;

public class NotificationUtils {

    /**
     * The channel is created on every call. Recreating an existing channel id updates that channel
     * rather than adding another. NotificationChannel requires API 26 or later.
     */
    public static void showForegroundNotificationLockScreen(Service service) {
        Intent intent = new Intent(service,
                MainActivity.class);
        // With NEW_TASK, CLEAR_TASK makes a tap start MainActivity in a fresh task, clearing any
        // existing task of that activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android 12 and later require a mutability flag. FLAG_UPDATE_CURRENT reuses the
        // PendingIntent for this request code and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(service,
                122, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationChannel notificationChannel = new NotificationChannel(
                "10001", service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setSound(null, null);
        notificationChannel.setShowBadge(false);
        notificationChannel.setLightColor(Color.WHITE);
        notificationManager.createNotificationChannel(notificationChannel);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(service.getApplicationContext(), "10001");
        mBuilder.setSmallIcon(R.drawable.icon200);
        mBuilder.setAutoCancel(false).setOngoing(true).setChannelId("10001").setPriority(-1).setContentIntent(pendingIntent);
        mBuilder.setContentTitle(App.get().getString(R.string.keep_running_title));
        mBuilder.setContentText(App.get().getString(R.string.keep_running_content));
        // The same notification id and channel are used on every call, so repeated calls replace
        // the one notification instead of adding more.
        service.startForeground(563, mBuilder.build());
    }

    public static Bitmap textAsBitmap(Context context, String text) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(128);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(ResourcesCompat.getFont(context, R.font.font1));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(true);
        float baseline = -textPaint.ascent(); // ascent() is negative
        int width = (int) (textPaint.measureText(text) + 0.5f); // round
        // Height spans ascent plus descent, rounded. For example, ascent -118.8 and descent 31.2
        // give a baseline of 118.8 and a height of (int) 150.5 = 150.
        int height = (int) (baseline + textPaint.descent() + 0.5f);
        // An empty string measures 0 wide, and createBitmap rejects a zero width with
        // IllegalArgumentException.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, textPaint);
        return image;
    }

}
