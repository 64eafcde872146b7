/*
 * Builds a keypad from a list of Key entries, each shown as a round card with the key's number and
 * its secondary text, styled through StyleHelper and tinted with the current lock screen's style
 * color. Every bound item view is recorded by position. Once the first full pass has bound one
 * view per key, the subclass's ViewPassSetup and batchInitKeyInputStyles hooks run. stopAnimation,
 * stopAnimationNow and startAnimation then fade and shrink, or restore, those recorded views row
 * by row. When a holder is recycled, its LiquidGlassView goes back to a StyleHelper pool, and the
 * pool is cleared when the adapter leaves its RecyclerView.
 */
package cn.com.jalrenia.lockscreen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.helpers.StyleHelper;
import cn.com.jalrenia.lockscreen.models.Key;
import cn.com.jalrenia.lockscreen.services.LockScreenService;

import com.jalrenia.liquidglass.LiquidGlassView;

import java.util.ArrayList;

public abstract class KeyInputAdapterAdapter extends RecyclerView.Adapter<KeyInputAdapterAdapter.ViewHolder> {

    /**
     * Each ViewHolder casts this to LockScreenService, so any other context type throws
     * ClassCastException when a holder is built.
     */
    private Context context;
    private ArrayList<Key> keys;
    /**
     * views gets one entry per bound position and holders one per created holder. Neither list is
     * cleared or shrunk here.
     */
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<ViewHolder> holders = new ArrayList<>();

    public KeyInputAdapterAdapter(Context context, ArrayList<Key> keys) {
        this.context = context;
        this.keys = keys;
    }

    public abstract void OnItemClick(String key);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_key_input, parent, false));
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Key key = keys.get(position);
        // True while this position has no recorded view yet. add appends, so the view lands at
        // index position only when positions are first bound in order starting from 0.
        boolean firstPass = position >= views.size();
        if (firstPass) {
            views.add(holder.itemView);
        } else {
            views.set(position, holder.itemView);
        }

        holder.tvKey.setText(key.getNumber());

        holder.tvText.setText(key.getTvNumber());

        // The key numbered "10" stays in the list but is hidden with GONE; the else branch
        // restores visibility on a recycled view.
        if (key.getNumber().equals("10")) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        // Key "0" shows its number without secondary text.
        if (key.getNumber().equals("0")) {
            holder.tvText.setVisibility(View.GONE);
        } else {
            holder.tvText.setVisibility(View.VISIBLE);
        }

        // Runs only on the bind that makes views exactly as long as keys, which is the end of the
        // first full pass. A later bind replaces the view at its position, so views keeps its
        // length and this block does not run again.
        if (firstPass && views.size() == keys.size()) {
            ViewPassSetup();
            batchInitKeyInputStyles();
        }
    }

    /**
     * Runs only once views holds one entry per key. It reads indexes 0 to 11, so keys must have at
     * least 12 entries. Rows of three get durations of 666, 555, 444 and 333 ms, so lower rows
     * finish first, and each view ends at alpha 0.1 and scale 0.3.
     */
    public void stopAnimation() {
        if (views.size() == keys.size()) {
            long time = 666;

            views.get(0)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(1)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(2)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            // Each step shortens the next row's duration by 111 ms.
            time -= 111;

            views.get(3)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(4)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(5)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            time -= 111;

            views.get(6)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(7)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(8)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            time -= 111;

            views.get(9)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(10)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(11)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
        }
    }

    /**
     * Reaches the same end state as stopAnimation with zero duration, so the views jump to it at
     * once.
     */
    public void stopAnimationNow() {
        if (views.size() == keys.size()) {
            long time = 0;

            views.get(0)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(1)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(2)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();

            views.get(3)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(4)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(5)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();

            views.get(6)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(7)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(8)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();

            views.get(9)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(10)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
            views.get(11)
                    .animate().setDuration(time).alpha(0.1f).scaleY(0.3f).scaleX(0.3f).start();
        }
    }

    /**
     * Reverses stopAnimation, animating each of the first 12 recorded views back to full alpha and
     * scale 1 with the same row timing of 666 down to 333 ms.
     */
    public void startAnimation() {

        if (views.size() == keys.size()) {
            long time = 666;

            views.get(0)
                    .animate().setDuration(time).alpha(1).scaleY(1).scaleX(1).start();
            views.get(1)
                    .animate().setDuration(time).alpha(1).scaleY(1).scaleX(1).start();
            views.get(2)
                    .animate().setDuration(time).alpha(1).scaleY(1).scaleX(1).start();
            time -= 111;

            views.get(3)
                    .animate().setDuration(time).alpha(1).scaleY(1).scaleX(1).start();
            views.get(4)
                    .animate().setDuration(time).alpha(1).scaleY(1).scaleX(1).start();
            views.get(5)
                    .animate().setDuration(time).alpha(1).scaleY(1).scaleX(1).start();
            time -= 111;

            views.get(6)
                    .animate().setDuration(time).alpha(1).scaleY(1).scaleX(1).start();
            views.get(7)
                    .animate().setDuration(time).alpha(1).scaleY(1).scaleX(1).start();
            views.get(8)
                    .animate().setDuration(time).alpha(1).scaleY(1).scaleX(1).start();
            time -= 111;

            views.get(9)
                    .animate().setDuration(time).alpha(1).scaleY(1).scaleX(1).start();
            views.get(10)
                    .animate().setDuration(time).alpha(1).scaleY(1).scaleX(1).start();
            views.get(11)
                    .animate().setDuration(time).alpha(1).scaleY(1).scaleX(1).start();
        }
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    /**
     * Returns the live list, so callers see every holder created so far, including any now
     * recycled.
     */
    public ArrayList<ViewHolder> getHolders() {
        return holders;
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // 回收 LiquidGlassView 到池中
        if (holder.blurview_item_key_input != null) {
            StyleHelper.recycleLiquidGlassView(holder.blurview_item_key_input, "key_input");
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // 清理 View Pool
        StyleHelper.clearLiquidGlassViewPool();
    }

    /**
     * Subclass hook, invoked just before batchInitKeyInputStyles when the first full bind pass
     * ends.
     */
    public abstract void ViewPassSetup();

    public abstract void batchInitKeyInputStyles();

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CardView item;
        private TextView tvKey;
        private TextView tvText;
        public LiquidGlassView blurview_item_key_input;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            item = itemView.findViewById(R.id.item);
            tvKey = itemView.findViewById(R.id.tvKey);
            tvText = itemView.findViewById(R.id.tvTextKey);

            // Read once when the holder is built, so a later change to the style color reaches
            // only holders created afterwards.
            int styleColor = ((LockScreenService) context).getCurrentLockScreen().getStyleColor();
            tvKey.setTextColor(styleColor);
            tvText.setTextColor(styleColor);

            // Width and height are both the screen width divided by 5.5, and the radius is half of
            // that, which makes each key a circle. On a 1080 px screen the side is 196 px and the
            // radius about 98.2.
            item.getLayoutParams().height = (int) (context.getResources().getDisplayMetrics().widthPixels / 5.5);
            item.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().widthPixels / 5.5);
            item.setRadius((float) (context.getResources().getDisplayMetrics().widthPixels / 5.5 / 2.0));

            // Assigned before genKeyInputStyle runs, so that call, which receives this holder, can
            // reach the public glass view field.
            blurview_item_key_input = itemView.findViewById(R.id.blurview_item_key_input);
            StyleHelper.genKeyInputStyle(((LockScreenService) context), this);
            itemView.setOnClickListener(this::onItemClick);
        }

        public void onItemClick(View itemView) {
            // Reports the key's number string, looked up at click time from the holder's current
            // position.
            OnItemClick(keys.get(getAdapterPosition()).getNumber());
        }
    }
}
