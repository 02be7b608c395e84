/*
 * On a click, brings the sticker to the front of its parent's drawing order and makes it the
 * activity's active text view, calling the activity's clearTextStickerFocus around the switch.
 */
package cah.pht.mobilephonefaceprojector.Textsticker;

import android.view.View;

import cah.pht.mobilephonefaceprojector.FaceProjectionActivity;

public final class StickerSelectClickListener implements View.OnClickListener {
    final FaceProjectionActivity activity;
    final TextStickerView sticker;

    public StickerSelectClickListener(FaceProjectionActivity faceProjectionActivity, View view) {
        this.activity = faceProjectionActivity;
        // The view passed in must be a TextStickerView. Any other view type fails this cast when
        // the listener is built.
        this.sticker = (TextStickerView) view;
    }

    @Override
    public final void onClick(View view) {
        this.sticker.bringToFront();
        // This is an identity comparison, so only a different sticker object counts as a switch.
        if (this.activity.activeTextView != this.sticker) {
            this.activity.clearTextStickerFocus();
        }
        this.activity.activeTextView = this.sticker;
        this.activity.clearTextStickerFocus();
    }
}
