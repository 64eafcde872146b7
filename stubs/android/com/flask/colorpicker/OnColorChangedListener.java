/*
 * Stand-in for the colorpicker library's OnColorChangedListener (com.flask.colorpicker), which no
 * reachable registry serves: told of each colour the user picks on the wheel.
 */
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
