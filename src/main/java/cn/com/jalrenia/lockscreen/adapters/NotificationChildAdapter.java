/*
 * Binds the lock screen's notification list, one row per StatusBarNotification, inside the overlay
 * owned by LockScreenService. A row shows the app icon, a relative post time, a title that falls
 * back to the app name, and a body that is hidden when empty. The adapter also manages the
 * LiquidGlassView pipelines of each row: they are suspended on recycle and detach. On attach they
 * are suspended or resumed from context.isScreenOff(), and re-initialized after layout if they are
 * not ready. Clearing goes out as broadcasts. Opening either goes through the service's
 * startPending when a passcode is enabled, or sends the content intent, clears the notification
 * and closes the lock.
 */
package cn.com.jalrenia.lockscreen.adapters;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.helpers.StyleHelper;
import cn.com.jalrenia.lockscreen.services.LockScreenService;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalrenia.liquidglass.LiquidGlassConfig;
import com.jalrenia.liquidglass.LiquidGlassView;

import java.util.List;

public class NotificationChildAdapter extends RecyclerView.Adapter<NotificationChildAdapter.ViewHolder> {

    private List<StatusBarNotification> notifications;
    /**
     * The service serves as the inflation context and also supplies screen state, the overlay
     * view, the current lock screen style, and the open and close actions.
     */
    private LockScreenService context;

    public NotificationChildAdapter(List<StatusBarNotification> notifications, LockScreenService context) {
        this.notifications = notifications;
        this.context = context;
    }

    /**
     * Replaces the list reference and rebinds every row; no diffing is done.
     */
    public void updateData(List<StatusBarNotification> newList) {
        this.notifications = newList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating through a ContextThemeWrapper applies R.style.AppTheme to the item layout,
        // whatever theme the service itself carries.
        Context themedContext = new ContextThemeWrapper(context, R.style.AppTheme);
        View v = LayoutInflater.from(themedContext)
                .inflate(R.layout.item_notification_child, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StatusBarNotification sbn = notifications.get(position);
        // The style is applied again on every bind, on top of the call in the ViewHolder
        // constructor.
        StyleHelper.genAllViewChildStyle(context, holder);

        holder.imgIcon.setImageDrawable(UiUtils.getIconFromPkgName(context, sbn.getPackageName()));

        // When the post time is within 60 seconds either way of now, R.string.now is shown instead
        // of the relative string. Because the check uses Math.abs, a post 30 s ago and one 30 s in
        // the future both show "now"; one 5 minutes old shows the platform's relative text.
        String time = DateUtils.getRelativeTimeSpanString(sbn.getPostTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
        if (Math.abs(sbn.getPostTime() - System.currentTimeMillis()) < 60 * 1000) {
            holder.tvTime.setText(R.string.now);
        } else {
            holder.tvTime.setText(time);
        }
        CharSequence title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence content = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
        // A null or empty EXTRA_TITLE is replaced by the app name looked up from the package.
        if (TextUtils.isEmpty(title))
            title = UiUtils.getAppNameFromPkgName(context, sbn.getPackageName());
        holder.tvTitle.setText(title);
        holder.tvBody.setText(content);
        // The check reads back the TextView's text, so a null EXTRA_TEXT counts as empty and hides
        // the body as well.
        holder.tvBody.setVisibility(TextUtils.isEmpty(holder.tvBody.getText().toString()) ? View.GONE : View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }


    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Suspend liquid glass views when the holder is recycled
        suspendLiquidGlassViews(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Suspend or resume according to the current screen state
        boolean screenOff = context.isScreenOff();

        if (screenOff) {
            suspendLiquidGlassViews(holder);
        } else {
            resumeLiquidGlassViews(holder);
        }

        // Deferred re-init once the item has been laid out
        holder.itemView.post(() -> {
            if (context.overlayView == null) return;

            View rootView = context.overlayView.findViewById(R.id.bg);
            if (rootView == null) return;

            int position = holder.getBindingAdapterPosition();

            forceReinitIfNeeded(holder.blurview_allview, rootView, position, "child_allview");
            forceReinitIfNeeded(holder.blurview_allview_btnOpen, rootView, position, "child_btnOpen");
            forceReinitIfNeeded(holder.blurview_allview_btnDelete, rootView, position, "child_btnDelete");
            forceReinitIfNeeded(holder.blurview_allview_btnClearAll, rootView, position, "child_btnClearAll");
        });
    }
    /**
     * If the view is null or has no size yet, it does nothing. If its pipeline is already ready,
     * it only suspends or resumes to match the screen. Otherwise it re-initializes from the view's
     * existing config, using the overlay's bg view as the root, and suspends again at once when
     * the screen is off. With a null config, the view is left as it is.
     */
    private void forceReinitIfNeeded(LiquidGlassView liquidGlassView, View rootView, int position, String tag) {
        if (liquidGlassView == null || liquidGlassView.getWidth() <= 0 || liquidGlassView.getHeight() <= 0) return;

        boolean screenOff = context.isScreenOff();

        // Pipeline already running: only suspend/resume according to screen state
        if (liquidGlassView.isPipelineReady()) {
            if (screenOff) {
                liquidGlassView.suspendPipeline();
            } else {
                liquidGlassView.resumePipeline();
            }
            return;
        }

        // Pipeline not ready: re-init from the existing config
        LiquidGlassConfig config = liquidGlassView.getConfig();

        if (config != null) {
            liquidGlassView.init(config, rootView);
            if (screenOff) {
                liquidGlassView.suspendPipeline(); // suspend right after init if the screen is off
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Suspend views on detach
        suspendLiquidGlassViews(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Suspends all LiquidGlassViews of the holder (suspend only, not a full stop).
     */
    private void suspendLiquidGlassViews(ViewHolder holder) {
        // Each view is null-checked because findViewById returns null when the inflated layout
        // lacks that id. The same holds in resumeLiquidGlassViews.
        if (holder.blurview_allview != null) {
            holder.blurview_allview.suspendPipeline();
        }
        if (holder.blurview_allview_btnOpen != null) {
            holder.blurview_allview_btnOpen.suspendPipeline();
        }
        if (holder.blurview_allview_btnDelete != null) {
            holder.blurview_allview_btnDelete.suspendPipeline();
        }
        if (holder.blurview_allview_btnClearAll != null) {
            holder.blurview_allview_btnClearAll.suspendPipeline();
        }
    }

    /**
     * Resumes all LiquidGlassViews of the holder.
     */
    private void resumeLiquidGlassViews(ViewHolder holder) {
        if (holder.blurview_allview != null) {
            holder.blurview_allview.resumePipeline();
        }
        if (holder.blurview_allview_btnOpen != null) {
            holder.blurview_allview_btnOpen.resumePipeline();
        }
        if (holder.blurview_allview_btnDelete != null) {
            holder.blurview_allview_btnDelete.resumePipeline();
        }
        if (holder.blurview_allview_btnClearAll != null) {
            holder.blurview_allview_btnClearAll.resumePipeline();
        }
    }

    /**
     * Sent through the application context. The notification's key, not its tag, goes under the
     * "tag" extra, next to the package name and numeric id.
     */
    public void clearOneNotification(StatusBarNotification sbn) {
        Intent intent = new Intent("ACTION_CLEAR_NOTIFICATION");
        String tag = sbn.getKey();
        String pkg = sbn.getPackageName();
        int id = sbn.getId();
        intent.putExtra("tag", tag);
        intent.putExtra("pkg", pkg);
        intent.putExtra("id", id);
        App.get().sendBroadcast(intent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView imgIcon;
        private TextView tvTime, tvTitle, tvBody;
        /**
         * itemClick is a separate tap area that opens the notification the same way btnOpen does.
         */
        private View btnDelete, btnOpen, btnClearAll, itemClick;
        private TextView btnOpen_tv, btnDelete_tv, btnClearAll_tv;

        public LiquidGlassView blurview_allview;
        public LiquidGlassView blurview_allview_btnOpen;
        public LiquidGlassView blurview_allview_btnDelete;
        public LiquidGlassView blurview_allview_btnClearAll;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgIcon = itemView.findViewById(R.id.imgIcon);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvBody = itemView.findViewById(R.id.tvBody);

            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnOpen = itemView.findViewById(R.id.btnOpen);
            btnClearAll = itemView.findViewById(R.id.btnClearAll);

            itemClick = itemView.findViewById(R.id.itemClick);

            btnOpen_tv = itemView.findViewById(R.id.btnOpen_tv);
            btnDelete_tv = itemView.findViewById(R.id.btnDelete_tv);
            btnClearAll_tv = itemView.findViewById(R.id.btnClearAll_tv);

            blurview_allview = itemView.findViewById(R.id.blurview_allview);
            blurview_allview_btnOpen = itemView.findViewById(R.id.blurview_allview_btnOpen);
            blurview_allview_btnDelete = itemView.findViewById(R.id.blurview_allview_btnDelete);
            blurview_allview_btnClearAll = itemView.findViewById(R.id.blurview_allview_btnClearAll);
            // Text colors come from the current lock screen's style color and are set only here,
            // in the constructor, not in onBindViewHolder.
            StyleHelper.genAllViewChildStyle(context, this);
            int textStyleColor = context.getCurrentLockScreen().getStyleColor();
            tvTime.setTextColor(textStyleColor);
            tvTitle.setTextColor(textStyleColor);
            tvBody.setTextColor(textStyleColor);
            btnOpen_tv.setTextColor(textStyleColor);
            btnDelete_tv.setTextColor(textStyleColor);
            btnClearAll_tv.setTextColor(textStyleColor);

            itemClick.setOnClickListener(this::itemClick);
            btnDelete.setOnClickListener(this::btnDelete);
            btnOpen.setOnClickListener(this::btnOpen);
            btnClearAll.setOnClickListener(view -> {
                // The clear-all broadcast carries no extras.
                Intent intent = new Intent("ACTION_CLEAR_NOTIFICATION_ALL");
                App.get().sendBroadcast(intent);
            });
        }

        public void itemClick(View view) {
            btnOpen.performClick();
        }
        public void btnDelete(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while a holder is being removed or rebound,
            // and indexing the list with it would fail.
            if (position == RecyclerView.NO_POSITION) return;
            StatusBarNotification sbn = notifications.get(position);
            clearOneNotification(sbn);
        }
        public void btnOpen(View view) {

            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            StatusBarNotification sbn = notifications.get(position);
            PendingIntent pendingIntent = sbn.getNotification().contentIntent;
            // With a passcode on, the content intent and the notification go to the service's
            // startPending. Otherwise the intent is sent directly, and only if that succeeds is
            // the notification cleared and the lock closed. A cancelled or null contentIntent
            // throws inside the try, so those two steps are skipped and the exception is only
            // printed.
            if (LockScreenSetting.isPassCodeEnable()) {
                context.startPending(pendingIntent, sbn);
            } else {
                try {
                    pendingIntent.send();
                    clearOneNotification(sbn);
                    context.closeLock();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
