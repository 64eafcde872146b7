/*
 * Shows a fixed list of nine font samples and highlights the one at selectedIndex. Position 0
 * shows the cv_font card instead of a custom typeface. Other positions hide that card and apply
 * the font resource at the same index in UiUtils.fonts. setI moves the highlight and rebinds every
 * item, and clicks pass the position to OnItemClick.
 */
package cn.com.jalrenia.lockscreen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

public abstract class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    private final Context context;
    /**
     * Position of the highlighted item; a value outside 0 to 8 highlights nothing.
     */
    private int selectedIndex;

    public void setI(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public FontAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    public abstract void OnItemClick(int i);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (selectedIndex == position) {
            holder.tvFont.setBackgroundResource(R.drawable.background_font_select);
        } else {
            // Resource id 0 removes the background, clearing a highlight left on a recycled view.
            holder.tvFont.setBackgroundResource(0);
        }

        if (position == 0) {
            holder.cvFont.setVisibility(View.VISIBLE);
        } else {
            holder.cvFont.setVisibility(View.GONE);

            // UiUtils.fonts must hold at least 9 entries, since positions 1 to 8 index it
            // directly.
            holder.tvFont.setTypeface(ResourcesCompat.getFont(context, UiUtils.fonts[position]));
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at 9, so the count does not follow the length of UiUtils.fonts.
        return 9;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvFont;
        private final CardView cvFont;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tvFont = itemView.findViewById(R.id.tv_font);
            this.cvFont = itemView.findViewById(R.id.cv_font);
            itemView.setOnClickListener(this::itemClick);
        }

        public void itemClick(View itemView) {
            OnItemClick(getAdapterPosition());
        }
    }
}
