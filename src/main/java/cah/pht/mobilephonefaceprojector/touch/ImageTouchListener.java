package cah.pht.mobilephonefaceprojector.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a photo view with one finger, and scales and turns it with two. The view's X, Y, scale
 * and rotation are changed; the fingers are followed in the parent's coordinates, which do not
 * move with the view.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    private float startDistance, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float[] points = pointsInParent(view, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = points[0];
                lastY = points[1];
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Distance and angle between the first two fingers at the second touch-down. Later
                // moves scale and turn against these, not against the last event.
                startDistance = (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
                startAngle = angle(points);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays on drags from where it is now.
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                lastX = points[2 * staying];
                lastY = points[2 * staying + 1];
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Two fingers on one spot give a start distance of 0, so scaling is skipped
                    // rather than dividing by zero.
                    if (startDistance > 0) {
                        float scale = startScale * (float) Math.hypot(points[2] - points[0], points[3] - points[1]) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    view.setRotation(startRotation + angle(points) - startAngle);
                } else {
                    // Parent coordinates stay put as the view moves, so each delta is the finger's
                    // own travel. For example, down at (50, 50) then moving to (110, 80) shifts
                    // the view by (60, 30).
                    view.setX(view.getX() + points[0] - lastX);
                    view.setY(view.getY() + points[1] - lastY);
                    lastX = points[0];
                    lastY = points[1];
                }
                break;
        }
        return true;
    }

    private static float angle(float[] points) {
        return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    }

    /** The pointers' positions, x and y in turn, in the parent's coordinates. */
    private static float[] pointsInParent(View view, MotionEvent event) {
        float[] points = new float[2 * event.getPointerCount()];
        for (int i = 0; i < event.getPointerCount(); i++) {
            points[2 * i] = event.getX(i);
            points[2 * i + 1] = event.getY(i);
        }
        // The view's matrix applies its scale, rotation and translation; adding left and top then
        // gives the parent's coordinates.
        view.getMatrix().mapPoints(points);
        for (int i = 0; i < points.length; i += 2) {
            points[i] += view.getLeft();
            points[i + 1] += view.getTop();
        }
        return points;
    }
}
