// Stand-in for youth banner 1.4's OnBannerListener, written for this project; not the library's code.
package com.youth.banner.listener;

/** Told which banner image was clicked. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
