/*
 * Grid cell holder that shows one bundled wallpaper image and reports taps on it. The image view
 * is looked up once in the constructor. bind maps the wallpaper's id to its raw image, loads it
 * through Glide and forwards taps to the listener.
 */
package cn.com.jalrenia.lockscreen.wallpaper;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;

import com.bumptech.glide.Glide;

public class WallpaperViewHolder extends RecyclerView.ViewHolder {
    private ImageView image;

    public WallpaperViewHolder(@NonNull View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.imageview_wallpaper_item);
    }

    public void bind(final Wallpaper wallpaper, final WallpaperSelectListener listener) {
        int resId = (wallpaper.getId() == WallpaperActivity.IMAGE_SAMPLE_0) ? R.raw.wallpaper_16 : (wallpaper.getId() == WallpaperActivity.IMAGE_SAMPLE_1) ? R.raw.wallpaper_x : (wallpaper.getId() == WallpaperActivity.IMAGE_SAMPLE_2) ? R.raw.wallpaper_8 : 0;

        Glide.with(itemView).load(resId).fitCenter().centerCrop().into(image);
        // Each bind replaces the previous click listener, so a recycled cell reports its current
        // wallpaper.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWallpaperSelect(wallpaper);
            }
        });
    }
}
