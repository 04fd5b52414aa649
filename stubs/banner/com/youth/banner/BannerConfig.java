// Stand-in for Banner 1.4's constants: indicator styles and gravities.
package com.youth.banner;

public final class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private BannerConfig() {
    }
}
