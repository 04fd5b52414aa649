// Stand-in for the Banner 1.4 view (com.youth.banner): a small working replacement that shows one image at
// a time through the given ImageLoader, moves on every delay while auto play is on, reports clicks with
// the image's position, and draws its circle indicator as a row of dots.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Images change here only by auto play, while the library's Banner is built on a ViewPager, so a
 * user can also swipe between them.
 */
public class Banner extends FrameLayout {
    private final ImageView imageView;
    private final TextView indicator;
    private final Runnable next = this::next;
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int style = BannerConfig.CIRCLE_INDICATOR;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int current;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(v -> {
            if (listener != null && !images.isEmpty()) listener.OnBannerClick(current);
        });
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * In this stub any style but the circle indicator hides the indicator, while Banner 1.4 also
     * has number and title styles.
     */
    public Banner setBannerStyle(int style) {
        this.style = style;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        int horizontal = gravity == BannerConfig.LEFT ? Gravity.START
                : gravity == BannerConfig.RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        indicator.requestLayout();
        return this;
    }

    public Banner start() {
        current = 0;
        show();
        if (autoPlay) startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        removeCallbacks(next);
        if (images.size() > 1) postDelayed(next, delayTime);
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }

    private void next() {
        current = (current + 1) % images.size();
        show();
        postDelayed(next, delayTime);
    }

    private void show() {
        if (!images.isEmpty()) imageLoader.displayImage(getContext(), images.get(current), imageView);
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < images.size(); i++) dots.append(i == current ? '●' : '○');
        indicator.setText(dots);
        indicator.setVisibility(style == BannerConfig.CIRCLE_INDICATOR && images.size() > 1 ? VISIBLE : GONE);
    }
}
