/*
 * Stand-in for the GuideView library's DismissType (smartdevelop.ir.eram.showcaseviewlib), which
 * no reachable registry serves: where a tap dismisses the guide.
 */
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    anywhere
}
