/*
 * Feeds the lock-screen notifications to a RecyclerView from one flat list, in which each category
 * header row (view type 0) is followed by its notification rows (type 1). Row taps and the view
 * action pass the row's token to ScreenThemeInterface.showNotificationAction. The delete buttons
 * drop rows from the list through deleteNotificationUI and send the removed tokens to
 * NotificationLisenerIOSService under the deletenotification extra. The adapter keeps its own copy
 * of the list, which updateNotificationAdapter replaces whole, and theme 16 picks a separate
 * notification row layout.
 */
package cn.com.jalrenia.lockscreen.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.Interfaces.ScreenThemeInterface;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.services.NotificationLisenerIOSService;
import cn.com.jalrenia.lockscreen.utils.PreferencesUtils;
import cn.com.jalrenia.lockscreen.views.SwipeMenuLayout;

import java.util.ArrayList;

public class LockScreenNotificationAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list. The constructor and updateNotificationAdapter copy the caller's
     * elements into it, so later adds or removals on the caller's list are not seen here.
     */
    public ArrayList<NotificationModel> mNotificationList = new ArrayList<>();
    /**
     * Refreshed from the preferences on every bind. When true, title and content are shown;
     * otherwise a placeholder title and empty content are shown.
     */
    private boolean hideMessageContent = false;
    public Context mContext;
    public ScreenThemeInterface mScreenThemeInterface;
    private SharedPreferences mSharedPref;
    /**
     * Compared with 16 each time a view is created, so it must not be null.
     */
    public String curTheme;

    public LockScreenNotificationAdapter(Context context, ArrayList<NotificationModel> notificationModels, ScreenThemeInterface callback, String themeid) {
        mNotificationList.clear();
        mNotificationList.addAll(notificationModels);
        mContext = context;
        mScreenThemeInterface = callback;
        mSharedPref = mContext.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        curTheme = themeid;
    }


    public void updateNotificationAdapter(ArrayList<NotificationModel> list) {
        mNotificationList.clear();
        mNotificationList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Rebuilds the list keeping every index that is not in list, then refreshes all rows. Example:
     * [H, A, B, H2, C] with {0, 1, 2} becomes [H2, C]. Indexes out of range are ignored, and on an
     * exception the view is still refreshed.
     */
    public void deleteNotificationUI (ArrayList<Integer> list)
    {
        try {
            ArrayList<NotificationModel> newList = new ArrayList<>();
            int size = mNotificationList.size();
            for (int i = 0; i < size; i++) {
                if(!list.contains(i))
                    newList.add(mNotificationList.get(i));
            }
            mNotificationList.clear();
            mNotificationList.addAll(newList);
            Log.d("TAG","devtrace >> "+size);
            notifyDataSetChanged();
        }
        catch (Exception ex)
        {
            Log.e("TAG","devtrace >> "+ex.getMessage());
            notifyDataSetChanged();
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pp_lockscreen_categoryitem, parent, false));
            }
            case 1: {
                if (curTheme.equals("16"))
                    return new NotificationViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.pp_lockscreen_notification_item_16, parent, false));
                else
                    return new NotificationViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.pp_lockscreen_notification_item, parent, false));
            }
        }
        // getItemViewType returns only 0 or 1, so rows of this adapter never reach this line.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final NotificationModel model = mNotificationList.get(position);
        // Read on each bind, so a changed setting shows on the next rebind without recreating the
        // adapter.
        hideMessageContent = PreferencesUtils.getShowNotificationContentEnable(mSharedPref);
        switch (getItemViewType(position)) {
            case 0: {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                categoryViewHolder.categoryTitle.setText(model.categoryTitle);
                categoryViewHolder.closeButton.setImageDrawable(model.iconNotification);
                categoryViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Remove the category together with every notification up to the next category
                        ArrayList<Integer> deletePostion = new ArrayList();
                        // The header's own position goes first, so it is removed along with its
                        // notifications.
                        deletePostion.add(position);
                        ArrayList<String> deleteKeys = new ArrayList();
                        int size = mNotificationList.size();
                        // i runs up to size inclusive, so reaching the end of the list also
                        // triggers the send. Example: in [H, A, B, H2, C], closing H collects A
                        // and B, stops at H2 (i = 3) and removes positions 0 to 2; closing H2
                        // collects C and stops at i = 5, the size.
                        for (int i = position + 1; i <= size; i++) {
                            // size is checked first, so get(i) is never called past the end.
                            if (i >= size || mNotificationList.get(i).isCategory)
                            {
                                Intent deleteNotification = new Intent(mContext, NotificationLisenerIOSService.class);
                                deleteNotification.putStringArrayListExtra("deletenotification", deleteKeys);
                                deleteNotificationUI(deletePostion);
                                mContext.startService(deleteNotification);
                                break;
                            }
                            else
                            {
                                deleteKeys.add(mNotificationList.get(i).tokenNotification);
                                deletePostion.add(i);
                            }

                        }
                    }
                });
                break;
            }
            case 1: {
                NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
                // Holders are recycled, so the swipe settings are applied again on each bind.
                notificationViewHolder.swipeMenuLayout.setIos(false);
                notificationViewHolder.swipeMenuLayout.setLeftSwipe(true);
                notificationViewHolder.swipeMenuLayout.setSwipeEnable(true);
                notificationViewHolder.lockscreen_itemIcon.setImageDrawable(model.iconNotification);
                if (hideMessageContent) {
                    notificationViewHolder.lockscreen_itemtitle.setText(model.titleNotification);
                    notificationViewHolder.lockscreen_itemcontent.setText(model.contentNotification);
                } else {
                    notificationViewHolder.lockscreen_itemtitle.setText(mContext.getString(R.string.hide_message_notification));
                    notificationViewHolder.lockscreen_itemcontent.setText("");
                }
                notificationViewHolder.lockscreen_itempackagename.setText(model.packageName);
                notificationViewHolder.lockscreen_itemtimeeslap.setText(model.timeSlap);

                // The view action and a tap on the foreground both report the row's token; the
                // flag is true for this action and false for the tap.
                notificationViewHolder.lockscreen_notification_action.findViewById(R.id.lock_home_notification_viewaction).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mScreenThemeInterface.showNotificationAction(mNotificationList.get(position).tokenNotification, true);
                    }
                });
                notificationViewHolder.lockscreen_notification_action.findViewById(R.id.lock_home_notification_deleteaction).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Deletes one notification: its token goes to the service, and its row,
                        // along with a header left with no notifications, is removed locally.
                        Intent deleteNotification = new Intent(mContext, NotificationLisenerIOSService.class);
                        ArrayList<String> list = new ArrayList();
                        list.add(mNotificationList.get(position).tokenNotification);
                        deleteNotification.putStringArrayListExtra("deletenotification", list);
                        ArrayList<Integer> deletePostion = new ArrayList();
                        // Also remove the category header when this is its only notification
                        if ((position == (mNotificationList.size()-1) || mNotificationList.get(position + 1).isCategory) && position != 0 && mNotificationList.get(position-1).isCategory )
                        {
                            // The previous entry is a header and the next is another header or the
                            // end of the list, so this is the only notification in its group.
                            deletePostion.add(position-1);
                        }
                        // Example: in [H, A, H2, B, C], deleting A removes positions 0 and 1,
                        // while deleting C removes only 4 because B still sits under H2.
                        deletePostion.add(position);
                        deleteNotificationUI(deletePostion);
                        mContext.startService(deleteNotification);

                    }
                });
                notificationViewHolder.lockscreen_notification_forcegroundview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mScreenThemeInterface.showNotificationAction(mNotificationList.get(position).tokenNotification, false);
                    }
                });
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        return mNotificationList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // isCategory alone decides the type: 0 for headers, 1 for notifications.
        return mNotificationList.get(position).isCategory ? 0 : 1;
    }
    /**
     * Caches the views of one notification row. The foreground view is made clickable so it takes
     * the taps that bind routes to showNotificationAction.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {

        SwipeMenuLayout swipeMenuLayout;
        ImageView lockscreen_itemIcon;
        TextView lockscreen_itempackagename;
        TextView lockscreen_itemtimeeslap;
        TextView lockscreen_itemtitle;
        TextView lockscreen_itemcontent;
        View lockscreen_notification_action;
        View lockscreen_notification_forcegroundview;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            swipeMenuLayout = itemView.findViewById(R.id.item_root_view);
            lockscreen_itemIcon = itemView.findViewById(R.id.lockscreen_itemIcon);
            lockscreen_itempackagename = itemView.findViewById(R.id.lockscreen_itempackagename);
            lockscreen_itemtimeeslap = itemView.findViewById(R.id.lockscreen_itemtimeeslap);
            lockscreen_itemtitle = itemView.findViewById(R.id.lockscreen_itemtitle);
            lockscreen_itemcontent = itemView.findViewById(R.id.lockscreen_itemcontent);
            lockscreen_notification_action = itemView.findViewById(R.id.lockscreen_notification_action);
            lockscreen_notification_forcegroundview = itemView.findViewById(R.id.lockscreen_notification_forcegroundview);
            lockscreen_notification_forcegroundview.setClickable(true);
        }
    }

    /**
     * Header row: a title and a close button whose image is the model's icon and whose click
     * removes the whole group.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryTitle;
        ImageButton closeButton;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryTitle = itemView.findViewById(R.id.lockscreen_category_text);
            closeButton = itemView.findViewById(R.id.lockscreen_category_icon);
        }
    }
}
