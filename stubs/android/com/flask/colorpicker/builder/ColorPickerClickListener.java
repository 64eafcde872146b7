/*
 * Stand-in for the colorpicker library's ColorPickerClickListener (com.flask.colorpicker), which
 * no reachable registry serves: told of the chosen colour when the dialog's button is pressed.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
