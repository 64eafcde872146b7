/*
 * Shows wallpaper drawables in a RecyclerView, loading each one into its row with Glide. A row's
 * preview button opens nothing itself: it writes the path at the same index of liste into
 * Constant.ad_b_wallpaperadapterclickpath and sets Constant.IdentifyActivity, leaving other code
 * to read those static values.
 */
package cn.com.jalrenia.lockscreen.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.Constant;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class WallpaperRecycleAdapter extends RecyclerView.Adapter<WallpaperRecycleAdapter.ViewHolder>  {

    /**
     * Indexed in parallel with liste. The row count comes from this list, so liste needs at least
     * as many entries.
     */
    private List<Drawable> drawables;

    private LayoutInflater inflater;
    public Activity activityd;

    ArrayList<String> liste;
    // data is passed into the constructor
    public WallpaperRecycleAdapter(Activity act, List<Drawable> d, ArrayList<String> list) {
        this.inflater = LayoutInflater.from(act);
        this.drawables = d;
        this.activityd = act;
        this.liste=list;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the activity rather than the stored inflater; both come from the same
        // activity.
        return new ViewHolder(LayoutInflater.from(activityd).inflate(R.layout.wallpaper_row, parent, false));
    }

    // binds the data to each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide replaces any earlier load on this recycled image view.
        Glide.with(activityd).load(drawables.get(position)).into(holder.wallpaperImage);
        holder.Previewbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the liste entry at this row's bind-time position.
                Constant.ad_b_wallpaperadapterclickpath=liste.get(position);
                Constant.IdentifyActivity="SelectWalladapterCLick";

            }
        });

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return drawables.size();
    }
    public ItemClickListener itemClickListener;
    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView wallpaperImage;
        ImageView Previewbtn;

        public ViewHolder(View itemView) {
            super(itemView);
            wallpaperImage = itemView.findViewById(R.id.wallpaper_item_imageView);
            Previewbtn = itemView.findViewById(R.id.Previewbtn);
        }

        @Override
        public void onClick(View v) {



        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
