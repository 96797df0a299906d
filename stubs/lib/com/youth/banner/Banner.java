// Stand-in for youth banner 1.4's Banner view, written for this project; not the library's code.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: start() puts one page per image in a ViewPager, each drawn by the ImageLoader,
 * with an optional title bar and page indicator, and turns the pages every delay when auto play
 * is on.
 */
public class Banner extends FrameLayout {

    // The one style the app uses (setBannerStyle(5)): the title bar with the dots inside it.
    private static final int STYLE_CIRCLE_INDICATOR_TITLE_INSIDE = 5;

    private int bannerStyle = STYLE_CIRCLE_INDICATOR_TITLE_INSIDE;
    private int delayTime = 2000;
    private boolean autoPlay = true;
    private ImageLoader imageLoader;
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private Class<? extends ViewPager.PageTransformer> transformer;

    private ViewPager viewPager;
    private TextView titleView;
    private LinearLayout dotsView;
    private boolean started;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (viewPager != null && count > 1) {
                // With 3 images the pages go 0, 1, 2, then jump from 2 back to 0 without
                // animation. The real Banner scrolls on through an endless loop instead.
                int next = (viewPager.getCurrentItem() + 1) % count;
                viewPager.setCurrentItem(next, next != 0);
            }
            scheduleNext();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Banner setBannerStyle(int bannerStyle) {
        // Only style 5 is laid out here: any other value gets no title bar, but dots still show
        // for two or more images. The real Banner lays out each of its styles differently.
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        this.transformer = transformer;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** The dots sit in the title bar in the app's style, so their position is not used. */
    public Banner setIndicatorGravity(int type) {
        // The real Banner places its indicator by this gravity.
        return this;
    }

    /** Builds the pages from the current settings and starts auto play. */
    public Banner start() {
        removeCallbacks(nextPage);
        removeAllViews();
        Context context = getContext();

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        if (transformer != null) {
            try {
                viewPager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + transformer.getName(), e);
            }
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        buildBottomBar(context);
        showPosition(0);

        started = true;
        scheduleNext();
        return this;
    }

    private void buildBottomBar(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        titleView = null;
        dotsView = null;

        if (bannerStyle == STYLE_CIRCLE_INDICATOR_TITLE_INSIDE && !titles.isEmpty()) {
            bar.setBackgroundColor(0x44000000);
            titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            bar.addView(titleView, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (images.size() > 1) {
            dotsView = new LinearLayout(context);
            int size = (int) (6 * density);
            for (int i = 0; i < images.size(); i++) {
                View dot = new View(context);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                dot.setBackground(shape);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = size / 2;
                lp.rightMargin = size / 2;
                dotsView.addView(dot, lp);
            }
            bar.addView(dotsView);
        }
        if (bar.getChildCount() > 0) {
            addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
        }
    }

    private void showPosition(int position) {
        if (titleView != null) {
            titleView.setText(position < titles.size() ? titles.get(position) : "");
        }
        if (dotsView != null) {
            for (int i = 0; i < dotsView.getChildCount(); i++) {
                GradientDrawable shape = (GradientDrawable) dotsView.getChildAt(i).getBackground();
                shape.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            }
        }
    }

    private void scheduleNext() {
        removeCallbacks(nextPage);
        if (started && autoPlay && images.size() > 1 && isAttachedToWindow()) {
            postDelayed(nextPage, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pages stay still while a finger is down.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(nextPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Context context = getContext();
            ImageView imageView;
            if (imageLoader != null) {
                imageView = imageLoader.createImageView(context);
                imageLoader.displayImage(context, images.get(position), imageView);
            } else {
                imageView = new ImageView(context);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
