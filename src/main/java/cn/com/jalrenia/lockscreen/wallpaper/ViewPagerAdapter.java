/*
 * Pager adapter that shows one full-size image page for each Wallpaper in the list it is given.
 * Each page is inflated when the pager asks for it, filled through Glide with a bundled raw image
 * chosen by the wallpaper's id, and removed when the pager destroys it. The inflated view itself
 * is returned as the page key.
 */
package cn.com.jalrenia.lockscreen.wallpaper;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.jalrenia.lockscreen.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * The list is held by reference, so getCount follows its size at each call.
     */
    private ArrayList<Wallpaper> mWallpapers;
    private LayoutInflater inflater;

    public ViewPagerAdapter(Context context, ArrayList<Wallpaper> wallpapers) {
        mContext = context;
        mWallpapers = wallpapers;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public int getCount() {
        return mWallpapers.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View imageLayout = inflater.inflate(R.layout.pp_slidingimages_layout, container, false);

        ImageView imageview = imageLayout.findViewById(R.id.image);
        Wallpaper wallpaper = mWallpapers.get(position);
        // Ids 0, 1 and 2 pick the three bundled raw images; any other id yields 0, which is passed
        // to Glide as is.
        int resId = (wallpaper.getId() == WallpaperActivity.IMAGE_SAMPLE_0) ? R.raw.wallpaper_16 : (wallpaper.getId() == WallpaperActivity.IMAGE_SAMPLE_1) ? R.raw.wallpaper_x : (wallpaper.getId() == WallpaperActivity.IMAGE_SAMPLE_2) ? R.raw.wallpaper_8 : 0;
        Glide.with(mContext).load(resId).fitCenter().centerCrop().into(imageview);

        // The page goes in at child index 0; isViewFromObject matches pages by the returned view,
        // so child order does not matter.
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No adapter state is saved, and restoreState ignores whatever it is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
