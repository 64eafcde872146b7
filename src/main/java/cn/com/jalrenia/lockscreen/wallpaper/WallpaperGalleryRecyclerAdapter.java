/*
 * Feeds a RecyclerView grid from a list of Wallpaper items. setWallpapers swaps in the list and
 * redraws every row, each row's view is inflated from wallpaper_gallery_item, and binding hands
 * the item and the one shared listener to its WallpaperViewHolder.
 */
package cn.com.jalrenia.lockscreen.wallpaper;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the sample wallpapers; a tap goes to the listener.
 */
public class WallpaperGalleryRecyclerAdapter extends RecyclerView.Adapter<WallpaperViewHolder> {
    private final WallpaperSelectListener listener;
    /**
     * Starts empty, so getItemCount is 0 until setWallpapers runs.
     */
    private List<Wallpaper> wallpapers = new ArrayList<>();

    public WallpaperGalleryRecyclerAdapter(WallpaperSelectListener listener) {
        this.listener = listener;
    }

    public void setWallpapers(List<Wallpaper> wallpapers) {
        // Keeps the caller's list itself, so later edits to it show only after another notify.
        this.wallpapers = wallpapers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public WallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WallpaperViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallpaper_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WallpaperViewHolder holder, int position) {
        holder.bind(wallpapers.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }
}
