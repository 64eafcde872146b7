/*
 * Stand-in for the GuideView library's GuideListener (smartdevelop.ir.eram.showcaseviewlib), which
 * no reachable registry serves: told when a guide is dismissed.
 */
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
