/*
 * Supplies the 12 cells of a phone-style passcode keypad. Positions 0 to 8 show digits 1 to 9 with
 * their letters, position 10 shows 0, and positions 9 and 11 are hidden blanks. Each cell is
 * tagged with its position and given the one touch listener passed in, so a touch can be mapped
 * back to its key through the tag.
 */
package cn.com.jalrenia.lockscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.jalrenia.lockscreen.R;

public class PasscodeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private View.OnTouchListener touchListener;

    public PasscodeAdapter(Context context, View.OnTouchListener touchListener) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.touchListener = touchListener;
    }

    @Override
    public int getCount() {
        // A fixed count: nine digit keys, the 0 key and two blanks.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        // Cells carry no data object; the position tag set in getView identifies a key.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused. With a null root,
        // the layout's root parameters from XML are not applied.
        View view = inflater.inflate(R.layout.pp_pass_code_gridview_item, null);
        TextView tvNumber = (TextView) view.findViewById(R.id.pass_code_gridview_item_number);
        TextView tvCharacter = (TextView) view.findViewById(R.id.pass_code_gridview_item_character);
        view.setTag(position);
        // Always true for the 12 positions that getCount reports.
        if (position >= 0 && position < 12) {
            // Fill in the digit and its letters for this key
            switch (position) {

                case 0: // "1"
                    tvNumber.setText("1");
                    tvCharacter.setText("");
                    break;
                case 1: // "2"
                    tvNumber.setText("2");
                    tvCharacter.setText("A B C");
                    break;
                case 2: // "3"
                    tvNumber.setText("3");
                    tvCharacter.setText("D E F");
                    break;
                case 3: // "4"
                    tvNumber.setText("4");
                    tvCharacter.setText("G H I");
                    break;
                case 4: // "5"
                    tvNumber.setText("5");
                    tvCharacter.setText("J K L");
                    break;
                case 5: // "6"
                    tvNumber.setText("6");
                    tvCharacter.setText("M N O");
                    break;
                case 6: // "7"
                    tvNumber.setText("7");
                    tvCharacter.setText("P Q R S");
                    break;
                case 7: // "8"
                    tvNumber.setText("8");
                    tvCharacter.setText("T U V");
                    break;
                case 8: // "9"
                    tvNumber.setText("9");
                    tvCharacter.setText("W X Y Z");
                    break;
                case 10: // "0"
                    tvNumber.setText("0");
                    tvCharacter.setText("");
                    break;
                // Position 9 falls through with 11 to the blank case. INVISIBLE keeps each blank's
                // slot in the grid, so the keys around them stay in place.
                case 9:

                default: // 9, ""
                    view.setVisibility(View.INVISIBLE);
                    tvNumber.setText("");
                    tvCharacter.setText("");
            }
        }

        view.setOnTouchListener(touchListener);
        return view;
    }


}
