/*
 * Lists the entries of UiUtils.styles, each with a rounded preview drawable looked up by name and
 * a title taken from UiUtils.stylesTitle at the same index. The row at selectedPosition gets a
 * highlight background, and setI moves the highlight and rebinds all rows. Clicks are passed to a
 * subclass through OnItemClick.
 */
package cn.com.jalrenia.lockscreen.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public abstract class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.ViewHolder> {

    private final Context context;
    /**
     * An index into UiUtils.styles; a value outside that range highlights no row.
     */
    private int selectedPosition;

    public StyleAdapter(Context context, int selectedPosition) {
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    public void setI(int i) {
        this.selectedPosition = i;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_style, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Setting resource 0 removes the background, so a recycled row that was highlighted before
        // is cleared.
        if (selectedPosition == position) {
            holder.rl_style.setBackgroundResource(R.drawable.background_font_select);
        } else {
            holder.rl_style.setBackgroundResource(0);
        }
        String style = UiUtils.styles[position];
        // Lấy ID drawable
        int resourceId = T.getDrawableIdByName(context, "icon_style_" + style);
        RequestBuilder<Drawable> requestBuilder =
                Glide.with(context)
                        .load(resourceId)
                        .transform(new RoundedCorners(60));

        requestBuilder.into(holder.iv_style);
        // stylesTitle is read with the same index, so it must be at least as long as styles.
        holder.tv_style.setText(UiUtils.stylesTitle[position]);
    }

    @Override
    public int getItemCount() {
        return UiUtils.styles.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout rl_style;
        private final ImageView iv_style;
        private final TextView tv_style;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_style = itemView.findViewById(R.id.rl_style);
            iv_style = itemView.findViewById(R.id.iv_style);
            tv_style = itemView.findViewById(R.id.tv_style);

            // The position is read at click time and may be NO_POSITION (-1); subclasses receive
            // it unchecked.
            itemView.setOnClickListener(v -> {
                // Click Listener
                OnItemClick(getAdapterPosition());
            });
        }
    }

    public abstract void OnItemClick(int position);
}
