/*
 * Stand-in for FlycoTabLayout's OnTabSelectListener (only AndroidX builds are served): told when a
 * tab of SlidingTabLayout becomes selected, or when the selected tab is clicked again.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
