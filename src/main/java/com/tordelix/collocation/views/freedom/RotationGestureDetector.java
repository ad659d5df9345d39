/*
 * Tracks the rotation of a two-finger gesture from raw touch events. onTouchEvent records the
 * first finger's id on ACTION_DOWN, and on ACTION_POINTER_DOWN the second finger's id together
 * with both start points. Each move with both ids set recomputes the angle of the line between the
 * fingers against those start points and calls the listener. The listener reads getDeltaAngle,
 * which is meaningful only inside that callback, since prevAngle is updated right after it.
 */
package com.tordelix.collocation.views.freedom;

import android.view.MotionEvent;

public class RotationGestureDetector {

    public interface OnRotationGestureListener {
        void onRotation(RotationGestureDetector rotationDetector);
    }

    private float angle;

    private float prevAngle;

    private float firstStartX;
    private float firstStartY;

    private float secondStartX;
    private float secondStartY;

    private OnRotationGestureListener listener;

    /**
     * -1 marks no tracked pointer; moves are ignored unless both ids are set.
     */
    private int firstPointerId;
    private int secondPointerId;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
        firstPointerId = -1;
        secondPointerId = -1;
    }

    /**
     * Compares the direction of the line between the two points before and after: the result is
     * the earlier atan2 angle minus the current one, in degrees, wrapped into -180..180. E.g. 170°
     * to -170° gives 340, wrapped to -20; a line turning from 0° to 90° gives -90.
     */
    private float angleBetween(float firstPreX, float firstPreY,
                                      float secondPreX, float secondPreY,
                                      float firstCurX, float firstCurY,
                                      float secondCurX, float secondCurY) {
        float preDeltaX = firstPreX - secondPreX;
        float preDeltaY = firstPreY - secondPreY;
        float preRadians = (float) Math.atan2(preDeltaY, preDeltaX);

        float deltaX = firstCurX - secondCurX;
        float deltaY = firstCurY - secondCurY;
        float radians = (float) Math.atan2(deltaY, deltaX);

        float angle = ((float) Math.toDegrees(preRadians - radians)) % 360;
        if (angle < -180.f) {
            angle += 360.0f;
        } else if (angle > 180.f) {
            angle -= 360.0f;
        }

        return angle;
    }

    public float getDeltaAngle() {
        // Change since the previous move, e.g. 30 then 35 degrees gives 5.
        return angle - prevAngle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                secondPointerId = event.getPointerId(event.getActionIndex());
                firstStartX = event.getX(event.findPointerIndex(firstPointerId));
                firstStartY = event.getY(event.findPointerIndex(firstPointerId));
                secondStartX = event.getX(event.findPointerIndex(secondPointerId));
                secondStartY = event.getY(event.findPointerIndex(secondPointerId));

                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != -1 && secondPointerId != -1) {
                    float firstNextX = event.getX(event.findPointerIndex(firstPointerId));
                    float firstNextY = event.getY(event.findPointerIndex(firstPointerId));

                    float secondNextX = event.getX(event.findPointerIndex(secondPointerId));
                    float secondNextY = event.getY(event.findPointerIndex(secondPointerId));

                    // The angle is measured from the start points each time, so it is the total
                    // rotation of the gesture, not a per-move step.
                    angle = angleBetween(secondStartX, secondStartY,
                            firstStartX, firstStartY,
                            secondNextX, secondNextY,
                            firstNextX, firstNextY);
                    if (listener != null) {
                        listener.onRotation(this);
                    }
                    prevAngle = angle;
                }
                break;
            case MotionEvent.ACTION_UP:
                firstPointerId = -1;
                // The last finger has lifted, so the gesture ends and the angle restarts at zero.
                prevAngle = angle = 0.f;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // If the first pointer lifts, the remaining second pointer becomes the first. The
                // second id is then cleared. A later ACTION_POINTER_DOWN takes over as the
                // second pointer and recaptures both start points.
                if (event.getPointerId(event.getActionIndex()) == firstPointerId) {
                    firstPointerId = secondPointerId;
                }
                secondPointerId = -1;
                prevAngle = angle = 0.f;
                break;
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = -1;
                secondPointerId = -1;
                prevAngle = angle = 0.f;
            default:
                break;
        }

        // Always returns true, whichever action arrived.
        return true;
    }
}
