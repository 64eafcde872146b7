package cn.com.jalrenia.lockscreen.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.com.jalrenia.lockscreen.R;

@RunWith(RobolectricTestRunner.class)
public class FlippingCardViewTest {

    /** A tap on a gumei widget flips the card to its back, the next one back to its front. */
    @Test
    public void flipCardTurnsTheCardOverAndBack() {
        FlippingCardView card = new FlippingCardView(RuntimeEnvironment.getApplication());
        View front = card.findViewById(R.id.flipview_front_image);
        View back = card.findViewById(R.id.flipview_back_image);

        card.setFlipDuration(200);
        card.flipCard();
        card.flipCard(); // dropped: a flip is running
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, front.getVisibility());
        assertEquals(0f, card.getRotationY(), 0.01f);

        card.flipCard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(View.VISIBLE, front.getVisibility());
    }
}
