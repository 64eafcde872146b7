/*
 * Shows the background choices from UiUtils.getBackground() as a grid of image tiles loaded with
 * Glide. A click passes the position and that entry's background id to the subclass through
 * OnItemClick. Each holder sets its tile's height from the screen's proportions when it is
 * created.
 */
package cn.com.jalrenia.lockscreen.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.models.BackgroundDevice;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public abstract class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    private final Context context;
    /**
     * Filled once when the adapter is built; getItemCount and every bind and click read this same
     * list.
     */
    private final ArrayList<BackgroundDevice> bgs = UiUtils.getBackground();

    public BackgroundAdapter(Context context) {
        this.context = context;
    }

    public abstract void OnItemClick(int position, int idBg);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_background, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load(bgs.get(position).getRes()).into(holder.imgBackground);
    }

    @Override
    public int getItemCount() {
        return bgs.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgBackground;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgBackground = itemView.findViewById(R.id.img_background);
            itemView.setOnClickListener(this::onItemClick);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            // Three tiles share the screen width minus 40 dp of spacing.
            int item_width = (int) ((screenWidth - UiUtils.dpToPx(40.0F)) / 3.0F);
            // Multiplying before dividing keeps integer precision. For a 1080x2400 screen where
            // dpToPx(40) gave 120, the width is 320 and the height is 320*2400/1080 = 711, so each
            // tile has the screen's aspect ratio.
            itemView.getLayoutParams().height = item_width * metrics.heightPixels / metrics.widthPixels;
        }

        public void onItemClick(View itemView) {
            // The position is read at click time, so the id comes from the entry the holder
            // currently shows.
            OnItemClick(getAdapterPosition(), bgs.get(getAdapterPosition()).getIdBg());
        }
    }
}
