/*
 * Gesture listener that turns horizontal flings into calls to onSwipeRightToLeft or
 * onSwipeLeftToRight, which subclasses override. onDown and onDoubleTap return true.
 */
package com.belmetor.pedometer.core.ui.controls;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belmetor.pedometer.core.util.LogUtil;

public class PEDSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {


    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        try {
            // A fling that drifts more than 250 pixels vertically is ignored. Otherwise the finger
            // must travel more than 60 pixels sideways at over 200 pixels per second; for example,
            // x going from 300 to 200 calls onSwipeRightToLeft.
            if (Math.abs(e1.getY() - e2.getY()) > 250)
                return false;

            if (e1.getX() - e2.getX() > 60 && Math.abs(velocityX) > 200)
                onSwipeRightToLeft();
            else if (e2.getX() - e1.getX() > 60 && Math.abs(velocityX) > 200)
                onSwipeLeftToRight();


        } catch (Exception ex) {
            LogUtil.error(ex, "onFling:error occured");
        }

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    public void onSwipeRightToLeft() {

    }

    public void onSwipeLeftToRight() {

    }
}
