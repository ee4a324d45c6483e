// Stand-in for the chart library's Easing: names the easing curves; nothing is animated.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { Linear, EaseInOutQuad }
}
