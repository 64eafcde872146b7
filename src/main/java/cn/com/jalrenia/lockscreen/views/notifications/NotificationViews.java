/*
 * Shows the device's notifications on the lock screen in one of three modes held in type, plus a
 * music panel, and keeps them current through package-local broadcasts. Mode 0 hides both
 * notification panels, mode 1 shows one_view with a single notification, and mode 2 shows the
 * grouped list in a RecyclerView whose first adapter position is a header and hides the fixed date
 * and time. init must run first with both services. start then asks for the current notifications
 * and registers the receiver, and stop undoes that. Each reply goes through setupList to
 * NotificationHelper, whose NotificationList callbacks post onto the UI thread to diff the list,
 * fill one_view or update the count on the overlay button. Header views such as the close card and
 * the second music panel exist only after the adapter binds its header, so performHeaderInit picks
 * them up and the close, clear and music code depends on it having run.
 */
package cn.com.jalrenia.lockscreen.views.notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.os.CountDownTimer;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.NLCallback;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.adapters.NotificationAdapter;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.helpers.NotificationContain;
import cn.com.jalrenia.lockscreen.helpers.NotificationHelper;
import cn.com.jalrenia.lockscreen.helpers.StyleHelper;
import cn.com.jalrenia.lockscreen.models.Notification;
import cn.com.jalrenia.lockscreen.services.LockScreenService;
import cn.com.jalrenia.lockscreen.services.NotificationContainService;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class NotificationViews extends RelativeLayout {
    private Context context;
    public static final String TAG = "NotificationViews";
    private TextView tvNotificationCenter;
    private TextView tvClose;
    private ImageView imgClose;
    /**
     * True once start has registered the receiver, so later start calls only resend the request;
     * stop sets it back to false so the next start registers again.
     */
    private boolean started;
    /**
     * Total width in pixels that the closeClick timer has added to cvClose; clearClick subtracts
     * exactly this to return the card to the width it had before expanding.
     */
    private int w;
    private RecyclerView rcvNotifications;
    private CardView cvClose;
    /**
     * Timer that widens cvClose step by step after the first tap; kept so clearClick and stop can
     * cancel a widening still in progress.
     */
    private CountDownTimer cdtAnimClear;
    /**
     * Final, so each of the three constructors must build it; every matching broadcast goes to
     * setupList.
     */
    private final BroadcastReceiver receiver;
    private NotificationContainService notificationContainService;
    private LockScreenService lockScreenService;
    /**
     * Second copy of the music controls, held in the list header; stays null until
     * performHeaderInit has run.
     */
    private View musicView2;
    private ProgressBar pbNotification;
    /**
     * While true, postNotification hides one_view so the music panel takes its place; set by
     * showMusicView and cleared by hideMusicView and stop.
     */
    private boolean isShowMusic = false;
    private View notification_one_view;
    private View notification_all_view;
    /**
     * Display mode read from settings when the view is built; clicks on the overlay button cycle
     * it 0, 1, 2, 0 and save each new value.
     */
    private int type = LockScreenSetting.getNotiType();

    public NotificationViews(Context context) {
        super(context);
        this.context = context;
        // The receiver forwards every delivered intent to setupList, which itself checks the
        // action.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setupList(intent);
            }
        };
    }

    public NotificationViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setupList(intent);
            }
        };
    }

    public NotificationViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setupList(intent);
            }
        };
    }

    /**
     * Expects the layout with these ids to be inflated and lockScreenService to have an
     * overlayView and a current lock screen, since both are used without null checks. Sets the
     * starting visibilities with no animation, wires the overlay button to cycle modes, and ends
     * by asking the notification service to refresh the music state.
     */
    public void init(NotificationContainService notificationContainService, LockScreenService lockScreenService) {
        this.notificationContainService = notificationContainService;
        this.lockScreenService = lockScreenService;

        rcvNotifications = findViewById(R.id.rcv_notification);
        rcvNotifications.setSelected(false);
        // LinearLayoutManager with no orientation argument lays the groups out as a vertical list.
        rcvNotifications.setLayoutManager(new LinearLayoutManager(getContext()));

        // 注意：cvClose、imgClose、tvNotificationCenter、tvClose 等视图不在这里初始化
        // 因为它们在 RecyclerView 的头部 Item 中,需要等待头部 Item 加载完成后才能获取

        pbNotification = findViewById(R.id.pb_notification);
        // The spinner tint follows the colour of the current lock screen style.
        pbNotification.setIndeterminateTintList(ColorStateList.valueOf(lockScreenService.getCurrentLockScreen().getColor()));

        notification_one_view = findViewById(R.id.notification_one_view);

        // The mode toggle button lives in the service's overlay view, not inside this layout.
        View btNotification = lockScreenService.overlayView.findViewById(R.id.btn_notification);

        notification_all_view = findViewById(R.id.notification_all_view);

        // 根据用户设置的显示类型初始化通知展示
        int notificationDisplayType = type;
        View fixedDate = findViewById(R.id.frame_date);
        View fixedTime = findViewById(R.id.frame_time);
        // Date and time start visible in every mode; for mode 2 they are hidden later by
        // performHeaderInit once the list header is bound.
        fixedDate.setVisibility(View.VISIBLE);
        fixedTime.setVisibility(View.VISIBLE);

        // 隐藏加载指示器 - 确保在任何显示类型下都隐藏
        if (pbNotification != null) {
            pbNotification.setVisibility(GONE);
        }

        // Same mode mapping as switchNotificationType, but alpha and visibility are set directly
        // because nothing should animate on first display.
        if (notificationDisplayType == 0) {
            // 具体显示样式
            notification_one_view.setVisibility(GONE);
            notification_one_view.setAlpha(0f);
            notification_all_view.setVisibility(GONE);
            notification_all_view.setAlpha(0f);
        } else if (notificationDisplayType == 1) {
            notification_one_view.setVisibility(VISIBLE);
            notification_one_view.setAlpha(1f);
            notification_all_view.setVisibility(GONE);
            notification_all_view.setAlpha(0f);
        } else {
            notification_one_view.setVisibility(GONE);
            notification_one_view.setAlpha(0f);
            notification_all_view.setVisibility(VISIBLE);
            notification_all_view.setAlpha(1f);
        }

        // 点击事件
        btNotification.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than 0 or 1 falls through to 0; for example type 2 becomes 0,
                // and the new value is saved before the views are switched.
                if (type == 0) {
                    type = 1;
                    LockScreenSetting.setNotiType(1);
                } else if (type == 1) {
                    type = 2;
                    LockScreenSetting.setNotiType(2);
                } else {
                    type = 0;
                    LockScreenSetting.setNotiType(0);
                }
                switchNotificationType();
            }
        });

        // Asks the app's notification service for a music update so the music panels can be filled
        // as soon as the view is set up.
        App.get().getNotificationService().updateMusic();

    }

    /**
     * Animated version of the mode switch in init: each fade lasts 260 ms, and a panel is set to
     * GONE only in the end action so the fade out stays visible. Leaving mode 2 shows the date and
     * time again after the list has faded out; entering mode 2 hides them at once.
     */
    private void switchNotificationType() {
        View fixedDate = findViewById(R.id.frame_date);
        View fixedTime = findViewById(R.id.frame_time);
        int notificationDisplayType = type;

        if (notificationDisplayType == 0) {
            // 具体显示样式
            notification_one_view.setVisibility(GONE);
            notification_one_view.setAlpha(0f);
            notification_all_view.
                    animate().
                    setDuration(260).
                    alpha(0f).
                    withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            notification_all_view.setVisibility(GONE);
                            fixedDate.setVisibility(View.VISIBLE);
                            fixedTime.setVisibility(View.VISIBLE);
                        }
                    }).
                    start();
        } else if (notificationDisplayType == 1) {
            // one_view must be VISIBLE before its alpha animation starts, otherwise the fade in
            // would not be seen.
            notification_one_view.setVisibility(VISIBLE);
            notification_one_view.
                    animate().
                    setDuration(260).
                    alpha(1f).
                    start();
            notification_all_view.
                    animate().
                    setDuration(260).
                    alpha(0f).
                    withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            notification_all_view.setVisibility(GONE);
                            fixedDate.setVisibility(View.VISIBLE);
                            fixedTime.setVisibility(View.VISIBLE);
                        }
                    }).
                    start();
        } else {
            notification_one_view.
                    animate().
                    setDuration(260).
                    alpha(0f).
                    withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            notification_one_view.setVisibility(GONE);
                        }
                    }).
                    start();
            // The list is made visible before its fade in starts, while one_view fades out and
            // only then turns GONE.
            notification_all_view.setVisibility(VISIBLE);
            notification_all_view.
                    animate().
                    setDuration(260).
                    alpha(1f).
                    start();
            fixedDate.setVisibility(View.GONE);
            fixedTime.setVisibility(View.GONE);
        }
    }


    /**
     * Each call sends ACTION_GET_CURRENT_NOTIFICATION, restricted to this app's package, to ask
     * for the current list; the answer comes back as ACTION_SEND_CURRENT_NOTIFICATION to the
     * receiver. Only the first call after construction or after stop also registers the receiver.
     */
    public void start() {
        try {
            // 注意：pbNotification 的显示由 setupList() 方法控制
            if (started) {
                getContext().sendBroadcast(new Intent().setAction("ACTION_GET_CURRENT_NOTIFICATION").setPackage(getContext().getPackageName()));
                return;
            }
            started = true;
            getContext().sendBroadcast(new Intent().setAction("ACTION_GET_CURRENT_NOTIFICATION").setPackage(getContext().getPackageName()));

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_SEND_CURRENT_NOTIFICATION");
            intentFilter.addAction("ACTION_SEND_CURRENT_NOTIFICATION");
            // ContextCompat registration with RECEIVER_NOT_EXPORTED keeps broadcasts from other
            // apps from reaching this receiver.
            ContextCompat.registerReceiver(getContext(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Undoes start and releases what the view holds, so a later start begins from scratch. Each
     * step has its own try where needed, so one failing step does not skip the rest.
     */
    public void stop() {
        try {
            started = false;
            
            // 取消所有Handler任务
            handler.removeCallbacksAndMessages(null);
            
            // 注销BroadcastReceiver
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example if stop runs twice, hence the inner catch.
                getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                // Receiver可能未注册，忽略异常
            }
            
            // Clearing the flag means the next postNotification shows one_view again instead of
            // hiding it for music.
            isShowMusic = false;
            if (cdtAnimClear != null) {
                try {
                    cdtAnimClear.cancel();
                } catch (Exception e) {
                    // 忽略取消异常
                }
                cdtAnimClear = null;
            }
            // 清理RecyclerView资源
            StyleHelper.clearLiquidGlassViewPool();
            if (rcvNotifications != null) {
                // Giving the list a fresh pool drops the view holders cached in the old one.
                rcvNotifications.setRecycledViewPool(new RecyclerView.RecycledViewPool());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 视图从窗口中分离时，清理资源
        StyleHelper.clearLiquidGlassViewPool();
    }

    /**
     * Ignores intents with any other action. The spinner is shown only in mode 2, the only mode
     * where the list is visible, and genNotificationList or genNotificationListNull hide it again.
     * The status bar notifications come from NotificationContain, and a new callback object is
     * created for each request.
     */
    public void setupList(Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals("ACTION_SEND_CURRENT_NOTIFICATION")) {
            if (pbNotification != null && type == 2) {
                pbNotification.setVisibility(VISIBLE);
            }
            NotificationHelper.get().getNotification(NotificationContain.getStatusBarNotifications(), new NotificationList());
        }
    }

    /**
     * Callbacks from NotificationHelper. Each callback override posts its work with View.post, so
     * view changes run on the UI thread whatever thread calls them.
     */
    public class NotificationList implements NLCallback {
        NotificationList() {
        }

        @Override
        public void onGetNL(List<Notification> list) {
            // A null or empty result is treated as having no notifications and clears the list
            // display.
            if (list != null && list.size() > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        genNotificationList(list);
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        genNotificationListNull();
                    }
                });
            }
        }

        // 处理正常显示所有通知的方法
        public void genNotificationList(List<Notification> list) {

            // On the first call an adapter is built from the list. On later calls the adapter's
            // own list is diffed in place by pkName, with one group per package: groups missing
            // from the new list are removed, unknown packages are inserted at the top, and groups
            // whose sub-notifications changed get new subs and move to the top. Entries with a
            // null pkName never enter the diff. Example: old [A, B, C] and new [B, D, C] where C
            // has a new sub key. Index 0 is removed (notifyItemRemoved(1)), giving [B, C]. D is
            // inserted at 0 (notifyItemInserted(1)), giving [D, B, C]. C is found at index 2, its
            // holder at adapter position 3 is refreshed, and it moves to the top.
            View genNotificationView = findViewById(R.id.notification_all_view);
            genNotificationView.setVisibility(VISIBLE);
            rcvNotifications.setVisibility(VISIBLE);
            // The cast assumes that any adapter set on this RecyclerView is a NotificationAdapter.
            NotificationAdapter adapter = (NotificationAdapter) rcvNotifications.getAdapter();
            if (adapter == null) {
                // 首次加载，直接创建 Adapter
                NotificationAdapter notificationAdapter = new NotificationAdapter(list, lockScreenService);
                rcvNotifications.setAdapter(notificationAdapter);
            }else {

                // 增量更新：将新列表与旧列表比较
                 List<Notification> oldNotifications  = adapter.getNotifications();
                if (oldNotifications == null) {
                    oldNotifications = new ArrayList<>();
                }

                if (list == null) {
                    list = new ArrayList<>();
                }


                // 构建旧列表和新列表的快速查找Map（通过pkName）
                Map<String, Notification> oldNotificationMap = new HashMap<>();
                Map<String, Notification> newNotificationMap = new HashMap<>();

                for (Notification oldNotification : oldNotifications) {
                    if (oldNotification != null && oldNotification.getPkName() != null) {
                        oldNotificationMap.put(oldNotification.getPkName(), oldNotification);
                    }
                }

                for (Notification newNotification : list) {
                    if (newNotification != null && newNotification.getPkName() != null) {
                        newNotificationMap.put(newNotification.getPkName(), newNotification);
                    }
                }

                // Collected in ascending order, which the removal loop depends on when it walks
                // from the end.
                List<Integer> indicesToDelete = new ArrayList<>();
                // 遍历旧列表，找出需要删除的项的索引（pkName在新列表中不存在）
                for (int i = 0; i < oldNotifications.size(); i++) {
                    Notification oldNotification = oldNotifications.get(i);
                    if (oldNotification != null && oldNotification.getPkName() != null) {
                        String pkName = oldNotification.getPkName();
                        // 如果通过pkName在新列表中找不到，说明应该删除
                        if (!newNotificationMap.containsKey(pkName)) {
                            indicesToDelete.add(i);
                        }
                    }
                }
                List<Notification> notificationsToAdd = new ArrayList<>();
                // 遍历新列表，找出需要直接添加到旧列表的项（pkName在旧列表中不存在）
                for (Notification newNotification : list) {
                    if (newNotification != null && newNotification.getPkName() != null) {
                        String pkName = newNotification.getPkName();
                        // 如果通过pkName在旧列表中找不到，说明应该直接添加
                        if (!oldNotificationMap.containsKey(pkName)) {
                            notificationsToAdd.add(newNotification);
                        }
                    }
                }

                // A group counts as changed on the first of three checks that succeeds: an old sub
                // key is missing from the new list, a new sub key is missing from the old list, or
                // the same key now has a different android.text extra. Example: old keys {k1, k2}
                // and new keys {k1, k3} stop at the first check because k2 is gone. Groups with no
                // such difference keep their old object and old subs.
                List<Notification> groupsToUpdate = new ArrayList<>();
                // 遍历旧列表，找出子通知发生变化的项（子通知被删除、新增或内容改变）
                for (int i = 0; i < oldNotifications.size(); i++) {
                    Notification oldNotification = oldNotifications.get(i);
                    if (oldNotification != null && oldNotification.getPkName() != null) {
                        Notification newNotification = newNotificationMap.get(oldNotification.getPkName());
                        if (newNotification != null) {
                            List<StatusBarNotification> oldSubs = oldNotification.getNotifications();
                            List<StatusBarNotification> newSubs = newNotification.getNotifications();
                            if (oldSubs == null) {
                                oldSubs = new ArrayList<>();
                            }
                            if (newSubs == null) {
                                newSubs = new ArrayList<>();
                            }

                            Map<String, StatusBarNotification> oldSubMap = new HashMap<>();
                            Map<String, StatusBarNotification> newSubMap = new HashMap<>();
                            for (StatusBarNotification oldSub : oldSubs) {
                                if (oldSub != null && oldSub.getKey() != null) {
                                    oldSubMap.put(oldSub.getKey(), oldSub);
                                }
                            }
                            for (StatusBarNotification newSub : newSubs) {
                                if (newSub != null && newSub.getKey() != null) {
                                    newSubMap.put(newSub.getKey(), newSub);
                                }
                            }

                            boolean changed = false;
                            for (StatusBarNotification oldSub : oldSubs) {
                                if (oldSub != null && oldSub.getKey() != null
                                        && !newSubMap.containsKey(oldSub.getKey())) {
                                    Log.i("TAG1", "genNotificationList: 子通知被删除，key=" + oldSub.getKey());
                                    changed = true;
                                    break;
                                }
                            }
                            if (!changed) {
                                for (StatusBarNotification newSub : newSubs) {
                                    if (newSub != null && newSub.getKey() != null
                                            && !oldSubMap.containsKey(newSub.getKey())) {
                                        Log.i("TAG1", "genNotificationList: 新增子通知（不同key），key=" + newSub.getKey());
                                        changed = true;
                                        break;
                                    }
                                }
                            }
                            if (!changed) {
                                for (StatusBarNotification newSub : newSubs) {
                                    if (newSub != null && newSub.getKey() != null) {
                                        StatusBarNotification oldSub = oldSubMap.get(newSub.getKey());
                                        if (oldSub != null) {
                                            // Only the android.text extra is compared for
                                            // notifications with the same key.
                                            CharSequence oldText = oldSub.getNotification().extras.getCharSequence("android.text");
                                            CharSequence newText = newSub.getNotification().extras.getCharSequence("android.text");
                                            if (!TextUtils.equals(oldText, newText)) {
                                                Log.i("TAG1", "genNotificationList: 相同key但内容不同，key=" + newSub.getKey());
                                                changed = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (changed) {
                                groupsToUpdate.add(oldNotification);
                                // The old group object stays in oldNotifications and only its sub
                                // list is replaced, so the indexOf lookup further down still finds
                                // it.
                                oldNotification.setNotifications(newSubs);
                            }
                        }
                    }
                }

                // 从后往前删除，避免索引变化
                for (int i = indicesToDelete.size() - 1; i >= 0; i--) {
                    int index = indicesToDelete.get(i);
                    oldNotifications.remove(index);
                    // Adapter position 0 holds the header, so list index i is adapter position i +
                    // 1.
                    adapter.notifyItemRemoved(index + 1); // +1 因为header
                    Log.i("TAG1", "genNotificationList: notifyItemRemoved "+index );
                }

                // 新增的通知插入到顶部
                int insertPos = 0;
                for (Notification notificationToAdd : notificationsToAdd) {
                    // Sets the pool to keep no spare holders of view type 0 while there are
                    // insertions.
                    rcvNotifications.getRecycledViewPool().setMaxRecycledViews(0, 0);
                    // Additions go to the top in their order in the new list. Example: D then E
                    // gives a list starting D, E, announced as inserts at positions 1 and 2.
                    oldNotifications.add(insertPos, notificationToAdd);
                    adapter.notifyItemInserted(insertPos + 1); // +1 因为header
                    insertPos++;
                    Log.i("TAG1", "genNotificationList: notifyItemInserted "+insertPos );
                }
                // Gives the adapter the list that was edited in place, so its data matches the
                // remove and insert notifications already sent.
                adapter.setNotifications(oldNotifications);
                // Each changed group is looked up where it stands now, after the deletions, the
                // insertions and the earlier moves to the top.
                for (Notification group : groupsToUpdate) {
                    // Only groups whose holder is currently bound at that position get
                    // updateItemContent and the move to the top; for the rest only the sub list
                    // replaced earlier changes.
                    int index = oldNotifications.indexOf(group);
                    NotificationAdapter.ViewHolder holder = (NotificationAdapter.ViewHolder)
                            rcvNotifications.findViewHolderForAdapterPosition(index + 1);
                    if (holder != null) {
                        holder.updateItemContent(oldNotifications, index);
                        // 更新完成后，将该通知移动到顶部
                        adapter.moveItemToTop(index) ;
                        Log.i("TAG1", "genNotificationList: updateItemContent "+index );
                    }
                }

            }

            // Hides the spinner that setupList may have shown in mode 2, now that the list has
            // been applied.
            if (pbNotification != null && pbNotification.getVisibility() == VISIBLE) {
                pbNotification.setVisibility(GONE);
            }
            
            // 延迟初始化 header 视图
            setupHeaderViews();
        }

        /**
         * 合并新旧子通知列表，确保所有未读通知都能正确显示
         * 通过比较 key 和通知内容来判断是否是同一条通知
         */
        private List<StatusBarNotification> mergeSubNotifications(
                List<StatusBarNotification> oldList,
                List<StatusBarNotification> newList) {
            // Merges two sub lists, treating key plus a hash of the android.text extra (or the
            // word null) as the identity. New entries go in first, and old entries are added only
            // if their identity is absent, so an old entry with the same key but different text is
            // kept beside the new one. Example: new {k1 "hi"} and old {k1 "hey", k2 "x"} give
            // three entries, then sorted newest postTime first because HashMap values come out in
            // no fixed order.
            List<StatusBarNotification> mergedList = new ArrayList<>();
            Map<String, StatusBarNotification> keyMap = new HashMap<>();
            
            // 先添加新列表中的所有通知
            for (StatusBarNotification newSub : newList) {
                if (newSub != null && newSub.getKey() != null) {
                    String key = newSub.getKey();
                    // 通过通知内容生成唯一标识，避免不同通知被误判为相同
                    CharSequence charSequence = newSub.getNotification().extras.getCharSequence("android.text");
                    String uniqueKey = key + "_" + (charSequence != null ? charSequence.toString().hashCode() : "null");
                    keyMap.put(uniqueKey, newSub);
                }
            }
            
            // 再添加旧列表中不在新列表中的通知
            for (StatusBarNotification oldSub : oldList) {
                if (oldSub != null && oldSub.getKey() != null) {
                    String key = oldSub.getKey();
                    CharSequence charSequence = oldSub.getNotification().extras.getCharSequence("android.text");
                    String uniqueKey = key + "_" + (charSequence != null ? charSequence.toString().hashCode() : "null");
                    // 如果新列表中没有，需要添加
                    if (!keyMap.containsKey(uniqueKey)) {
                        keyMap.put(uniqueKey, oldSub);
                    }
                }
            }
            
            // 按 postTime 降序排序，保持最新的通知在前
            mergedList.addAll(keyMap.values());
            mergedList.sort((a, b) -> Long.compare(b.getPostTime(), a.getPostTime()));
            
            Log.i("TAG1", "mergeSubNotifications: 合并后列表大小=" + mergedList.size() + 
                  ", 旧列表大小=" + oldList.size() + 
                  ", 新列表大小=" + newList.size());
            
            return mergedList;
        }

        // 处理没有通知时的情况
        public void genNotificationListNull() {
            // Hides the list and brings back the fixed date and time, but leaves the adapter's
            // content untouched. The null checks let it run on layouts without the date and time
            // frames.
            View genNotificationView = findViewById(R.id.notification_all_view);
            genNotificationView.setVisibility(GONE);

            View fixedDate = findViewById(R.id.frame_date);
            View fixedTime = findViewById(R.id.frame_time);
            if (fixedDate != null) {
                fixedDate.setVisibility(View.VISIBLE);
            }
            if (fixedTime != null) {
                fixedTime.setVisibility(View.VISIBLE);
            }
            
            // 确保隐藏加载指示器，因为没有通知时不应该显示加载动画
            if (pbNotification != null && pbNotification.getVisibility() == VISIBLE) {
                pbNotification.setVisibility(GONE);
            }
        }

        /**
         * Delivers a single notification for the one_view style; the work is posted so the views
         * change on the UI thread.
         */
        @Override
        public void onPost(StatusBarNotification list) {
            // one_view 显示样式只展示传递进来的这条通知
            post(new Runnable() {
                @Override
                public void run() {
                    postNotification(list);
                }
            });
        }

        // one_view样式的通知类型，显示传递进来的特定通知，展示点击，打开，清除图标
        public void postNotification(StatusBarNotification statusBarNotification) {

            // A null notification hides one_view. Otherwise it is filled with the icon, time,
            // title and body, and its click listeners are replaced so they act on this
            // notification. While music is showing, one_view is filled but kept hidden.
            View oneView = findViewById(R.id.one_view);

            if (statusBarNotification != null) {
                if (isShowMusic) {
                    oneView.setVisibility(GONE);
                } else {
                    oneView.setVisibility(View.VISIBLE);
                }

                RoundedImageView imgIcon = oneView.findViewById(R.id.imgIcon);
                TextView tvTime = oneView.findViewById(R.id.tvTime);
                TextView tvTitle = oneView.findViewById(R.id.tvTitle);
                TextView tvBody = oneView.findViewById(R.id.tvBody);
                FrameLayout itemClick = oneView.findViewById(R.id.itemClick);
                FrameLayout btnOpen = oneView.findViewById(R.id.btnOpen);
                FrameLayout btnDelete = oneView.findViewById(R.id.btnDelete);
                FrameLayout btnClearAll = oneView.findViewById(R.id.btnClearAll);
                TextView btnOpen_tv = oneView.findViewById(R.id.btnOpen_tv);
                TextView btnDelete_tv = oneView.findViewById(R.id.btnDelete_tv);
                TextView btnClearAll_tv = oneView.findViewById(R.id.btnClearAll_tv);

                // Text and button labels use the style colour of the current lock screen, so they
                // match the rest of that style.
                int currentColor = lockScreenService.getCurrentLockScreen().getStyleColor();
                tvTime.setTextColor(currentColor);
                tvTitle.setTextColor(currentColor);
                tvBody.setTextColor(currentColor);

                btnOpen_tv.setTextColor(currentColor);
                btnDelete_tv.setTextColor(currentColor);
                btnClearAll_tv.setTextColor(currentColor);

                Drawable drawable = UiUtils.getIconFromPkgName(lockScreenService, statusBarNotification.getPackageName());
                imgIcon.setImageDrawable(drawable);

                CharSequence string = DateUtils.getRelativeTimeSpanString(
                        statusBarNotification.getPostTime(),
                        System.currentTimeMillis(),
                        DateUtils.SECOND_IN_MILLIS
                );

                String strTime = string.toString();

                // A post time within one minute of now in either direction shows the "now" string;
                // otherwise the relative span is used, so one posted 90 seconds ago gets a
                // minute-based relative text.
                if (Math.abs(statusBarNotification.getPostTime() - System.currentTimeMillis()) < DateUtils.MINUTE_IN_MILLIS) {
                    tvTime.setText(R.string.now);
                } else {
                    tvTime.setText(strTime);
                }

                CharSequence title = statusBarNotification.getNotification().extras.getCharSequence("android.title");
                CharSequence text = statusBarNotification.getNotification().extras.getCharSequence("android.text");

                // Notifications with no title fall back to the app's name for the package.
                if (TextUtils.isEmpty(title)) {
                    title = UiUtils.getAppNameFromPkgName(lockScreenService, statusBarNotification.getPackageName());
                }
                tvTitle.setText(title);
                tvBody.setText(text);
                // The body row is collapsed when there is no text, so a title-only notification
                // takes one line.
                tvBody.setVisibility(TextUtils.isEmpty(tvBody.getText().toString()) ? View.GONE : View.VISIBLE);

                // Tapping the card and tapping Open do the same thing.
                itemClick.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnOpen(statusBarNotification, v);
                    }
                });
                btnOpen.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnOpen(statusBarNotification, v);
                    }
                });
                btnDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearOneNotification(statusBarNotification);
                    }
                });
                btnClearAll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clear-all is only requested by broadcast; the list updates when the
                        // changed notification set is sent again.
                        App.get().sendBroadcast(new Intent("ACTION_CLEAR_NOTIFICATION_ALL").setPackage(App.get().getPackageName()));
                    }
                });
            } else {
                oneView.setVisibility(GONE);
            }
        }


        // 根据当前状态栏通知按包名分组生成通知列表
        public void getNL(StatusBarNotification statusBarNotification) {
            // Rebuilds the groups from NotificationContain itself; the argument is only checked
            // for null. Nothing happens when the stored list is null or empty. Unlike the
            // callbacks, it calls genNotificationList or genNotificationListNull directly on the
            // calling thread.
            if (statusBarNotification != null) {
                ArrayList<StatusBarNotification> tragetList = NotificationContain.getStatusBarNotifications();

                if (tragetList != null && tragetList.size() > 0) {

                    // 过滤掉没有title和没有text的通知
                    List<StatusBarNotification> filteredList = new ArrayList<>();
                    for (StatusBarNotification sbn : tragetList) {
                        CharSequence title = sbn.getNotification().extras.getCharSequence("android.title");
                        CharSequence text = sbn.getNotification().extras.getCharSequence("android.text");

                        // 如果title和text都为null或都为空，则跳过这条通知
                        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
                            continue;
                        }

                        // 如果只显示清除型通知，则过滤掉不可清除的通知
                        if (LockScreenSetting.isShowOnlyNotificationClearable()) {
                            if (sbn.isClearable()) {
                                filteredList.add(sbn);
                            }
                        } else {
                            // 如果不是只显示清除型，则添加所有通知
                            filteredList.add(sbn);
                        }
                    }

                    // 使用过滤后的列表继续处理
                    filteredList.sort((o1, o2) -> Long.compare(o2.getPostTime(), o1.getPostTime()));
                    HashMap<String, ArrayList<StatusBarNotification>> hashMapData = new HashMap<>();

                    for (StatusBarNotification data : filteredList) {
                        ArrayList<StatusBarNotification> notificationList = hashMapData.get(data.getPackageName());
                        if (notificationList == null) {
                            notificationList = new ArrayList<>();
                        }
                        notificationList.add(data);
                        hashMapData.put(data.getPackageName(), notificationList);
                    }

                    // Example: package A posting at 100 and 300 and package B at 200 give A with
                    // subs [300, 100] and time 300, then B with time 200; the sort below orders
                    // the groups as [A, B].
                    List<Notification> arrreultNotificationList = new ArrayList<>();
                    for (String key : hashMapData.keySet()) {
                        // 这里的key是包名
                        ArrayList<StatusBarNotification> value = hashMapData.get(key);
                        if (value != null && value.size() > 0) {

                            // 根据value跟包名生成分组对象，含有icon、应用名和包名
                            Notification notification = new Notification();
                            notification.setAppName(UiUtils.getAppNameFromPkgName(App.get(), key));
                            notification.setIcon(UiUtils.getIconFromPkgName(App.get(), key));
                            notification.setPkName(key);
                            notification.setNotifications(value);
                            notification.setPostTime(value.get(0).getPostTime());
                            arrreultNotificationList.add(notification);
                        }
                    }


                    arrreultNotificationList.sort((o1, o2) -> Long.compare(o2.getPostTime(), o1.getPostTime()));

                    if (arrreultNotificationList.size() > 0) {
                        genNotificationList(arrreultNotificationList);
                    } else {
                        genNotificationListNull();
                    }
                }
            }
        }

        /**
         * Opens the notification's contentIntent. With a passcode set, the PendingIntent is passed
         * to the service's startPending; otherwise it is sent directly, then the notification is
         * cleared and the lock closed. If send throws, the catch skips both the clearing and the
         * closing.
         */
        public void btnOpen(StatusBarNotification list, View view) {
            // 点击：通过ContentIntent打开
            PendingIntent pendingIntent = list.getNotification().contentIntent;
            if (LockScreenSetting.isPassCodeEnable()) {
                lockScreenService.startPending(pendingIntent);
            } else {
                try {
                    pendingIntent.send();
                    clearOneNotification(list);
                    lockScreenService.closeLock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 获取通知数目，以此展示在通知按钮上面
        @Override
        public void onSize(int size) {
            // Moves the count update onto the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    genNotificationListCount(size);
                }
            });
        }

        /**
         * Any size of 0 or more shows the overlay button with a bullet, the number and the
         * notification string, so 3 gives "● 3" followed by that string; a negative size hides the
         * button.
         */
        public void genNotificationListCount(int size) {
            if (lockScreenService != null && lockScreenService.overlayView != null) {
                if (size > -1) {
                    lockScreenService.overlayView.findViewById(R.id.btn_notification).setVisibility(View.VISIBLE);
                    TextView mNumber = lockScreenService.overlayView.findViewById(R.id.tv_notification);
                    mNumber.setTextColor(lockScreenService.getCurrentLockScreen().getColor());
                    mNumber.setText("● " + size + App.get().getString(R.string.notification));
                } else {
                    lockScreenService.overlayView.findViewById(R.id.btn_notification).setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Asks for one notification to be cancelled by package-local broadcast: the "tag" extra
     * carries the notification key, "pkg" the package name and "id" the numeric id.
     */
    public void clearOneNotification(StatusBarNotification notification) {
        Intent intent = new Intent("ACTION_CLEAR_NOTIFICATION");
        intent.setPackage(App.get().getPackageName());
        String pkgName = notification.getKey();
        String tag = notification.getPackageName();
        int id = notification.getId();
        intent.putExtra("tag", pkgName);
        intent.putExtra("pkg", tag);
        intent.putExtra("id", id);

        App.get().sendBroadcast(intent);
    }
    

    /**
     * 清除全部通知，并把关闭按钮恢复为收起状态
     */
    private final View.OnClickListener clearClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Second tap on the close card: asks for every notification to be cleared, stops any
            // widening still in progress, points the card back at closeClick and shows the icon
            // again at once. Subtracting w undoes exactly the width added so far, even if the
            // timer was cancelled partway. Needs cvClose, tvClose and imgClose from the header,
            // which are set before closeClick is ever attached.
            App.get().sendBroadcast(new Intent("ACTION_CLEAR_NOTIFICATION_ALL").setPackage(App.get().getPackageName()));
            if (cdtAnimClear != null) {
                cdtAnimClear.cancel();
            }
            cvClose.setOnClickListener(closeClick);
            tvClose.animate().alpha(0f).setDuration(0).start();
            imgClose.animate().alpha(1f).setDuration(0).start();
            cvClose.getLayoutParams().width -= w;
            cvClose.requestLayout();
        }
    };

    /**
     * First tap on the close card: fades in the clear text and fades out the icon over 250 ms,
     * switches the card to clearClick and widens it in steps of width / 17. Example: a card 170 px
     * wide grows 10 px per tick, every 5 ms while the 250 ms timer runs, with each step added to
     * w.
     */
    private final OnClickListener closeClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            cvClose.setOnClickListener(clearClick);
            tvClose.animate().alpha(1f).setDuration(250).start();
            imgClose.animate().alpha(0f).setDuration(250).start();
            // Reset before widening so w holds only this expansion, which clearClick later takes
            // off.
            w = 0;
            int d = cvClose.getLayoutParams().width / 17;
            cdtAnimClear = new CountDownTimer(250, 5) {

                @Override
                public void onTick(long millisUntilFinished) {
                    cvClose.getLayoutParams().width += d;
                    w += d;
                    cvClose.requestLayout();
                }

                @Override
                public void onFinish() {
                }
            };
            cdtAnimClear.start();
        }
    };

    // 音乐播放进度定时刷新
    private Handler handler = new Handler();
    /**
     * Refreshes the playback position, then posts itself again 1000 ms later, so the loop runs
     * until hideMusicView or stop removes it from the handler. The handler was created without a
     * looper argument, so it uses the looper of the thread that constructed this view.
     */
    private Runnable runTime = new Runnable() {
        @Override
        public void run() {
            getCurrentTime();
            handler.postDelayed(runTime, 1000);
        }
    };

    /**
     * Shows both music panels, starts the one-second progress loop and hides one_view; setting
     * isShowMusic keeps later postNotification calls from showing one_view again.
     */
    public void showMusicView() {
        findViewById(R.id.music_view).setVisibility(VISIBLE);
        if (musicView2 != null) {
            musicView2.setVisibility(VISIBLE);
        }
        handler.postDelayed(runTime, 1000);

        isShowMusic = true;
        findViewById(R.id.one_view).setVisibility(GONE);
    }

    /**
     * Updates the progress bars and time labels only while the service has metadata, a media
     * controller and reports playback. Duration comes from the metadata and position from the
     * playback state, both in milliseconds. The bar max and the duration label are rewritten only
     * when the duration differs from the current max. Times above 3600000 ms use H:mm:ss, others
     * mm:ss, zero-padded: 75000 gives 01:15 and 3723000 gives 1:02:03.
     */
    public void getCurrentTime() {
        if (notificationContainService != null) {
            if (notificationContainService.meta != null && notificationContainService.mediaController != null) {
                if (notificationContainService.currentlyPlaying) {
                    // 获取播放进度条
                    final ProgressBar mProgress = findViewById(R.id.pb_music_time);
                    ProgressBar mProgress2 = null;
                    if (musicView2 != null) {
                        mProgress2 = musicView2.findViewById(R.id.pb_music_time2);
                    }

                    final TextView mEnd = findViewById(R.id.tv_music_duration);
                    TextView mEnd2 = null;
                    if (musicView2 != null) {
                        mEnd2 = musicView2.findViewById(R.id.tv_music_duration2);
                    }

                    final TextView mStart = findViewById(R.id.tv_music_position);
                    TextView mStart2 = null;
                    if (musicView2 != null) {
                        mStart2 = musicView2.findViewById(R.id.tv_music_position2);
                    }

                    long duration = notificationContainService.meta.getLong(MediaMetadata.METADATA_KEY_DURATION);
                    long position = 0;
                    // A failure to read the playback state leaves position at 0, so the bar shows
                    // the start of the track instead of skipping the update.
                    try {
                        position = notificationContainService.mediaController.getPlaybackState().getPosition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (mProgress.getMax() != duration) {
                            mProgress.setMax((int) duration);
                            mEnd.setText(DurationFormatUtils.formatDuration(duration, (duration > 3600000) ? "H:mm:ss" : "mm:ss", true));
                        }
                        mProgress.setProgress((int) position);
                        mStart.setText(DurationFormatUtils.formatDuration(position, (position > 3600000) ? "H:mm:ss" : "mm:ss", true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each panel is updated in its own try, so an exception from one does not skip
                    // the other.
                    try {
                        if (mProgress2.getMax() != duration) {
                            mProgress2.setMax((int) duration);
                            mEnd2.setText(DurationFormatUtils.formatDuration(duration, (duration > 3600000) ? "H:mm:ss" : "mm:ss", true));
                        }
                        mProgress2.setProgress((int) position);
                        mStart2.setText(DurationFormatUtils.formatDuration(position, (position > 3600000) ? "H:mm:ss" : "mm:ss", true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Hides both music panels, lets postNotification show one_view again and stops the refresh
     * loop.
     */
    public void hideMusicView() {
        isShowMusic = false;
        findViewById(R.id.music_view).setVisibility(GONE);
        if (musicView2 != null) {
            musicView2.setVisibility(GONE);
        }
        handler.removeCallbacks(runTime);
        // With a null token this drops every pending callback and message on the handler, not only
        // runTime.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Without the notification service the panels are hidden instead of filled. Otherwise the same
     * song, artist, art, colours and play state are applied to both the main panel and the header
     * copy, so musicView2 is expected to have been set by performHeaderInit. The button listeners
     * are attached again on each call.
     */
    public void updateMusicView() {
        if (notificationContainService == null) {
            hideMusicView();
            return;
        }
        View musicView = findViewById(R.id.music_view);
        View musicView2 = this.musicView2;
        TextView musicName = musicView.findViewById(R.id.tv_music_name);
        TextView musicName2 = musicView2.findViewById(R.id.tv_music_name2);

        TextView musicAlbum = musicView.findViewById(R.id.tv_music_album);
        TextView musicAlbum2 = musicView2.findViewById(R.id.tv_music_album2);

        // 专辑封面控件
        ImageView musicIcon = musicView.findViewById(R.id.img_album);
        ImageView musicIcon2 = musicView2.findViewById(R.id.img_album2);

        // 暂停/播放
        ImageView musicPlay = musicView.findViewById(R.id.bt_music_play);
        ImageView musicPlay2 = musicView2.findViewById(R.id.bt_music_play2);

        // 上一首
        ImageView musicPre = musicView.findViewById(R.id.bt_music_previous);
        ImageView musicPre2 = musicView2.findViewById(R.id.bt_music_previous2);

        // 下一首
        ImageView musicNext = musicView.findViewById(R.id.bt_music_next);
        ImageView musicNext2 = musicView2.findViewById(R.id.bt_music_next2);

        // 播放进度控件
        ProgressBar musicTime = musicView.findViewById(R.id.pb_music_time);
        ProgressBar musicTime2 = musicView2.findViewById(R.id.pb_music_time2);

        // 获取总时长控件
        TextView musicEnd = musicView.findViewById(R.id.tv_music_duration);
        TextView musicEnd2 = musicView2.findViewById(R.id.tv_music_duration2);

        // 当前播放时间控件
        TextView musicCur = musicView.findViewById(R.id.tv_music_position);
        TextView musicCur2 = musicView2.findViewById(R.id.tv_music_position2);

        // Every music label, button tint and progress colour comes from the current lock screen's
        // style colour.
        int currentColor = lockScreenService.getCurrentLockScreen().getStyleColor();
        musicName.setTextColor(currentColor);
        musicName2.setTextColor(currentColor);
        musicAlbum.setTextColor(currentColor);
        musicAlbum2.setTextColor(currentColor);

        musicPlay.setImageTintList(ColorStateList.valueOf(currentColor));
        musicPlay2.setImageTintList(ColorStateList.valueOf(currentColor));
        musicPre.setImageTintList(ColorStateList.valueOf(currentColor));
        musicPre2.setImageTintList(ColorStateList.valueOf(currentColor));
        musicNext.setImageTintList(ColorStateList.valueOf(currentColor));
        musicNext2.setImageTintList(ColorStateList.valueOf(currentColor));

        // 播放时间/结束时间
        musicEnd.setTextColor(currentColor);
        musicEnd2.setTextColor(currentColor);
        musicCur.setTextColor(currentColor);
        musicCur2.setTextColor(currentColor);

        musicTime.getProgressDrawable().setColorFilter(currentColor, PorterDuff.Mode.SRC_IN);
        musicTime2.getProgressDrawable().setColorFilter(currentColor, PorterDuff.Mode.SRC_IN);

        // 当前播放状态，true：播放状态，false：停止状态
        if (notificationContainService.currentlyPlaying) {
            musicPlay.setImageResource(R.drawable.music_pause);
            musicPlay2.setImageResource(R.drawable.music_pause);
        } else {
            musicPlay.setImageResource(R.drawable.music_play);
            musicPlay2.setImageResource(R.drawable.music_play);
        }

        // 播放和暂停按钮添加点击事件
        musicPlay.setOnClickListener(this::btMusicPlay);

        musicPlay2.setOnClickListener(this::btMusicPlay);

        musicNext.setOnClickListener(this::btMusicNext);

        musicNext2.setOnClickListener(this::btMusicNext);

        musicPre.setOnClickListener(this::btMusicPrevious);

        musicPre2.setOnClickListener(this::btMusicPrevious);

        // 获取音乐信息
        String strAlbum = "" + notificationContainService.currentSong;
        String strArtist = "" + notificationContainService.currentArtist;

        musicName.setText(strAlbum);
        musicName2.setText(strAlbum);
        musicAlbum.setText(strArtist);
        musicAlbum2.setText(strArtist);

        // Glide loads the art at 128 px, centre-cropped with 25 px rounded corners and a
        // crossfade; the same request is repeated for the header copy.
        Glide.with(this).load(notificationContainService.currentArt)
                .override(128)
                .transform(new CenterCrop(), new RoundedCorners(25))
                .transition(DrawableTransitionOptions.withCrossFade()).into(musicIcon);
        Glide.with(this).load(notificationContainService.currentArt)
                .override(128)
                .transform(new CenterCrop(), new RoundedCorners(25))
                .transition(DrawableTransitionOptions.withCrossFade()).into(musicIcon2);
    }

    public void btMusicPlay(View view) {
        // Code 0 is sent for play and pause, 1 for next and 2 for previous; the service's click
        // handles the actual media action.
        notificationContainService.click(0);
    }


    public void btMusicNext(View view) {
        notificationContainService.click(1);
    }

    public void btMusicPrevious(View view) {
        notificationContainService.click(2);
    }


    /**
     * 设置RecyclerView header中的视图和监听器
     * 用于延迟加载和初始化header中的视图控件
     * 优化：只初始化一次监听器，后续只更新引用
     */
    private boolean headerInitDone = false;
    
    /**
     * Sets the header-bound listener each time, and if the adapter already has a header holder,
     * initialises at once. So performHeaderInit runs whether the header was bound before or after
     * this call.
     */
    private void setupHeaderViews() {
        NotificationAdapter adapter = (NotificationAdapter) rcvNotifications.getAdapter();
        if (adapter != null) {
            // 设置监听器，确保在header绑定后能正确初始化
            adapter.setOnHeaderBoundListener(new NotificationAdapter.OnHeaderBoundListener() {
                @Override
                public void onHeaderBound() {
                    performHeaderInit();
                }
            });
            
            // 如果header已经绑定，直接初始化
            if (adapter.getHeaderViewHolder() != null) {
                performHeaderInit();
            }
        }
    }
    
    /**
     * init header view
     */
    private void performHeaderInit() {
        // Runs whenever the header is bound. The view references are taken from the current header
        // holder every time, because the header can be bound again after earlier runs. closeClick
        // is attached only on the first run, controlled by headerInitDone. Styles and colours are
        // applied again each time, and white is used when no lock screen is available.
        NotificationAdapter adapter = (NotificationAdapter) rcvNotifications.getAdapter();
        if (adapter != null) {
            NotificationAdapter.HeaderViewHolder headerViewHolder = adapter.getHeaderViewHolder();
            if (headerViewHolder != null) {
                
                // 只替换切换时 header 的视图引用
                cvClose = headerViewHolder.cvClose;
                imgClose = headerViewHolder.imgClose;
                tvNotificationCenter = headerViewHolder.tvNotificationCenter;
                tvClose = headerViewHolder.tvClose;
                musicView2 = headerViewHolder.musicView2;
                
                // 只在第一次绑定时设置监听器
                if (!headerInitDone) {
                    headerInitDone = true;
                    cvClose.setOnClickListener(closeClick);
                }
                
                // 每次切换都要执行的样式更新（必须）
                if (lockScreenService != null) {
                    // Gives the service the header's root view and restyles it, so a newly bound
                    // header matches the current lock screen.
                    lockScreenService.attachHeaderViews(headerViewHolder.itemView);
                    StyleHelper.genOneViewStyle(lockScreenService, headerViewHolder.itemView);
                }

                StyleHelper.genCloseNotificationCenterStyle(lockScreenService, headerViewHolder.itemView);

                // 每次切换都要执行的样式更新（必须）
                int currentColor = (lockScreenService != null && lockScreenService.getCurrentLockScreen() != null)
                        ? lockScreenService.getCurrentLockScreen().getStyleColor()
                        : Color.WHITE;
                
                if (imgClose != null) {
                    imgClose.setImageTintList(ColorStateList.valueOf(currentColor));
                }
                if (tvNotificationCenter != null) {
                    tvNotificationCenter.setTextColor(currentColor);
                }
                if (tvClose != null) {
                    tvClose.setTextColor(currentColor);
                }
                
                // Asks for a music update so the music copy in the new header gets the current
                // track.
                App.get().getNotificationService().updateMusic();
                
                // In mode 2 the header is shown in place of the fixed date and time, matching what
                // switchNotificationType does for that mode.
                if (type == 2) {
                    View fixedDate = findViewById(R.id.frame_date);
                    View fixedTime = findViewById(R.id.frame_time);
                    if (fixedDate != null) {
                        fixedDate.setVisibility(View.GONE);
                    }
                    if (fixedTime != null) {
                        fixedTime.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
