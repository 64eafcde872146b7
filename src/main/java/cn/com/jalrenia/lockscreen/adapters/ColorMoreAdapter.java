/*
 * Binds a fixed palette of color strings from UiUtils.colorMores into a RecyclerView, one tinted
 * swatch per entry, and hands taps to a subclass. The item count and each swatch's color both come
 * from that one array, so its length and order define the list. A click forwards the holder's
 * adapter position to the abstract OnItemClick, which subclasses implement.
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
import cn.com.jalrenia.lockscreen.utils.UiUtils;

public abstract class ColorMoreAdapter extends RecyclerView.Adapter<ColorMoreAdapter.ViewHolder> {

    private final Context context;
    /**
     * Position whose selection marker is shown; -1 matches no position, so every item binds with
     * its marker hidden.
     */
    private int selectedPosition = -1;

    public ColorMoreAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (selectedPosition == position) {
            holder.viewSelect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so swatches don't shift when
            // the selection changes.
            holder.viewSelect.setVisibility(View.INVISIBLE);
        }

        String color = UiUtils.colorMores[position];
        holder.viewColor.setBackgroundResource(R.drawable.background_item_color_content);
        // SRC_IN keeps the drawable's shape and replaces its color with the parsed one;
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        holder.viewColor.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public int getItemCount() {
        return UiUtils.colorMores.length;
    }

    public abstract void OnItemClick(int position);

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View viewColor, viewSelect;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            viewColor = itemView.findViewById(R.id.view_color);
            viewSelect = itemView.findViewById(R.id.view_select);

            itemView.setOnClickListener(this::handleClick);
        }

        public void handleClick(View view) {
            OnItemClick(getAdapterPosition());
        }
    }
}
