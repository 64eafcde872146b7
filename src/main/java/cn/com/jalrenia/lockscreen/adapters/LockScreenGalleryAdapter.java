/*
 * Shows a grid of lock-screen previews, each drawn from a bundled drawable chosen by the lock
 * screen's id, and reports taps to a subclass. The constructor reverses the caller's list in place
 * and sizes every cell once from the real display metrics; each ViewHolder then applies that size
 * as it is created. Binding loads the preview through Glide with disk and memory caching off. A
 * click passes both the adapter position and the LockScreen at that position in the reversed list
 * to the abstract OnItemClick.
 */
package cn.com.jalrenia.lockscreen.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;

public abstract class LockScreenGalleryAdapter extends RecyclerView.Adapter<LockScreenGalleryAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<LockScreen> lockScreens;

    private final int imageWidth, imageHeight;

    public LockScreenGalleryAdapter(Activity context, ArrayList<LockScreen> lockScreens) {
        // Collections.reverse changes the list passed in, so the caller's list is reversed too and
        // position 0 here is its former last item.
        Collections.reverse(lockScreens);
        this.context = context;
        this.lockScreens = lockScreens;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including areas taken by system bars.
        context.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        // Two columns share the width less 20dp; for a 1080-pixel-wide screen where dpToPx(20)
        // gives 60, (1080 - 60) / 2 = 510.
        imageWidth = (int) ((float) (displayMetrics.widthPixels - UiUtils.dpToPx(20)) / 2f);
        // Keeps the screen's aspect ratio: at 2340 pixels high, 510 * 2340 / 1080 = 1105;
        // multiplying before the integer divide loses less precision.
        imageHeight = imageWidth * displayMetrics.heightPixels / displayMetrics.widthPixels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lock_screen_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With both caches off, every bind decodes the preview again rather than reusing an
        // earlier load.
        Glide.with(context)
                .applyDefaultRequestOptions(
                        new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                )
                .load(getFilePreview(lockScreens.get(position).getId()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imgLockScreen);
    }

    @Override
    public int getItemCount() {
        return lockScreens.size();
    }

    public abstract void OnItemClick(int position, LockScreen lockScreen);

    /**
     * Maps an id to its preview drawable by comparing it against each listed value in turn; any id
     * that matches none falls through to the final drawable.
     */
    private int getFilePreview(long id) {
        return id == 1664177330050L ? R.drawable.a_1664177330050 :
                id == 1664177229553L ? R.drawable.a_1664177229553 :
                        id == 1664177197769L ? R.drawable.a_1664177197769 :
                                id == 1664177170858L ? R.drawable.a_1664177170858 :
                                        id == 1664177132786L ? R.drawable.a_1664177132786 :
                                                id == 1664177074743L ? R.drawable.a_1664177074743 :
                                                        id == 1664177050479L ? R.drawable.a_1664177050479 :
                                                                id == 1664177025803L ? R.drawable.a_1664177025803 :
                                                                        id == 1664176962595L ? R.drawable.a_1664176962595 :
                                                                                id == 1664176922584L ? R.drawable.a_1664176922584 :
                                                                                        id == 1664176830973L ? R.drawable.a_1664176830973 :
                                                                                                id == 1664176758328L ? R.drawable.a_1664176758328 :
                                                                                                        id == 1664176731259L ? R.drawable.a_1664176731259 :
                                                                                                                id == 1664176701249L ? R.drawable.a_1664176701249 :
                                                                                                                        id == 1664176675370L ? R.drawable.a_1664176675370 :
                                                                                                                                id == 1664176642751L ? R.drawable.a_1664176642751 :
                                                                                                                                        id == 1664176622479L ? R.drawable.a_1664176622479 :
                                                                                                                                                id == 1664176542665L ? R.drawable.a_1664176542665 :
                                                                                                                                                        id == 1664176424439L ? R.drawable.a_1664176424439 : R.drawable.a_1664176399592;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgLockScreen;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgLockScreen = itemView.findViewById(R.id.img_lock_screen);
            // The cell size computed in the constructor is written into the inflated view's layout
            // params before it is attached, so every cell gets the same fixed size.
            imgLockScreen.getLayoutParams().width = imageWidth;
            imgLockScreen.getLayoutParams().height = imageHeight;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read twice, once as the reported position and once to
                    // fetch the item, both indexing the reversed list.
                    OnItemClick(getAdapterPosition(), lockScreens.get(getAdapterPosition()));
                }
            });
        }
    }
}
