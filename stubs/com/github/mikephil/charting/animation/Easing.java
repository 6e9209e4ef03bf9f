// Stand-in for the chart library (MPAndroidChart), which no registry here serves.
package com.github.mikephil.charting.animation;

/**
 * The easing curves an animation can take.
 */
public class Easing {

    public enum EasingOption {
        EaseInOutSine
    }
}
