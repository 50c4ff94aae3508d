// Stand-in for the com.youth.banner 1.4 library: tap callback of a Banner.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
