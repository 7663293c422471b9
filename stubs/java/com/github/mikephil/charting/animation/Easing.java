// Stand-in for MPAndroidChart (com.github.mikephil.charting.animation.Easing): the easing curve the app animates with.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        /**
         * Only this option is defined; MPAndroidChart offers many more.
         */
        EaseInOutQuad;

        public float getInterpolation(float t) {
            return t < 0.5f ? 2f * t * t : 1f - (2f - 2f * t) * (2f - 2f * t) / 2f;
        }
    }
}
