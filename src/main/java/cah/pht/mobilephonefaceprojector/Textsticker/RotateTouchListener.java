/*
 * Rotates the sticker about its centre while the rotate handle is dragged. Touch points are made
 * parent-relative by subtracting the parent's screen position. Touch-down stores the starting
 * rotation, the centre (layout margins plus half the sticker's size) and the finger's vector from
 * that centre. Each move sets the rotation to the starting rotation plus the angle between that
 * stored vector and the current one. The text is re-fitted after every event.
 */
package cah.pht.mobilephonefaceprojector.Textsticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class RotateTouchListener implements View.OnTouchListener {
    final TextStickerView sticker;

    RotateTouchListener(TextStickerView textStickerView) {
        this.sticker = textStickerView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.sticker.frozen) {
            return this.sticker.frozen;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.sticker.rootView.getLayoutParams();
        this.sticker.parentLayout = (RelativeLayout) this.sticker.getParent();
        int[] parentLocation = new int[2];
        this.sticker.parentLayout.getLocationOnScreen(parentLocation);
        int rawX = ((int) motionEvent.getRawX()) - parentLocation[0];
        int rawY = ((int) motionEvent.getRawY()) - parentLocation[1];
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.sticker.textView.clearFocus();
                this.sticker.startRotation = this.sticker.rootView.getRotation();
                // The sticker itself is the root view, so its own size gives the centre within the
                // parent.
                this.sticker.centerX = layoutParams.leftMargin + this.sticker.getWidth() / 2;
                this.sticker.centerY = layoutParams.topMargin + this.sticker.getHeight() / 2;
                // Touch-down vector from the sticker's centre, y pointing up
                this.sticker.touchX = rawX - this.sticker.centerX;
                this.sticker.touchY = this.sticker.centerY - rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // The y axis points up here, so a counter-clockwise finger motion gives a negative
                // difference. Example: the down vector (100,0) is at 0° and the current vector
                // (0,100) is at 90°, giving -90. Adding 360 makes 270, which is 90°
                // counter-clockwise on screen. The cast truncates to whole degrees.
                int degrees = (int) (Math.toDegrees(Math.atan2(this.sticker.touchY, this.sticker.touchX)) - Math.toDegrees(Math.atan2(this.sticker.centerY - rawY, rawX - this.sticker.centerX)));
                if (degrees < 0) {
                    degrees += 360;
                }
                // A hardware layer is used while rotating.
                this.sticker.rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // The modulo keeps the sum of the new angle and the stored start from growing past
                // a full turn.
                this.sticker.rootView.setRotation((((float) degrees) + this.sticker.startRotation) % 360.0f);
                break;
        }
        this.sticker.rootView.invalidate();
        this.sticker.textView.invalidate();
        this.sticker.textView.adjustTextSize();
        // Returns true for any sticker that is not frozen, so the handle keeps getting the move
        // events.
        return true;
    }
}
