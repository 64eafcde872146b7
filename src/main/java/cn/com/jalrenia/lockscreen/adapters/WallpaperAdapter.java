/*
 * Shows wallpaper previews in cells sized for three columns and reports a tapped wallpaper with
 * its position to the subclass. Each preview loads through Glide at a fixed 240 by 360 decode size
 * with a placeholder and with memory and disk caching allowed, and a badge marks live wallpapers.
 * Cell height is set once per ViewHolder from the screen's aspect ratio.
 */
package cn.com.jalrenia.lockscreen.adapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.models.Wallpaper;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public abstract class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {

    private final Activity context;
    private final ArrayList<Wallpaper> wallpapers;

    public WallpaperAdapter(Activity context, ArrayList<Wallpaper> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // override(240, 360) fixes the decoded bitmap at that size whatever the cell's size, and
        // the placeholder shows until the load finishes.
        Glide.with(context)
                .load(wallpapers.get(position).getPreview())
                .override(240, 360)
                .placeholder(R.drawable.bg_load_glide)
                .apply(new RequestOptions().skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imgBackground);

        holder.imgLive.setVisibility(wallpapers.get(position).isLive() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    public abstract void OnItemClick(int position, Wallpaper wallpaper);

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgBackground;
        private final ImageView imgLive;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgBackground = itemView.findViewById(R.id.img_background);
            imgLive = itemView.findViewById(R.id.img_live);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int screenWith = displayMetrics.widthPixels;
            // Width of one of three columns after 40dp is taken off: on a 1080-pixel-wide screen
            // where dpToPx(40) gives 120, (1080 - 120) / 3 = 320.
            int width = (int) ((float) (screenWith - UiUtils.dpToPx(40)) / 3f);
            // Only the height is set, scaled to the screen's aspect ratio: at 2340 high, 320 *
            // 2340 / 1080 = 693 after integer division; the width stays as the layout gives it.
            itemView.getLayoutParams().height = width * context.getResources().getDisplayMetrics().heightPixels / screenWith;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // A holder no longer tied to an adapter item reports NO_POSITION, which is -1;
                    // returning here avoids calling wallpapers.get(-1).
                    if (position == RecyclerView.NO_POSITION) return;
                    OnItemClick(position, wallpapers.get(position));
                }
            });
        }
    }
}
