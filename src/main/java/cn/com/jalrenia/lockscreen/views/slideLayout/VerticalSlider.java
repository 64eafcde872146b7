package cn.com.jalrenia.lockscreen.views.slideLayout;

import android.graphics.Rect;
import android.view.View;

/**
 * Turns finger moves into a slide along the vertical axis: downwards for Direction.NORMAL, upwards
 * for Direction.INVERSE.
 */
public class VerticalSlider {

    private final Direction direction;

    public VerticalSlider(Direction direction) {
        this.direction = direction;
    }

    /** How far a move of dy from the touch-down point slides; a move the other way is 0. */
    float getDistance(float dy) {
        return Math.max(0f, direction == Direction.INVERSE ? -dy : dy);
    }

    /** The full distance: the one that takes the child (bounds in the layout's coordinates) out of the layout. */
    float getMaxDistance(View layout, Rect child) {
        return direction == Direction.INVERSE ? child.bottom : layout.getHeight() - child.top;
    }

    /** The child's vertical offset for a slid distance. */
    float getOffsetY(float distance) {
        return direction == Direction.INVERSE ? -distance : distance;
    }
}
