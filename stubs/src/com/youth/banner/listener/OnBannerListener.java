/*
 * Stand-in for the banner library's click listener: it is told the clicked page's index.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
