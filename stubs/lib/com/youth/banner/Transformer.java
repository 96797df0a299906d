// Stand-in for youth banner 1.4's Transformer list, written for this project; not the library's code.
package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

/** Page animations accepted by {@link Banner#setBannerAnimation(Class)}. */
public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
}
