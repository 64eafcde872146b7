/*
 * Shows a horizontal list of lock screen thumbnails and leaves clicks, removal and "set as home"
 * to a subclass through three abstract callbacks. Each bind loads the item's image file with
 * Glide. It marks the item whose id matches LockScreenSetting.getLastLockScreen() as current,
 * hides the delete button when only one item is left, and shows a live badge when the background
 * URI is a video. While binding, it records each id's home button and "current" label in two maps
 * that callers read through getMapCheck and getMapCheck2. setLockScreens compares the old and new
 * lists by content before it refreshes.
 */
package cn.com.jalrenia.lockscreen.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.FileUtils;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class LockScreenAdapter extends RecyclerView.Adapter<LockScreenAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference. getLockScreens returns this same instance.
     */
    private ArrayList<LockScreen> lockScreens;

    public LockScreenAdapter(Context context, ArrayList<LockScreen> lockScreens) {
        this.context = context;
        this.lockScreens = lockScreens;
    }

    public void setLockScreens(ArrayList<LockScreen> lockScreens) {
        // Both lists are serialized to JSON and the strings compared, so a list with identical
        // content skips notifyDataSetChanged and no thumbnail is reloaded. Because the check is by
        // content, passing the current instance back after changing it in place also compares
        // equal and causes no refresh.
        Gson g = new Gson();
        String newJson = g.toJson(lockScreens);
        String currentJson = g.toJson(this.lockScreens);
        if (newJson.equals(currentJson)) {
            return;
        }
        this.lockScreens = lockScreens;
        notifyDataSetChanged();
    }

    public ArrayList<LockScreen> getLockScreens() {
        return lockScreens;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lock_screen, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Disk and memory caching are both turned off, so every bind reads the image file for this
        // id again instead of reusing a cached copy.
        Glide.with(context).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .load(UiUtils.getImageFileFromId(lockScreens.get(position).getId()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imgLockScreen);
        // With exactly one item, the delete button is gone, so the last remaining lock screen
        // offers no way to delete itself here.
        holder.btDelete.setVisibility(lockScreens.size() == 1 ? View.GONE : View.VISIBLE);

        // Only the item whose id equals the last selected lock screen gets the accept icon and a
        // visible label. Other items use INVISIBLE rather than GONE, so the label keeps its space
        // in the layout.
        holder.btHome.setImageResource(lockScreens.get(position).getId() == LockScreenSetting.getLastLockScreen() ? R.drawable.ic_accept : R.drawable.ic_check_mark);
        holder.tvCurrent.setVisibility(lockScreens.get(position).getId() == LockScreenSetting.getLastLockScreen() ? View.VISIBLE : View.INVISIBLE);
        // Each bind overwrites the entries for this id with the views of the holder now showing
        // it. This lets callers reach those views through the getters without a rebind.
        mapCheck.put(lockScreens.get(position).getId(),holder.btHome);
        mapCheck2.put(lockScreens.get(position).getId(),holder.tvCurrent);

        // The badge shows only for a non-blank URI that FileUtils reports as video. Every branch
        // sets the visibility explicitly, so a recycled holder never keeps the previous item's
        // badge.
        String bgUri = lockScreens.get(position).getBackground().getBgUri();
        if (!T.isBlank(bgUri)) {
            if (FileUtils.isVideoFile(context, Uri.parse(bgUri))) {
                holder.imgLive.setVisibility(View.VISIBLE);
            } else {
                holder.imgLive.setVisibility(View.GONE);
            }
        } else {
            holder.imgLive.setVisibility(View.GONE);
        }
    }
    private Map<Long, ImageView> mapCheck = new HashMap<>();
    private Map<Long, TextView> mapCheck2 = new HashMap<>();
    public Map<Long, ImageView> getMapCheck() {
        return mapCheck;
    }
    public Map<Long, TextView> getMapCheck2() {
        return mapCheck2;
    }

    @Override
    public int getItemCount() {
        return lockScreens.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgLockScreen;
        private final View btDelete;
        private final View imgLive;
        private final ImageView btHome;
        private final TextView tvCurrent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgLockScreen = itemView.findViewById(R.id.img_lock_screen);
            btDelete = itemView.findViewById(R.id.bt_delete);
            imgLive = itemView.findViewById(R.id.img_live);
            btHome = itemView.findViewById(R.id.bt_home);
            tvCurrent = itemView.findViewById(R.id.tv_current);

            // Set width dynamically
            itemView.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().widthPixels / 2.5);

            // Click Listener
            itemView.setOnClickListener(v -> OnItemClick(getAdapterPosition()));
            // Positions are read when the click happens. getAdapterPosition can return NO_POSITION
            // (-1), and that value is passed to the callbacks unchecked.
            btDelete.setOnClickListener(v -> OnRemove(getAdapterPosition()));
            btHome.setOnClickListener(v -> OnHome(getAdapterPosition()));
        }
    }

    public abstract void OnItemClick(int position);

    public abstract void OnRemove(int position);

    public abstract void OnHome(int position);
}
