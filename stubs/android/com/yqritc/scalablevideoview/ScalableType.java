/*
 * Stand-in for the ScalableVideoView library's ScalableType (com.yqritc.scalablevideoview), which
 * no reachable registry serves: how the video fills its view.
 */
package com.yqritc.scalablevideoview;

public enum ScalableType {
    /** Scaled to cover the view, keeping its aspect ratio; the overflow is cut off centred. */
    CENTER_CROP
}
