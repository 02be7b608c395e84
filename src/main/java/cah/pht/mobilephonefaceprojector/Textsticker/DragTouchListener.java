/*
 * Handles touches on a sticker's text. Every touch first records the sticker as the activity's
 * current one. A frozen sticker consumes events and does nothing else. A focused (editing) text
 * view lets them pass through. On touch-down the sticker is selected: its handle buttons appear,
 * the other sticker view loses its border and icons, the font list and colour picker are synced,
 * and the grab offset is stored. On move it is dragged by rewriting the left and top margins. Each
 * event then goes to a gesture detector, so that a double tap starts editing.
 */
package cah.pht.mobilephonefaceprojector.Textsticker;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cah.pht.mobilephonefaceprojector.FaceProjectionActivity;

@SuppressLint({"WrongConstant"})
final class DragTouchListener implements View.OnTouchListener {
    final TextStickerView sticker;
    final GestureDetector gestureDetector;

    DragTouchListener(TextStickerView textStickerView) {
        this.sticker = textStickerView;
        // Built once per listener. The double-tap listener reaches back to the sticker through
        // this listener.
        this.gestureDetector = new GestureDetector(this.sticker.context, new DoubleTapGestureListener(this));
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Runs before the frozen check, so even a frozen sticker becomes the current one.
        FaceProjectionActivity.currentTextSticker = this.sticker;
        if (this.sticker.frozen) {
            return this.sticker.frozen;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.sticker.rootView.getLayoutParams();
        // While the text is being edited, returning false hands touches to the text view itself,
        // and both the drag and the double-tap detection are skipped.
        if (this.sticker.textView.isFocused()) {
            return false;
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                FaceProjectionActivity.fontTypeView.getAdapter().notifyDataSetChanged();
                FaceProjectionActivity.colorPicker.setSelectedColor(this.sticker.textView.getColorposition());

                this.sticker.rootView.performClick();
                this.sticker.closeButton.setVisibility(View.VISIBLE);
                this.sticker.rotateButton.setVisibility(View.VISIBLE);
                this.sticker.zoomButton.setVisibility(View.VISIBLE);
                this.sticker.outRingButton.setVisibility(View.VISIBLE);

                // The other sticker view may not exist yet, so it is only updated when present.
                if (FaceProjectionActivity.stickerView != null) {
                    FaceProjectionActivity.stickerView.setShowBorder(false);
                    FaceProjectionActivity.stickerView.setShowIcons(false);
                    FaceProjectionActivity.stickerView.invalidate();
                }

                FaceProjectionActivity.stickerLayout.setVisibility(View.GONE);
                FaceProjectionActivity.menuLayout.setVisibility(View.VISIBLE);
                FaceProjectionActivity.fontLayout.setVisibility(View.VISIBLE);
                // Stores the offset between the finger and the sticker's top-left margins, so a
                // drag keeps the same grab point. Example: finger at raw x 300 and leftMargin 200
                // give touchX 100. Moving to 350 then sets leftMargin 250.
                this.sticker.touchX = (int) (motionEvent.getRawX() - ((float) layoutParams.leftMargin));
                this.sticker.touchY = (int) (motionEvent.getRawY() - ((float) layoutParams.topMargin));
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                this.sticker.parentLayout = (RelativeLayout) this.sticker.getParent();
                try {
                    // Only move while at least a third of the sticker stays inside the parent
                    if (((float) (rawX - this.sticker.touchX)) > ((float) (-((this.sticker.rootView.getWidth() * 2) / 3))) && ((float) (rawX - this.sticker.touchX)) < ((float) (this.sticker.parentLayout.getWidth() - (this.sticker.rootView.getWidth() / 3)))) {
                        layoutParams.leftMargin = rawX - this.sticker.touchX;
                    }
                    // Vertical version of the same bound. For a sticker 300 tall, topMargin must
                    // stay above -200 and below the parent height minus 100.
                    if (((float) (rawY - this.sticker.touchY)) > ((float) (-((this.sticker.rootView.getHeight() * 2) / 3))) && ((float) (rawY - this.sticker.touchY)) < ((float) (this.sticker.parentLayout.getHeight() - (this.sticker.rootView.getHeight() / 3)))) {
                        layoutParams.topMargin = rawY - this.sticker.touchY;
                    }
                    // Large negative right and bottom margins stop RelativeLayout from squeezing
                    // the sticker when it moves near or past the parent's right or bottom edge.
                    layoutParams.rightMargin = -1000;
                    layoutParams.bottomMargin = -1000;
                    this.sticker.rootView.setLayoutParams(layoutParams);
                    break;
                } catch (Exception e) {
                    break;
                }
        }
        this.sticker.rootView.invalidate();
        // Every event, moves included, reaches the detector, because it needs the full sequence to
        // recognise a double tap.
        return this.gestureDetector.onTouchEvent(motionEvent);
    }
}
