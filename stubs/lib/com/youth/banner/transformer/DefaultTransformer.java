// Stand-in for youth banner 1.4's default page animation, written for this project; not the library's code.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Plain sliding pages: leaves every page as the ViewPager lays it out. */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }
}
