/*
 * Feeds a RecyclerView whose adapter position 0 is a header row and whose later positions each
 * show one grouped Notification, so list index i sits at adapter position i + 1. Binding fills an
 * item row from the group's first StatusBarNotification and nests a NotificationChildAdapter when
 * the group holds more than one. Attach, detach and recycle callbacks resume or suspend the
 * LiquidGlassView pipelines of each row, and an attach posts a step that initializes any pipeline
 * not ready yet once the row has a size, using the overlay's bg view. Row buttons expand or
 * collapse a group, send the content intent, or broadcast clear requests; the list itself is
 * changed only by setNotifications and moveItemToTop.
 */
package cn.com.jalrenia.lockscreen.adapters;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.helpers.StyleHelper;
import cn.com.jalrenia.lockscreen.models.Notification;
import cn.com.jalrenia.lockscreen.services.LockScreenService;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalrenia.liquidglass.LiquidGlassConfig;
import com.jalrenia.liquidglass.LiquidGlassUtils;
import com.jalrenia.liquidglass.LiquidGlassView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item holders get a sequential mVhId and bump static counters so the log lines under TAG can
 * follow one holder through create, bind, attach, detach and recycle.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "NRLife";   // filter: adb logcat -s NRLife
    /**
     * Compared with the first notification's iconLevel while binding; a match opens the row with
     * the expanded list (viewShow) instead of the collapsed card (viewHide).
     */
    private static final int SHOW_LIST_NOTIFICATION = -120;
    /**
     * getItemViewType gives HEADER_TYPE only to position 0 and ITEM_TYPE to every other position.
     */
    private static final int ITEM_TYPE = 1;
    private static final int HEADER_TYPE = 0;
    /**
     * Labels that forceReinitIfNeeded writes into its log line to tell the glass views apart.
     */
    private static final String VIEW_TYPE_SHOW_LESS = "show_less";
    private static final String VIEW_TYPE_VIEWONE = "viewone";
    private static final String VIEW_TYPE_VIEWTWO = "viewtwo";
    private static final String VIEW_TYPE_BTN_CLEAR = "btn_clear";
    private static final String VIEW_TYPE_BTN_OPEN = "btn_open";
    private static final String VIEW_TYPE_BTN_DELETE = "btn_delete";
    private static final String VIEW_TYPE_ALLVIEW = "allview";
    // ── Quantitative counters (cumulative across adapter life) ────────────────
    private static int sTotalVhCreated = 0; // onCreateViewHolder calls
    /**
     * Being static, these counters and sVhIdCounter are shared by every adapter instance and never
     * reset, so logged totals span all adapters in the process; header holders are never counted.
     */
    private static int sTotalBound = 0; // onBindViewHolder calls
    private static int sTotalAttached = 0; // onViewAttachedToWindow calls
    private static int sTotalDetached = 0; // onViewDetachedFromWindow calls
    private static int sTotalRecycled = 0; // onViewRecycled calls
    // ── ViewHolder ID counter: gives each ViewHolder a stable small int ───────
    // This makes log lines readable: holderId=1, holderId=2, …
    private static int sVhIdCounter = 0;
    /**
     * Index i is shown at adapter position i + 1; moveItemToTop reorders this same list object in
     * place.
     */
    private List<Notification> notifications;
    /**
     * The service supplies the theme context, the screen-off state, the overlay view holding
     * R.id.bg, the current lock screen style and the passcode-aware intent launch.
     */
    private LockScreenService context;
    /**
     * Icon cache keyed by getPkName(); a key mapped to null looks the same as a missing key, so a
     * failed lookup is retried on the next bind.
     */
    private Map<String, Drawable> iconMaps = new HashMap<>();
    /**
     * Set each time a header holder is created, so getHeaderViewHolder returns the newest one, or
     * null before the first.
     */
    private HeaderViewHolder mHeaderViewHolder;
    /**
     * Called both when the header is bound and when it is attached, so a listener may be called
     * twice for one appearance.
     */
    private OnHeaderBoundListener headerBoundListener;

    public NotificationAdapter(List<Notification> notifications, LockScreenService context) {
        this.notifications = notifications;
        this.context = context;
    }

    public void setOnHeaderBoundListener(OnHeaderBoundListener listener) {
        this.headerBoundListener = listener;
    }

    /**
     * The type comes from the holder, so this works even when it no longer has an adapter
     * position; the header suspends only its close-button glass, item holders suspend all seven of
     * theirs.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Holder type is taken from the holder itself, so it stays known when the binding
        // position is not.
        if (holder.getItemViewType() == HEADER_TYPE) {
            // Release liquid glass pipeline when header is recycled
            HeaderViewHolder h = (HeaderViewHolder) holder;
            if (h.blurviewClose != null) h.blurviewClose.suspendPipeline();
        } else {
            ViewHolder h = (ViewHolder) holder;
            ++sTotalRecycled;
            Log.i(TAG, String.format("♻️ onViewRecycled vhId=%d  cumulativeRecycled=%d  cumulativeCreated=%d", h.mVhId, sTotalRecycled, sTotalVhCreated));
            suspendLiquidGlassViews(h);
        }
    }

    /**
     * Screen state is applied at once, and a posted step later runs forceReinitIfNeeded; the
     * immediate resume or suspend therefore runs first, before any init that the posted step may
     * do.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder.getItemViewType() == HEADER_TYPE) {
            HeaderViewHolder h = (HeaderViewHolder) holder;
            if (headerBoundListener != null) headerBoundListener.onHeaderBound();
            // Setup liquid glass in header close notification center
            if (h.blurviewClose != null) {
                // Posting defers the work until after layout; forceReinitIfNeeded ignores views
                // with zero width or height, so running it now could find a zero size and do
                // nothing.
                h.itemView.post(() -> {
                    LockScreenService c = context;
                    // Without an overlay view neither the close-button style nor the init happens;
                    // the resume or suspend below still runs.
                    if (c.overlayView != null) {
                        StyleHelper.genCloseNotificationCenterStyle(c, h.itemView);
                        View bgView = c.overlayView.findViewById(R.id.bg);
                        if (bgView != null) {
                            // The header has no mVhId, so -1 stands in the log line.
                            forceReinitIfNeeded(h.blurviewClose, bgView, -1, "header_close");
                        }
                    }
                });
            }
            // Resume header pipeline when attached
            if (h.blurviewClose != null) {
                // The screen-off check is repeated inside forceReinitIfNeeded, because the screen
                // can turn off between this call and the posted step.
                if (context.isScreenOff()) {
                    h.blurviewClose.suspendPipeline();
                } else {
                    h.blurviewClose.resumePipeline();
                }
            }
        } else {
            ViewHolder h = (ViewHolder) holder;
            ++sTotalAttached;
            Log.i(TAG, String.format("⬇️ onViewAttachedToWindow vhId=%d  cumulativeAttached=%d  →resumePipeline", h.mVhId, sTotalAttached));
            // Run after layout so the glass views have their final size
            h.itemView.post(() -> {
                LockScreenService c = context;
                if (c.overlayView != null) {
                    View bgView = c.overlayView.findViewById(R.id.bg);
                    if (bgView != null) {
                        // All seven glass views of the row take the same bg view as source; each
                        // call skips its view if it is null or has no size yet.
                        forceReinitIfNeeded(h.blurview_allview, bgView, h.mVhId, VIEW_TYPE_ALLVIEW);
                        forceReinitIfNeeded(h.blurview_viewOne, bgView, h.mVhId, "viewOne");
                        forceReinitIfNeeded(h.blurview_viewTwo, bgView, h.mVhId, "viewTwo");
                        forceReinitIfNeeded(h.blurview_allview_btnOpen, bgView, h.mVhId, "btnOpen");
                        forceReinitIfNeeded(h.blurview_allview_btnDelete, bgView, h.mVhId, "btnDelete");
                        forceReinitIfNeeded(h.blurview_allview_btnClearAll, bgView, h.mVhId, "btnClearAll");
                        forceReinitIfNeeded(h.blurview_show_less, bgView, h.mVhId, VIEW_TYPE_SHOW_LESS);
                    }
                }
            });
            // If screen is off when attaching, suspend pipelines to save GPU
            if (context.isScreenOff()) {
                suspendLiquidGlassViews(h);
            } else {
                // Normal resumed state - just restore pipelines, no reinit
                resumeLiquidGlassViews(h);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Detach mirrors attach: a row off the window has its pipelines suspended, the header only
        // its close button.
        if (holder.getItemViewType() == HEADER_TYPE) {
            HeaderViewHolder h = (HeaderViewHolder) holder;
            if (h.blurviewClose != null) h.blurviewClose.suspendPipeline();
        } else {
            ++sTotalDetached;
            ViewHolder h = (ViewHolder) holder;
            Log.i(TAG, String.format("⬆️ onViewDetachedFromWindow vhId=%d  cumulativeDetached=%d  →suspendPipeline", h.mVhId, sTotalDetached));
            suspendLiquidGlassViews(h);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The static totals are not reset here, so a later adapter keeps counting from these
        // values.
        Log.i(TAG, String.format("🗑️ onDetachedFromRecyclerView — FINAL STATS: " + "created=%d bound=%d attached=%d detached=%d recycled=%d", sTotalVhCreated, sTotalBound, sTotalAttached, sTotalDetached, sTotalRecycled));
    }

    /**
     * Initializes the glass pipeline if it is not ready yet; otherwise only
     * resumes or suspends it according to the screen state.
     */
    private void forceReinitIfNeeded(LiquidGlassView blurView, View bgView, int id, String type) {
        // Null or unmeasured views are left untouched, not even suspended; for example a view
        // still 0x0 when the posted step runs keeps whatever pipeline state it had.
        if (blurView != null && blurView.getWidth() > 0 && blurView.getHeight() > 0) {
            boolean isScreenOff = context.isScreenOff();

            // If pipeline is already ready, don't force-reinit
            // Only resume it if screen is on, suspend if off
            if (blurView.isPipelineReady()) {
                if (isScreenOff) {
                    blurView.suspendPipeline();
                } else {
                    blurView.resumePipeline();
                }
                // A ready pipeline is never rebuilt, so repeated attaches of the same holder cost
                // only a resume or suspend.
                return; // Don't reinit - pipeline is already set up correctly
            }

            // Pipeline is not ready - do force reinit to set it up properly
            LiquidGlassConfig config = blurView.getConfig();

            // With no config the view is neither initialized nor suspended.
            if (config != null) {
                // The view's own config is reused and the overlay's bg view becomes its source.
                blurView.init(config, bgView);
                Log.i(TAG, String.format("🔄 FORCE-INIT(no pipeline) vhId=%d tag=%s size=%dx%d", id, type, blurView.getWidth(), blurView.getHeight()));

                // After init, suspend if screen off
                if (isScreenOff) {
                    blurView.suspendPipeline();
                }
            }
        }
    }

    /**
     * Each of the seven views is null-checked, so a row layout lacking any of these ids does not
     * throw.
     */
    private void suspendLiquidGlassViews(ViewHolder h) {
        if (h.blurview_allview != null) h.blurview_allview.suspendPipeline();
        if (h.blurview_viewOne != null) h.blurview_viewOne.suspendPipeline();
        if (h.blurview_viewTwo != null) h.blurview_viewTwo.suspendPipeline();
        if (h.blurview_allview_btnOpen != null) h.blurview_allview_btnOpen.suspendPipeline();
        if (h.blurview_allview_btnDelete != null) h.blurview_allview_btnDelete.suspendPipeline();
        if (h.blurview_allview_btnClearAll != null) h.blurview_allview_btnClearAll.suspendPipeline();
        if (h.blurview_show_less != null) h.blurview_show_less.suspendPipeline();
    }

    /**
     * Mirror of suspendLiquidGlassViews with the same null checks; it does not init a pipeline
     * that is not ready.
     */
    private void resumeLiquidGlassViews(ViewHolder h) {
        if (h.blurview_allview != null) h.blurview_allview.resumePipeline();
        if (h.blurview_viewOne != null) h.blurview_viewOne.resumePipeline();
        if (h.blurview_viewTwo != null) h.blurview_viewTwo.resumePipeline();
        if (h.blurview_allview_btnOpen != null) h.blurview_allview_btnOpen.resumePipeline();
        if (h.blurview_allview_btnDelete != null) h.blurview_allview_btnDelete.resumePipeline();
        if (h.blurview_allview_btnClearAll != null) h.blurview_allview_btnClearAll.resumePipeline();
        if (h.blurview_show_less != null) h.blurview_show_less.resumePipeline();
    }

    /**
     * Only the reference is swapped and no notify call is made, so the caller must notify the
     * adapter for the new list to show.
     */
    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    /**
     * Inflation goes through a ContextThemeWrapper with AppTheme so the layouts resolve theme
     * attributes from the service context.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme));

        if (viewType == HEADER_TYPE) {
            View v = inflater.inflate(R.layout.item_notification_header, parent, false);
            // A second header creation replaces the stored holder; the earlier one is no longer
            // reachable through getHeaderViewHolder.
            mHeaderViewHolder = new HeaderViewHolder(v);
            return mHeaderViewHolder;
        } else {
            View v = inflater.inflate(R.layout.item_notification, parent, false);
            ViewHolder holder = new ViewHolder(v);

            // Stamp this ViewHolder with a stable ID so every log line
            // can be traced back to the same object across its lifetime.
            holder.mVhId = ++sVhIdCounter;
            // The id is assigned before the counter bump and log line, so the first item holder
            // logs id=1 and cumulativeCreated=1.
            ++sTotalVhCreated;
            Log.i(TAG, String.format("📦 onCreateViewHolder id=%d  type=%d  cumulativeCreated=%d", holder.mVhId, viewType, sTotalVhCreated));

            return holder;
        }
    }

    /**
     * The header row binds no data and only notifies the listener; item rows use position - 1, so
     * adapter position 3 reads notifications.get(2).
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == HEADER_TYPE) {
            if (headerBoundListener != null) {
                headerBoundListener.onHeaderBound();
            }
            return;
        }

        int notificationPosition = position - 1;
        ViewHolder h = (ViewHolder) holder;
        Notification notification = notifications.get(notificationPosition);
        // Every group must hold at least one StatusBarNotification, or get(0) throws; only this
        // first entry drives the row's text, icon and time.
        StatusBarNotification sbn = notification.getNotifications().get(0);

        ++sTotalBound;

        Log.i(TAG, String.format("🔗 onBindViewHolder vhId=%d  pos=%d  pk=%s  title=%s  size=%d", h.mVhId, notificationPosition, notification.getPkName(), notification.getNotifications().size(), notification.getSize()));

        // Style is applied on every bind as well as in the holder constructor, so a reused holder
        // picks up the current style.
        StyleHelper.genAllViewStyle(context, h.itemView, h);

        // ── Everything below is safe to run on every bind (just UI data) ────

        if (iconMaps.get(notification.getPkName()) == null) {
            // Fallback order is the package's icon, then the Notification's own icon, then the
            // default activity icon; the lookup uses the sbn package, while the cache key is
            // getPkName().
            Drawable iconDrawable = UiUtils.getIconFromPkgName(context, sbn.getPackageName());
            if (iconDrawable == null) iconDrawable = notification.getIcon();
            if (iconDrawable == null) {
                try {
                    iconDrawable = context.getPackageManager().getDefaultActivityIcon();
                } catch (Throwable t) { /*ignore*/ }
            }
            // If all three sources give null, null is cached and the whole lookup reruns on the
            // next bind of that package.
            iconMaps.put(notification.getPkName(), iconDrawable);
        }
        h.imgIcon.setImageDrawable(iconMaps.get(notification.getPkName()));

        // Within one minute either way the row shows the "now" string, otherwise the relative
        // span; a post 30 s old shows now, one 5 minutes old shows text such as "5 minutes ago".
        CharSequence relTime = DateUtils.getRelativeTimeSpanString(sbn.getPostTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        if (Math.abs(sbn.getPostTime() - System.currentTimeMillis()) < DateUtils.MINUTE_IN_MILLIS) {
            h.tvTime.setText(R.string.now);
        } else {
            h.tvTime.setText(relTime);
        }

        // tvTitles always shows the app name; tvTitle shows the notification title, or the app
        // name when the title is null or empty.
        h.tvTitles.setText(UiUtils.getAppNameFromPkgName(context, sbn.getPackageName()));
        // These are the standard Notification extras keys for title and text; either may be absent
        // and come back null.
        CharSequence title = sbn.getNotification().extras.getCharSequence("android.title");
        CharSequence body = sbn.getNotification().extras.getCharSequence("android.text");
        if (TextUtils.isEmpty(title)) title = UiUtils.getAppNameFromPkgName(context, sbn.getPackageName());

        h.tvTitle.setText(title);
        h.tvBody.setText(body);
        // Visibility is read back from the TextView, so a null body becomes "" and hides the view.
        h.tvBody.setVisibility(TextUtils.isEmpty(h.tvBody.getText().toString()) ? View.GONE : View.VISIBLE);

        // Manage the inner recycler child adapter
        if (notification.getNotifications().size() > 1) {
            // An existing child adapter, such as a recycled holder's, is reused and fed this group.
            if (h.childAdapter == null) {
                // One child adapter lives per holder; a rebound holder passes the new group to
                // updateData instead of building another.
                h.childAdapter = new NotificationChildAdapter(notification.getNotifications(), context);
                h.rcvNotificationHide.setAdapter(h.childAdapter);
            } else h.childAdapter.updateData(notification.getNotifications());
        } else {
            // A single-notification group drops the nested adapter so a reused holder does not
            // show a previous group's children.
            h.rcvNotificationHide.setAdapter(null);
            h.childAdapter = null;
        }

        // Expanded or collapsed state is reset on every bind, so a holder never carries the
        // previous row's state over.
        if (sbn.getNotification().iconLevel == SHOW_LIST_NOTIFICATION) {
            h.viewHide.setVisibility(View.GONE);
            h.viewShow.setVisibility(View.VISIBLE);
        } else {
            h.viewHide.setVisibility(View.VISIBLE);
            h.viewShow.setVisibility(View.GONE);
        }

        // All four stack views are hidden first so only the current style's pair can be shown.
        h.viewOne_ios18.setVisibility(View.GONE);
        h.viewTwo_ios18.setVisibility(View.GONE);
        h.viewOne_ios26.setVisibility(View.GONE);
        h.viewTwo_ios26.setVisibility(View.GONE);

        // Stack depth follows group size in both styles: size 1 shows none, size 2 shows viewOne,
        // size 3 or more shows viewOne and viewTwo.
        if (UiUtils.styles[context.getCurrentLockScreen().getStyle()].equals("ios26")) {
            if (notification.getNotifications().size() <= 2) {
                if (notification.getNotifications().size() > 1) {
                    h.viewOne_ios26.setVisibility(View.VISIBLE);
                    h.viewTwo_ios26.setVisibility(View.GONE);
                } else {
                    h.viewOne_ios26.setVisibility(View.GONE);
                    h.viewTwo_ios26.setVisibility(View.GONE);
                }
            } else {
                h.viewOne_ios26.setVisibility(View.VISIBLE);
                h.viewTwo_ios26.setVisibility(View.VISIBLE);
            }
        } else {
            if (notification.getNotifications().size() <= 2) {
                if (notification.getNotifications().size() > 1) {
                    h.viewOne_ios18.setVisibility(View.VISIBLE);
                    h.viewTwo_ios18.setVisibility(View.GONE);
                } else {
                    h.viewOne_ios18.setVisibility(View.GONE);
                    h.viewTwo_ios18.setVisibility(View.GONE);
                }
            } else {
                h.viewOne_ios18.setVisibility(View.VISIBLE);
                h.viewTwo_ios18.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty list still yields one row.
        return notifications.size() + 1;
    }

    /**
     * Only a broadcast is sent, carrying the sbn key under "tag" plus package and id; this method
     * does not change the list or notify the adapter.
     */
    public void clearOneNotification(StatusBarNotification sbn) {
        Intent intent = new Intent("ACTION_CLEAR_NOTIFICATION");

        String tag = sbn.getKey();
        String pk = sbn.getPackageName();
        int id = sbn.getId();

        intent.putExtra("tag", tag);
        intent.putExtra("pkg", pk);
        intent.putExtra("id", id);
        App.get().sendBroadcast(intent);
    }

    /**
     * Out-of-range positions and an empty or null list are ignored, and position 0 is already on
     * top.
     */
    public void moveItemToTop(int position) {
        if (notifications != null && !notifications.isEmpty() && position >= 0 && position < notifications.size()) {
            if (position == 0) return;
            Notification itemToMove = notifications.get(position);
            notifications.remove(position);
            notifications.add(0, itemToMove);
            // Adapter positions are list index + 1, so moving list index 3 reports a move from
            // position 4 to position 1, just below the header.
            notifyItemMoved(position + 1, 1);
            Log.i("TAG1", "moveItemToTop: 将位置 " + position + " 的item移动到顶部");
        }
    }

    /**
     * Null until the first header holder is created.
     */
    public HeaderViewHolder getHeaderViewHolder() {
        return mHeaderViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_TYPE;
        }
        return ITEM_TYPE;
    }

    /**
     * Fired from both onBindViewHolder and onViewAttachedToWindow of the header row.
     */
    public interface OnHeaderBoundListener {
        void onHeaderBound();
    }

    /**
     * Views, text colors and click handlers are set once per holder here; handlers look up their
     * notification from getAdapterPosition() - 1 at click time, not from data captured at bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView imgIcon;
        private TextView tvTime, tvTitles, tvTitle, tvBody, btnOpen_tv, btnDelete_tv, btnClearAll_tv;
        public RelativeLayout viewOne_ios26, viewTwo_ios26, viewOne_ios18, viewTwo_ios18;
        private View viewHide, viewShow, itemClick, btnHideFullNotification, btnDelete, btnOpen, btnClearAll;
        private RecyclerView rcvNotificationHide;
        private ImageView blurview_show_less_arrow;
        private TextView blurview_show_less_tv;
        /**
         * Kept across rebinds so the nested RecyclerView keeps one adapter while the holder shows
         * groups of more than one.
         */
        private NotificationChildAdapter childAdapter;

        /**
         * These seven views are suspended, resumed and initialized together by the adapter's glass
         * helper methods.
         */
        public LiquidGlassView blurview_allview, blurview_viewOne, blurview_viewTwo,
                blurview_allview_btnOpen,
                blurview_allview_btnDelete, blurview_allview_btnClearAll, blurview_show_less;
        /** Diagnostic: stable sequential ID stamped in onCreateViewHolder */
        public int mVhId = -1;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            tvTime = itemView.findViewById(R.id.tvTime);
            viewOne_ios26 = itemView.findViewById(R.id.viewOne_ios26);
            viewTwo_ios26 = itemView.findViewById(R.id.viewTwo_ios26);

            viewOne_ios18 = itemView.findViewById(R.id.viewOne_ios18);
            viewTwo_ios18 = itemView.findViewById(R.id.viewTwo_ios18);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTitles = itemView.findViewById(R.id.tvTitles);
            tvBody = itemView.findViewById(R.id.tvBody);
            viewHide = itemView.findViewById(R.id.viewHide);
            viewHide.setSelected(true);

            viewShow = itemView.findViewById(R.id.viewShow);

            itemClick = itemView.findViewById(R.id.itemClick);
            btnHideFullNotification = itemView.findViewById(R.id.btnHideFullNotification);

            rcvNotificationHide = itemView.findViewById(R.id.rcvNotificationHide);
            rcvNotificationHide.setSelected(false);
            // Each holder gets its own vertical layout manager, and nested scrolling is off for
            // the inner list.
            rcvNotificationHide.setLayoutManager(new LinearLayoutManager(context));
            rcvNotificationHide.setNestedScrollingEnabled(false);

            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnOpen = itemView.findViewById(R.id.btnOpen);
            btnClearAll = itemView.findViewById(R.id.btnClearAll);
            btnOpen_tv = itemView.findViewById(R.id.btnOpen_tv);
            btnDelete_tv = itemView.findViewById(R.id.btnDelete_tv);
            btnClearAll_tv = itemView.findViewById(R.id.btnClearAll_tv);

            blurview_show_less_arrow = itemView.findViewById(R.id.blurview_show_less_arrow);
            blurview_show_less_tv = itemView.findViewById(R.id.blurview_show_less_tv);

            blurview_allview = itemView.findViewById(R.id.blurview_allview);
            blurview_viewOne = itemView.findViewById(R.id.blurview_viewOne);
            blurview_viewTwo = itemView.findViewById(R.id.blurview_viewTwo);
            blurview_allview_btnOpen = itemView.findViewById(R.id.blurview_allview_btnOpen);
            blurview_allview_btnDelete = itemView.findViewById(R.id.blurview_allview_btnDelete);
            blurview_allview_btnClearAll = itemView.findViewById(R.id.blurview_allview_btnClearAll);
            blurview_show_less = itemView.findViewById(R.id.blurview_show_less);

            //Gen style for ui
            StyleHelper.genAllViewStyle(context, itemView, this);
            Log.i("TAG1", "新增viewHolder");
            // The color is read from the current lock screen only when the holder is built;
            // onBindViewHolder does not set these text colors itself.
            int color = context.getCurrentLockScreen().getStyleColor();
            tvTime.setTextColor(color);
            tvTitle.setTextColor(color);
            tvTitles.setTextColor(color);
            tvBody.setTextColor(color);
            btnOpen_tv.setTextColor(color);
            btnDelete_tv.setTextColor(color);
            btnClearAll_tv.setTextColor(color);

            blurview_show_less_arrow.setImageTintList(ColorStateList.valueOf(color));
            blurview_show_less_tv.setTextColor(color);

            btnHideFullNotification.setOnClickListener(this::btnHideFullNotification);
            itemClick.setOnClickListener(this::itemClick);
            btnDelete.setOnClickListener(this::btnDelete);
            btnOpen.setOnClickListener(this::btnOpen);
            // Clear-all sends one broadcast with no extras, whatever row it was pressed in.
            btnClearAll.setOnClickListener(v -> {
                Intent intent = new Intent("ACTION_CLEAR_NOTIFICATION_ALL");
                App.get().sendBroadcast(intent);
            });
        }

        /**
         * Collapses back to the single card view; no adapter notify is needed since only
         * visibility changes.
         */
        public void btnHideFullNotification(View v) {
            viewHide.setVisibility(View.VISIBLE);
            viewShow.setVisibility(View.GONE);
        }

        public void itemClick(View v) {
            // NO_POSITION is -1, so a holder being removed gives -2 and the click is ignored, as
            // is any index past the list end.
            int position = getAdapterPosition() - 1;
            if (position < 0 || position >= notifications.size()) return;
            // A group expands in place; a single notification behaves exactly like pressing Open.
            if (notifications.get(position).getNotifications().size() > 1) {
                viewHide.setVisibility(View.GONE);
                viewShow.setVisibility(View.VISIBLE);
            } else btnOpen.performClick();
        }

        /**
         * Same filling as onBindViewHolder, but the index is used as given with no header offset,
         * and the icon comes only from the package lookup.
         */
        public void updateItemContent(List<Notification> data, int position) {
            Notification notification = data.get(position);
            StatusBarNotification sbn = notification.getNotifications().get(0);
            // A null lookup result is cached too, so the lookup reruns on the next call for that
            // package.
            if (iconMaps.get(notification.getPkName()) == null) {
                iconMaps.put(notification.getPkName(), UiUtils.getIconFromPkgName(context, sbn.getPackageName()));
            }
            imgIcon.setImageDrawable(iconMaps.get(notification.getPkName()));
            CharSequence relTime = DateUtils.getRelativeTimeSpanString(sbn.getPostTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
            long diffInMillis = Math.abs(sbn.getPostTime() - System.currentTimeMillis());
            if (diffInMillis < DateUtils.MINUTE_IN_MILLIS) {
                tvTime.setText(R.string.now);
            } else {
                tvTime.setText(relTime);
            }
            tvTitles.setText(UiUtils.getAppNameFromPkgName(context, sbn.getPackageName()));

            CharSequence title = sbn.getNotification().extras.getCharSequence("android.title");
            CharSequence body = sbn.getNotification().extras.getCharSequence("android.text");
            if (TextUtils.isEmpty(title)) {
                title = UiUtils.getAppNameFromPkgName(context, sbn.getPackageName());
            }

            tvTitle.setText(title);
            tvBody.setText(body);
            tvBody.setVisibility(TextUtils.isEmpty(tvBody.getText().toString()) ? View.GONE : View.VISIBLE);

            if (notification.getNotifications().size() > 1) {
                if (childAdapter == null) {
                    childAdapter = new NotificationChildAdapter(notification.getNotifications(), context);
                    rcvNotificationHide.setAdapter(childAdapter);
                } else childAdapter.updateData(notification.getNotifications());
            } else {
                // Glass views inside the nested list are released before its adapter is removed,
                // and only when an adapter exists.
                if (childAdapter != null) {
                    // Release liquid glass views before removing adapter
                    LiquidGlassUtils.releaseAllLiquidGlassViews(rcvNotificationHide);
                    rcvNotificationHide.setAdapter(null);
                    childAdapter = null;
                }
            }
            if (sbn.getNotification().iconLevel == SHOW_LIST_NOTIFICATION) {
                viewHide.setVisibility(View.GONE);
                viewShow.setVisibility(View.VISIBLE);
            } else {
                viewHide.setVisibility(View.VISIBLE);
                viewShow.setVisibility(View.GONE);
            }

            viewOne_ios18.setVisibility(View.GONE);
            viewTwo_ios18.setVisibility(View.GONE);
            viewOne_ios26.setVisibility(View.GONE);
            viewTwo_ios26.setVisibility(View.GONE);

            if (UiUtils.styles[context.getCurrentLockScreen().getStyle()].equals("ios26")) {
                if (notification.getNotifications().size() <= 2) {
                    if (notification.getNotifications().size() > 1) {
                        viewOne_ios26.setVisibility(View.VISIBLE);
                        viewTwo_ios26.setVisibility(View.GONE);
                    } else {
                        viewOne_ios26.setVisibility(View.GONE);
                        viewTwo_ios26.setVisibility(View.GONE);
                    }
                } else {
                    viewOne_ios26.setVisibility(View.VISIBLE);
                    viewTwo_ios26.setVisibility(View.VISIBLE);
                }
            } else {
                if (notification.getNotifications().size() <= 2) {
                    if (notification.getNotifications().size() > 1) {
                        viewOne_ios18.setVisibility(View.VISIBLE);
                        viewTwo_ios18.setVisibility(View.GONE);
                    } else {
                        viewOne_ios18.setVisibility(View.GONE);
                        viewTwo_ios18.setVisibility(View.GONE);
                    }
                } else {
                    viewOne_ios18.setVisibility(View.VISIBLE);
                    viewTwo_ios18.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Only the group's first notification is cleared, through the same broadcast as
         * clearOneNotification.
         */
        public void btnDelete(View v) {
            int position = getAdapterPosition() - 1;
            if (position < 0 || position >= notifications.size()) return;
            StatusBarNotification sbn = notifications.get(position).getNotifications().get(0);
            clearOneNotification(sbn);
        }

        public void btnOpen(View v) {
            int position = getAdapterPosition() - 1;
            if (position < 0 || position >= notifications.size()) return;
            StatusBarNotification sbn = notifications.get(position).getNotifications().get(0);
            PendingIntent pendingIntent = sbn.getNotification().contentIntent;
            // With a passcode on, the service gets the intent and notification; without one, the
            // intent is sent, the notification cleared and the lock closed, in that order.
            if (LockScreenSetting.isPassCodeEnable()) {
                context.startPending(pendingIntent, sbn);
            } else {
                try {
                    // A null contentIntent throws here and lands in the catch, so nothing is
                    // cleared and the lock stays closed.
                    pendingIntent.send();
                    clearOneNotification(sbn);
                    context.closeLock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Apart from blurviewClose, the adapter only stores these views; they are public so callers of
     * getHeaderViewHolder can reach them.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View frameTime, frameDate, musicView2;
        public LiquidGlassView blurviewClose;
        public ImageView imgClose;
        public TextView tvClose, tvNotificationCenter;
        public CardView cvClose;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            frameDate = itemView.findViewById(R.id.frame_date_header);
            frameTime = itemView.findViewById(R.id.frame_time_header);
            musicView2 = itemView.findViewById(R.id.music_view2);
            tvNotificationCenter = itemView.findViewById(R.id.tvNotificationCenter);
            tvClose = itemView.findViewById(R.id.tvClose);
            cvClose = itemView.findViewById(R.id.cvClose);
            imgClose = itemView.findViewById(R.id.imgClose);
            // Null when the header layout lacks this id, which every header callback checks before
            // use.
            blurviewClose = itemView.findViewById(R.id.blurview_close_notification_center);
        }
    }
}
