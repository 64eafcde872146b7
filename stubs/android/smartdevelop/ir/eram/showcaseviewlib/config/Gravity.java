/*
 * Stand-in for the GuideView library's Gravity (smartdevelop.ir.eram.showcaseviewlib), which no
 * reachable registry serves: how the message box lines up with the target view.
 */
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum Gravity {
    center
}
