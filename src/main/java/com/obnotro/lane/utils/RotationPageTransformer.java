/*
 * Scales and tilts ViewPager pages by their offset from the center, where position 0 is centered
 * and -1 and 1 are one page left and right.
 */
package com.obnotro.lane.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RotationPageTransformer implements ViewPager.PageTransformer{

    @Override
    public void transformPage(View view, float position) {
        // Scale never drops below 0.65: at position 0.2 it is 0.8, and from |position| 0.35 onward
        // it stays at 0.65. Rotation is 10 degrees per page of offset, so 0.2 gives 2.
        float scale = Math.max(0.65f, 1 - Math.abs(position));
        float rotate = 10 * Math.abs(position);

        // Left pages turn with positive rotationY and right pages with negative. Beyond -1 the
        // scale is fixed at 0.65 while the rotation keeps growing.
        if (position <= -1f) {
            view.setScaleX(0.65f);
            view.setScaleY(0.65f);
            view.setRotationY(rotate);
        } else if (position < 0) {
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotationY(rotate);
        } else if (position >= 0 && position < 1) {
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotationY(-rotate);
        } else if (position >= 1) {
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotationY(-rotate);
        }
    }
}
