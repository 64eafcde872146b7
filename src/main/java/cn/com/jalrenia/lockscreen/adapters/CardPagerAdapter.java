/*
 * Pages through lock screen previews for a ViewPager, each page a card showing an image file
 * looked up by the lock screen's id. instantiateItem inflates and binds a page and records its
 * CardView at that position. destroyItem removes the page and clears the slot, so getCardViewAt
 * returns a card only for pages that currently exist and null otherwise. The first card's
 * elevation becomes the shared base elevation. A tap on a preview is passed to the subclass's
 * OnItemClick.
 */
package cn.com.jalrenia.lockscreen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.views.cardviews.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public abstract class CardPagerAdapter extends PagerAdapter {

    public static final int MAX_ELEVATION_FACTOR = 8;

    private final ArrayList<LockScreen> mData;

    public ArrayList<LockScreen> getmData() {
        return mData;
    }

    /**
     * One slot per data entry, null until the page at that position is instantiated and again
     * after it is destroyed.
     */
    private final ArrayList<CardView> mViews;

    /**
     * Stays 0 until the first page is instantiated, then holds that card's elevation.
     */
    private float mBaseElevation;

    public float getBaseElevation() {
        return mBaseElevation;
    }

    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    /**
     * mViews is sized once here, so its slots match the data's length at construction time.
     */
    public CardPagerAdapter(ArrayList<LockScreen> data) {
        mData = data;
        mViews = new ArrayList<>();

        for (LockScreen item : mData) {
            mViews.add(null);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_lock_screen_preview, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // Only the first card sets the base, and later cards reuse it; if that card's elevation
        // was 0, the next card tries again.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // For example, a base of 4 gives a maximum elevation of 32.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        // Color 0 is fully transparent, so these two calls hide the outline shadow colors.
        cardView.setOutlineAmbientShadowColor(0);
        cardView.setOutlineSpotShadowColor(0);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }

    private void bind(LockScreen e, View view) {
        ImageView imgPreview = view.findViewById(R.id.img_preview);
        // Disk and memory caching are both off, so each bind reads the image file again and shows
        // its current contents.
        Glide.with(view)
                .applyDefaultRequestOptions(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .load(UiUtils.getImageFileFromId(e.getId())).into(imgPreview);

        // The lambda captures this page's LockScreen, so a click reports the entry bound here
        // rather than one looked up by position.
        imgPreview.setOnClickListener((View v) -> onPreviewClick(e, v));
    }

    public abstract void OnItemClick(LockScreen e);

    public void onPreviewClick(LockScreen e, View v) {
        OnItemClick(e);
    }
}
