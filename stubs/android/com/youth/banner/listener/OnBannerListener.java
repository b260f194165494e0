// Stand-in for the youth Banner library (com.youth.banner), which no registry serves: only the
// members this app calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
