/*
 * Lists the user's lock screens with a thumbnail, a delete button, a set-as-current button, a
 * current label and a live badge, and routes each control's taps to abstract callbacks. Thumbnails
 * load from UiUtils.getImageFileFromId with caching off, and the current item is the one whose id
 * equals LockScreenSetting.getLastLockScreen(). Each bind also records that id's home button and
 * label in two maps that callers read through getMapCheck and getMapCheck2. setLockScreens swaps
 * in a new list only when its JSON form differs from the current one.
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

public abstract class LockScreenTabAdapter extends RecyclerView.Adapter<LockScreenTabAdapter.ViewHolder> {

    private final Context context;
    private ArrayList<LockScreen> lockScreens;
    /**
     * Lock-screen id to the home button of the holder it was last bound to; each bind replaces the
     * entry for that id and nothing here removes entries.
     */
    private Map<Long, ImageView> mapCheck = new HashMap<>();
    /**
     * Same keying as mapCheck, holding the current label view instead.
     */
    private Map<Long, TextView> mapCheck2 = new HashMap<>();

    public LockScreenTabAdapter(Context context, ArrayList<LockScreen> lockScreens) {
        this.context = context;
        this.lockScreens = lockScreens;
    }

    public void setLockScreens(ArrayList<LockScreen> lockScreens) {
        // Two lists whose Gson serializations match count as equal and skip the full refresh, so
        // this compares contents rather than references.
        if (new Gson().toJson(lockScreens).equals(new Gson().toJson(this.lockScreens))) {
            return;
        }
        // The given list itself is stored, not a copy, so getLockScreens returns that same object.
        this.lockScreens = lockScreens;
        notifyDataSetChanged();
    }

    public ArrayList<LockScreen> getLockScreens() {
        return lockScreens;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lock_screen_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context)
                .applyDefaultRequestOptions(
                        new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                )
                .load(UiUtils.getImageFileFromId(lockScreens.get(position).getId()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imgLockScreen);
        // With a single lock screen left the delete button is removed from layout, so the list
        // can't be emptied from here.
        holder.btDelete.setVisibility(lockScreens.size() == 1 ? View.GONE : View.VISIBLE);
        // The same id check drives both the home icon and the label's visibility; INVISIBLE keeps
        // the label's space reserved.
        holder.btHome.setImageResource(lockScreens.get(position).getId() == LockScreenSetting.getLastLockScreen() ? R.drawable.ic_accept : R.drawable.ic_check_mark);
        holder.tvCurrent.setVisibility(lockScreens.get(position).getId() == LockScreenSetting.getLastLockScreen() ? View.VISIBLE : View.INVISIBLE);

        mapCheck.put(lockScreens.get(position).getId(), holder.btHome);
        mapCheck2.put(lockScreens.get(position).getId(), holder.tvCurrent);

        String imageBg = lockScreens.get(position).getBackground().getBgUri();
        // The live badge shows only when T.isBlank rejects the background URI and
        // FileUtils.isVideoFile reports a video; the other two branches hide it.
        if (!T.isBlank(imageBg)) {
            if (FileUtils.isVideoFile(context, Uri.parse(imageBg))) {
                holder.imgLive.setVisibility(View.VISIBLE);
            } else {
                holder.imgLive.setVisibility(View.GONE);
            }
        } else {
            holder.imgLive.setVisibility(View.GONE);
        }

    }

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

    public abstract void OnItemClick(int position);

    public abstract void OnRemove(int position);

    public abstract void OnHome(int position);

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgLockScreen;
        private final View btDelete;
        private final ImageView btHome;
        private final TextView tvCurrent;
        private final View imgLive;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgLockScreen = itemView.findViewById(R.id.img_lock_screen);
            btDelete = itemView.findViewById(R.id.bt_delete);
            btHome = itemView.findViewById(R.id.bt_home);
            tvCurrent = itemView.findViewById(R.id.tv_current);
            imgLive = itemView.findViewById(R.id.img_live);

            itemView.setOnClickListener(this::handleItemClick);
            // Each button has its own listener, so a tap on delete or home reaches OnRemove or
            // OnHome and not OnItemClick as well.
            btDelete.setOnClickListener(this::handleRemoveClick);
            btHome.setOnClickListener(this::handleHomeClick);
        }

        public void handleItemClick(View view) {
            OnItemClick(getAdapterPosition());
        }

        public void handleRemoveClick(View view) {
            OnRemove(getAdapterPosition());
        }

        public void handleHomeClick(View view) {
            OnHome(getAdapterPosition());
        }
    }
}
