// Stand-in for the MultiTouchListener helper the app used: plain, not the original code.
package com.myandroid.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that moves and zooms the view it is set on. One finger drags the view
 * (translationX/Y); two fingers pinch-zoom it (scaleX/Y follow the change of distance between
 * the first two pointers). Every event is consumed.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /** Finger distances (screen pixels) below this are ignored when pinching. */
    private static final float MIN_PINCH_DISTANCE = 10f;

    /** Where the dragging finger touched, in the view's own coordinates. */
    private float downX;
    private float downY;
    private int dragPointerId = -1;

    private boolean pinching;
    /** Distance between the fingers on screen and the view's scale when the pinch started. */
    private float startDistance;
    private float startScale;

    public MultiTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event, 0);
                pinching = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startDistance = distance(event) * view.getScaleX();
                    startScale = view.getScaleX();
                    pinching = startDistance >= MIN_PINCH_DISTANCE;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    // Event coordinates are in the view's unscaled space; times the scale gives
                    // the distance on screen. Fingers too close together are ignored, so the
                    // scale never reaches zero.
                    float distance = distance(event) * view.getScaleX();
                    if (distance >= MIN_PINCH_DISTANCE) {
                        float scale = startScale * distance / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else if (event.getPointerCount() == 1) {
                    int index = event.findPointerIndex(dragPointerId);
                    if (index >= 0) {
                        // The finger moved (dx, dy) in view space; moving the view by that much
                        // (times its scale) brings it back under the finger.
                        float dx = event.getX(index) - downX;
                        float dy = event.getY(index) - downY;
                        view.setTranslationX(view.getTranslationX() + dx * view.getScaleX());
                        view.setTranslationY(view.getTranslationY() + dy * view.getScaleY());
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // One finger is left: it drags from where it is now.
                    pinching = false;
                    startDrag(event, event.getActionIndex() == 0 ? 1 : 0);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                dragPointerId = -1;
                break;

            default:
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent event, int index) {
        dragPointerId = event.getPointerId(index);
        downX = event.getX(index);
        downY = event.getY(index);
    }

    /** Distance between the first two pointers, in the view's coordinates. */
    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
