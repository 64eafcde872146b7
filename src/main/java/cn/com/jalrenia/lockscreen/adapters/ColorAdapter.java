/*
 * Lists color swatches from an array of color strings and marks the swatch whose parsed value
 * equals the current color. An entry of "-1" shows a fixed icon instead of a swatch and is never
 * marked. setI changes the current color and rebinds every item. Clicks pass the position to the
 * subclass's OnItemClick.
 */
package cn.com.jalrenia.lockscreen.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;

public abstract class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    private final Context context;
    /**
     * Compared as a packed ARGB int against each parsed entry.
     */
    private int color;

    public void setI(int color) {
        this.color = color;
        // Every item is rebound, so the old mark is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

    private String[] colors;

    public ColorAdapter(Context context, String[] colors, int color) {
        this.context = context;
        this.colors = colors;
        this.color = color;
    }

    public abstract void OnItemClick(int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String c = colors[position];
        if (!c.equals("-1")) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            // "#FF0000" gives 0xFFFF0000 with full alpha, so a stored color with any other alpha
            // does not match.
            int color = Color.parseColor(c);
            holder.viewColor.setBackgroundResource(R.drawable.background_item_color_content);
            // SRC_IN keeps the drawable's shape and fills it with the color, so one shape serves
            // every swatch.
            holder.viewColor.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);

            if (color == this.color) {
                holder.viewSelect.setVisibility(View.VISIBLE);
            } else {
                holder.viewSelect.setVisibility(View.INVISIBLE);
            }
        } else {
            // Both branches set the visibility, since a recycled holder keeps whatever its last
            // bind left.
            holder.viewColor.setBackgroundResource(R.drawable.ic_color);
            holder.viewSelect.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View viewColor;
        private final View viewSelect;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.viewColor = itemView.findViewById(R.id.view_color);
            this.viewSelect = itemView.findViewById(R.id.view_select);
            itemView.setOnClickListener(this::onItemClick);
        }

        public void onItemClick(View itemView) {
            OnItemClick(getAdapterPosition());
        }
    }
}
